/*
 * Builds and queues asynchronous service requests. The public startRequest overloads wrap a
 * BaseParam and a service key into a NetworkParam. They also turn RequestFeature flags into ticket
 * features and set block or cancelAble on the request. The private overload then picks a conductor
 * family from the key's task type, constructs the task reflectively, packs an argument array for
 * it and hands it to ChiefGuard. buildResult later turns raw response bytes into a BaseResult on
 * the same NetworkParam, so that one object carries handler, flags, parameters and result for the
 * task's whole life.
 */
package com.lantalio.patch.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.FormPart;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.Ticket;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class Request {
    /**
     * Substituted whenever a caller passes no features; because it holds CANCELABLE, such requests
     * get cancelAble set to true.
     */
    public static final RequestFeature[] DEFAULT_FEATURE = {RequestFeature.CANCELABLE, RequestFeature.ADD_CANCELSAMET};


    /**
     * 启动请求
     * 
     * @param callback
     *            处理请求回调(可以为null)
     * @param param
     *            发送请求参数(必须)
     * @param key
     *            服务关键字(必须)
     * @param ft
     *            请求特性(可以没有)
     * @return AbsConductor 异步任务
     */
    public static AbsConductor startRequest(PatchTaskCallback callback, BaseParam param,
            IServiceMap key, RequestFeature... ft) {
        // Passes no ext object and no progress message; the private overload fills in the default
        // message later.
        return startRequest(callback, param, null, key, null, ft);
    }

    public static AbsConductor startRequest(PatchTaskCallback callback, BaseParam param,
            IServiceMap key, String msg, RequestFeature... ft) {
        return startRequest(callback, param, null, key, msg, ft);
    }

    public static AbsConductor startRequest(PatchTaskCallback callback, BaseParam param, Serializable obj,
            IServiceMap key, RequestFeature... ft) {
        return startRequest(callback, param, obj, key, null, ft);
    }

    /**
     * 启动请求
     * 
     * @param callback
     *            处理请求回调(可以为null)
     * @param param
     *            发送请求参数(必须)
     * @param key
     *            服务关键字(必须)
     * @param ft
     *            请求特性(可以没有)
     * @return AbsConductor 异步任务
     */
    public static AbsConductor startRequest(PatchTaskCallback callback, BaseParam param, Serializable obj,
                                            IServiceMap key, String operationName, RequestFeature... ft) {
        // getRequest attaches a main-looper handler, and the private overload keeps it because it
        // only replaces a null handler.
        NetworkParam request = getRequest(param, key);
        request.ext = obj;
        request.progressMessage = operationName;
        return startRequest(callback, request, ft);
    }

    /**
     * 构造请求参数
     * @param param
     * @param key
     * @return
     */
    public static NetworkParam getRequest(BaseParam param, IServiceMap key) {
        NetworkParam request = new NetworkParam();
        request.param = param;
        request.key = key;
        // Built on the main looper, so work posted through this handler runs on the UI thread
        // whichever thread started the request.
        request.handler = new Handler(Looper.getMainLooper());
        return request;
    }

    private static AbsConductor startRequest(PatchTaskCallback callback, NetworkParam request,
                                    Ticket.RequestFeature... rf) {

        // A NetworkParam built by the caller may carry its own handler, so only a missing one is
        // replaced.
        request.handler = request.handler == null ? new Handler(Looper.getMainLooper()) : request.handler;
        // Falls back to a fixed loading message when the caller gave none.
        if(request.progressMessage == null) {
            request.progressMessage = "努力加载中……";
        }

        // A null param becomes an empty BaseParam so serialization and newCacheKey below always
        // have an object to work on.
        request.param = request.param == null ? new BaseParam() : request.param;
        // Each branch appends entries in a fixed order and the list reaches setParams as an array,
        // so the position of every add matters.
        List<Object> params = new ArrayList<Object>(3);
        AbsConductor task=null;
        // Task families are tested in this order with isAssignableFrom, so subclasses match too
        // and the first matching family wins; a type extending PatchHotdogConductor always takes
        // this branch.
        if(PatchHotdogConductor.class.isAssignableFrom(request.key.getTaskType())){
            try {
                Class clazz = request.key.getTaskType();
                // getConstructor only finds a public (TaskCallback, NetworkParam) constructor; if
                // the task class lacks one, the NoSuchMethodException is wrapped by the catch
                // below.
                Constructor<? extends AbsConductor> constructor = clazz.getConstructor(TaskCallback.class, NetworkParam.class);
                task = constructor.newInstance(callback, request);

                String url=null;
                // A non-empty hostPath on the request overrides the global hotdog URL; a null or
                // empty hostPath falls back to that URL.
                if(TextUtils.isEmpty(request.hostPath)){
                    url=GlobalEnv.getInstance().getHotDogUrl();
                }else{
                    url=request.hostPath;
                }

                QLog.i("hotdog", "key is " + request.key.getDesc() + ",url is " + url);

                // When a dataBuilder is set it alone decides the body string; otherwise param is
                // serialized with fastjson using WriteTabAsSpecial.
                String reqStr=null;
                if(request.dataBuilder!=null){
                    reqStr = request.dataBuilder.buildHttpEntityString(request);
                    if(!GlobalEnv.getInstance().isRelease()) {
                        QLog.i("hotdog", "key is " + request.key.getDesc() + ",b param is " + reqStr);
                    }
                }else{
                    reqStr = JSON.toJSONString(request.param, SerializerFeature.WriteTabAsSpecial);
                    if(!GlobalEnv.getInstance().isRelease()){
                        if(null == request.param){
                            QLog.i("hotdog", "key is " + request.key.getDesc() + ",b param is " + reqStr);
                        }else{
                            String formattedJsons =  JSONObject.toJSONString(request.param, true);
                            QLog.v("hotdog req", formattedJsons);
                        }
                    }
                }

                // Hotdog arguments, in order: url, key description, body string, headers, cache
                // key, extra common params and form parts, seven entries in all.
                params.add(url);
                params.add(request.key.getDesc());
                params.add(reqStr);
                // Header
                Map<String, String> header = ((PatchHotdogConductor)task).getHttpHeaders();
                // A null header map from the task becomes an empty one so this slot is never null;
                // extra params get the same treatment below.
                if (header == null) header = new HashMap<String, String>(0);
                params.add(header);

                params.add(request.param.newCacheKey());
                // 拓展公参
                Map<String, String> extParams = ((PatchHotdogConductor)task).getExtRequestParams();
                if (extParams == null) extParams = new HashMap<String, String>(0);
                params.add(extParams);


                List<FormPart> formPartList = new ArrayList<FormPart>();
                // Null or empty paramParts still add an empty list. Parts of type 1 become
                // two-argument FormParts and type 2 become three-argument ones with a null last
                // argument; any other type is skipped.
                if(ArrayUtils.isEmpty(request.paramParts)){

                }else{
                    for(ParamPart pp:request.paramParts){
                        if(pp.getType()== 1){
                            FormPart formPart=new FormPart(pp.getName(),new String(pp.getValue()));
                            formPartList.add(formPart);
                        }else if(pp.getType()==2){
                            FormPart formPart=new FormPart(pp.getName(),new String(pp.getValue()),null);
                            formPartList.add(formPart);
                        }
                    }
                }
                params.add(formPartList);
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }else if(PatchNetHttpConductor.class.isAssignableFrom(request.key.getTaskType())){
            try {
                Class clazz = request.key.getTaskType();
                Constructor<? extends AbsConductor> constructor = clazz.getConstructor(TaskCallback.class, NetworkParam.class);
                task = constructor.newInstance(callback, request);

                String url=null;
                if(TextUtils.isEmpty(request.hostPath)){
                    url=GlobalEnv.getInstance().getHotDogUrl();
                }else{
                    url=request.hostPath;
                }

                params.add(url);
                // Body
                byte[] body = null;
                // The body only comes from a dataBuilder; without one it stays null, and this
                // branch does not serialize param itself.
                if(request.dataBuilder!=null){
                    String reqStr = request.dataBuilder.buildHttpEntityString(request);
                    try {
                        body = reqStr.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        QLog.e(e);
                    }
                }

                // Form parts replace the body only when no body bytes were built and paramParts is
                // non-empty; otherwise slot 1 holds the body, which may be null.
                if((body==null||body.length==0)
                        &&!ArrayUtils.isEmpty(request.paramParts)){
                    List<FormPart> formPartList = new ArrayList<FormPart>();
                    for(ParamPart pp:request.paramParts){
                        if(pp.getType()== 1){
                            FormPart formPart=new FormPart(pp.getName(),new String(pp.getValue()));
                            formPartList.add(formPart);
                        }else if(pp.getType()==2){
                            FormPart formPart=new FormPart(pp.getName(),new String(pp.getValue()),null);
                            formPartList.add(formPart);
                        }
                    }
                    params.add(formPartList);
                }else{
                    params.add(body);
                }

                // Header
                Map<String, String> header = ((PatchNetHttpConductor)task).getHttpHeaders();
                if (header == null) header = new HashMap<String, String>(0);
                params.add(header);

            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }else if(PatchLuaConductor.class.isAssignableFrom(request.key.getTaskType())){
            try {
                Class clazz = request.key.getTaskType();
                Constructor<? extends AbsConductor> constructor = clazz.getConstructor(TaskCallback.class, NetworkParam.class);
                task = constructor.newInstance(callback, request);

                params.add(request.luaCode);

                String reqStr = null;
                reqStr = JSON.toJSONString(request.param);
                params.add(reqStr);

            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }else{
            // Unknown task types fail here, before any task is created or queued.
            throw new RuntimeException("不支持的任务类型!");
        }

        // Arguments are set before addTask so the task already holds them when ChiefGuard
        // schedules it.
        task.setParams(params.toArray());
        ChiefGuard.getInstance().addTask(QApplication.getContext(),task, new Ticket(rf));
        return task;
    }


    /**
     * Translates app-level features into request flags and ticket features. For example, {BLOCK,
     * CANCELABLE} sets block and cancelAble to true and forwards only CANCELABLE's target, if it
     * has one.
     */
    public static AbsConductor startRequest(PatchTaskCallback callback, NetworkParam request, RequestFeature... rf) {
        // Null or empty features fall back to DEFAULT_FEATURE, so the translation loop below
        // always has input.
        if(rf==null||rf.length==0){
            rf=DEFAULT_FEATURE;
        }
        AbsConductor absConductor=null;
        if(rf!=null&&rf.length!=0){
            List<com.lantalio.libtask.Ticket.RequestFeature> trf=new ArrayList<com.lantalio.libtask.Ticket.RequestFeature>(rf.length);
            for(int i=0;i<rf.length;i++){
                if(rf[i]==RequestFeature.BLOCK){
                    request.block=true;
                }else{
                    if(rf[i]==RequestFeature.CANCELABLE){
                        request.cancelAble=true;
                    }
                    // Features whose target is null only set flags and are not passed to the
                    // Ticket.
                    if(rf[i].getTarget()!=null){
                        trf.add(rf[i].getTarget());
                    }
                }

            }
            // The Ticket.RequestFeature[] argument type selects the private overload rather than
            // recursing into this one.
            absConductor=startRequest(callback, request, trf.toArray(new com.lantalio.libtask.Ticket.RequestFeature[0]));
        }else{
            absConductor=startRequest(callback, request, (com.lantalio.libtask.Ticket.RequestFeature[]) null);
        }
        return absConductor;
    }

    @SuppressWarnings("unchecked")
    static void buildResult(NetworkParam request, byte[] data) {

        if (request.dataBuilder != null) {
            Object object = request.dataBuilder.buildHttpResultString(request, data);
            // The builder's return value is cast to BaseResult, so any other type throws
            // ClassCastException here.
            request.result = (BaseResult) object;
        } else {
            String responseData;
            try {
                // A decoding failure leaves an empty string, which is then parsed like any other
                // response.
                responseData = new String(data, "utf-8");
            } catch (UnsupportedEncodingException e) {
                responseData = "";
                QLog.e(e);
            }
            final String j = responseData;

            // 转为结果类
            final BaseResult baseResult=JsonUtils.parseObject(j, request.key.getClazz());
            // In non-release builds each response is pretty-printed on a new thread so formatting
            // does not delay the caller; logging errors are caught and logged.
            if(!GlobalEnv.getInstance().isRelease()) {
                /** 开启子线程打印日志 */
                new Thread(){
                    @Override
                    public void run() {
                        try {

                            if(baseResult==null){
                                QLog.i("hotdog res", "key = " + request.key.getDesc() + ",response is : " + j);
                            }else{
                                String formattedJsons =  JSONObject.toJSONString(baseResult, true);
                                QLog.v("hotdog", "key = " + request.key.getDesc() + "\n" + formattedJsons);
                            }
                        }catch (Throwable ex){
                            QLog.e(ex);
                        }
                    }
                }.start();
            }

            // 存在result中
            request.result = baseResult;
        }

    }

}
