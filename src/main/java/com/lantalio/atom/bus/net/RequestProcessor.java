/*
 * Bridges Volley's callbacks to one object. CommonRequest takes errorListener in its constructor,
 * uses successListener for delivery and calls parseJsonObject on the raw body, so a subclass
 * implements parsing and both outcomes in one place.
 */
package com.lantalio.atom.bus.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 返回结果的处理类
 *
 */
public abstract class RequestProcessor<T> {
    /**
     * 出错情况下的处理方式，具体实现交给子类
     *
     * @param error 错误信息
     */
    public abstract void onError(VolleyError error);

    /**
     * 成功情况下的处理方式，具体实现交给子类
     *
     * @param response 正确的返回值
     */
    public abstract void onSuccess(T response);

    /**
     * 返回结果的json转化方法
     *
     * @param json  返回的字符串
     * @param clazz 结果类
     * @return
     */
    public abstract T parseJsonObject(String json, Class<T> clazz);


    /**
     * Each call returns a new listener that forwards the response to onSuccess.
     */
    public Response.Listener successListener() {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                onSuccess(response);
            }
        };
    }

    /**
     * Each call returns a new listener that forwards the error to onError.
     */
    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onError(error);
            }
        };
    }
}
