/*
 * Frame that holds the centre of a title bar. It owns a bold, white, single-line title TextView
 * created once in the constructor, plus at most one custom view supplied by the caller. setContent
 * and setCustomView each make their own child visible, hide the other and record the mode in
 * style. The requested custom size is kept in customWidth and customHeight; setCustomView applies
 * it when adding a view, and requestRelayout updates it and applies it again.
 */
package com.lantalio.patch.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 标题栏中间的内容: 标题文字, 或调用方给的自定义 view. 后设置的那个生效
 */
public class TitleBarCenterItem extends FrameLayout {

    /** 文字标题 */
    private static final int STYLE_TEXT = 0;
    /** 自定义 view */
    private static final int STYLE_CUSTOM = 1;

    private static final float TEXT_SIZE_SP = 18f;

    private final TextView titleView;
    private View customView;
    private int style;
    /**
     * WRAP_CONTENT until requestRelayout(int, int) changes them; used for every custom view added
     * after that.
     */
    private int customWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int customHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public TitleBarCenterItem(Context context) {
        this(context, STYLE_TEXT);
    }

    /**
     * @param style 0 为文字标题, 1 为自定义 view
     */
    public TitleBarCenterItem(Context context, int style) {
        super(context);
        this.style = style;
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // With style 1 the title starts hidden although no custom view exists yet, so the frame
        // stays empty until setCustomView or setContent is called.
        titleView.setVisibility(style == STYLE_CUSTOM ? GONE : VISIBLE);
    }

    /**
     * 显示标题文字 (替换掉自定义 view)
     */
    public void setContent(String title) {
        titleView.setText(title);
        style = STYLE_TEXT;
        titleView.setVisibility(VISIBLE);
        // The custom view stays a child, only hidden, so a later setCustomView with the same view
        // just shows it again.
        if (customView != null) {
            customView.setVisibility(GONE);
        }
    }

    /**
     * 显示自定义 view (隐藏标题文字); view 先从原来的父容器里拿出来
     */
    public void setCustomView(View view) {
        // Removes the previous custom view only when a different one comes in; passing the same
        // view keeps it in place.
        if (customView != null && customView != view) {
            removeView(customView);
        }
        customView = view;
        style = STYLE_CUSTOM;
        titleView.setVisibility(GONE);
        if (view != null) {
            // A view already in this frame is not added again. Any other view is first detached
            // from its old parent, because addView throws IllegalStateException for a view that
            // still has one.
            if (view.getParent() != this) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addView(view, new LayoutParams(customWidth, customHeight, Gravity.CENTER));
            }
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * 内容变化后重新布局
     */
    public void requestRelayout() {
        // Reuses the stored size, so this call only applies those params again and refreshes
        // layout.
        requestRelayout(customWidth, customHeight);
    }

    /**
     * 按给定宽高 (像素或 LayoutParams 常量) 摆放自定义 view 并重新布局
     */
    public void requestRelayout(int width, int height) {
        customWidth = width;
        customHeight = height;
        // In text mode the size is only stored, and it applies to a custom view added later.
        if (customView != null && style == STYLE_CUSTOM) {
            customView.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
        }
        requestLayout();
        invalidate();
    }
}
