package com.lantalio.tools;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ArrayUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static <T> List<T> asReadOnlyList(T[] array) {
        return array == null ? Collections.<T>emptyList() : Collections.unmodifiableList(Arrays.asList(array));
    }
}
