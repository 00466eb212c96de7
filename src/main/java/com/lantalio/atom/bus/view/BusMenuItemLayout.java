/*
 * Builds a menu row made of a text label, a check icon and a bottom divider, styled from
 * BusMenuItemLayout XML attributes with fallback values. Callers can later change the text, the
 * icon image, the icon's visibility and the divider.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;

public class BusMenuItemLayout extends LinearLayout {

    /**
     * Fallback label size in dp, converted to pixels when read.
     */
    private static final int DEFAULT_TEXT_SIZE_DP = 16;

    /**
     * Fallback padding on each horizontal side of the check icon, in dp.
     */
    private static final int DEFAULT_ICON_PADDING = 15;

    @From(R.id.tv_content)
    private TextView content;

    @From(R.id.iv_check)
    private ImageView check;

    @From(R.id.v_bottomLine)
    private View bottomLine;

    public BusMenuItemLayout(Context context) {
        this(context, null);
    }

    public BusMenuItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this view as root attaches the layout and returns this view, so the
        // params set next apply to this row itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.atom_bus_menu_item, this);
        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        Injector.inject(this);

        // 初始化TextView的属性（styleable下标：0 textSize, 1 textColor, 2 text, 3 singleLine）
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.BusMenuItemLayout);
        content.setText(typedArray.getText(2));
        // getDimensionPixelSize returns pixels, so the size is applied as COMPLEX_UNIT_PX to avoid
        // scaling it a second time. The 16 dp fallback goes through dip2px for the same reason.
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(
                0, BitmapHelper.dip2px(DEFAULT_TEXT_SIZE_DP)));

        ColorStateList colorList = typedArray.getColorStateList(1);
        // Without a textColor attribute, the label uses a single-colour list built from the normal
        // black button colour.
        content.setTextColor(colorList == null ? ColorStateList.valueOf(getResources().getColor(R.color.atom_bus_button_black_normal)) : colorList );
        // Single line is the default, and overflow is truncated with an end ellipsis only in that
        // case.
        boolean singleLine = typedArray.getBoolean(3, true);
        content.setSingleLine(singleLine);
        if (singleLine) {
            content.setEllipsize(TextUtils.TruncateAt.END);
        }

        // 初始化checkbox的属性（4 checkIcon, 5 checkIconPadding）
        Drawable drawable = typedArray.getDrawable(4);
        check.setImageDrawable(drawable == null ? getResources().getDrawable(
                R.drawable.atom_bus_choose) : drawable);
        // The padding is applied to the left and right of the icon only.
        int padding = (int) typedArray.getDimension(5,
                BitmapHelper.dip2px(DEFAULT_ICON_PADDING));
        check.setPadding(padding, 0, padding, 0);

        // 初始化bottomLine的属性（6 bottom_line）
        bottomLine.setVisibility(typedArray.getBoolean(6, true) ? View.VISIBLE : View.GONE);

        // Recycled only after every attribute has been read; the array must not be used after
        // this.
        typedArray.recycle();
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so the text does not shift when a row is
     * checked or unchecked.
     */
    public void showCheckIcon(boolean isShow) {
        if (isShow)
            check.setVisibility(View.VISIBLE);
        else
            check.setVisibility(View.INVISIBLE);
    }

    public void setCheckIconResource(int resId) {
        check.setImageResource(resId);
    }

    public void setBottomLineVisibility(int visibility) {
        bottomLine.setVisibility(visibility);
    }

    public void setText(String text){
        this.content.setText(text);
    }
}
