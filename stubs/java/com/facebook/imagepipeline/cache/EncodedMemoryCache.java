// Stand-in for Fresco's main disk cache, with only the calls this app makes. It keeps encoded
// image bytes in memory (nothing is written to disk), dropping the least recently used entries
// when it grows past its byte limit.
package com.facebook.imagepipeline.cache;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.WriterCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class EncodedMemoryCache {
    private final long mMaxBytes;
    private final LinkedHashMap<CacheKey, byte[]> mEntries =
            new LinkedHashMap<CacheKey, byte[]>(16, 0.75f, true);
    private long mSizeBytes;

    public EncodedMemoryCache(long maxBytes) {
        mMaxBytes = maxBytes;
    }

    /** Stores whatever the callback writes under key, replacing any earlier entry. */
    public BinaryResource insert(CacheKey key, WriterCallback callback) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        callback.write(os);
        byte[] bytes = os.toByteArray();
        put(key, bytes);
        return new BinaryResource(bytes);
    }

    public synchronized boolean hasKey(CacheKey key) {
        return mEntries.containsKey(key);
    }

    /** Returns null if there is no entry for key. */
    public BinaryResource getResource(CacheKey key) {
        byte[] bytes = get(key);
        return bytes == null ? null : new BinaryResource(bytes);
    }

    public synchronized void remove(CacheKey key) {
        byte[] old = mEntries.remove(key);
        if (old != null) {
            mSizeBytes -= old.length;
        }
    }

    /** Returns null if there is no entry for key. */
    public synchronized byte[] get(CacheKey key) {
        return mEntries.get(key);
    }

    public synchronized void put(CacheKey key, byte[] bytes) {
        byte[] old = mEntries.put(key, bytes);
        if (old != null) {
            mSizeBytes -= old.length;
        }
        mSizeBytes += bytes.length;
        // The newest entry is last in access order, so it is never the one dropped.
        Iterator<byte[]> eldest = mEntries.values().iterator();
        while (mSizeBytes > mMaxBytes && mEntries.size() > 1) {
            mSizeBytes -= eldest.next().length;
            eldest.remove();
        }
    }
}
