/*
 * Holds process-wide static ad settings: a switch that every ad factory checks before building an
 * ad, and stored latitude and longitude strings that are appended to ad URLs.
 */
package com.lantalio.ad;

import com.lantalio.tools.log.QLog;

public class AdConfig {
	private static boolean closeAd = false;
	private static String lat, lng;

	public static boolean isCloseAd() {
		return closeAd;
	}

	public static void setCloaseAd(boolean close) {
		QLog.d("AdConfig.setCloseAD(" + close + ") == false");
		closeAd = close;
	}

	public static void setLat(String lat) {
		AdConfig.lat = lat;
	}

	public static void setLng(String lng) {
		AdConfig.lng = lng;
	}

	public static String getLat() {
		return lat;
	}

	public static String getLng() {
		return lng;
	}

}
