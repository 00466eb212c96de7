/*
 * Builds ad views and attaches them to a container view or to a list adapter, unless ads are
 * switched off in AdConfig. Each factory turns an AdType into a request URL with addAlignedInfo,
 * sizes the view to the screen or a given width, registers a listener and then calls getAd. When
 * an ad arrives or is closed, the listener either adds or removes the view in the container, or
 * flips the wrapper's loaded flag and refreshes the list. AdType instances are kept in the shared
 * ads list, indexed by their code.
 */
package com.lantalio.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

import com.lantalio.tools.EnumUtils;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QLocation;

/**
 * 代码部署:通过本类创建广告adView和
 * 在listview的adapter上添加广告的辅助类
 */
public final class AdUtils {
	
	/**
	 * The list index matches each entry's code: the placeholder AdType(0) fills index 0, and
	 * FLIGHT_HOME through HOTEL_ORDER_SUCCESS fill indexes 1 to 12, so get(code) returns the type
	 * with that code.
	 */
	static GrowArrayList<AdType> ads = new GrowArrayList<AdType>(
			new AdType(0), AdType.FLIGHT_HOME, AdType.FLIGHT_SEARCH,
			AdType.HOTEL_HOME, AdType.HOTEL_SEARCH,
			AdType.HCP_HOME, AdType.HCP_SEARCH,
			AdType.HOME_WELCOME,AdType.HCP_ORDER_SUCCESS,
			AdType.CAR_ORDER_SUCCESS,AdType.FLIGHT_ORDER_SUCCESS,AdType.CAR_HOME,
			AdType.HOTEL_ORDER_SUCCESS);
	
	/**
	 * Activity线路核心构造方法
	 * @param adType			广告配置数据
	 * @param adContainer		广告容器View
	 * @param from				出发城市
	 * @param to				到达城市
	 * @param width				广告尺寸
	 * @return					返回adView
	 */
	public static AdViewQunar createAd4Activity(final AdType adType,
			final ViewGroup adContainer, String from, String to, int width) {
		AdViewQunar res = null;
		// When ads are switched off, no view is built and null is returned, so callers must check
		// the result.
		if (AdConfig.isCloseAd() == false) {
			QLog.d("AdConfig.isCloseAd() == false , 未关闭广告 ，createAd4Activity");
			// The height keeps a 480:66 ratio to the width: a width of 480 gives 66, and a width
			// of 1080 gives 148.5, which the cast truncates to 148.
			final AdViewQunar adView = new AdViewQunar((Activity) adContainer.getContext(), adType.addAlignedInfo(from, to),
					width, (int) (width * 66 / 480.0),0, adType.btnClose, true);
			// The view is added to the container only after an ad has been received, so nothing
			// blank is shown while the request runs; a failed fetch leaves the container
			// unchanged.
			adView.setAdListener(new AdListenerQunar() {
				@Override
				public void onReceiveAd() {
					adContainer.addView(adView);
				}
	
				@Override
				public void onFecthAdFaild(int errorId) {
	
				}
	
				@Override
				public void onCloseAd() {
					adContainer.removeView(adView);
				}
			});
			// The listener is registered before the fetch starts, so an early callback still
			// reaches it.
			adView.getAd();
			res = adView;
		}
		return res;
	}
	
	/**
	 * Activity线路核心构造方法
	 * @param adType			广告配置数据
	 * @param adContainer		广告容器View
	 * @param from				出发城市
	 * @param to				到达城市
	 * @param width				广告尺寸
	 * @param closeBtnId		关闭按钮的id
	 * @param adPosition        广告位置
	 * @return					返回adView
	 */
	public static AdViewQunar createAd4Activity(final AdType adType,
			final ViewGroup adContainer, String from, String to, int width, int closeBtnId, int adPosition) {
		AdViewQunar res = null;
		if (AdConfig.isCloseAd() == false) {
			QLog.d("AdConfig.isCloseAd() == false , 未关闭广告 ，createAd4Activity");
			// Here true is passed where the other overload passes adType.btnClose, along with the
			// caller's close button id and ad position.
			final AdViewQunar adView = new AdViewQunar(
					(Activity) adContainer.getContext(),
					adType.addAlignedInfo(from, to), width, (int) (width * 66 / 480.0),0,
					true, true, closeBtnId, adPosition);
			adView.setAdListener(new AdListenerQunar() {
				@Override
				public void onReceiveAd() {
					adContainer.addView(adView);
				}
	
				@Override
				public void onFecthAdFaild(int errorId) {
	
				}
	
				@Override
				public void onCloseAd() {
					adContainer.removeView(adView);
				}
			});
			adView.getAd();
			res = adView;
		}
		return res;
	}
	
