/*
 * Keeps an amount field to at most one decimal point and two decimal places by rewriting the text
 * inside onTextChanged. Each rewrite fires onTextChanged again, so lastLength records the new
 * length and the nested call returns early.
 */
package com.lantalio.pay.inner.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 
 * 输入框事件处理类
 * 
 */
public class AmountWatcher implements TextWatcher
{

    // 记录当前输入的长度，解决EditText内容以delete等非输入方式变化时死循环问题
    private int lastLength;

    // 触发改变的EditText
    private final EditText editText;

    public AmountWatcher(EditText editText)
    {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Reads the field itself, trimmed, rather than the s argument.
        String numbers = editText.getText().toString().trim();
        // Stops the re-entry caused by setText below. For example, after a rewrite to "12.34" the
        // nested call sees length 5 again and returns.
        if (lastLength == numbers.length())
            return;

        if (numbers.length() >= 1)
        {
            // 限制一个小数点
            String oldNumber = numbers.substring(0, start);
            String newNumber = numbers.substring(start, numbers.length());
            // Only a point typed at or after start counts. For example, with "1.2" and a "." typed
            // at start 3, count 1, the first and last point indexes are 1 and 3, so kept is "1.2"
            // and the cursor goes to 3.
            if (newNumber.contains(".") && numbers.indexOf(".") != numbers.lastIndexOf("."))
            {
                String kept = oldNumber + numbers.substring(Math.min(start + count, numbers.length()));
                lastLength = kept.length();
                editText.setText(kept);
                editText.setSelection(oldNumber.length());
                return;
            }
            int index = numbers.lastIndexOf(".");
            int point = 0;
            if (index != -1)
            {
                // Counts the digits after the last point. For "12.345", index is 2 and point is
                // 6-2-1=3.
                point = numbers.length() - index - 1;
            }
            // 限制两位小数
            if (point > 2)
            {
                // Cuts to two decimals, so "12.345" becomes "12.34".
                numbers = numbers.substring(0, index + 3);
            }
            lastLength = numbers.length();
            // Runs on every length change, even without a cut, and moves the cursor to the end.
            editText.setText(numbers);
            editText.setSelection(lastLength);
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }
}
