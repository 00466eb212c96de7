/*
 * Draws markers, a single info bubble and the user's position as child views of QunarMapView,
 * shifting each one from the view centre by its latitude and longitude difference from the map
 * centre. Every centre or zoom change goes through setStatus, which repositions all overlays and
 * notifies the status listener. Child order fixes the stacking: the map view at index 0, the
 * position icon at 1, markers next, and the bubble on top.
 */
package qunar.sdk.mapapi;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.listener.MapClickListener;
import qunar.sdk.mapapi.listener.MapLoadedCallback;
import qunar.sdk.mapapi.listener.MapLongClickListener;
import qunar.sdk.mapapi.listener.MapStatusChangeListener;
import qunar.sdk.mapapi.listener.MarkerClickListener;

/**
 * 地图上的内容与事件: 标注、气泡、我的位置作为 QunarMapView 的子视图, 按与地图中心的经纬度差摆放;
 * 点标注回调 MarkerClickListener, 点气泡回调其 QunarInfoWindowClickListener。
 */
public class QunarMap {

    private static final String MY_LOCATION = "我的位置";

    private final QunarMapView mapView;
    private final View mapArea;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Insertion order is kept, so markers are repositioned in the order they were added; adding a
     * marker key a second time replaces its old view.
     */
    private final Map<QMarker, View> markerViews = new LinkedHashMap<QMarker, View>();
    private QunarInfoWindow infoWindow;
    private ImageView myLocationView;
    private QLocation myLocation;
    private boolean myLocationEnabled;
    private MarkerClickListener markerClickListener;
    private MapStatusChangeListener statusChangeListener;

    /**
     * Null until the first setStatus; while it is null, place leaves overlays at the view centre.
     */
    QLocation center;
    /**
     * Zoom for a fresh map, and the zoom kept by addMarkers when it recentres.
     */
    float zoom = 12f;

    QunarMap(QunarMapView mapView, View mapArea) {
        this.mapView = mapView;
        this.mapArea = mapArea;
    }

