/*
 * An ArrayList whose set pads with nulls up to the index instead of throwing: with size 2, set(4,
 * x) adds three nulls and then stores x, leaving size 5.
 */
package com.lantalio.ad;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A list that grows on {@link #set(int, Object)} past its end (the gap is filled with null), so
 * items can be kept at the index of their own code.
 */
class GrowArrayList<E> extends ArrayList<E> {

    @SafeVarargs
    GrowArrayList(E... items) {
        super(Arrays.asList(items));
    }

    @Override
    public E set(int index, E element) {
        // A negative index adds nothing, so super.set still throws IndexOutOfBoundsException; get
        // past the end also still throws.
        while (size() <= index) {
            add(null);
        }
        return super.set(index, element);
    }
}
