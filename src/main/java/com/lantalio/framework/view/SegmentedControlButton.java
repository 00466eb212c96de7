package com.lantalio.framework.view;

import android.content.Context;
import android.widget.RadioButton;

/**
 * 分段选择的一个按钮 (SegmentedControl builds one per tab).
 */
public class SegmentedControlButton extends RadioButton {

    public SegmentedControlButton(Context context) {
        super(context);
    }
}
