// Stand-in for the map vendor's WalkingRouteLine and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

/**
 * Holds only the steps and metre length given to its constructor.
 */
public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

    public WalkingRouteLine(List<WalkingStep> steps, int distance) {
        super(steps, distance);
    }

    public static class WalkingStep extends RouteStep {

        public WalkingStep(List<LatLng> wayPoints, String instructions) {
            super(wayPoints, instructions);
        }
    }
}