    /**
     * 地图加载完成后 (下一次主线程循环) 回调
     */
    public void setOnMapLoadedCallback(final MapLoadedCallback callback) {
        // Posted rather than called directly, so the callback runs after the current main-thread
        // work finishes; destroy drops it if it has not yet run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void setOnMapClickListener(final MapClickListener listener) {
        mapArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the current map centre, not the touched point, which is never computed.
                listener.onMapClick(center);
            }
        });
    }

    public void setOnMapLongClickListener(final MapLongClickListener listener) {
        mapArea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onMapLongClick(center);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    public void setOnMarkerClickListener(MarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(MapStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    public void addMyLocationData(QLocation location) {
        myLocation = location;
        showMyLocation();
    }

    void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        showMyLocation();
    }

    /**
     * The icon is shown only when enabled and a location is known. Otherwise any existing icon is
     * removed and dropped, to be recreated later.
     */
    private void showMyLocation() {
        if (!myLocationEnabled || myLocation == null) {
            if (myLocationView != null) {
                mapView.removeView(myLocationView);
                myLocationView = null;
            }
            return;
        }
        if (myLocationView == null) {
            myLocationView = new ImageView(mapView.getContext());
            myLocationView.setImageResource(android.R.drawable.ic_menu_mylocation);
            myLocationView.setContentDescription(MY_LOCATION);
            // Index 1 puts the icon just above the map view and below markers and the bubble.
            mapView.addView(myLocationView, 1, centered());
        }
        place(myLocationView, myLocation, 0);
    }

    public void addMarker(final QMarker marker) {
        // Without a view of its own, the marker gets an ImageView with its icon resource. A view
        // it does have is first detached from any earlier parent, since a view can have only one
        // parent.
        View view = marker.getIconView();
        if (view == null) {
            ImageView icon = new ImageView(mapView.getContext());
            icon.setImageResource(marker.getIconRes());
            view = icon;
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The listener field is read at click time, so setOnMarkerClickListener also works for
        // markers added before it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        View old = markerViews.put(marker, view);
        // Re-adding the same marker swaps its view instead of leaving two copies on the map.
        if (old != null) {
            mapView.removeView(old);
        }
        // 标注在气泡之下
        mapView.addView(view, infoWindow == null ? mapView.getChildCount() : mapView.getChildCount() - 1, centered());
        place(view, marker.position, 0);
    }

    /**
     * @param zoomToSpan 为 true 时把地图中心移到这些标注的中间
     */
    public void addMarkers(List<QMarker> markers, boolean zoomToSpan) {
        // Sums positions to average them: two markers at (30, 120) and (32, 122) move the centre
        // to (31, 121) at the current zoom. An empty list changes nothing.
        double lat = 0, lng = 0;
        for (QMarker marker : markers) {
            addMarker(marker);
            lat += marker.position.getLatitude();
            lng += marker.position.getLongitude();
        }
        if (zoomToSpan && !markers.isEmpty()) {
            setStatus(new QLocation(lat / markers.size(), lng / markers.size()), zoom);
        }
    }

    /**
     * 显示气泡 (同时只有一个), 位于其标注上方 yOffset 处
     */
    public void showInfoWindow(final QunarInfoWindow window) {
        // Removing the previous bubble first keeps at most one, so the bubble stays the last
        // child, which addMarker counts on.
        hideInfoWindow();
        infoWindow = window;
        if (window.view.getParent() != null) {
            ((ViewGroup) window.view.getParent()).removeView(window.view);
        }
        window.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (window.listener != null) {
                    window.listener.onInfoWindowClick(window.callbackData);
                }
            }
        });
        // Added last, so the bubble sits above the markers and the position icon.
        mapView.addView(window.view, centered());
        place(window.view, window.marker.position, window.yOffset);
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    /**
     * 去掉所有标注与气泡 (我的位置保留)
     */
    public void clear() {
        // The position icon is not a marker, so it survives clear.
        hideInfoWindow();
        for (View view : markerViews.values()) {
            mapView.removeView(view);
        }
        markerViews.clear();
    }

    /**
     * The start callback fires before overlays move, and the change and finish callbacks fire
     * after; all run synchronously within this call.
     */
    void setStatus(QLocation center, float zoom) {
        this.center = center;
        this.zoom = zoom;
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(center, zoom);
        }
        for (Map.Entry<QMarker, View> entry : markerViews.entrySet()) {
            place(entry.getValue(), entry.getKey().position, 0);
        }
        if (infoWindow != null) {
            place(infoWindow.view, infoWindow.marker.position, infoWindow.yOffset);
        }
        if (myLocationView != null) {
            place(myLocationView, myLocation, 0);
        }
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(center, zoom);
            statusChangeListener.onMapStatusChangeFinish(center, zoom);
        }
    }

    void destroy() {
        // Drops pending posts, such as the map-loaded callback, so they do not run after the map
        // is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Gravity.CENTER places every overlay at the view centre before translation, so translations
     * are measured from there.
     */
    private static FrameLayout.LayoutParams centered() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /**
     * 按与中心的经纬度差平移 (每级缩放加倍, 256 像素对应 360 度)
     */
    private void place(View view, QLocation location, int yOffset) {
        // Without a centre or a location, only the offset applies, leaving the view centred and
        // yOffset pixels up.
        if (center == null || location == null) {
            view.setTranslationX(0);
            view.setTranslationY(-yOffset);
            return;
        }
        // With zoom 12 and density 2, 256 × 4096 / 360 × 2 ≈ 5825 pixels per degree, so a point
        // 0.01° east of the centre shifts about 58 pixels right.
        double pixelsPerDegree = 256 * Math.pow(2, zoom) / 360 * mapView.getResources().getDisplayMetrics().density;
        view.setTranslationX((float) ((location.getLongitude() - center.getLongitude()) * pixelsPerDegree));
        // Latitude grows northward but screen y grows downward, so the difference is centre minus
        // location; yOffset then lifts the view.
        view.setTranslationY((float) ((center.getLatitude() - location.getLatitude()) * pixelsPerDegree) - yOffset);
    }
}
