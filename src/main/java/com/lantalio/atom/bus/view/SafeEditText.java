/*
 * Keeps the text in a grouped digit format: after each edit, afterTextChanged rebuilds the whole
 * Editable from its allowed characters, re-inserts spaces and moves the cursor back to its place.
 * A "phone" tag keeps only digits and puts spaces after 3 and 7 of them; otherwise digits and X
 * are kept, lowercase x becomes X, and spaces follow 6 and 14 characters. beforeTextChanged
 * records whether a single space is being deleted, and afterTextChanged reads that state to also
 * remove the character next to it. The isFormatting flag makes both callbacks do nothing while the
 * rebuild runs, and reaching full length hides the keyboard.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Method;

/**
 * 带格式化输入的输入框，继承自 {@link ClearableEditText}
 *
 */
public class SafeEditText extends ClearableEditText {

    /**
     * Null when no matching method is found; reflexSetShowSoftInputOnFocus then falls back to
     * hiding the keyboard.
     */
    private Method mShowSoftInputOnFocus = getMethod(EditText.class, "setShowSoftInputOnFocus", boolean.class);

    /**
     * Fixed once in init, so changing the tag later does not switch between phone and non-phone
     * formatting.
     */
    private boolean isPhone;
    /**
     * These three fields carry state from beforeTextChangedIntercept to the following
     * afterTextChangedIntercept.
     */
    private boolean deletingHyphen;
    private int hyphenStart;
    private boolean deletingBackward;
    private boolean isFormatting;
    private View hiddenView;


    public SafeEditText(Context context) {
        super(context);
        init();
    }

