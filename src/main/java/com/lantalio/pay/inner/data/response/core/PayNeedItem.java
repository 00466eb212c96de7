/*
 * Describes one input a payment form needs, with its label, key, display flags and optional list
 * of choices, and finds a choice by its name.
 */
package com.lantalio.pay.inner.data.response.core;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一项支付所需参数实体类
 */
public class PayNeedItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 参数名称，不允许为空
     * 
     * 例如：密码
     */
    public String name;

    /**
     * 参数键值，不允许为空
     * 
     * 例如：passwd
     */
    public String paramName;

    /**
     * 是否需要显示
     */
    public String valid;

    /**
     * 是否需要默认填写
     */
    public String cAutoFill;

    /**
     * 是否只读
     */
    public boolean cReadOnly;

    /**
     * 填写帮助的HTML代码
     */
    public String cHelpStr;
    /** 顺序号 */
    public String orderNum;

    public String noticeInfo;
    /**
     * 可选值列表
     */
    public ArrayList<ValueName> values;

    /**
     * 根据名称获取列表中的子项
     */
    public ValueName getListItemValueByName(String name) {
        ValueName valueName = null ;
        // A null or empty name returns null at once. TextUtils ties this class to the Android
        // runtime.
        if (TextUtils.isEmpty(name)) {
            return valueName;
        }
        if (values != null && values.size() > 0) {
            for (ValueName value : values) {
                // Matching is exact and case-sensitive, and the first hit wins. An element with a
                // null name throws NullPointerException here. No match, or a null or empty list,
                // returns null.
                if (value.name.equals(name)) {
                    valueName = value;
                    break;
                }
            }
        }
        return valueName;
    }
}
