// Stand-in for Fresco's CloseableReference: only a holder for a pipeline result (no reference
// counting), with only what this app and the stand-in pipeline use.
package com.facebook.common.references;

public final class CloseableReference<T> {
    private final T mValue;

    private CloseableReference(T value) {
        mValue = value;
    }

    public static <T> CloseableReference<T> of(T value) {
        return value == null ? null : new CloseableReference<T>(value);
    }

    public T get() {
        return mValue;
    }
}
