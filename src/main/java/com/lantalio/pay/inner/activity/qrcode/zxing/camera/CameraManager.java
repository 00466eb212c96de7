/*
 * Owns a single Camera and the preview state shared by the scan screen and its handler. openDriver
 * opens the camera lazily and binds it to the surface. startPreview and stopPreview switch the
 * previewing flag. requestPreviewFrame asks for exactly one frame, so the caller must ask again
 * after each one. The two framing rects are computed once and cached until closeDriver releases
 * the camera. Public methods are synchronized, so calls from different threads see one camera and
 * one flag.
 */
package com.lantalio.pay.inner.activity.qrcode.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 相机管理: opens the device camera, shows its preview on the SurfaceHolder and hands single
 * preview frames to a handler (obj = the frame bytes, arg1 = width, arg2 = height).
 */
public final class CameraManager {

    private final Context context;
    private Camera camera;
    /**
     * Keeps startPreview and stopPreview from acting twice in a row, and makes frame requests do
     * nothing while the preview is stopped.
     */
    private boolean previewing;
    private Rect framingRect;
    private Rect framingRectInPreview;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * 打开相机并设置预览界面
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // A second call keeps the camera that is already open and only rebinds it to the new
        // holder, so no second camera is opened.
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("no camera");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // The preview is stopped before release. The cached rects are cleared so they are
            // recomputed for the next camera that is opened.
            stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clearing the pending one-shot callback first means no frame is delivered to the
            // decoder after the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 请求一帧预览数据，送到handler的what消息
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        // If the camera is closed or not previewing, the request is ignored and the handler gets
        // no message, so the decode loop stalls until it is restarted.
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera theCamera) {
                    // The frame size is read when the callback fires. With a null handler the
                    // frame is dropped.
                    Camera.Size size = theCamera.getParameters().getPreviewSize();
                    if (handler != null) {
                        handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * 屏幕上的取景框: a centred square of 5/8 of the screen width
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            // Returns null before the camera is open, and nothing is cached in that case.
            if (camera == null) {
                return null;
            }
            Point screen = screenSize();
            // For example, a 1080x1920 screen gives side 675, left (1080-675)/2 = 202 and top
            // (1920-675)/2 = 622, so the rect is (202, 622, 877, 1297).
            int side = screen.x * 5 / 8;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * 取景框在预览帧中的位置 (the preview is landscape, the screen portrait)
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (frame == null) {
                return null;
            }
            Camera.Size preview = camera.getParameters().getPreviewSize();
            Point screen = screenSize();
            // The zero checks guard the divisions below. A null result is not cached, so the next
            // call tries again.
            if (preview == null || screen.x == 0 || screen.y == 0) {
                return null;
            }
            Rect rect = new Rect(frame);
            // Screen x is scaled by the preview height and screen y by the preview width because
            // the preview is rotated. With a 1280x720 preview and the rect above, left =
            // 202*720/1080 = 134, right = 584, top = 622*1280/1920 = 414 and bottom = 864, with
            // integer division truncating each value.
            rect.left = frame.left * preview.height / screen.x;
            rect.right = frame.right * preview.height / screen.x;
            rect.top = frame.top * preview.width / screen.y;
            rect.bottom = frame.bottom * preview.width / screen.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    private Point screenSize() {
        // The display metrics follow the current orientation, so the width and height swap when
        // the device rotates.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
