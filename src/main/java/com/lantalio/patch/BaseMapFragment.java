/*
 * Fragment version of the map base. A subclass builds its view with initMapView, which sets up the
 * map SDK with the BAIDU map type and inflates the layout. It then finds the map view, enables the
 * my-location layer and creates a geocoder. It also registers this fragment as the map's load,
 * click, long-click and marker listener and as the geocoder's result listener. The facade is
 * switched to keep reporting locations, and received locations are drawn on the map. onMapLoaded
 * sets mapLoadFinish and calls the subclass hook, lifecycle callbacks forward to the map view, and
 * onDestroy also releases the geocoder.
 */
package com.lantalio.patch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
public abstract class BaseMapFragment extends BaseLocationFragment implements MapClickListener,
        MapLongClickListener, MapLoadedCallback, MarkerClickListener, QunarInfoWindowClickListener,
        QunarGeoCoderResultListener {
    protected QunarMapView mapView;
    protected QunarMap qunarMap;
    protected QunarMapControl qunarMapControl;
    protected QunarGeoCoder qunarGeoCoder;
    protected QLocation mapLocation;
    protected boolean mapLoadFinish = false;

    /**
     * 初始化地图
     *
     * @param inflater 加载器
     * @param layoutID layout的id
     * @return 布局
     */
    public View initMapView(LayoutInflater inflater, int layoutID, ViewGroup container) {
        /**初始化地图*/
        SDKInitializer.initialize(getContext().getApplication(), QunarMapType.BAIDU);
        // attachToRoot is false, so the caller returns the view and the fragment framework
        // attaches it to the container.
        View view = inflater.inflate(layoutID, container, false);
        // The layout must hold a QunarMapView with id pub_pat_mapView, or the next line throws
        // NullPointerException.
        mapView = (QunarMapView) view.findViewById(R.id.pub_pat_mapView);
        qunarMap = mapView.getQunarMap();
        qunarMapControl = mapView.getQunarMapControl();
        qunarMapControl.setMyLocationEnabled(true);
        qunarMapControl.setMyLocationConfigeration(QunarLocationConfigeration.NORMAL);
        qunarGeoCoder = QunarMapFacade.initQunarGeoCoder();
        // Reset for each inflated view, so it stays false until this map reports loaded.
        mapLoadFinish = false;
        // Before onActivityCreated locationFacade is still null; onActivityCreated applies this then.
        if (locationFacade != null) {
            locationFacade.stopAfterLocationChanged(false);
        }
        // Must follow the assignments above, since initListener dereferences qunarMap and
        // qunarGeoCoder.
        initListener();
        return view;
    }

    public void initListener() {
        qunarMap.setOnMapLoadedCallback(this);
        qunarMap.setOnMapClickListener(this);
        qunarMap.setOnMapLongClickListener(this);
        qunarMap.setOnMarkerClickListener(this);
        qunarGeoCoder.setOnGetGeoCodeResultListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // super has already created and started the facade, so this switch applies after locating
        // began. The mapView check limits it to fragments whose view came from initMapView.
        if (mapView != null && locationFacade != null) {
            locationFacade.stopAfterLocationChanged(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mapView) {
            try {
                // Any Throwable from the map view is dropped without logging, here and in onPause
                // and onDestroy.
                mapView.onResume();
            } catch (Throwable t) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mapView) {
            try {
                mapView.onPause();
            } catch (Throwable t) {
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (locationFacade != null) {
            locationFacade.stopLoc();
        }
    }

    @Override
    public void onDestroy() {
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
