/*
 * Volley request that sends a caller-supplied string map and turns the response body into T
 * through a RequestProcessor. The processor supplies both listeners at construction. Its
 * parseJsonObject runs inside parseNetworkResponse, and deliverResponse hands the parsed value to
 * its success listener. Every instance gets a 15-second timeout with no retries.
 */
package com.lantalio.atom.bus.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 自定义的请求实体类，请求资源并返回解析后的结果
 *
 */
public class CommonRequest<T> extends com.android.volley.Request<T> {

    protected static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    /**
     * 超时时间
     */
    private static final int DEFAULT_TIME_OUT = 15000;

    /**
     * 解析数据后的结果回调类
     *
     */
    protected final Response.Listener<T> mListener;

    /**
     * 参数值
     */
    protected final Map<String, String> mHeaders;

    /**
     * 数据的处理类
     */
    protected final RequestProcessor<T> mProcessor;

    /**
     * 结果数据的json实例类
     */
    protected final Class<T> clazz;


    /**
     * Make a GET request and return a parsed object from JSON.
     *
     * @param url   URL of the request to make
     * @param clazz 结果数据的类
     */
    public CommonRequest(String url, Class<T> clazz, RequestProcessor<T> processor) {
        // Sends a GET with no map, so getHeaders falls back to Volley's defaults.
        this(Method.GET, url, clazz, null, processor);
    }


    public CommonRequest(String url, String tag, Class<T> clazz, RequestProcessor<T> processor) {
        this(Method.GET, url, tag, clazz, null, processor);
    }


    /**
     * Make a request with the given method and return a parsed object from JSON.
     *
     * @param url        URL of the request to make
     * @param headers    参数值
     * @param clazz      结果数据的类
     * @param jsonResult json数据处理类
     */
    public CommonRequest(int method, String url, Class<T> clazz,
            Map<String, String> headers, RequestProcessor<T> jsonResult) {
        super(method, url, jsonResult.errorListener());
        this.clazz = clazz;
        this.mHeaders = headers;
        mListener = jsonResult.successListener();
        this.mProcessor = jsonResult;
        setRetryPolicy(getDefaultRetryPolicy());
    }

    protected DefaultRetryPolicy getDefaultRetryPolicy() {
        // The timeout is 15000 ms with zero retries and a backoff multiplier of 1.0, so a request
        // that times out fails once, straight to the error listener.
        return new DefaultRetryPolicy(DEFAULT_TIME_OUT,
                0, 1.0f);
    }

    public CommonRequest(int method, String url, String tag, Class<T> clazz,
            Map<String, String> headers, RequestProcessor<T> jsonResult) {
        this(method, url, clazz, headers, jsonResult);
        // The tag is set after construction, so callers can cancel the request by tag through the
        // request queue.
        setTag(tag);
    }

    @Override
    public com.android.volley.Request<?> setTag(Object tag) {
        return super.setTag(tag);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // With a null map, Volley's own headers are used.
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // For POST and PUT, Volley form-encodes this map as the body, so the same map is sent both
        // as headers and as body; a null map means no body.
        return mHeaders;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            // The charset comes from the Content-Type header and defaults to UTF-8 when none is
            // given.
            String jsonString =
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers, DEFAULT_PARAMS_ENCODING));

            // Whatever parseJsonObject returns, null included, is passed on as a success, together
            // with cache headers parsed from the response.
            result =
                    Response.success(mProcessor.parseJsonObject(jsonString, clazz),
                            HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Only an unknown charset becomes a ParseError; exceptions thrown by parseJsonObject
            // are not caught here.
            result = Response.error(new ParseError(e));
        }

        return result;
    }
}
