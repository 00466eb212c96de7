// Stand-in for the map vendor's TransitRouteLine and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

/**
 * Holds only the steps and metre length given to its constructor.
 */
public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

    public TransitRouteLine(List<TransitStep> steps, int distance) {
        super(steps, distance);
    }

    public static class TransitStep extends RouteStep {

        public TransitStep(List<LatLng> wayPoints, String instructions) {
            super(wayPoints, instructions);
        }
    }
}
