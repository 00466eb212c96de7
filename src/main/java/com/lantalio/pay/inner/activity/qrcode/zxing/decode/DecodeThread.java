/*
 * Runs a DecodeHandler on its own looper thread. getHandler blocks on a one-shot latch until run
 * has created the handler, so callers can ask for it right after start() without getting null.
 */
package com.lantalio.pay.inner.activity.qrcode.zxing.decode;

import android.os.Handler;
import android.os.Looper;

import com.lantalio.pay.inner.activity.qrcode.zxing.CaptureActivity;

import java.util.concurrent.CountDownLatch;

/**
 * 解码线程: runs the DecodeHandler on its own looper.
 */
final class DecodeThread extends Thread {

    private final CaptureActivity activity;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureActivity activity) {
        this.activity = activity;
    }

    Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // continue?
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity);
        // The latch is released before loop() because loop does not return while the thread is
        // serving messages.
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
