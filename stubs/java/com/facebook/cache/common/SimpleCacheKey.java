// Stand-in for Fresco's SimpleCacheKey, with only what this app uses: a cache key made from a string.
package com.facebook.cache.common;

public class SimpleCacheKey implements CacheKey {
    private final String mKey;

    public SimpleCacheKey(String key) {
        if (key == null) {
            throw new NullPointerException("key");
        }
        mKey = key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleCacheKey && mKey.equals(((SimpleCacheKey) o).mKey);
    }

    @Override
    public int hashCode() {
        return mKey.hashCode();
    }

    @Override
    public String toString() {
        return mKey;
    }
}
