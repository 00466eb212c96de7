/*
 * A null-tolerant emptiness check for any Collection, so callers need no separate null test.
 */
package com.lantalio.atom.bus.common.utils;

import java.util.Collection;

public class ArrayUtil {

    /**
     * null 或没有元素
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
