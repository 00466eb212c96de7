/*
 * Builds a horizontal row of equally wide radio-style buttons from an array of texts and keeps
 * one, or none, drawn as checked. A tap on a button and a call to setCheck both go through
 * showChecked, which recolours every button, and then pass the checked button's generated view id,
 * not its index, to the listener. The buttons list defines the indexes and always matches the
 * texts given last to setTabArray.
 */
package com.lantalio.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lantalio.framework.utils.BitmapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段选择: a row of buttons of which one is checked; the listener hears the checked button's id.
 */
public class SegmentedControl extends LinearLayout {

    /**
     * Teal is both the checked background and the unchecked text colour, so the two states swap
     * colours.
     */
    private static final int COLOR_CHECKED = Color.parseColor("#1BA9BA");

    private final List<View> buttons = new ArrayList<View>();

    private OnCheckedChangeListener onCheckedChangeListener;

    public SegmentedControl(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * One button per text, in order; none is checked until {@link #setCheck(int)}.
     */
    public void setTabArray(String[] tabs) {
        removeAllViews();
        buttons.clear();
        int padding = BitmapHelper.dip2px(8);
        for (int i = 0; i < tabs.length; i++) {
            SegmentedControlButton button = new SegmentedControlButton(getContext());
            // Ids come from View.generateViewId, so they change on every call to setTabArray;
            // compare against the ids in getButtons() rather than fixed numbers.
            button.setId(View.generateViewId());
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding, padding, padding);
            button.setText(tabs[i]);
            // A final copy gives each click listener its own index instead of the loop variable.
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCheck(index);
                }
            });
            // Zero width with weight 1 splits the row evenly, e.g. three tabs each get a third of
            // the width.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            buttons.add(button);
        }
        // Index -1 matches no button, so every button starts unchecked and white.
        showChecked(-1);
    }

    public List<View> getButtons() {
        return buttons;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    /**
     * Checks the button at index and tells the listener its id.
     */
    public void setCheck(int index) {
        showChecked(index);
        if (onCheckedChangeListener != null) {
            // The index must lie within 0 to buttons.size() - 1; an index out of range first draws
            // all buttons unchecked and then throws from buttons.get.
            onCheckedChangeListener.onCheckedChanged(this, buttons.get(index).getId());
        }
    }

    private void showChecked(int index) {
        for (int i = 0; i < buttons.size(); i++) {
            // The cast holds because setTabArray only adds SegmentedControlButton instances.
            SegmentedControlButton button = (SegmentedControlButton) buttons.get(i);
            boolean checked = i == index;
            button.setChecked(checked);
            button.setTextColor(checked ? Color.WHITE : COLOR_CHECKED);
            button.setBackgroundColor(checked ? COLOR_CHECKED : Color.WHITE);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(LinearLayout group, int checkedId);
    }
}
