/*
 * Implements the route-plan search contract for the Gaode side, but each method returns without
 * using its arguments. Setting a callback, starting or cancelling a plan, showing markers,
 * removing from the map and destroying have no effect through this class.
 */
package qunar.sdk.mapapi.gaodeMapImp;

import qunar.sdk.mapapi.QunarRoutePlanSearch;
import qunar.sdk.mapapi.QunarRouteType;
import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.entity.QunarRouteNode;
import qunar.sdk.mapapi.listener.QunarRoutePlanCallback;

public class GDRoutePlanSearch implements QunarRoutePlanSearch {

	@Override
	public void appointStartEndShowMarker(QMarker beginMarker, QMarker endMarker) {

	}

	@Override
	public void setRotePlanCallback(QunarRoutePlanCallback routePlanCallback) {


	}

	@Override
	public void removeFromMap() {

	}

	@Override
	public void destory() {

	}

	@Override
	public void cancelRoutePlane() {

	}

	@Override
	public void startRoutPlane(QunarRouteType routetype, QunarRouteNode start,
			QunarRouteNode end, String city) {

	}

}
