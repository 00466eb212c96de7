/*
 * Implements the geocoder contract for the Gaode side without storing the listener it is given.
 * reverseGeoCode always returns false, and destory does nothing.
 */
package qunar.sdk.mapapi.gaodeMapImp;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.QunarGeoCoder;
import qunar.sdk.mapapi.listener.QunarGeoCoderResultListener;

public class GaodeGeoCoder implements QunarGeoCoder {

	@Override
	public void setOnGetGeoCodeResultListener(QunarGeoCoderResultListener listener) {

	}

	@Override
	public boolean reverseGeoCode(QLocation latLon) {
		return false;
	}

	@Override
	public void destory() {

	}

}
