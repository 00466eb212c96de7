/*
 * Shows one ad image as the background of a button inside a FrameLayout, with an optional close
 * icon layered over it. getAd builds a request URL from the portal URL, device fields, a rounded
 * standard size and a timestamp. It then either starts one GettingAd thread, or schedules a
 * TimerTask that starts one each interval while isPolling is true. Each GettingAd fetches a
 * line-based text reply, parses the creative, click and optional monitor URLs, and loads the image
 * from the files-dir cache or the network. It scales the image to the view width and posts message
 * 1 to the handler, which animates the button and calls onReceiveAd. Tapping the ad or the close
 * icon clears isPolling, and tapping the ad opens the click URL.
 */
package com.lantalio.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.tools.log.QLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 组件代码
 * 
 */
@SuppressLint({ "ViewConstructor", "HandlerLeak" })
public class AdViewQunar extends FrameLayout {
	// Sent as the sdk_version query parameter of every ad request.
	public final static String SDK_VERSION = "0.1";
	// The CLOSE_BUTTON_* values are the accepted values of where, mapped to top, bottom or
	// vertical-centre and left or right gravities in showCloseButton.
	public final static int CLOSE_BUTTON_TL = 1;
	public final static int CLOSE_BUTTON_TR = 2;
	public final static int CLOSE_BUTTON_BR = 3;
	public final static int CLOSE_BUTTON_BL = 4;
	public final static int CLOSE_BUTTON_ML = 5;
	public final static int CLOSE_BUTTON_MR = 6;

	// Parallel arrays sharing one index: SIZE_WIDTHS[i] pairs with SIZE_HEIGHTS_BANNER[i] for wide
	// views and SIZE_HEIGHTS_FULL[i] otherwise, e.g. index 1 gives 320x44 or 320x480.
	public final static int[] SIZE_WIDTHS = { 240, 320, 480, 640 };
	public final static int[] SIZE_HEIGHTS_BANNER = { 33, 44, 66, 88 };
	public final static int[] SIZE_HEIGHTS_FULL = { 320, 480, 800, 960 };
	// The URL-encoded form of "&monitorURL=", 14 characters long, searched for inside the click
	// line when the reply does not have exactly three lines.
	public final static String PRARM_MONITORURL = "%26monitorURL=";

	// APP上下文参数
	private final Activity context;
	// 广告参数
	private final String urlOrigin;
	// urlClick, urlCreative and monitorURL are written by GettingAd on a worker thread and read by
	// the click and key listeners on the UI thread.
	private String urlClick;
	private String urlCreative;
	private String urlPortal;
	// Inserted into the request URL without encoding.
	private String query = "";
	private String monitorURL;
	// Holds the latest scaled creative; written by GettingAd before it posts message 1, read by
	// the handler.
	private Bitmap bmImg;
	// 界面参数
	private final int width;
	private final int height;
	// Milliseconds between polls; zero or less means getAd fetches only once.
	private final int interval;
	private final boolean isCloseVisible;
	private final boolean isClickable;
	// Filled by getSize with the standard width and height sent in the size parameter.
	private int w;
	private int h;

	// APP系统参数
	private final String brand;
	private final String model;
	private final String os_version;
	private final String adPath;
	// Set to 1 for no reply, 2 for a malformed reply and 3 when no image could be loaded, then
	// passed to onFecthAdFaild.
	private int errorCode = 0;
	private int orientation = 1;
	// Defaults to CLOSE_BUTTON_TR.
	private int where = 2;
	// 轮询用参数
	private final Timer timer = new Timer();
	private final int screenWidth;
	// Checked by each timer tick; clearing it skips fetches while the timer keeps ticking.
	private boolean isPolling = true;
	// Both alphas use the 0 to 255 scale of Drawable.setAlpha and ImageView.setAlpha(int).
	private int alphaClose = 255;
	private int alphaAd = 255;
	// Values of 0 or less fall back to the system ic_delete drawable.
	private int closeResId = -1;
	// 界面控件
	private final Button button;
	private ImageView closeButton;
	// 回调监听引用
	private AdListenerQunar listenerSelf;

