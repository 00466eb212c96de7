/*
 * Base of every task: subclasses fill result in doRequest, and execute drives the lifecycle on a
 * worker thread, moving status from none to running to result, error or cancel. Callbacks fire in
 * the order start, request, then one of result, error or cancel, then end. cancel only changes
 * status; a request already sent keeps going and its outcome is reported as a cancel. The static
 * post helper builds either a multipart or a form body, merges headers and sends it, or wraps
 * everything for the gateway proxy when one is configured.
 */
package com.lantalio.libtask;

import android.text.TextUtils;

import org.apache.http.Header;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.AbstractMap;
import java.util.List;

/**
 * 一个异步网络任务. ChiefGuard 在工作线程上调用 {@link #execute()}, 各阶段通知 TaskCallback (可以为 null)
 */
public abstract class AbsConductor {

    /** 网络或连接错误 */
    public static final int ERROR_NETWORK = -2;

    /**
     * Milliseconds, applied both to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;

    protected final TaskCallback callback;
    protected Object[] params;
    protected Object result;
    /**
     * volatile because cancel is called from other threads while execute runs on a worker.
     */
    private volatile int status = TaskCode.TASK_NONE;
    /**
     * Set only to ERROR_NETWORK, and only when doRequest throws an IOException; otherwise it stays
     * 0.
     */
    private int error;

    public AbsConductor(TaskCallback callback) {
        this.callback = callback;
    }

    public void setParams(Object... params) {
        this.params = params;
    }

    public Object getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public int getError() {
        return error;
    }

    public TaskCallback getCallback() {
        return callback;
    }

    public boolean cancel() {
        // Finished tasks cannot be cancelled and return false; a running task returns true but
        // keeps running until doRequest returns.
        if (status == TaskCode.TASK_RESULT || status == TaskCode.TASK_ERROR) {
            return false;
        }
        status = TaskCode.TASK_CANCEL;
        return true;
    }

    /**
     * 是否与另一个任务请求同一个服务 (ADD_CANCELSAMET 用)
     */
    protected boolean sameTask(AbsConductor other) {
        // Two tasks match when they are the same class and both params arrays hold at least two
        // entries whose first two have equal string forms, e.g. the same url and service name;
        // short or missing params never match.
        return other.getClass() == getClass() && params != null && other.params != null
                && params.length > 1 && other.params.length > 1
                && String.valueOf(params[0]).equals(String.valueOf(other.params[0]))
                && String.valueOf(params[1]).equals(String.valueOf(other.params[1]));
    }

    /**
     * 执行请求, 把结果存入 result
     */
    protected abstract void doRequest() throws IOException;

    final void execute() {
        // A task cancelled while still queued reports only the cancel, with no start or end
        // callbacks.
        if (status == TaskCode.TASK_CANCEL) {
            notify(TaskCode.TASK_CANCEL);
            return;
        }
        status = TaskCode.TASK_RUNNING;
        if (callback != null) {
            callback.onMsgStart(this, false);
            callback.onMsgRequest(this, false);
        }
        // Only IOException is caught here; any other exception from doRequest leaves execute
        // before the result callbacks.
        try {
            doRequest();
            // A cancel that arrives during the request wins over the result, yet result keeps
            // whatever doRequest stored.
            if (status != TaskCode.TASK_CANCEL) {
                status = TaskCode.TASK_RESULT;
            }
        } catch (IOException e) {
            // error is set even when the task was cancelled in the meantime.
            error = ERROR_NETWORK;
            if (status != TaskCode.TASK_CANCEL) {
                status = TaskCode.TASK_ERROR;
            }
        }
        notify(status);
        if (callback != null) {
            callback.onMsgEnd(this, false);
        }
    }

    private void notify(int state) {
        if (callback == null) {
            return;
        }
        if (state == TaskCode.TASK_RESULT) {
            callback.onMsgResult(this, false);
        } else if (state == TaskCode.TASK_ERROR) {
            callback.onMsgError(this, false);
        } else if (state == TaskCode.TASK_CANCEL) {
            callback.onMsgCancel(this, false);
        }
    }

    /**
     * POST 到 url: 有 parts 时为 multipart, 否则 content 作为 form 表单. 设置了网关代理时经 ProxyProtocol 发送
     */
    protected static byte[] post(String url, byte[] content, List<FormPart> parts, HttpHeader headers) throws IOException {
        // The proxy address is read from storage on every call.
        String proxyUrl = ProxyConfig.getInstance().getProxyUrl();
        if (!TextUtils.isEmpty(proxyUrl)) {
            ProxyProtocol proxy = new ProxyProtocol(url, content, parts, headers);
            // In proxy mode the caller's url, body, parts and headers all go into the proxy
            // envelope, and ProxyProtocol.buildResult unwraps the proxy's reply.
            return ProxyProtocol.buildResult(send(proxyUrl, proxy.getProxyContent(), proxy.getProxyHeaders()));
        }
        HttpHeader all = new HttpHeader();
        if (parts != null && !parts.isEmpty()) {
            MultipartEntity entity = new MultipartEntity();
            for (FormPart part : parts) {
                if (part.file == null) {
                    entity.addPart(part.name, new StringBody(part.value == null ? "" : part.value, Charset.forName("UTF-8")));
                } else {
                    entity.addPart(part.name, new FileBody(new File(part.file)));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            entity.writeTo(out);
            // With parts present, the multipart body replaces content, so any form bytes passed in
            // are dropped.
            content = out.toByteArray();
            Header type = entity.getContentType();
            // The entity's own content type carries the boundary that separates the parts.
            all.setHeader(type.getName(), type.getValue());
        } else {
            all.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        }
        if (headers != null) {
            // Caller headers are merged last, and setHeader replaces by name ignoring case, so a
            // caller's Content-Type overrides the default.
            all.addHeaders(headers);
        }
        // A null body becomes an empty array, so the POST always writes a body.
        return send(url, content == null ? new byte[0] : content, all);
    }

    private static byte[] send(String url, byte[] body, HttpHeader headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Headers are set in their insertion order.
            for (AbstractMap.SimpleEntry<String, String> header : headers.getHeaders()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // Any status other than 200, including other 2xx codes, becomes an IOException and so
            // a task error.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until end of stream; the whole response is held in memory.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            // Runs even when the request throws, so the connection is always released.
            conn.disconnect();
        }
    }
}
