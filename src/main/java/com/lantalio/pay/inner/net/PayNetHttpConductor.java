/*
 * Network conductor for pay-server requests; it only hands the callback and parameters to
 * PatchNetHttpConductor.
 */
package com.lantalio.pay.inner.net;

import com.lantalio.libtask.TaskCallback;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchNetHttpConductor;

/**
 * 支付服务器请求：请求体由 networkParam.dataBuilder 生成（{@link SecureDataBuilder} / {@link SecureHttpDataBuilder}），
 * 返回内容也由它解析。
 */
public class PayNetHttpConductor extends PatchNetHttpConductor {

    public PayNetHttpConductor(TaskCallback callback, NetworkParam networkParam) {
        super(callback, networkParam);
    }
}
