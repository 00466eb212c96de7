/*
 * Plain POST task: a List body is sent as multipart parts, any other body must be a byte array
 * sent as form content, and the raw response bytes become the result.
 */
package com.lantalio.libtask;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 普通 HTTP POST. 参数: [url, byte[] 表单内容 或 List&lt;FormPart&gt;, 头]
 */
public class CrossConductor extends AbsConductor {

    public CrossConductor(TaskCallback callback) {
        super(callback);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void doRequest() throws IOException {
        String url = (String) params[0];
        Object body = params[1];
        // Headers are optional; without a third param the request carries only the default content
        // type.
        Map<String, String> headers = params.length > 2 ? (Map<String, String>) params[2] : null;
        byte[] response = body instanceof List
                ? post(url, null, (List<FormPart>) body, new HttpHeader(headers))
                : post(url, (byte[]) body, null, new HttpHeader(headers));
        buildResult(response, response.length, 0);
    }

    /**
     * 保存返回的字节
     */
    protected void buildResult(byte[] array, long length, int offset) {
        // Copies length bytes starting at offset; doRequest passes the whole response with offset
        // 0.
        byte[] data = new byte[(int) length];
        System.arraycopy(array, offset, data, 0, (int) length);
        result = data;
    }
}
