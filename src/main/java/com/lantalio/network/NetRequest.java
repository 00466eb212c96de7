/*
 * Mutable upload progress of one request, passed as the message object so that a handler can read
 * total.
 */
package com.lantalio.network;

import android.os.Handler;

/**
 * 一次网络请求: 已写出的字节数和接收进度消息的 Handler
 */
public class NetRequest {

    /** 已写出的字节数 */
    public long total;

    public Handler handler;
}
