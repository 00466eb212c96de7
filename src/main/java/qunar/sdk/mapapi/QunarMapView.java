/*
 * A FrameLayout that builds the map implementation chosen by SDKInitializer.getMapType and adds
 * its view as the first child, filling the layout. It wraps that implementation with a QunarMap
 * for overlays and a QunarMapControl for centre and zoom. Both constructors run the same init, so
 * views created in code and inflated views behave alike. Lifecycle calls are forwarded to the
 * implementation.
 */
package qunar.sdk.mapapi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import qunar.sdk.mapapi.baiduMapImp.BaiduMapView;

/**
 * 布局里的地图 (pub_pat_mapView): 底下是所选地图的视图, 标注与气泡作为子视图叠在上面
 */
public class QunarMapView extends FrameLayout {

    private IMapView mapImpl;
    private QunarMap qunarMap;
    private QunarMapControl qunarMapControl;

    public QunarMapView(Context context) {
        super(context);
        init(context);
    }

    public QunarMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        switch (SDKInitializer.getMapType()) {
            case BAIDU:
                mapImpl = new BaiduMapView(context);
                break;
        }
        // Added before any overlay, so the map stays at index 0 beneath everything QunarMap adds.
        addView(mapImpl.getMapView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The implementation's view becomes the target for map click and long-click listeners.
        qunarMap = new QunarMap(this, mapImpl.getMapView());
        qunarMapControl = new QunarMapControl(qunarMap);
    }

    public IMapView getMapImpl() {
        return mapImpl;
    }

    public QunarMap getQunarMap() {
        return qunarMap;
    }

    public QunarMapControl getQunarMapControl() {
        return qunarMapControl;
    }

    public void onResume() {
        mapImpl.onResume();
    }

    public void onPause() {
        mapImpl.onPause();
    }

    public void onDestroy() {
        // QunarMap is torn down first, so no posted callback runs against a destroyed
        // implementation.
        qunarMap.destroy();
        mapImpl.onDestroy();
    }
}
