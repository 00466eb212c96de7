/*
 * One tip line for display; for colorSpan [[2, 5]] on "abcdefg" the characters at indexes 2 to 4,
 * "cde", are marked red.
 */
package com.lantalio.pay.inner.data.response.core;

import java.io.Serializable;

/**
 * 温馨提示: 一行带图标的文字, 其中部分区间标红
 */
public class WarmTip implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 图标地址, 同时用来区分提示的种类
     */
    public String ico;

    /**
     * 提示文字
     */
    public String text;

    /**
     * 需要标红的区间, 每项为 [start, end], end 不包含在内; 为 null 时整段文字不着色
     */
    public int[][] colorSpan;
}
