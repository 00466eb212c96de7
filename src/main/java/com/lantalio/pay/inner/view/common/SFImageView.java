/*
 * An ImageView that tints its drawable by state, using separate SRC_ATOP colour filters for
 * normal, pressed and disabled. When both a radius factor and a source drawable come from XML, it
 * also wraps the drawable in a StateListDrawable that overlays a radial white gradient while
 * pressed. onLayout sizes that gradient from the measured size, drawableStateChanged tracks
 * whether the view is pressed, and onDraw picks the filter just before drawing.
 */
package com.lantalio.pay.inner.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lantalio.pay.R;
import com.lantalio.tools.log.QLog;

public class SFImageView extends ImageView {

    /** 渐变半径缩放系数 **/
    private float radius = -1;

    private PorterDuffColorFilter normalColorFilter;
    private PorterDuffColorFilter pressedColorFilter;
    private PorterDuffColorFilter disabledColorFilter;

    private GradientDrawable gradientDrawable;
    private boolean isPressed;

    public SFImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.pub_pay_SFImageView);
        } catch (Exception e) {
            QLog.e(e);
        }
        if (a != null) {
            // Attribute 0 is the radius factor, and 1 to 3 are the normal, pressed and disabled
            // colours. A colour equal to -1, which is opaque white as ARGB, counts as unset.
            radius = a.getFloat(0, -1);
            int color = a.getColor(1, -1);
            if (color != -1)
                normalColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            color = a.getColor(2, -1);
            if (color != -1)
                pressedColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            color = a.getColor(3, -1);
            if (color != -1)
                disabledColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        // This runs after super has applied any XML source, so getDrawable can already return it
        // here.
        init();
        if (a != null) {
            a.recycle();
        }
    }

    public SFImageView(Context context, Integer colorNormal, Integer colorPressed,
            Integer colorDisabled) {
        super(context);
        // A null colour leaves that state without a filter. radius stays -1 here, so this view
        // gets no pressed gradient.
        if (colorNormal != null)
            normalColorFilter = new PorterDuffColorFilter(colorNormal, PorterDuff.Mode.SRC_ATOP);
        if (colorPressed != null)
            pressedColorFilter = new PorterDuffColorFilter(colorPressed, PorterDuff.Mode.SRC_ATOP);
        if (colorDisabled != null)
            disabledColorFilter = new PorterDuffColorFilter(colorDisabled, PorterDuff.Mode.SRC_ATOP);
    }

    private void init() {
        if (getDrawable() != null && radius != -1) {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0xCCFFFFFF,
                    0x66FFFFFF, 0x00FFFFFF });
            gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            gradientDrawable.setGradientCenter(0.5f, 0.5f);

            StateListDrawable stateListDrawable = new StateListDrawable();
            Drawable[] layers = new Drawable[] { getDrawable(), gradientDrawable };
            Drawable layerDrawable = new LayerDrawable(layers);
            ((LayerDrawable) layerDrawable).setLayerInset(0, 0, 0, 0, 0);
            ((LayerDrawable) layerDrawable).setLayerInset(1, 0, 0, 0, 0);

            // StateListDrawable uses the first entry that matches, so the pressed entry must come
            // before the enabled-only entry; the empty set is the fallback.
            stateListDrawable.addState(new int[] { android.R.attr.state_enabled,
                    android.R.attr.state_pressed }, layerDrawable);
            stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, getDrawable());
            stateListDrawable.addState(new int[] {}, getDrawable());
            setImageDrawable(stateListDrawable);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        float rw = getMeasuredWidth() * radius;
        float rh = getMeasuredHeight() * radius;
        // The radius is the factor times the smaller side; for example 100×60 with factor 0.5
        // gives min(50, 30) = 30.
        float r = rw < rh ? rw : rh;

        if (gradientDrawable != null) {
            gradientDrawable.setGradientRadius(r);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        for (int i : getDrawableState()) {
            if (i == android.R.attr.state_pressed) {
                isPressed = true;
                invalidate();
                return;
            }
        }
        isPressed = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() != null) {
            // Priority is disabled, then pressed, then normal; normalColorFilter may be null,
            // which clears any tint.
            if (!isEnabled() && disabledColorFilter != null) {
                getDrawable().setColorFilter(disabledColorFilter);
            } else if (isPressed && pressedColorFilter != null) {
                getDrawable().setColorFilter(pressedColorFilter);
            } else {
                getDrawable().setColorFilter(normalColorFilter);
            }
            super.onDraw(canvas);
        }
    }

}
