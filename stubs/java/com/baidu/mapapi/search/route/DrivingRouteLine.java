// Stand-in for the map vendor's DrivingRouteLine and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

/**
 * Holds only the steps and metre length given to its constructor.
 */
public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

    public DrivingRouteLine(List<DrivingStep> steps, int distance) {
        super(steps, distance);
    }

    public static class DrivingStep extends RouteStep {

        public DrivingStep(List<LatLng> wayPoints, String instructions) {
            super(wayPoints, instructions);
        }
    }
}
