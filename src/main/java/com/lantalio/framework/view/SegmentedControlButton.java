/*
 * A radio button with its round indicator removed, so only its text and the background set by
 * SegmentedControl show.
 */
package com.lantalio.framework.view;

import android.content.Context;
import android.widget.RadioButton;

/**
 * One button of a {@link SegmentedControl}: a radio button shown as a plain text segment.
 */
public class SegmentedControlButton extends RadioButton {

    public SegmentedControlButton(Context context) {
        super(context);
        setButtonDrawable(null);
    }
}
