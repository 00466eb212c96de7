/*
 * Posts a named service request: the service name goes into the qrt query parameter and the
 * request JSON into form field b, URL-encoded as UTF-8, followed by any extra form pairs. When
 * file parts are given, the request goes out as multipart instead, with b added as the first text
 * part, and post drops the form string. The raw response bytes are the result.
 */
package com.lantalio.libtask;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * hotdog 接口: POST url?qrt=服务名, 表单字段 b 为请求 JSON (以及附加参数), 返回报文的字节为结果.
 * 参数: [url, 服务名, 请求 JSON, (头, 缓存 key, 附加参数, List&lt;FormPart&gt;)]
 */
public class HotdogConductor extends AbsConductor {

    public HotdogConductor(TaskCallback callback) {
        super(callback);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void doRequest() throws IOException {
        String url = (String) params[0];
        String service = (String) params[1];
        String body = (String) params[2];
        Map<String, String> headers = params.length > 3 ? (Map<String, String>) params[3] : null;
        Map<String, String> extParams = params.length > 5 ? (Map<String, String>) params[5] : null;
        List<FormPart> parts = params.length > 6 ? (List<FormPart>) params[6] : null;

        // A null body is sent as an empty b.
        StringBuilder form = new StringBuilder("b=").append(URLEncoder.encode(body == null ? "" : body, "UTF-8"));
        if (extParams != null) {
            for (Map.Entry<String, String> entry : extParams.entrySet()) {
                form.append('&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        if (parts != null && !parts.isEmpty()) {
            // Inserted into the caller's own list at index 0, so b is the first part sent.
            parts.add(0, new FormPart("b", body));
        }
        // A url that already holds a ? gets &qrt= appended, any other gets ?qrt=.
        String target = url + (url.contains("?") ? "&" : "?") + "qrt=" + URLEncoder.encode(service, "UTF-8");
        result = post(target, form.toString().getBytes("UTF-8"), parts, new HttpHeader(headers));
    }
}
