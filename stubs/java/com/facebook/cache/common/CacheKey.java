// Stand-in for Fresco's CacheKey, with only what this app uses: a key for the encoded-image cache.
package com.facebook.cache.common;

public interface CacheKey {
}
