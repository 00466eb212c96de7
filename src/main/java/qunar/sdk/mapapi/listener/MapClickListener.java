/*
 * Receives the QLocation of a tap on the map.
 */
package qunar.sdk.mapapi.listener;

import qunar.sdk.location.QLocation;

public interface MapClickListener {

    void onMapClick(QLocation qLocation);
}
