/*
 * Runs a camera-preview scanning screen. It waits for the preview surface, opens the camera
 * through CameraManager, and creates a CaptureActivityHandler; decoded text comes back through
 * handleDecode to the subclass's handleResult. Both onResume and surfaceCreated can start the
 * camera. The hasSurface flag and CameraManager.isOpen stop a second open, which is skipped with a
 * warning. The first surface creation delays the camera start by 100 ms, and that first-time flag
 * is kept across recreation in the saved state. onPause stops the decode handler, cancels any
 * pending start, pauses the inactivity timer and closes the camera.
 */
package com.lantalio.pay.inner.activity.qrcode.zxing;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayActivity;
import com.lantalio.pay.inner.activity.qrcode.zxing.camera.CameraManager;
import com.lantalio.pay.inner.activity.qrcode.zxing.decode.CaptureActivityHandler;
import com.lantalio.pay.inner.activity.qrcode.zxing.decode.FinishListener;
import com.lantalio.pay.inner.activity.qrcode.zxing.decode.InactivityTimer;
import com.lantalio.pay.inner.activity.qrcode.zxing.view.ViewfinderView;
import com.lantalio.tools.log.QLog;

import java.io.IOException;

/**
 * 二维码扫描的主类</br>
 * 必须继承此类，且重写父类的handleResult()方法
 */
public abstract class CaptureActivity extends BasePayActivity implements
        SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * Created in initCamera once the camera opens, and set to null in onPause. getHandler returns
     * it, so callers can see null while the camera is closed.
     */
    private CaptureActivityHandler decodeHandler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume uses it to choose between opening
     * the camera at once and waiting for the callback.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;

    private CameraManager cameraManager;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Kept so onPause can cancel the delayed camera start before it runs.
     */
    private Runnable initCameraRunnable;
    private final String SURFACE_CREATED_FIRST = "isSurfaceCreatedFirst";

    /**
     * Stays true until the first surfaceCreated schedules the delayed start. It is restored in
     * onCreate, so a recreated activity opens the camera without the delay.
     */
    protected boolean isSurfaceCreatedFirst = true;

    @Override
    protected void initViewById() {
        viewfinderView = (ViewfinderView) findViewById(R.id.pub_pay_viewfinder_view);
        surfaceView = (SurfaceView) findViewById(R.id.pub_pay_preview_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key defaults to true, so a fresh start takes the delayed path.
        isSurfaceCreatedFirst = myBundle.getBoolean(SURFACE_CREATED_FIRST, true);
        initSetting();
        initComponent();
    }

    private void initSetting() {
        // 保持Activity处于唤醒状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void initComponent() {
        // Starting without a surface makes the first onResume register this activity as the
        // surface callback.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        cameraManager = new CameraManager(getApplication());
    }

    @Override
    protected void onResume() {
        super.onResume();
        inactivityTimer.onActivity();
        viewfinderView = (ViewfinderView) findViewById(R.id.pub_pay_viewfinder_view);
        // Each resume looks the viewfinder up again and gives it the shared camera manager.
        viewfinderView.setCameraManager(cameraManager);
        surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // Surface已存在，直接初始化相机
            initCamera(surfaceHolder);
        } else {
            // Surface尚未创建，等待surfaceCreated()回调再初始化相机
            surfaceHolder.addCallback(this);
            // Below API level 11, a camera preview surface needs the push-buffer type.
            if (Build.VERSION.SDK_INT < 11) {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }
        inactivityTimer.onResume();
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Throws on a null holder and returns early if the camera is already open. It creates the
     * decode handler only when none exists. Any IOException or RuntimeException from opening the
     * camera leads to the error dialog.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            QLog.w(TAG,
                    "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (decodeHandler == null) {
                decodeHandler = new CaptureActivityHandler(this, cameraManager);
            }
        } catch (IOException ioe) {
            QLog.w(TAG, ioe);
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            QLog.w(TAG, "Unexpected error initializing camera", e);
            displayFrameworkBugMessageAndExit();
        }
    }

    private void displayFrameworkBugMessageAndExit() {
    	// Showing a dialog on a finishing activity is skipped, and the failure is only logged.
    	if (isFinishing()) {
			QLog.w(TAG, "Activity is finishing, will stop showing alert dialog");
			return;
		}
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.pub_pay_ic_launcher);
        builder.setTitle(getString(R.string.pub_pay_app_name));
        builder.setMessage(getString(R.string.pub_pay_msg_camera_framework_bug));
        // Both the OK button and cancelling the dialog go to FinishListener.
        builder.setPositiveButton(R.string.pub_pay_button_ok, new FinishListener(
                this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    @Override
    protected void onPause() {
        // The decode handler is quit and dropped before the camera driver closes. The next
        // initCamera then builds a fresh one.
        if (decodeHandler != null) {
            decodeHandler.quitSynchronously();
            decodeHandler = null;
        }
        if (initCameraRunnable != null) {
            // Removing the pending start keeps a delayed initCamera from reopening the camera
            // after the pause.
            mHandler.removeCallbacks(initCameraRunnable);
            initCameraRunnable = null;
        }
        inactivityTimer.onPause();
        cameraManager.closeDriver();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Reuses the onPause teardown, then shuts the inactivity timer down.
        onPause();
        inactivityTimer.shutdown();
        super.onDestroy();
    }
    
    public void handleDecode(String result) {
        handleResult(result);
    }

    public abstract void handleResult(String result);

    /**
     * Surface创建时初始化相机；首次创建时延迟100ms再初始化
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        if (holder == null) {
            QLog.e(TAG,"*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        if (!hasSurface) {
            hasSurface = true;
            // Only the first surface creation waits 100 ms. The Runnable clears its own field
            // before opening the camera, so onPause won't remove a callback that has already run.
            if (isSurfaceCreatedFirst) {
                initCameraRunnable = new Runnable() {
                    @Override
                    public void run() {
                        initCameraRunnable = null;
                        initCamera(holder);
                    }
                };
                mHandler.postDelayed(initCameraRunnable, 100);
                // The flag is cleared when the start is scheduled, not when the camera opens. A
                // recreation after this point therefore skips the delay.
                isSurfaceCreatedFirst = false;
            } else {
                initCamera(holder);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(SURFACE_CREATED_FIRST, isSurfaceCreatedFirst);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Resetting the flag makes the next onResume wait for surfaceCreated again.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns the decode handler rather than a base-class handler, so the result is null while the
     * camera is closed.
     */
    @Override
    public Handler getHandler() {
        return decodeHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    protected void restartPreviewAfterDelay(long delayMS) {
        if (decodeHandler != null) {
            // Does nothing when no decode handler exists, for example while paused. Otherwise the
            // restart-preview message is delivered after delayMS milliseconds.
            decodeHandler.sendEmptyMessageDelayed(R.id.pub_pay_restart_preview,
                    delayMS);
        }
    }

}
