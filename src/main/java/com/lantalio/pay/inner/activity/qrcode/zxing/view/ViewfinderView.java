/*
 * Draws the scanning overlay on top of a camera preview: a darkened mask outside the framing
 * rectangle supplied by the CameraManager, a thin gray border, eight colored corner bars set just
 * outside the frame, a scan-line bitmap that steps down the frame, and a hint text below it.
 * Nothing is drawn until setCameraManager has supplied a manager whose two framing rectangles are
 * non-null. The line's position is kept in slideTop and advances once per onDraw. While
 * lineShouldMove is true, each draw schedules the next redraw, which is what drives the animation;
 * drawViewfinder turns that back on.
 */
package com.lantalio.pay.inner.activity.qrcode.zxing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.qrcode.zxing.camera.CameraManager;
import com.lantalio.pay.inner.global.Globals;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the scan line animation.
 */
public final class ViewfinderView extends View {


    /**
     * Shared paint whose color, alpha, text size and typeface are changed step by step inside
     * onDraw; only anti-aliasing is fixed at construction.
     */
    private Paint paint;
    /**
     * Current top y of the scan line in pixels, seeded from frame.top on the first draw and
     * wrapped back there near frame.bottom.
     */
    private int slideTop;
    /**
     * Length of each corner bar's arm in pixels, measured inward from the frame edge; the
     * constructor replaces this initial value with 8dp.
     */
    private float ScreenRate = 8;
    /**
     * Thickness of each corner bar (3dp after construction).
     */
    private float corner_width = 6;
    /**
     * How far the corner bars' outer edges sit outside the frame (8dp after construction).
     */
    private float frame_distance = 16;
    /**
     * Thickness of the gray border drawn inside the frame (1dp after construction).
     */
    private float l_width = 1;
    /**
     * Stays false until the first draw that has a frame, where it causes slideTop to be seeded.
     */
    private boolean isFirst;
    /**
     * Height of the rectangle the scan-line bitmap is stretched into (2dp).
     */
    private int middle_line_width = 5;
    /**
     * Pixels the scan line moves per drawn frame, from 2.65dp converted to an int by
     * BitmapHelper.dip2px.
     */
    private int speen_distance = 6;
    /**
     * 是否移动扫描线
     */
    private boolean lineShouldMove = true;
    private float textSize = 15;
    /**
     * Distance from frame.bottom to the baseline of the hint text.
     */
    private float textBottomDistance = 40;


    /**
     * Delay in milliseconds passed to postInvalidateDelayed, so the next frame is requested almost
     * immediately.
     */
    private static final long ANIMATION_DELAY = 1L;

