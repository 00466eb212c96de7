/*
 * Badge TextView styled in code: setTagLabel sets the text, a white text colour and a solid
 * background chosen by the type code.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The small badge on a recommendation button: a short label on an orange or a blue ground.
 */
public class BizRecommendButtonTagViewNew extends TextView {

    /**
     * Parsed once at class load rather than on each call.
     */
    private static final int COLOR_ORANGE = Color.parseColor("#FF8A00");
    private static final int COLOR_BLUE = Color.parseColor("#1BA9BA");

    public BizRecommendButtonTagViewNew(Context context) {
        super(context);
    }

    public BizRecommendButtonTagViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param type BizRecommedButton.BTN_TAG_COLOR_ORANGER or BTN_TAG_COLOR_BLUE
     */
    public void setTagLabel(String label, int type) {
        setText(label);
        setTextColor(Color.WHITE);
        // Only BTN_TAG_COLOR_BLUE picks blue; every other type, unknown values included, falls
        // back to orange.
        setBackgroundColor(type == BizRecommedButton.BTN_TAG_COLOR_BLUE ? COLOR_BLUE : COLOR_ORANGE);
    }
}
