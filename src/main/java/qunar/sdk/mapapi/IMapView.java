/*
 * One map implementation: its view, which QunarMapView puts beneath all overlays, plus lifecycle
 * calls forwarded from the hosting screen.
 */
package qunar.sdk.mapapi;

import android.os.Bundle;
import android.view.View;

/**
 * 某一家地图的视图
 */
public interface IMapView {

    View getMapView();

    QunarMapInitOptions getInitOptions();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);
}
