/*
 * Plain serializable holder with no behavior; both strings come from the server unchanged.
 */
package com.lantalio.pay.inner.data.response.core;

import java.io.Serializable;

/**
 * 可选值列表中的一项, 例如证件类型: name 为显示的名称, value 为提交的值
 */
public class ValueName implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 显示名称, 例如：身份证
     */
    public String name;

    /**
     * 提交的值
     */
    public String value;
}