    private final int maskColor;
    private CameraManager cameraManager;
    private Context context;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // All sizes are converted from dp to pixels here so onDraw works only in pixels; float
        // fields keep fractions for drawRect, int fields take dip2px's whole-number result.
        l_width = BitmapHelper.dip2pxF(1);
        ScreenRate = BitmapHelper.dip2pxF(8);
        frame_distance = BitmapHelper.dip2pxF(8);
        corner_width = BitmapHelper.dip2pxF(3);
        middle_line_width = BitmapHelper.dip2px(2);
        speen_distance = BitmapHelper.dip2px(2.65f);
        textSize = BitmapHelper.dip2pxF(15);
        textBottomDistance = BitmapHelper.dip2pxF(40);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Initialize these once for performance rather than calling them every time in onDraw().
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.pub_pay_viewfinder_mask);
    }

    /**
     * Must be called before anything appears, since onDraw returns early while this is null.
     */
    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        Rect frame = cameraManager.getFramingRect();
        Rect previewFrame = cameraManager.getFramingRectInPreview();
        // Both rectangles must exist, though only frame is used for drawing; previewFrame only
        // gates the draw.
        if (frame == null || previewFrame == null) {
            return;
        }

        if (!isFirst) {
            isFirst = true;
            slideTop = frame.top;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(maskColor);
        // Four rectangles cover the screen around the frame, leaving a 1-pixel gap on each side: a
        // top band, a left and a right strip, and a bottom band.
        canvas.drawRect(0, 0, width, frame.top - 1, paint);
        canvas.drawRect(0, frame.top - 1, frame.left - 1, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top - 1, width-0, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width-0, height-0, paint);

        paint.setColor(Color.GRAY);
        // Four strips, each l_width thick, lie just inside the frame's top, left, bottom and right
        // edges.
        canvas.drawRect(frame.left, frame.top, frame.right, frame.top+l_width, paint);
		canvas.drawRect(frame.left, frame.top, frame.left+l_width, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom-l_width, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right-l_width, frame.top, frame.right, frame.bottom, paint);

        // Draw the corner marks around the framing rect

        paint.setColor(context.getResources().getColor(R.color.pub_pay_scan_color));
        // Each corner gets two bars forming an L. For the top-left horizontal bar, with an 8dp
        // offset, 8dp arm and 3dp thickness, x runs from left-8dp to left+8dp and y from top-8dp
        // to top-5dp.
        canvas.drawRect(frame.left - frame_distance, frame.top - frame_distance, frame.left + ScreenRate, frame.top + corner_width - frame_distance, paint);
        canvas.drawRect(frame.left - frame_distance, frame.top - frame_distance, frame.left + corner_width - frame_distance, frame.top + ScreenRate, paint);
        // The right-hand bars mirror the left ones by subtracting ScreenRate from frame.right and
        // adding frame_distance.
        canvas.drawRect(frame.right - ScreenRate, frame.top - frame_distance, frame.right + frame_distance, frame.top + corner_width - frame_distance, paint);
        canvas.drawRect(frame.right - corner_width + frame_distance, frame.top - frame_distance, frame.right + frame_distance, frame.top + ScreenRate, paint);
        canvas.drawRect(frame.left - frame_distance, frame.bottom - corner_width + frame_distance, frame.left + ScreenRate, frame.bottom + frame_distance, paint);
        canvas.drawRect(frame.left - frame_distance, frame.bottom - ScreenRate, frame.left + corner_width - frame_distance, frame.bottom + frame_distance, paint);
        canvas.drawRect(frame.right - ScreenRate, frame.bottom - corner_width + frame_distance, frame.right + frame_distance, frame.bottom + frame_distance, paint);
        canvas.drawRect(frame.right - corner_width + frame_distance, frame.bottom - ScreenRate, frame.right + frame_distance, frame.bottom + frame_distance, paint);

        // With frame.top 200, frame.bottom 600 and a step of 7, the line moves 200, 207, … and is
        // reset to 200 once slideTop reaches 597 or more.
        slideTop += speen_distance;
        if (slideTop >= frame.bottom - 3) slideTop = frame.top;
        Rect lineRect = new Rect();
        lineRect.left = frame.left;
        lineRect.right = frame.right;
        lineRect.top = slideTop;
        lineRect.bottom = slideTop + middle_line_width;
        // The drawable is looked up and cast on every frame; a null source rectangle stretches the
        // whole bitmap into lineRect.
        canvas.drawBitmap(((BitmapDrawable) (getResources().getDrawable(R.drawable.pub_pay_scan_move_line))).getBitmap(), null, lineRect, paint);

        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        // Alpha is set after setColor because setColor replaces the alpha along with the color.
        paint.setAlpha(0xEE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typeface.create("System", Typeface.BOLD));

        // Centered on half the device screen width from Globals rather than the canvas width, with
        // the baseline textBottomDistance below the frame.
        canvas.drawText(getResources().getString(R.string.pub_pay_scan_qrcode), Globals.getInstance().getDeviceInfo().screenWidth / 2, frame.bottom + textBottomDistance, paint);

        // Re-posting an invalidate from inside onDraw is what loops the animation; when this is
        // false the last frame stays on screen.
        if (lineShouldMove) {
            // Request another update at the animation interval.
            postInvalidateDelayed(ANIMATION_DELAY, 0, 0, width, height);
        }
    }

    /**
     * 设置scan line是否移动
     */
    public void setLineShouldMove(boolean shouldMove) {
        // Takes effect at the next onDraw and does not itself trigger a redraw.
        lineShouldMove = shouldMove;
    }

    public void drawViewfinder() {
        lineShouldMove = true;
        // The invalidate is needed to restart the draw loop, which stops after a frame drawn with
        // lineShouldMove false.
        invalidate();
    }
}
