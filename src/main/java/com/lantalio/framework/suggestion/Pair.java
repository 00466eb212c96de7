/*
 * Holder of two values in final fields; in the sectioned list, first is the section name and
 * second is that section's items.
 */
package com.lantalio.framework.suggestion;

/**
 * 两个值的组合; 分段列表里 first 是段名, second 是这一段的条目
 */
public class Pair<F, S> {

    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
