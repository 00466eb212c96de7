/*
 * Subclass with no behaviour of its own; everything comes from ClearableEditText, so changes there
 * apply here too.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The order screens' name for the clearable input: a × at its right end while it has focus and
 * text; a tap on it empties the field.
 */
public class EditTextWithClear extends ClearableEditText {

    public EditTextWithClear(Context context) {
        super(context);
    }

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
