/*
 * View that fills its whole drawing rectangle with one partly transparent gray. The Rect and Paint
 * are created on the first draw and reused on later draws.
 */
package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class DividingLineView extends View {
    private Paint paint;
    private Rect r;

    public DividingLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DividingLineView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (r == null) {
            r = new Rect();
        }
        // getDrawingRect includes the scroll offsets, so the fill covers the visible area.
        this.getDrawingRect(r);
        if (paint == null) {
            paint = new Paint();
        }
        // ARGB colour: alpha byte 0x99 (153 of 255) makes the gray partly transparent.
        paint.setColor(0x99D1D3D4);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(r, paint);
    }
}
