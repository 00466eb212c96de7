/*
 * Plain public fields describing how a map is built, exposed through IMapView.getInitOptions.
 */
package qunar.sdk.mapapi;

/**
 * 建地图时的选项
 */
public class QunarMapInitOptions {

    public QunarMapType mapType;

    public boolean compassEnabled;

    public boolean overlookingGesturesEnabled;

    public boolean rotateGesturesEnabled;

    public boolean scaleControlEnabled;

    public boolean zoomControlsEnabled;

    public boolean zoomGesturesEnabled;
}