    public SafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Any tag other than "phone", including none, selects the non-phone format.
        isPhone = (getTag() != null) && getTag().equals("phone") ? true : false;
        mShowSoftInputOnFocus = getMethod(EditText.class, "setShowSoftInputOnFocus", boolean.class);
        int inputType = getInputType();
        // The OR keeps the existing input type bits and only adds the no-suggestions flag.
        setInputType(inputType | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // 防止焦点不在本控件上，对手势不响应
        setFocusableInTouchMode(true);
        // 每次获得焦点都是要光标
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setCursorVisible(true);
            }
        });
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                setCursorVisible(true);
                return false;
            }
        });
        // 将光标放在输入框的内容后面
        setSelection(getText().length());
    }

    public void setHiddenView(View view) {
        this.hiddenView = view;
    }

    /**
     * 显式的处理显隐输入法
     */
    private void reflexSetShowSoftInputOnFocus(boolean show) {
        if (mShowSoftInputOnFocus != null) {
            invokeMethod(mShowSoftInputOnFocus, this, show);
        } else {
            // 最终兼容方法
            hideKeyboard();
        }
    }

    /**
     * 加入格式化信息
     */
    @Override
    public void beforeTextChanged(CharSequence str, int start, int lenBefore, int lenAfter) {
        // The intercept runs before super, so the deletion state is recorded before any other
        // handling.
        beforeTextChangedIntercept(str, start, lenBefore, lenAfter);
        super.beforeTextChanged(str, start, lenBefore, lenAfter);
    }

    /**
     * 输入后判断光标所在位置
     */
    @Override
    public void afterTextChanged(Editable etstr) {
        // Runs before super, so super sees the text after it has been reformatted.
        afterTextChangedIntercept(etstr);
        super.afterTextChanged(etstr);
    }

    private void beforeTextChangedIntercept(CharSequence s, int start, int count, int after) {
        if (!isFormatting) {
            int currentSelectionStart = Selection.getSelectionStart(s);
            int currentSelectionEnd = Selection.getSelectionEnd(s);
            // 删除 hyphen 时确定删除的是哪个字符，然后删除
            // 如果按删除键，则删除其前面的字符，否则删除其后面的字符
            // 只有没有选中部分字符(currentSelectionStart == currentSelectionEnd)，才认为是一个删除操作
            if (s.length() > 1 && count == 1 && after == 0 && s.charAt(start) == ' ' && currentSelectionStart == currentSelectionEnd) {
                deletingHyphen = true;
                hyphenStart = start;
                // Check if the user is deleting the hyphen with backspace or delete
                if (currentSelectionStart == start + 1) {
                    deletingBackward = true;
                } else {
                    deletingBackward = false;
                }
            } else {
                deletingHyphen = false;
            }
        }
    }

    private void afterTextChangedIntercept(Editable s) {
        if (!isFormatting) {
            // Make sure to ignore calls to afterTextChanged caused by the work done below
            isFormatting = true;

            // If deleting hyphen, also delete character before or after it
            if (deletingHyphen && hyphenStart > 0) {
                if (deletingBackward) {
                    if (hyphenStart - 1 < s.length()) {
                        // Example: "138 1234" with backspace at 4 removes index 3 and then "8" at
                        // index 2, giving "131234" with the cursor at 2 before the rebuild.
                        s.delete(hyphenStart - 1, hyphenStart);
                        Selection.setSelection(s, hyphenStart - 1);
                    }
                } else if (hyphenStart < s.length()) {
                    s.delete(hyphenStart, hyphenStart + 1);
                    Selection.setSelection(s, hyphenStart + 1);
                }
            }
            // 重新记录光标的起始点
            int selection = Selection.getSelectionStart(s);
            // The characters are copied first because clear() empties s before the loop appends
            // them again.
            char[] texts = new char[s.length()];
            s.getChars(0, s.length(), texts, 0);
            // 清除自身
            s.clear();
            for (int i = 0; i < texts.length; i++) {
                // 手机号
                if (isPhone && TextUtils.isDigitsOnly(Character.toString(texts[i]))) {
                    s.append(texts[i]);
                }
                // 非手机号
                else if (!isPhone && (TextUtils.isDigitsOnly(Character.toString(texts[i])) || ('X' == texts[i]))) {
                    s.append(texts[i]);
                } else if (!isPhone && 'x' == texts[i]) {
                    s.append("X");
                } else {
                    // A dropped character before the cursor, including an old space, moves the
                    // cursor left by one.
                    if (i < selection - 1) {
                        selection--;
                    }
                }
                if (isPhone) {
                    // Spaces go after 3 and 7 digits, so the lengths are 3 and 8. An 11-digit
                    // number reaches length 13, so the length-13 check fires on the last digit.
                    if (s.length() == 3 || s.length() == 8) {
                        s.append(' ');
                        // An inserted space before the cursor moves it right by one, so rebuilding
                        // "138 12345" from the end keeps the cursor at 10.
                        if (i < selection - 1) {
                            selection++;
                        }
                    } else if (s.length() == 13) {
                        hideKeyboard();
                    }
                } else {
                    // Non-phone spaces come after 6 and 14 kept characters, and 20 is reached
                    // after 18 of them.
                    if (s.length() == 6 || s.length() == 15) {
                        s.append(' ');
                        if (i < selection - 1) {
                            selection++;
                        }
                    } else if (s.length() == 20) {
                        hideKeyboard();
                    }
                }
            }

            // The count adjustments above can push the cursor outside the rebuilt text, so it is
            // clamped to 0..length.
            if (selection < 0) {
                selection = 0;
            }
            if (selection > s.length()) {
                selection = s.length();
            }
            Selection.setSelection(s, selection);
            isFormatting = false;
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is serving this view.
        if (inputMethodManager != null && inputMethodManager.isActive(this)) {
            inputMethodManager.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
    }

    /**
     * The search starts at cls's superclass, so methods declared on cls itself are not found, and
     * it stops before Object; it returns null when no class declares the method.
     */
    public Method getMethod(Class<?> cls, String methodName, Class<?>... parametersType) {
        Method method = null;
        // 从父类开始逐级查找声明的方法
        for (Class<?> sCls = cls.getSuperclass(); sCls != Object.class; ) {
            try {
                method = sCls.getDeclaredMethod(methodName, parametersType);
                return method;
            } catch (NoSuchMethodException e) {
                // 继续在上一级父类中查找
            }
            sCls = sCls.getSuperclass();
        }
        return method;
    }

    /**
     * Any exception from the call is swallowed and null is returned, which is the same result a
     * void method gives.
     */
    public Object invokeMethod(Method method, Object receiver, Object... args) {
        Object object = null;
        try {
            object = method.invoke(receiver, args);
        } catch (Exception ex) {
            // 调用失败时返回 null
        }
        return object;
    }

}
