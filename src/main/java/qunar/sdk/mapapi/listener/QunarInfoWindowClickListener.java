/*
 * Receives the object attached to the clicked info window.
 */
package qunar.sdk.mapapi.listener;

public interface QunarInfoWindowClickListener {

    void onInfoWindowClick(Object callbackData);
}
