/*
 * Picks route search by the map implementation inside a QunarMapView, while geocoding always uses
 * GaodeGeoCoder.
 */
package qunar.sdk.mapapi;

import qunar.sdk.mapapi.baiduMapImp.BDRoutePlanSearch;
import qunar.sdk.mapapi.baiduMapImp.BaiduMapView;
import qunar.sdk.mapapi.gaodeMapImp.GDRoutePlanSearch;
import qunar.sdk.mapapi.gaodeMapImp.GaodeGeoCoder;

/**
 * 按地图视图的实现给出路线规划与逆地理编码
 */
public class QunarMapFacade {

    public static QunarRoutePlanSearch initRoutePlan(QunarMapView mapView) {
        IMapView mapImpl = mapView.getMapImpl();
        // Only a BaiduMapView gets BDRoutePlanSearch, built on its underlying map object; any
        // other implementation gets GDRoutePlanSearch.
        if (mapImpl instanceof BaiduMapView) {
            return new BDRoutePlanSearch(((BaiduMapView) mapImpl).getMapView().getMap());
        }
        return new GDRoutePlanSearch();
    }

    public static QunarGeoCoder initQunarGeoCoder() {
        return new GaodeGeoCoder();
    }
}
