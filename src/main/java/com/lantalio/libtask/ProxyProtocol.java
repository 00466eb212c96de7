/*
 * Builds the body and headers for a request that goes through a proxy gateway. The constructor
 * handles two cases. If form parts are given, it serializes them into a multipart body and takes
 * the Content-Type from that entity. Otherwise it uses the raw bytes with a form-urlencoded type.
 * Either body is then passed through buildRequest, which runs Goblin.sand on it, and the target
 * url is put into the Pitcher-Url header. buildResult applies Goblin.drift to response bytes.
 */
package com.lantalio.libtask;

import android.text.TextUtils;

import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.log.QLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import qunar.lego.utils.Goblin;

class ProxyProtocol {
    
    private byte[] proxyContent;
    private HttpHeader proxyHeaders = new HttpHeader();
    
    public ProxyProtocol(String url, byte[] content, List<FormPart> part, HttpHeader reqHeaders) {
        
        // A non-empty part list takes precedence, so the content argument is discarded and
        // replaced by the serialized multipart body.
        if (!CheckUtils.isEmpty(part)) {
            MultipartEntity multipartEntity = new MultipartEntity();
            for (FormPart p : part) {
                String key = p.name;
                String value = p.value;

                FormBodyPart formBodyPart = null;

                // A part with no file path becomes a UTF-8 text body built from value; otherwise
                // the path is opened as a File and value is not used.
                if (null == p.file) {
                    formBodyPart = newFormBodyPart(key, value, p.header);
                } else {
                    formBodyPart = newFormBodyPart(key, new File(p.file), p.metaData, p.header);
                }

                multipartEntity.addPart(formBodyPart);
            }

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            try {
                multipartEntity.writeTo(byteArrayOutputStream);
                content = byteArrayOutputStream.toByteArray();

            } catch (IOException e) {
                // If writing fails, the body falls back to empty bytes, so the request is still
                // built with the multipart Content-Type.
                content = new byte[0];
                QLog.e(e, "could not write entity..!");

            } finally {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    QLog.e(e, "close entity byteArrayOutputStream error!");
                }
            }

            // The entity's Content-Type carries the generated boundary, which the receiver needs
            // to split the parts.
            Header headers = multipartEntity.getContentType();
            if (headers != null) {
                proxyHeaders.setHeader(headers.getName(), headers.getValue());
            }

        } else {
            content = content == null ? new byte[0] : content;
            proxyHeaders.setHeader("Content-Type", "application/x-www-form-urlencoded");
        }

        // Encoding runs after the multipart body is complete, so the boundary markers end up
        // inside the encoded bytes while the Content-Type header is sent unencoded.
        content = buildRequest(content);
        proxyHeaders.setHeader("Pitcher-Url", url);
        // Caller headers are added last, through addHeaders rather than setHeader.
        if (reqHeaders != null) {
            proxyHeaders.addHeaders(reqHeaders);
        }

        this.proxyContent = content;
    }
    
    public ProxyProtocol(String url, byte[] content, List<FormPart> part, Map<String, Object> reqHeaders) {
        // The map of headers is wrapped in an HttpHeader and handed to the main constructor.
        this(url, content, part, new HttpHeader(reqHeaders));
    }
    
    private static FormBodyPart newFormBodyPart(String name, String value, HttpHeader httpHeader) {
        // Both name and value are required; a null throws at once instead of producing an empty
        // part.
        if (name == null || value == null) {
            throw new NullPointerException("name == null or value == null");
        }
        FormBodyPart formBodyPart = null;
        try {
            StringBody stringBody = new StringBody(value, Charset.forName("UTF-8"));
            formBodyPart = new FormBodyPart(name, stringBody);
            formBodyPart = addPartHeader(httpHeader, formBodyPart);

        } catch (UnsupportedEncodingException e) {
            QLog.e(e, "could not get UTF-8");
        }

        return formBodyPart;
    }
    
    private static FormBodyPart newFormBodyPart(String name, File file, String metaData, HttpHeader httpHeader) {
        if (name == null || file == null) {
            throw new NullPointerException("name == null or file == null");
        }
        FormBodyPart formBodyPart = null;
        // An empty or null mime type defaults to image/png, so any file sent without metaData is
        // labelled as PNG.
        if (TextUtils.isEmpty(metaData)) {
            metaData = "image/png";
        }

        FileBody fileBody = new FileBody(file, metaData, "UTF-8");
        formBodyPart = new FormBodyPart(name, fileBody);
        return addPartHeader(httpHeader, formBodyPart);
    }

    private static FormBodyPart addPartHeader(HttpHeader httpHeader, FormBodyPart formBodyPart) {
        // 将头信息添加到该part
        if(httpHeader != null) {
            // Each header entry becomes an extra field on this part only, not on the whole
            // request.
            for (AbstractMap.SimpleEntry<String, String> entry: httpHeader.getHeaders()) {
                formBodyPart.addField(entry.getKey(), entry.getValue());
            }
        }
        return formBodyPart;
    }
    
    /**
     * Every instance returns the same configured proxy address; the real target travels only in
     * the Pitcher-Url header.
     */
    public String getProxyUrl() {
        return ProxyConfig.getInstance().getProxyUrl();
    }
    
    public byte[] getProxyContent() {
        return proxyContent;
    }
    
    public HttpHeader getProxyHeaders() {
        return proxyHeaders;
    }
    
    /**
     * 对网关服务器上传的参数进行编码
     */
    public static byte[] buildRequest(byte[] content) {
        // Null is treated as an empty body, so Goblin.sand always receives an array.
        content = content == null ? new byte[0] : content;
        return Goblin.sand(content);
    }
    
    /**
     * 对网关服务器返回的参数解码
     */
    public static byte[] buildResult(byte[] content) {
        // Null or empty responses yield an empty array without calling Goblin.drift.
        if (CheckUtils.isEmpty(content)) {
            return new byte[0];
        }
        return Goblin.drift(content);
    }
}
