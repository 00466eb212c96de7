/*
 * Drives the scan loop on the thread that creates it. The constructor starts the decode thread and
 * the preview and asks for the first frame. The decode thread replies with decode_succeeded or
 * decode_failed. A failure asks for the next frame. A success hands the text to the activity and
 * requests nothing more until restart_preview arrives. The previewing flag marks that a frame
 * request is outstanding, so restartPreviewAndDecode does nothing while one is pending.
 */
package com.lantalio.pay.inner.activity.qrcode.zxing.decode;

import android.os.Handler;
import android.os.Message;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.qrcode.zxing.CaptureActivity;
import com.lantalio.pay.inner.activity.qrcode.zxing.camera.CameraManager;

/**
 * 扫描页的消息处理: starts the preview and the decode thread, asks for frames until one decodes
 * and hands the text to the activity.
 */
public final class CaptureActivityHandler extends Handler {

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private final CameraManager cameraManager;
    private boolean previewing;

    public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager) {
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new DecodeThread(activity);
        decodeThread.start();
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.pub_pay_restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.pub_pay_decode_succeeded) {
            previewing = false;
            activity.handleDecode((String) message.obj);
        } else if (message.what == R.id.pub_pay_decode_failed) {
            // 没有解出来, 取下一帧
            previewing = true;
            // The next frame is requested directly rather than through restartPreviewAndDecode, so
            // the viewfinder is not redrawn for every failed frame.
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.pub_pay_decode);
        }
    }

    public void quitSynchronously() {
        previewing = false;
        cameraManager.stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.pub_pay_quit);
        quit.sendToTarget();
        try {
            // Wait at most half a second; should be enough time
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Results still queued from the decode thread are dropped, so handleDecode is not called
        // after quitting. Preview is stopped first so no new frame is sent while the thread shuts
        // down.
        removeMessages(R.id.pub_pay_decode_succeeded);
        removeMessages(R.id.pub_pay_decode_failed);
    }

    private void restartPreviewAndDecode() {
        if (!previewing) {
            previewing = true;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.pub_pay_decode);
            activity.drawViewfinder();
        }
    }
}
