/*
 * Turns a QMarker icon into a Baidu map BitmapDescriptor. A marker whose view has been dropped by
 * recycle falls back to its resource id, and that id is 0 when the marker was built with a view.
 */
package qunar.sdk.mapapi.utils;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

import qunar.sdk.mapapi.entity.QMarker;

public class MapHelperUtils {

    /**
     * 标注的图标: 有视图用视图, 否则用资源
     */
    public static BitmapDescriptor createBitmapDescriptor(QMarker marker) {
        if (marker.getIconView() != null) {
            return BitmapDescriptorFactory.fromView(marker.getIconView());
        }
        return BitmapDescriptorFactory.fromResource(marker.getIconRes());
    }
}
