/*
 * Edit field that replaces the system soft keyboard with a NumberKeyboardView created once in
 * init, which both constructors call. On focus gain or any touch it briefly sets the input type to
 * TYPE_NULL, shows the custom keyboard, then restores the original type and moves the cursor to
 * the end of the text. On focus loss it dismisses the keyboard.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lantalio.pay.inner.view.common.ClearableEditText;

/**
 * 安全校验键盘输入框
 * 属于ClearableEditText的另一种方式
 */
public class SafeEditText extends ClearableEditText implements View.OnFocusChangeListener {

    private NumberKeyboardView numberKeyboardView;
    /**
     * Still 0 when init runs, since field initializers run before the constructor body, so the
     * keyboard always starts in mode 0.
     */
    private int inputMode = 0;

    public SafeEditText(Context context) {
        super(context);
        init();
    }

    public SafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        numberKeyboardView = new NumberKeyboardView(getContext());
        numberKeyboardView.init(inputMode, false, this);
        setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Calls the parent's focus handling first so ClearableEditText behaviour is kept.
        super.onFocusChange(v, hasFocus);
        if (v.equals(this)) {
            if (hasFocus) {
                int inType = this.getInputType();
                this.setInputType(InputType.TYPE_NULL); // 禁止系统键盘弹出
                numberKeyboardView.show();
                // The original type is restored right after show, so TYPE_NULL is in effect only
                // while the keyboard is being shown.
                this.setInputType(inType);
                this.setSelection(this.getText().toString().length());
            }
            else {
                if (numberKeyboardView != null) {
                    numberKeyboardView.dismiss();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int inType = this.getInputType();
        this.setInputType(InputType.TYPE_NULL); // 禁止系统键盘弹出
        numberKeyboardView.show();
        this.setInputType(inType);
        this.setSelection(this.getText().toString().length());
        // Returns true whatever super returned, so every touch is reported as consumed.
        return true;
    }

}