	public static AdAdapter createAd4Adapter(final AdType adType,
			final BaseAdapter listadapter,
			final Activity activity, String from, String to) {
		// The wrapper is created and returned even when ads are off; its ad view then stays null
		// and its loaded flag stays false.
		final AdAdapterImpl adapter = new AdAdapterImpl(listadapter, activity);
		if (AdConfig.isCloseAd() == false) {
			QLog.d("AdConfig.isCloseAd() == false , 未关闭广告 ，createAd4Aapter");
			// The width comes from the screen display, and the height uses integer division, so a
			// width of 1080 gives 71280 / 480 = 148.
			int width = AdImageUtils.getScreenDisplay(activity).getWidth();
			AdViewQunar adView = new AdViewQunar(activity, adType.addAlignedInfo(from, to), width,
					width * 66 / 480, 0, adType.btnClose, true);
			// The view is stored before the fetch so that list code can reach it through getAdView
			// once the loaded flag becomes true.
			adapter.setAdView(adView);
			adView.setAdListener(
					new AdListenerQunar() {
						// Setting the flag and then notifying makes the list rebuild its rows and
						// show or hide the ad row.
						@Override
						public void onReceiveAd() {
							adapter.setAdLoaded(true);
							adapter.notifyDataSetChanged();
						}
						
						@Override
						public void onFecthAdFaild(int errorId) {
							
						}
						
						@Override
						public void onCloseAd() {
							adapter.setAdLoaded(false);
							adapter.notifyDataSetChanged();
						}
					}
					);
			adView.getAd();
		}
		return adapter;
	}
	
	public static AdAdapter createAd4Adapter(final AdType adType,
			final BaseExpandableListAdapter listadapter,
			final Activity activity, String from, String to) {
		// Same flow as the BaseAdapter overload, but the refresh goes to an expandable list
		// adapter.
		final AdAdapterImpl adapter = new AdAdapterImpl(listadapter,activity);
		if (AdConfig.isCloseAd() == false) {
			QLog.d("AdConfig.isCloseAd() == false , 未关闭广告 ，createAd4Adapter");
			int width = AdImageUtils.getScreenDisplay(activity).getWidth();
			AdViewQunar adView = new AdViewQunar(activity, adType.addAlignedInfo(from, to), width,
					width * 66 / 480, 0, adType.btnClose,true);
			adapter.setAdView(adView);
			adView.setAdListener(
					new AdListenerQunar() {
						@Override
						public void onReceiveAd() {
							adapter.setAdLoaded(true);
							adapter.notifyDataSetChanged();
						}
						
						@Override
						public void onFecthAdFaild(int errorId) {
						}
						
						@Override
						public void onCloseAd() {
							adapter.setAdLoaded(false);
							adapter.notifyDataSetChanged();
						}
					}
					);
			adView.getAd();
		}
		return adapter;
	}
	
	
	/**
	 * 广告类型
	 */
	public static class AdType implements EnumUtils.IType {
		public static final AdType FLIGHT_HOME = new AdType(1);
		public static final AdType FLIGHT_SEARCH = new AdType(2);
		public static final AdType HOTEL_HOME = new AdType(3);
		public static final AdType HOTEL_SEARCH = new AdType(4);
		public static final AdType HCP_HOME = new AdType(5);// 香港澳门台湾区域首页
		public static final AdType HCP_SEARCH = new AdType(
				6);// 香港澳门台湾区域列表页
		public static final AdType HOME_WELCOME = new AdType(
				7);// qunar首页
		public static final AdType HCP_ORDER_SUCCESS = new AdType(
				8);//订单提交成功页面
		public static final AdType CAR_ORDER_SUCCESS = new AdType(
				9);//租车订单提交成功页面
		public static final AdType FLIGHT_ORDER_SUCCESS = new AdType(
				10);//机票订单提交成功页面
		public static final AdType CAR_HOME = new AdType(
				11);//租车首页广告
		public static final AdType HOTEL_ORDER_SUCCESS = new AdType(
				12);//酒店订单提交成功页面
		/**
		 * The code that identifies the type; equality, hashing, getCode and the index in the ads
		 * list all come from this value.
		 */
		public int local;
		public String url;
		public boolean btnClose;
		public String name;

		public AdType(int local) {
			this.local = local;
		}

		/**
		 * Two instances with the same code are equal even if their url, btnClose or name differ.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (!(o instanceof AdType))
				return false;

			AdType me = (AdType) o;
			return this.local == me.local;
		}

		@Override
		public int hashCode() {
			return this.local;
		}

		/**
		 * Replaces the entry at the index equal to the type's code, under the class lock; a null
		 * argument is ignored.
		 */
		public static void addAdType(AdType adType) {
			if (adType != null) {
				synchronized (AdUtils.class) {
					ads.set(adType.local,adType);
				}
			}
		}

