/*
 * Wraps a Baidu MapView behind the IMapView interface, building it either with the library
 * defaults or from a QunarMapInitOptions whose gesture and control flags are copied into a
 * BaiduMapOptions. Pause, resume and destroy calls are passed on to the wrapped view, while saving
 * state and stopping do nothing here. getInitOptions returns the options given at construction, or
 * creates default options marked as Baidu.
 */
package qunar.sdk.mapapi.baiduMapImp;

import android.content.Context;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapView;

import qunar.sdk.mapapi.IMapView;
import qunar.sdk.mapapi.QunarMapInitOptions;
import qunar.sdk.mapapi.QunarMapType;

public class BaiduMapView implements IMapView {

	private MapView mapView = null;

	private QunarMapInitOptions initOptions;
	
	/**
	 * With this constructor initOptions stays null until getInitOptions creates it.
	 */
	public BaiduMapView(Context context) {
		
		mapView = new MapView(context);
	}
	
	/**
	 * initOptions must be non-null, because its flags are read directly.
	 */
	public BaiduMapView(Context context, QunarMapInitOptions initOptions) {

		this.initOptions = initOptions;
		
		BaiduMapOptions options = new BaiduMapOptions();

		options.compassEnabled(initOptions.compassEnabled);
		options.overlookingGesturesEnabled(initOptions.overlookingGesturesEnabled);
		options.rotateGesturesEnabled(initOptions.rotateGesturesEnabled);
		options.scaleControlEnabled(initOptions.scaleControlEnabled);
		options.zoomControlsEnabled(initOptions.zoomControlsEnabled);
		options.zoomGesturesEnabled(initOptions.zoomGesturesEnabled);
		
		mapView = new MapView(context, options);
	}
	
	@Override
	public MapView getMapView() {
		return mapView;
	}

	@Override
	public void onDestroy() {
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

	@Override
	public void onPause() {
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	public void onResume() {
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onStop() {
	}

	@Override
	public QunarMapInitOptions getInitOptions() {
		// The options are created only on the first call, so later calls return the same object
		// with mapType set to BAIDU.
		if (initOptions == null) {
			initOptions = new QunarMapInitOptions();
			initOptions.mapType = QunarMapType.BAIDU;
		}

		return initOptions;						
	}

}
