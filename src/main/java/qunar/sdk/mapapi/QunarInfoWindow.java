/*
 * Describes a bubble that QunarMap places above its marker's position; a click passes callbackData
 * to listener.
 */
package qunar.sdk.mapapi;

import android.view.View;

import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.listener.QunarInfoWindowClickListener;

/**
 * 标注上方的气泡: 点击时把 callbackData 交给 listener
 */
public class QunarInfoWindow {

    final View view;
    final QMarker marker;
    final Object callbackData;
    /**
     * Pixels subtracted from the bubble's vertical translation, so larger values lift it higher
     * above the marker.
     */
    final int yOffset;
    final QunarInfoWindowClickListener listener;

    public QunarInfoWindow(View view, QMarker marker, Object callbackData, int yOffset,
                           QunarInfoWindowClickListener listener) {
        this.view = view;
        this.marker = marker;
        this.callbackData = callbackData;
        this.yOffset = yOffset;
        this.listener = listener;
    }
}
