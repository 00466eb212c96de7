/*
 * Base activity for map screens, built on the location base. onCreate sets up the map SDK with the
 * BAIDU map type and keeps the facade reporting locations. Each setContentView call then finds the
 * map view, enables the my-location layer and creates a geocoder. It also registers this activity
 * as the map's load, click, long-click and marker listener and as the geocoder's result listener.
 * Received locations are drawn on the map, and onMapLoaded sets mapLoadFinish and calls the
 * subclass hook. Lifecycle callbacks forward to the map view, and onDestroy also releases the
 * geocoder.
 */
package com.lantalio.patch;

import android.os.Bundle;
import android.view.View;

import com.lantalio.tools.log.QLog;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.QunarGeoCoder;
import qunar.sdk.mapapi.QunarLocationConfigeration;
import qunar.sdk.mapapi.QunarMap;
import qunar.sdk.mapapi.QunarMapControl;
import qunar.sdk.mapapi.QunarMapFacade;
import qunar.sdk.mapapi.QunarMapType;
import qunar.sdk.mapapi.QunarMapView;
import qunar.sdk.mapapi.SDKInitializer;
import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.listener.MapClickListener;
import qunar.sdk.mapapi.listener.MapLoadedCallback;
import qunar.sdk.mapapi.listener.MapLongClickListener;
import qunar.sdk.mapapi.listener.MarkerClickListener;
import qunar.sdk.mapapi.listener.QunarGeoCoderResultListener;
import qunar.sdk.mapapi.listener.QunarInfoWindowClickListener;

/**
 * 去哪儿地图的基类
 */
public abstract class BaseMapActivity extends BaseLocationActivity implements MapClickListener,
        MapLongClickListener, MapLoadedCallback, MarkerClickListener, QunarInfoWindowClickListener,
        QunarGeoCoderResultListener {
    protected QunarMapView mapView;
    protected QunarMap qunarMap;
    protected QunarMapControl qunarMapControl;
    protected QunarGeoCoder qunarGeoCoder;
    protected QLocation mapLocation;
    protected boolean mapLoadFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapLoadFinish = false;
        // Runs in onCreate, so the SDK is set up before a subclass's later setContentView inflates
        // the map view.
        SDKInitializer.initialize(getApplication(), QunarMapType.BAIDU);
        // super.onCreate has already built the facade; this switches it to keep reporting
        // locations after the first one.
        locationFacade.stopAfterLocationChanged(false);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initMapView();
        // initListener uses qunarMap and qunarGeoCoder, so it must follow initMapView.
        initListener();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initMapView();
        initListener();
    }

    /**
     * 初始化地图
     */
    public void initMapView() {
        // The layout must hold a QunarMapView with id pub_pat_mapView; if it is missing, mapView
        // is null and the next line throws NullPointerException.
        mapView = (QunarMapView) findViewById(R.id.pub_pat_mapView);
        qunarMap = mapView.getQunarMap();
        qunarMapControl = mapView.getQunarMapControl();
        qunarMapControl.setMyLocationEnabled(true);
        qunarMapControl.setMyLocationConfigeration(QunarLocationConfigeration.NORMAL);
        qunarGeoCoder = QunarMapFacade.initQunarGeoCoder();
    }

    /**
     * 地图各种事件初始化
     */
    public void initListener() {
        qunarMap.setOnMapLoadedCallback(this);
        qunarMap.setOnMapClickListener(this);
        qunarMap.setOnMapLongClickListener(this);
        qunarMap.setOnMarkerClickListener(this);
        qunarGeoCoder.setOnGetGeoCodeResultListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mapView) {
            try {
                // Any Throwable from the map view is swallowed without logging, here and in
                // onPause.
                mapView.onResume();
            } catch (Throwable t) {
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mapView) {
            try {
                mapView.onPause();
            } catch (Throwable t) {
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (locationFacade != null) {
            locationFacade.stopLoc();
        }
    }

    @Override
    protected void onDestroy() {
        mapLoadFinish = false;
        super.onDestroy();
        if (locationFacade != null) {
            locationFacade.stopLoc();
        }
        if (qunarGeoCoder != null) {
            qunarGeoCoder.destory();
        }
        if (null != mapView) {
            try {
                mapView.onDestroy();
            } catch (Throwable t) {
                // Unlike resume and pause, a destroy failure is logged.
                QLog.e(t, "statistics_bmap=" + "MapView.onDestroy");
            }
        }
    }

    @Override
    public void onMapClick(QLocation qLocation) {

    }


    @Override
    public void onMapLoaded() {
        // Set before the hook so onMapLoadFinish sees mapLoadFinish as true.
        this.mapLoadFinish = true;
        onMapLoadFinish();
    }

    @Override
    public void onReceiveLocation(QLocation qLocation) {
        // Null locations, and those arriving before initMapView has set qunarMap, are ignored.
        if (qLocation != null && qunarMap != null) {
            qunarMap.addMyLocationData(qLocation);
        }
    }

    protected abstract void onMapLoadFinish();

    @Override
    public void onMapLongClick(QLocation qLocation) {

    }

    @Override
    public void onMarkerClick(QMarker qMarker) {

    }

    @Override
    public void onInfoWindowClick(Object callbackData) {

    }

    @Override
    public void onGetReverseGeoCodeResult(boolean isQueryOk, QLocation qLocation, String addressName) {

    }

}