	// interval is in seconds; width and height are the button size in pixels and also drive
	// getSize. This form keeps the default close icon and top-right placement.
	public AdViewQunar(final Activity context, final String urlPortal, final int width, final int height,
	        final int interval, final boolean isCloseVisible, final boolean isClickable) {

		super(context);
		this.context = context;
		this.urlOrigin = urlPortal;
		this.width = width;
		this.height = height;
		// Converted to milliseconds for Timer.schedule; for example, 30 becomes 30000.
		this.interval = interval * 1000;
		this.isCloseVisible = isCloseVisible;
		this.isClickable = isClickable;

		this.brand = Build.BRAND;
		this.model = Build.MODEL;
		this.os_version = Build.VERSION.RELEASE;

		// The screen width only chooses the close icon size in showCloseButton.
		screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
		button = new Button(context);

		button.setOnClickListener(mIVOnClickListener);
		button.setOnKeyListener(mIVOnKeyListener);

		// The ad button fills exactly width by height and is centred vertically in the frame.
		LayoutParams lp = new LayoutParams(width, height);
		lp.gravity = Gravity.CENTER_VERTICAL;
		addView(button, lp);

		if (context != null) {
			adPath = context.getFilesDir().getAbsolutePath() + "/ad";
		} else {
			adPath = context.getFilesDir().getAbsolutePath() + "/ad";
		}
		// Creates the cache folder and deletes cached creatives 15 or more days old; any failure
		// is swallowed so the view is still built.
		File fAd = new File(adPath);
		try {
			if (!fAd.exists()) {
				fAd.mkdir();
			}
			deleteCache(15);
		} catch (Exception ex) {
		}
		// Starting at 1 makes the first received ad fade in; the handler then cycles through the
		// other effects.
		effects = 1;
		aniAlpha = new AlphaAnimation(0.1f, 1.0f);
		aniAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
		aniAlpha.setDuration(1000);
		// Grows from nothing to 1.4 times its size about its centre; the translate slides in from
		// one view-width to the left and stays in place, and the rotate spins 350 degrees about
		// the centre.
		aniScale = new ScaleAnimation(0f, 1.4f, 0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
		        0.5f);
		aniScale.setDuration(500);
		aniTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
		        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		aniTranslate.setFillAfter(true);
		aniTranslate.setFillBefore(false);
		aniTranslate.setDuration(500);
		aniRotate = new RotateAnimation(0f, 350.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		aniRotate.setDuration(500);
	}

	// Same setup as the shorter constructor, but also takes a close icon resource and a
	// CLOSE_BUTTON_* position.
	public AdViewQunar(final Activity context, final String urlPortal, final int width, final int height,
	        final int interval, final boolean isCloseVisible, final boolean isClickable, final int closeResId,
	        final int where) {

		super(context);
		this.context = context;
		this.urlOrigin = urlPortal;
		this.width = width;
		this.height = height;
		this.interval = interval * 1000;
		this.isCloseVisible = isCloseVisible;
		this.isClickable = isClickable;
		this.closeResId = closeResId;
		this.where = where;

		this.brand = Build.BRAND;
		this.model = Build.MODEL;
		this.os_version = Build.VERSION.RELEASE;

		screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
		button = new Button(context);

		button.setOnClickListener(mIVOnClickListener);
		button.setOnKeyListener(mIVOnKeyListener);

		LayoutParams lp = new LayoutParams(width, height);
		lp.gravity = Gravity.CENTER_VERTICAL;
		addView(button, lp);

		if (context != null) {
			adPath = context.getFilesDir().getAbsolutePath() + "/ad";
		} else {
			adPath = context.getFilesDir().getAbsolutePath() + "/ad";
		}
		File fAd = new File(adPath);
		try {
			if (!fAd.exists()) {
				fAd.mkdir();
			}
			deleteCache(15);
		} catch (Exception ex) {
		}
		effects = 1;
		aniAlpha = new AlphaAnimation(0.1f, 1.0f);
		aniAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
		aniAlpha.setDuration(1000);
		aniScale = new ScaleAnimation(0f, 1.4f, 0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
		        0.5f);
		aniScale.setDuration(500);
		aniTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
		        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		aniTranslate.setFillAfter(true);
		aniTranslate.setFillBefore(false);
		aniTranslate.setDuration(500);
		aniRotate = new RotateAnimation(0f, 350.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		aniRotate.setDuration(500);
	}

	// GettingAd, the handler and closeAd call this listener without a null check, so it must be
	// set before getAd runs or the close icon is tapped.
	public void setAdListener(final AdListenerQunar adListener) {
		this.listenerSelf = adListener;
	}

	// Applied to the button background each time the handler shows a new ad.
	public void setAlphaAd(final int alpha) {
		alphaAd = alpha;
	}

	// Read only in showCloseButton, so it must be set before getAd to take effect.
	public void setAlphaClose(final int alpha) {
		alphaClose = alpha;
	}

	// Read only when getAd builds the request URL.
	public void setQuery(String query) {
		this.query = query;
	}

	// Shows the close icon if enabled, then builds urlPortal once; every timer tick reuses it, so
	// the timestamp is fixed at the time of this call. Exceptions are printed and otherwise
	// ignored.
	public void getAd() {
		try {
			if (isCloseVisible) {
				showCloseButton();
			}

			// Encoded below because the formatted text contains a space and colons.
			String date = DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date()).toString();
			// Only model and the timestamp are URL-encoded; os_version, brand and query go in as
			// given.
			urlPortal = urlOrigin + "&terminal=android" + "&os_version=" + os_version + "&brand=" + brand + "&model="
			        + URLEncoder.encode(model, "UTF-8") + "&size=" + getSize() + "&sdk_version=" + SDK_VERSION
			        + "&orientation=" + orientation + "&query=" + query + "&timestamp="
			        + URLEncoder.encode(date, "UTF-8");

			QLog.w("ad", urlPortal);

			if (interval > 0) {
				// The first fetch runs after 1 ms, then one every interval.
				timer.schedule(task, 1, interval);
			} else {
				GettingAd gettingAd = new GettingAd();
				gettingAd.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Sent as the orientation parameter, so it takes effect on the next getAd.
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	// Used by showCloseButton, which runs from getAd.
	public void setWhere(int where) {
		this.where = where;
	}

	// Pauses or resumes fetching without touching the timer itself.
	public void setPooling(boolean isPolling) {
		this.isPolling = isPolling;
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	// Age is counted in whole days by integer division: a file 14.9 days old counts as 14 and
	// survives deleteCache(15). Only plain files are removed; subfolders are kept.
	public void deleteCache(int daysAgo) {
		File fAd = new File(adPath);
		File[] files = fAd.listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.isFile()) {
				long lastModified = file.lastModified();
				Date now = new Date();
				long days = (now.getTime() - lastModified) / (1000 * 24 * 60 * 60);
				if (days >= daysAgo) {
					file.delete();
				}
			}
		}
	}

	Animation aniAlpha = null;
	ScaleAnimation aniScale;
	TranslateAnimation aniTranslate;
	RotateAnimation aniRotate;
	int effects;

	// 轮询广告定时器
	TimerTask task = new TimerTask() {
		// Each tick starts a new fetch thread only while isPolling holds, so a slow fetch can
		// overlap with the next one.
		public void run() {
			if (isPolling) {
				GettingAd gettingAd = new GettingAd();
				gettingAd.start();
			}
		}
	};

	// 访问网络线程
	class GettingAd extends Thread {
		/**
		 * Expects a reply whose first line is "imageURL=" plus the creative URL and whose second
		 * line has a 9-character prefix before the click URL. An optional third line has an
		 * 11-character prefix before the monitor URL.
		 */
		@Override
		public void run() {
			try {
				String adStr = getAdString(urlPortal);
				// A failed or empty download gives null, reported as error 1.
				if (adStr == null) {
					errorCode = 1;
					listenerSelf.onFecthAdFaild(errorCode);
					return;
				}

				if (!adStr.startsWith("imageURL=")) {
					errorCode = 2;
					listenerSelf.onFecthAdFaild(errorCode);
					return;
				}
				String[] subStr = adStr.split("\n");

				if (subStr.length < 2) {
					errorCode = 2;
					listenerSelf.onFecthAdFaild(errorCode);
					return;
				}

				// At least 10 characters guarantees something after the 9-character prefix.
				if (subStr[0] == null || subStr[0].length() < 10) {
					errorCode = 2;
					listenerSelf.onFecthAdFaild(errorCode);
					return;
				}
				urlCreative = subStr[0].substring(9);
				// Only plain http creative URLs are accepted; anything else is error 2.
				if (!urlCreative.startsWith("http://")) {
					errorCode = 2;
					listenerSelf.onFecthAdFaild(errorCode);
					return;
				}

				if (subStr[1] == null || subStr[1].length() < 10) {
					errorCode = 2;
					listenerSelf.onFecthAdFaild(errorCode);
					return;
				}

				// Cleared so a monitor URL from a previous ad is never requested again.
				monitorURL = null;
				// With three lines, the monitor URL is the third line after its first 11
				// characters, but only if that line is longer than 12. Otherwise the monitor URL
				// may be embedded in the click line: with the marker at index 30, the click URL is
				// characters 9 to 29 and everything from index 44 is URL-decoded as the monitor
				// URL.
				if (subStr.length == 3) {
					urlClick = subStr[1].substring(9);
					if (subStr[2] != null && subStr[2].length() > 12) {
						monitorURL = subStr[2].substring(11);
					}
				} else {
					int index = subStr[1].indexOf(PRARM_MONITORURL);
					if (index > 9) {
						urlClick = subStr[1].substring(9, index);
						if (subStr[1].length() > index + PRARM_MONITORURL.length()) {
							monitorURL = subStr[1].substring(index + PRARM_MONITORURL.length());
							monitorURL = URLDecoder.decode(monitorURL, "UTF-8");
						}
					} else {
						urlClick = subStr[1].substring(9);
					}
				}

				bmImg = getCreative(urlCreative);
				if (bmImg != null) {
					// Rescaled only when the bitmap width differs from the view width.
					if (bmImg.getWidth() != width) {
						bmImg = scale(bmImg);
					}

					// The handler switches to its own thread to touch views. The monitor request
					// is sent afterwards, still on this worker thread, and only when an image was
					// shown.
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);

					if (monitorURL != null) {
						sendMonitorQuest(monitorURL);
					}
				} else {
					errorCode = 3;
					listenerSelf.onFecthAdFaild(errorCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 获取动画列表并回调监听方法
	private final Handler handler = new Handler() {
		// Runs on the thread that created the view, so it may update the button. Effects cycle 1
		// to 4 (alpha, scale, translate, rotate) and wrap back to 1; the first three are attached
		// with setAnimation and the rotate starts immediately.
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1:
				if (bmImg != null) {
					switch (effects) {
					case 1:
						button.setAnimation(aniAlpha);
						break;
					case 2:
						button.setAnimation(aniScale);
						break;
					case 3:
						button.setAnimation(aniTranslate);
						break;
					case 4:
						button.startAnimation(aniRotate);
						break;
					}
					effects++;
					if (effects > 4) {
						effects = 1;
					}

					// The bitmap is stretched to the button's fixed size as its background, then
					// given the ad alpha.
					BitmapDrawable bd = new BitmapDrawable(getResources(), bmImg);
					button.setBackgroundDrawable(bd);
					button.getBackground().setAlpha(alphaAd);
					listenerSelf.onReceiveAd();
				}
				break;
			default:
				break;
			}
		}
	};

	// 广告按钮被点击
	OnClickListener mIVOnClickListener = new OnClickListener() {
		// Does nothing unless the view was built clickable.
		@Override
		public void onClick(final View v) {
			if (isClickable) {
				openUrl(urlClick);
			}
		}
	};
	OnKeyListener mIVOnKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Centre and Enter key-downs are consumed even when not clickable; all other keys are
			// passed on.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_CENTER:// 23
				case KeyEvent.KEYCODE_ENTER:// 66
					if (isClickable) {
						openUrl(urlClick);
					}
					return true;
				default:
					break;
				}
			}
			return false;
		}
	};
	// 关闭按钮点击
	OnClickListener mIVOnClickClose = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			closeAd();
		}
	};

	// Any earlier icon is removed first, so repeated getAd calls keep a single close icon.
	private void showCloseButton() {
		this.removeView(closeButton);

		closeButton = new ImageView(context);
		if (closeResId > 0) {
			closeButton.setImageResource(closeResId);
		} else {
			closeButton.setImageResource(android.R.drawable.ic_delete);
		}

		// Steps by screen width; for example, a 720-pixel screen gets a 64-pixel icon and a
		// 480-pixel screen gets 48.
		int sizeOfClose;
		if (screenWidth <= 320) {
			sizeOfClose = 32;
		} else if (screenWidth <= 480) {
			sizeOfClose = 48;
		} else if (screenWidth <= 540) {
			sizeOfClose = 54;
		} else {
			sizeOfClose = 64;
		}

		// A where value outside 1 to 6 leaves the LayoutParams default gravity.
		LayoutParams lp = new LayoutParams(sizeOfClose, sizeOfClose);
		switch (where) {
		case CLOSE_BUTTON_TL:
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			break;
		case CLOSE_BUTTON_TR:
			lp.gravity = Gravity.TOP | Gravity.RIGHT;
			break;
		case CLOSE_BUTTON_BR:
			lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			break;
		case CLOSE_BUTTON_BL:
			lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
		case CLOSE_BUTTON_ML:
			lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			break;
		case CLOSE_BUTTON_MR:
			lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			break;
		}
		addView(closeButton, lp);
		closeButton.setAlpha(alphaClose);
		closeButton.setOnClickListener(mIVOnClickClose);
	}

	// 将宽度对齐到最接近的标准尺寸，返回"宽x高"
	private String getSize() {
		// Snaps width to the nearest standard width, with ties going to the larger one. For
		// example, 400 is 80 from both 320 and 480, so 480 is chosen; a wide view gives "480x66".
		// A width of 200 gives 240, and widths above 640 exit the loop.
		int i = 0;
		for (i = 0; i < SIZE_WIDTHS.length; i++) {
			if (width == SIZE_WIDTHS[i]) {
				w = width;
				h = width > height ? SIZE_HEIGHTS_BANNER[i] : SIZE_HEIGHTS_FULL[i];
				break;
			} else if (width > SIZE_WIDTHS[i]) {
				continue;
			} else {
				if (i > 0) {
					if (width - SIZE_WIDTHS[i - 1] < SIZE_WIDTHS[i] - width) {
						w = SIZE_WIDTHS[i - 1];
						if (width > height) {
							h = SIZE_HEIGHTS_BANNER[i - 1];
						} else {
							h = SIZE_HEIGHTS_FULL[i - 1];
						}
					} else {
						w = SIZE_WIDTHS[i];
						if (width > height) {
							h = SIZE_HEIGHTS_BANNER[i];
						} else {
							h = SIZE_HEIGHTS_FULL[i];
						}
					}
				} else {
					w = SIZE_WIDTHS[i];
					if (width > height) {
						h = SIZE_HEIGHTS_BANNER[i];
					} else {
						h = SIZE_HEIGHTS_FULL[i];
					}
				}
				break;
			}
		}
		// i reaches 4, the array length, only when width exceeds every standard width, so the
		// largest size is used.
		if (i == 4) {
			w = SIZE_WIDTHS[3];
			if (width > height) {
				h = SIZE_HEIGHTS_BANNER[3];
			} else {
				h = SIZE_HEIGHTS_FULL[3];
			}
		}
		return w + "x" + h;
	}

	// 按钮动作：关闭广告
	private void closeAd() {
		// Stops polling and the timer before notifying the listener; the view itself stays on
		// screen.
		isPolling = false;
		stopTimer();

		listenerSelf.onCloseAd();
	}

	// 返回广告详细信息字符串
	private String getAdString(String pageUrl) {
		// Returns null when the connection fails or the body is empty; both lead to error 1 in
		// GettingAd.
		String ad = null;
		try {
			URL url = new URL(pageUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream in = conn.getInputStream();
			// The whole response is read, however many chunks it arrives in. The bytes are
			// decoded with the platform default charset.
			byte[] bs = new byte[PRARM_MONITORURL.length() + 6162];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int len;
			while ((len = in.read(bs)) != -1) {
				bos.write(bs, 0, len);
			}
			if (bos.size() > 0) {
				ad = new String(bos.toByteArray());
			}
			in.close();
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ad;
	}

	private Bitmap getCreative(String url) {
		Bitmap bmp = null;
		try {
			// The cache key is only the last path segment, so two creative URLs ending in the same
			// file name share one cache file.
			String _url = url.replace(" ", "%20");
			bmp = getCreativeFromCache(_url);
			if (bmp == null) {
				URL uri = new URL(_url);
				HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				bmp = BitmapFactory.decodeStream(is);
				is.close();
				conn.disconnect();

				// Stored under that file name as a quality-100 JPEG, whatever the original format
				// was.
				int indexName = _url.lastIndexOf("/");
				String filePath = adPath + "/" + _url.substring(indexName + 1);
				FileOutputStream out = new FileOutputStream(filePath);
				if (bmp != null) {
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				}
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bmp;
	}

	// A missing file or one that fails to decode returns null, which getCreative treats as a cache
	// miss.
	private Bitmap getCreativeFromCache(String url) {
		Bitmap bmp = null;
		try {
			int indexName = url.lastIndexOf("/");
			String filePath = adPath + "/" + url.substring(indexName + 1);
			File file = new File(filePath);
			if (file.exists()) {
				InputStream is = new FileInputStream(filePath);
				bmp = BitmapFactory.decodeStream(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bmp;
	}

	// Scales both axes by the same factor to keep the aspect ratio; for example, a 480x80 image
	// for a 320-wide view becomes 320x53.
	private Bitmap scale(Bitmap bm) {
		if (bm == null) {
			return null;
		}

		float sx = (float) width / bm.getWidth();

		int bmw = bm.getWidth();
		int bmh = bm.getHeight();

		Matrix matrix = new Matrix();
		matrix.postScale(sx, sx);
		return Bitmap.createBitmap(bm, 0, 0, bmw, bmh, matrix, true);
	}

	// Stops polling first; the timer keeps ticking but no longer fetches.
	protected void openUrl(String url) {
		try {
			isPolling = false;

			// Intent URLs marked qnavi=1 are parsed into an Intent. The component, selector and
			// URI-grant flags are cleared and BROWSABLE is added, so only browsable activities can
			// receive it. setSelector exists only from API 15.
			if (url != null && url.contains("qnavi=1")) {
				Intent newIntent = Intent.parseUri(url, 0);
				newIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				newIntent.setComponent(null);
				newIntent.setFlags(newIntent.getFlags()
				        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
				if (Build.VERSION.SDK_INT >= 15) {
					newIntent.setSelector(null);
				}
				context.startActivity(newIntent);
			} else {
				// All other click URLs are encoded and wrapped in the app's own scheme as an hy
				// browser request.
				SchemeDispatcher
				        .sendScheme(context, GlobalEnv.getInstance().getScheme()
				                + "://hy?type=browser&url="
				                + URLEncoder.encode(url, "utf-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向广告主发送监播请求
	 */
	private int sendMonitorQuest(String url) {
		// Only issues the request and reads the status code; it returns 0 when the connection
		// fails.
		int httpCode = 0;
		try {
			URL uri = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
			conn.setDoInput(true);
			conn.connect();
			httpCode = conn.getResponseCode();
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return httpCode;
	}
}
