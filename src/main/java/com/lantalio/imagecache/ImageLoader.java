/*
 * Wraps Fresco, initialized with the proxied network fetcher, as a process-wide image store keyed
 * by strings. Each key is turned into a URL by parseKeyToUrl, and that URL string serves as both
 * the disk cache key and the request URI. This lets stored, checked, displayed, decoded and
 * removed entries line up. getInstance must run before anything else, because it initializes
 * Fresco and sets the static context the fetcher reads. Decode results are delivered on a lazily
 * created six-thread pool.
 */
package com.lantalio.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.common.WriterCallback;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	/**
	 * Both methods are called on a thread of the decode pool, not the caller's thread.
	 */
	public interface BitmapDataSubscriber {
		void onSuccess(Bitmap bm);

		void onFailure();
	}

	private static ImageLoader sInstance;

	private ExecutorService mExecutorService;

	/**
	 * Application context, set once by the first getInstance call.
	 */
	private static Context ctx;

	public static Context getContext() {
		return ctx;
	}

	private static final int NUM_THREADS = 6;

	private ImageLoader(Context context) {
		ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
				.setNetworkFetcher(new HttpClientNetworkFetcher()).build();
		Fresco.initialize(context, config);
	}

	/**
	 * Created on first use under the instance lock, so concurrent callers get the same pool.
	 */
	public synchronized ExecutorService getExecutorService() {
		if (mExecutorService == null) {
			mExecutorService = Executors.newFixedThreadPool(NUM_THREADS);
		}
		return mExecutorService;
	}

	/**
	 * The context argument is only used on the first call; later calls return the existing
	 * instance and ignore it.
	 */
	public static ImageLoader getInstance(Context context) {
		if (sInstance == null) {
			synchronized (ImageLoader.class) {
				if (sInstance == null) {
					// Assigned before the constructor runs, because the fetcher built there reads
					// it on each download.
					ctx = context.getApplicationContext();
					sInstance = new ImageLoader(ctx);
				}
			}
		}
		return sInstance;
	}

	public void putDataByKey(final String key, final Bitmap bm) {
		if (!TextUtils.isEmpty(key)) {
			String url;
			try {
				url = parseKeyToUrl(key);
				ImagePipelineFactory.getInstance().getMainDiskStorageCache()
						.insert(new SimpleCacheKey(url), new WriterCallback() {
							@Override
							public void write(OutputStream os)
									throws IOException {
								// PNG is lossless, so the quality value 100 has no effect on the
								// output.
								bm.compress(Bitmap.CompressFormat.PNG, 100, os);
							}
						});
			} catch (IOException e1) {
				// The failure is only logged; the caller gets no signal that nothing was stored.
				e1.printStackTrace();
			}
		}
	}

	public void putDataByKey(final String key, final byte data[]) {
		if (!TextUtils.isEmpty(key)) {
			String url;
			try {
				url = parseKeyToUrl(key);
				ImagePipelineFactory.getInstance().getMainDiskStorageCache()
						.insert(new SimpleCacheKey(url), new WriterCallback() {
							@Override
							public void write(OutputStream os)
									throws IOException {
								os.write(data);
							}
						});
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	public boolean hasKeyData(final String key) {
		if (!TextUtils.isEmpty(key)) {
			String url;
			url = parseKeyToUrl(key);
			return ImagePipelineFactory.getInstance().getMainDiskStorageCache()
					.hasKey(new SimpleCacheKey(url));
		} else {
			return false;
		}
	}

	/**
	 * Returns false without touching the view when the key is empty or not in the disk cache. On a
	 * hit, the view requests the same URL, which the pipeline can find under the same disk cache
	 * key.
	 */
	public boolean keyIntoView(final String key, SimpleDraweeView draweeView) {
		if (!TextUtils.isEmpty(key)) {
			String url;
			url = parseKeyToUrl(key);
			if (ImagePipelineFactory.getInstance().getMainDiskStorageCache()
					.hasKey(new SimpleCacheKey(url))) {
				draweeView.setImageURI(Uri.parse(url));
				return true;
			}
		}
		return false;
	}

	/**
	 * Blocks the calling thread until the cached image is decoded. For example, a cached 640x480
	 * image yields {640, 480}. An empty key, a cache miss or a decode failure yields {0, 0}.
	 */
	public int[] getDataSizeFromKey(String key) {
		final int[] result = new int[2];
		// One-element arrays let the anonymous subscriber write results that the waiting thread
		// then reads.
		final boolean[] done = new boolean[1];
		if (!TextUtils.isEmpty(key)) {
			String url = parseKeyToUrl(key);
			if (ImagePipelineFactory.getInstance().getMainDiskStorageCache()
					.hasKey(new SimpleCacheKey(url))) {
				final ImagePipeline imagePipeline = Fresco.getImagePipeline();
				final ImageRequest imageRequest = ImageRequest.fromUri(url);
				DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline
						.fetchDecodedImage(imageRequest, null);
				dataSource
						.subscribe(new BaseBitmapDataSubscriber() {
							@Override
							protected void onNewResultImpl(Bitmap bitmap) {
								synchronized (result) {
									if (bitmap != null) {
										result[0] = bitmap.getWidth();
										result[1] = bitmap.getHeight();
									}
									done[0] = true;
									// Notifies under the same lock the waiter holds, after done is
									// set, so the waiter sees both the size and the flag.
									result.notify();
								}
							}

							@Override
							protected void onFailureImpl(
									DataSource<CloseableReference<CloseableImage>> dataSource) {
								synchronized (result) {
									done[0] = true;
									result.notify();
								}
							}
						}, getExecutorService());
				// block until the decode callback reports the size
				synchronized (result) {
					// Skips waiting if either callback already ran before this block ran,
					// which avoids losing its notify. An interrupt ends the wait and returns {0, 0}.
					if (!done[0]) {
						try {
							result.wait();
						} catch (InterruptedException e) {
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns true only when a decode was started. On false, neither subscriber method will be
	 * called.
	 */
	public boolean getDataFromKey(final String key,
			final BitmapDataSubscriber bitmapDataSubscriber) {
		if (!TextUtils.isEmpty(key)) {
			String url;
			url = parseKeyToUrl(key);
			if (ImagePipelineFactory.getInstance().getMainDiskStorageCache()
					.hasKey(new SimpleCacheKey(url))) {
				final ImagePipeline imagePipeline = Fresco.getImagePipeline();
				final ImageRequest imageRequest = ImageRequest.fromUri(url);
				DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline
						.fetchDecodedImage(imageRequest, null);
				dataSource
						.subscribe(new BaseBitmapDataSubscriber() {
							@Override
							protected void onNewResultImpl(Bitmap bitmap) {
								// BaseBitmapDataSubscriber may release the bitmap once this method
								// returns.
								bitmapDataSubscriber.onSuccess(bitmap);
							}

							@Override
							protected void onFailureImpl(
									DataSource<CloseableReference<CloseableImage>> dataSource) {
								bitmapDataSubscriber.onFailure();
							}
						}, getExecutorService());
				return true;
			}
		}
		return false;
	}

	public void removeDataByKey(final String key) {
		if (!TextUtils.isEmpty(key)) {
			String url;
			url = parseKeyToUrl(key);
			// The memory cache is cleared too, so a view won't keep showing an already decoded
			// copy of the removed entry.
			Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse(url));
			ImagePipelineFactory.getInstance().getMainDiskStorageCache()
					.remove(new SimpleCacheKey(url));
		}
	}

	/**
	 * Unlike the other methods, uses the key itself as both cache key and URI, without
	 * parseKeyToUrl. On a hit, returns an open stream. On a miss or read error, returns null; a
	 * miss also starts a background download into the disk cache, so a later call can succeed.
	 */
	public InputStream getFromDiskCacheAndFetch(final String key) {
		InputStream is = null;
		if (!TextUtils.isEmpty(key)) {
			CacheKey cacheKey = new SimpleCacheKey(key);
			if (ImagePipelineFactory.getInstance().getMainDiskStorageCache()
					.hasKey(cacheKey)) {
				try {
					is = ImagePipelineFactory
							.getInstance()
							.getMainDiskStorageCache()
							.getResource(cacheKey).openStream();
				} catch (IOException e) {
				}
			} else {
				final ImagePipeline imagePipeline = Fresco.getImagePipeline();
				final ImageRequest imageRequest = ImageRequest.fromUri(key);
				imagePipeline.prefetchToDiskCache(imageRequest, null);
			}
		}
		return is;
	}

	/**
	 * Example: key "a b&c" is encoded as "a+b%26c" and appended as the url query parameter.
	 */
	public String parseKeyToUrl(String key) {
		try {
			return "http://xxxxxxxxxxx/xxxx?url="
					+ URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this branch is not reached.
			throw new RuntimeException(e);
		}
	}

}
