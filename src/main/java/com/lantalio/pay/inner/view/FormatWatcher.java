/*
 * Reformats an EditText while the user types. After each change it takes the trimmed text, formats
 * it by type, writes it back and moves the cursor to the end. TYPE_PHONE groups digits 3-4-4
 * through formatStringBySpace, TYPE_NORMAL only trims, and TYPE_ID returns before any change.
 * lastLength remembers the length last written, so the change caused by its own setText is
 * ignored.
 */
package com.lantalio.pay.inner.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本输入自动添加空格
 */

public class FormatWatcher implements TextWatcher {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ID = 1;
    public static final int TYPE_PHONE = 2;

    private final EditText editText;

    private int type;

    /**
     * Length of the text this watcher last wrote; 0 until the first write.
     */
    private int lastLength;

    public FormatWatcher(EditText et, int type) {
        this.editText = et;
        this.type = type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (type == TYPE_ID) {
            return;
        }
        String reStr = editText.getText().toString().trim();
        // setText calls this method again; the new length then equals lastLength, so it returns
        // instead of looping. Empty text is left as is.
        if (lastLength == reStr.length() || reStr.length() < 1) {
            return;
        }
        String formatStr = reStr;
        switch (type) {
            case TYPE_NORMAL:
                formatStr = reStr;
                break;
            case TYPE_ID:
                formatStr = formatID(reStr);
                break;
            case TYPE_PHONE:
                formatStr = formatPhone(reStr);
                break;
        }
        lastLength = formatStr.trim().length();
        editText.setText(formatStr.trim());
        // The cursor always goes to the end, even after an edit in the middle.
        editText.setSelection(formatStr.trim().length());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 格式化手机号码
     */
    private static String formatPhone(String phone) {
        List<Integer> formatPosList = new ArrayList<>();
        formatPosList.add(3);
        formatPosList.add(7);
        return formatStringBySpace(phone, formatPosList);
    }

    /**
     * 格式化身份证
     */
    private static String formatID(String id) {
        List<Integer> formatPosList = new ArrayList<>();
        formatPosList.add(6);
        formatPosList.add(14);
        return formatStringBySpace(id, formatPosList);
    }

    /**
     * 指定位置插入空格，可以批量插入
     *
     * @param formatPosList 批量插入位置。位置列表必须按照从小到大的顺。<br/>
     *                      列如原字符串为123456 ， 期望结果为123 456 。则formatPos可以传入 3
     */
    private static String formatStringBySpace(String content, List<Integer> formatPosList) {
        String result = "";
        if (!TextUtils.isEmpty(content)) {
            // All whitespace is removed first, so text that already holds spaces is regrouped
            // rather than spaced twice.
            StringBuilder contentSB = new StringBuilder(content.replaceAll("\\s", ""));
            if (!ArrayUtils.isEmpty(formatPosList)) {
                // Inserting from the largest position down keeps the smaller positions valid.
                // Example: "13812345678" gets a space at 7, giving "1381234 5678", then at 3,
                // giving "138 1234 5678".
                for (int i = formatPosList.size() - 1; i >= 0; i--) {
                    Integer insertLocation = formatPosList.get(i);
                    if (insertLocation != null) {
                        // A position equal to the length is skipped, so "138" gets no trailing
                        // space, while "1381" becomes "138 1".
                        if (insertLocation < contentSB.length()) {
                            contentSB.insert(insertLocation, " ");
                        }
                    }
                }
            }
            result = contentSB.toString().trim();
        }
        return result;
    }

}
