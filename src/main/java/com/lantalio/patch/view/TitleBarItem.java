/*
 * One tappable title-bar slot built in code: a padded FrameLayout at least 48dp wide holding a
 * single child, either a TextView or an ImageView. Each setter removes the previous child first,
 * so the last call decides the content. The pressed and disabled looks come from alpha changes
 * rather than drawable states.
 */
package com.lantalio.patch.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 标题栏上的一个按钮 (左侧或右侧): 一段文字或一张图, 在代码里构造.
 * 点击用 setOnClickListener, 显隐用 setVisibility
 */
public class TitleBarItem extends FrameLayout {

    private static final int PADDING_DP = 10;
    private static final float TEXT_SIZE_SP = 16f;

    public TitleBarItem(Context context) {
        super(context);
        // Horizontal padding only; the height comes from the parent, and TitleBarNew gives items
        // MATCH_PARENT.
        int padding = dp(PADDING_DP);
        setPadding(padding, 0, padding, 0);
        setMinimumWidth(dp(48));
        setClickable(true);
    }

    /**
     * 文字按钮
     */
    public void setTextTypeItem(String text) {
        // Clears any earlier text or image, so the item never holds two children.
        removeAllViews();
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * 文字按钮, 文字取自字符串资源
     */
    public void setTextTypeItem(int textResId) {
        setTextTypeItem(getContext().getString(textResId));
    }

    /**
     * 图片按钮
     */
    public void setImageTypeItem(int drawableResId) {
        // Same clearing as for text, so switching from text to image leaves only the image.
        removeAllViews();
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(drawableResId);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void drawableStateChanged() {
        // After super, isPressed and isEnabled reflect the new state. Alpha is then 0.5 while
        // pressed, otherwise 1 when enabled and 0.4 when disabled; pressed wins over disabled.
        super.drawableStateChanged();
        // Pressed feedback without a selector resource.
        setAlpha(isPressed() ? 0.5f : (isEnabled() ? 1f : 0.4f));
    }

    private int dp(float value) {
        // Example: at density 2.0, 10dp is 20 pixels. Math.round turns a 1.5-pixel result into 2.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
