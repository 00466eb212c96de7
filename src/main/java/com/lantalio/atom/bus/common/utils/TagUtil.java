/*
 * Uses the fully qualified class name, so same-named classes in different packages get distinct
 * keys.
 */
package com.lantalio.atom.bus.common.utils;

public class TagUtil {

    /**
     * 以类名作为 Bundle 中的 key
     */
    public static String getTag(Class<?> clazz) {
        return clazz.getName();
    }
}