		public static AdType getAdType(int key) {
			return ads.get(key);
		}

		/**
		 * Returns the entries in index order, including the placeholder at index 0.
		 */
		public static AdType[] values() {
			AdType[] ret = new AdType[ads.size()];
			return ads.toArray(ret);
		}
		
		/**
		 * The url set here is the base for addAlignedInfo, and btnClose is passed to the first
		 * createAd4Activity and both createAd4Adapter factories.
		 */
		public void setParams(String url, boolean btnClose, String name) {
			this.url = url;
			this.btnClose = btnClose;
			this.name = name;
		}

		@Override
		public int getCode() {
			return this.local;
		}

		@Override
		public String getDesc() {
			return this.url;
		}

		/**
		 * Appends URL-encoded query parts to the url. For example, url "u" with from "A B" and to
		 * null gives "u&from=A+B", followed by lat and lng if both are known.
		 */
		public String addAlignedInfo(String from, String to){
			// Without a base url nothing is appended, and the empty string is passed on to the
			// view.
			if (TextUtils.isEmpty(url))
				return "";
			StringBuilder retString = new StringBuilder(url);
			try {
				if (from != null) {
					retString.append(FROM).append(URLEncoder.encode(from, "UTF-8"));
				}
				if (to != null) {
					retString.append(TO).append(URLEncoder.encode(to, "UTF-8"));
				}
				// The newest cached location overwrites the stored coordinates. If there is none,
				// coordinates stored earlier are still used.
				QLocation location = LocationFacade.getNewestCacheLocation();
				if (location != null) {
					AdConfig.setLat(String.valueOf(location.getLatitude()));
					AdConfig.setLng(String.valueOf(location.getLongitude()));
				}
				// Both coordinates must be non-empty; otherwise neither is appended.
				if (!TextUtils.isEmpty(AdConfig.getLat()) && !TextUtils.isEmpty(AdConfig.getLng())) {
					retString.append(LAT).append(URLEncoder.encode(
							AdConfig.getLat(), "UTF-8"));
					retString.append(LNG).append(URLEncoder.encode(
							AdConfig.getLng(), "UTF-8"));

				}
			} catch (UnsupportedEncodingException e) {
			}
			// UTF-8 is a standard charset, so the exception is not expected; if it occurred, the
			// text built so far would be returned.
			return retString.toString();
		}

	}
	
	static final String FROM = "&from=";
	static final String TO = "&to=";
	static final String LAT = "&lat=";
	static final String LNG = "&lng=";

	public static interface AdAdapter {

		public void setAdView(AdViewQunar adView);

		public boolean isAdLoaded();

		public void setAdLoaded(boolean adLoaded);

		public Activity getActivity();

		public AdViewQunar getAdView();

		public void notifyDataSetChanged();

	}

	/**
	 * Each constructor sets exactly one of the two list adapters and leaves the other null.
	 */
	static class AdAdapterImpl implements AdAdapter {
		private final BaseAdapter mListAdapter1;
		private final BaseExpandableListAdapter mListAdapter2;
		private final Activity mActivity;
		private AdViewQunar mAdView;
		private boolean mAdLoaded;

		public AdAdapterImpl(BaseAdapter listAdapter, Activity activity) {
			mListAdapter1 = listAdapter;
			mListAdapter2 = null;
			mActivity = activity;
		}

		public AdAdapterImpl(BaseExpandableListAdapter listAdapter,
				Activity activity) {
			mListAdapter1 = null;
			mListAdapter2 = listAdapter;
			mActivity = activity;
		}

		@Override
		public Activity getActivity() {
			return mActivity;
		}

		@Override
		public void setAdLoaded(boolean adLoaded) {
			mAdLoaded = adLoaded;
		}

		@Override
		public void setAdView(AdViewQunar adView) {
			mAdView = adView;
		}

		/**
		 * Forwards the refresh to whichever list adapter was given, so the list asks for its rows
		 * again and can check isAdLoaded.
		 */
		@Override
		public void notifyDataSetChanged() {
			if (mListAdapter1 != null){
				mListAdapter1.notifyDataSetChanged();
			}
			if (mListAdapter2 != null){
				mListAdapter2.notifyDataSetChanged();
			}
			
		}

		@Override
		public boolean isAdLoaded() {
			return mAdLoaded;
		}

		@Override
		public AdViewQunar getAdView() {
			return mAdView;
		}

	}

	public static interface AdController {
		public void getAd();

		public void stopAd();
	}
}
