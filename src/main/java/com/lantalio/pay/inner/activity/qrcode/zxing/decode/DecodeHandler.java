/*
 * Decodes camera frames on a Handler, passing the decoding itself to a class loaded at runtime
 * from an APK shipped as an asset. The constructor copies that APK into a private app directory;
 * if the copy fails it broadcasts "action_copy_faild". For each decode message it gets the framing
 * rect, loads a DecodeUtil instance through a cached DexClassLoader, and calls its decode method
 * by reflection. It then posts a succeeded or failed message to the activity's handler. A quit
 * message stops all handling and quits the current looper.
 */
package com.lantalio.pay.inner.activity.qrcode.zxing.decode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.qrcode.zxing.CaptureActivity;

import com.lantalio.tools.log.QLog;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

final class DecodeHandler extends Handler {

    private static final String TAG = DecodeHandler.class.getSimpleName();

    private final CaptureActivity activity;
    /**
     * Cleared by the quit message. After that every message is ignored, including decode frames
     * still queued.
     */
    private boolean running = true;
    /**
     * Only the class loader is cached. getDecodeUtils loads the class and builds a new DecodeUtil
     * instance for every frame.
     */
    private DexClassLoader loader = null;

    DecodeHandler(CaptureActivity activity) {
        this.activity = activity;
        boolean isSuccess = copyApk2SD(activity);
        if (!isSuccess) {
            Intent intent = new Intent();
            intent.setAction("action_copy_faild");
            activity.sendBroadcast(intent);
            
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == R.id.pub_pay_decode) {
            // obj holds the frame bytes, arg1 the width and arg2 the height.
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.pub_pay_quit) {
            running = false;
            // Quits the looper of the thread this handler runs on, which ends that thread's
            // message loop.
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        QLog.i(TAG,"decode...");
        Rect rect = activity.getCameraManager().getFramingRectInPreview();
        // With no framing rect there is no area to decode. The frame is dropped and no result
        // message is sent.
        if (rect == null) {
            return;
        }
        Object object = getDecodeUtils(activity);
        if (object == null) {
            Intent intent = new Intent();
            intent.setAction("action_dexload_faild");
            activity.sendBroadcast(intent);
            return;
        }
        String result = invokeDecode(object, data, width, height, rect);
        // This is null while the activity is paused, in which case the result is dropped.
        Handler handler = activity.getHandler();
        if (result != null) {
            if (handler != null) {
                // The decoded string travels as the message obj. The attached Bundle is empty.
                Message message = Message.obtain(handler,R.id.pub_pay_decode_succeeded, result);
                Bundle bundle = new Bundle();
                message.setData(bundle);
                message.sendToTarget();
            }

        } else {
            if (handler != null) {
                Message message = Message.obtain(handler,R.id.pub_pay_decode_failed);
                message.sendToTarget();
            }

        }
    }

    
    private DexClassLoader getDexClassLoader(Context context){
        // Built on the first call and reused afterwards; later calls ignore the context argument.
        if(loader !=null){
            return loader;
        }
        File file = getApkFile(context);
        String dexpath = file.getAbsolutePath();  //apk文件
        ClassLoader localClassLoader = ClassLoader.getSystemClassLoader(); 
        //内置存储空间
        File dexOutputDir = activity.getDir("dex", Context.MODE_PRIVATE);
        String dexoutputpath = dexOutputDir.getAbsolutePath();
        //定义DexClassLoader
        //第一个参数：dex压缩文件路径（apk路径）  第二个参数：优化dex存放路径
        //第三个参数：加载libray库路径  第四个参数：父级类加载器
        loader =new DexClassLoader(dexpath, dexoutputpath, null, localClassLoader);
        return loader;
    }

    private static File getApkFile(Context context) {
        // The copied APK lives in the app-private "qrsanapk" directory.
        return new File(context.getDir("qrsanapk", Context.MODE_PRIVATE), "ZxingScanner.apk");
    }
    
    public static boolean copyApk2SD(Context context){
        
        InputStream fis = null;
        FileOutputStream fos = null;
        try {
            File desFile = getApkFile(context);
            File file = desFile.getParentFile();
            if (!file.exists()) {  
                file.mkdirs();  
            } 
            // An existing file is reused without checking it, so the asset is copied only on the
            // first successful run.
            if (desFile.exists()) {
                return true; // exists return;
            }
            desFile.createNewFile();
            fis = context.getAssets().open("ZxingScanner.apk"); 
            fos = new FileOutputStream(desFile);
            byte[] buffer = new byte[4096];  
            int length = 0;  
            // Copies in 4096-byte chunks until read returns -1 at the end of the asset.
            while( (length=fis.read(buffer)) != -1 ){  
                        //将读到的数据写入到指定文件  
                fos.write(buffer, 0, length);
                fos.flush();
            }  
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Deleting the partial file lets the next construction retry instead of treating an
            // incomplete copy as present.
            getApkFile(context).delete();
        }finally{
            try {
                if(fis!=null){
                    fis.close();
                }
                if(fos!=null){
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
           
        }
        // Reached only after an IOException.
        return false;
    }

    /**
     * 获取DecodeUtil在apk中的实现
     */
    @SuppressLint("NewApi")
    public Object getDecodeUtils(Context context) {
        // Any failure, such as a missing class or no public no-argument constructor, returns null.
        // decode reports that null as a dex load failure.
        Object instance = null;
        DexClassLoader dexClassLoader = getDexClassLoader(context);
        try {
            Class clazz = dexClassLoader.loadClass("com.qunar.zxing.DecodeUtil");
            QLog.d(TAG,"clazz = " + clazz);
            Constructor cons = clazz.getConstructor();
            instance = cons.newInstance();
            QLog.d(TAG,"instance = " + instance);
        } catch (Exception e) {
            e.printStackTrace();
            instance = null;
        }
        return instance;
    }

    /**
     * 通过反射调用DecodeUtil.decode()
     */
    public String invokeDecode(Object obj, byte[] data, int width, int height,
            Rect rect) {
        String result=null;
        try {
            Class clazz=obj.getClass();
            // Only methods declared on the object's own class are searched, and setAccessible
            // allows a non-public decode(byte[], int, int, Rect).
            Method decode=clazz.getDeclaredMethod("decode", byte[].class, int.class,
                    int.class, Rect.class);
            decode.setAccessible(true);
            QLog.d(TAG,"obj = " + obj);
            Object retValue=decode.invoke(obj, data, width, height, rect);
            // A null return value or any exception gives null, which decode treats as a failed
            // frame. Other return values are turned into text with toString.
            if(retValue!=null){
                result=retValue.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
