/*
 * Mutable carrier for one request, with public fields only. key names the service; param,
 * paramParts and ext hold what is sent; result and errCode hold what came back; handler,
 * conductor, block and cancelAble govern how it runs. Callers fill it, hand it to the request
 * machinery, and read key and result back in the listener callbacks.
 */
package com.lantalio.patch.task;

import android.os.Handler;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 一次请求: 服务, 参数, 结果和请求的状态
 */
public class NetworkParam {

    public IServiceMap key;
    public BaseParam param;
    public BaseResult result;
    public Serializable ext;
    public Handler handler;
    public AbsConductor conductor;
    public boolean block;
    public boolean cancelAble;
    public String progressMessage;
    public String hostPath;
    public String luaCode;
    /** -2 网络错误, 其他为服务错误 */
    public int errCode;
    /**
     * When set, this replaces the default encoding of the request body and the default decoding of
     * the response bytes.
     */
    public DataBuilder dataBuilder;
    public List<ParamPart> paramParts;

    /**
     * 自定义请求报文和返回报文的编解码
     */
    public interface DataBuilder {

        String buildHttpEntityString(NetworkParam networkParam);

        /**
         * Receives the raw response bytes and must return the parsed result object.
         */
        BaseResult buildHttpResultString(NetworkParam networkParam, byte[] data);
    }
}
