// Stand-in for the map vendor's route search (served only as AARs with native code for phones).
// It answers from the two ends it is given: when both carry coordinates, one straight step from
// start to end with its distance; when either is only a name, "not found". Answers are posted to
// the main looper, never given inside the search call.
package com.baidu.mapapi.search.route;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {

    private static final String STRAIGHT_ON = "沿直线前往终点";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        List<LatLng> points = straightLine(option.from, option.to);
        final DrivingRouteResult result = points == null
                ? new DrivingRouteResult(ERRORNO.RESULT_NOT_FOUND, null)
                : new DrivingRouteResult(ERRORNO.NO_ERROR, Collections.singletonList(new DrivingRouteLine(
                Collections.singletonList(new DrivingRouteLine.DrivingStep(points, STRAIGHT_ON)), distance(points))));
        return answer(new Runnable() {
            @Override
            public void run() {
                listener.onGetDrivingRouteResult(result);
            }
        });
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        List<LatLng> points = straightLine(option.from, option.to);
        final TransitRouteResult result = points == null
                ? new TransitRouteResult(ERRORNO.RESULT_NOT_FOUND, null)
                : new TransitRouteResult(ERRORNO.NO_ERROR, Collections.singletonList(new TransitRouteLine(
                Collections.singletonList(new TransitRouteLine.TransitStep(points, STRAIGHT_ON)), distance(points))));
        return answer(new Runnable() {
            @Override
            public void run() {
                listener.onGetTransitRouteResult(result);
            }
        });
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        List<LatLng> points = straightLine(option.from, option.to);
        final WalkingRouteResult result = points == null
                ? new WalkingRouteResult(ERRORNO.RESULT_NOT_FOUND, null)
                : new WalkingRouteResult(ERRORNO.NO_ERROR, Collections.singletonList(new WalkingRouteLine(
                Collections.singletonList(new WalkingRouteLine.WalkingStep(points, STRAIGHT_ON)), distance(points))));
        return answer(new Runnable() {
            @Override
            public void run() {
                listener.onGetWalkingRouteResult(result);
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private boolean answer(Runnable delivery) {
        if (listener == null) {
            return false;
        }
        return handler.post(delivery);
    }

    /**
     * Start, midpoint and end of the straight line, or null when an end has no coordinates.
     */
    private static List<LatLng> straightLine(PlanNode from, PlanNode to) {
        if (from == null || to == null || from.location == null || to.location == null) {
            return null;
        }
        // The route points are the two ends and their plain coordinate average: for example,
        // (40.0, 116.0) and (38.0, 114.0) give a middle of (39.0, 115.0). The SDK instead returns
        // points along the road or line it finds.
        LatLng middle = new LatLng((from.location.latitude + to.location.latitude) / 2,
                (from.location.longitude + to.location.longitude) / 2);
        return Arrays.asList(from.location, middle, to.location);
    }

    private static int distance(List<LatLng> points) {
        LatLng start = points.get(0);
        LatLng end = points.get(points.size() - 1);
        float[] metres = new float[1];
        // The length is the geodesic distance between the two ends, rounded to whole metres, not
        // the SDK's distance along the found route.
        Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, metres);
        return Math.round(metres[0]);
    }
}
