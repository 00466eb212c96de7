// Stand-in for the map vendor's RouteLine: the steps of a route and its length in metres.
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T extends RouteStep> {

    private final List<T> steps;
    private final int distance;

    public RouteLine(List<T> steps, int distance) {
        this.steps = steps;
        this.distance = distance;
    }

    public List<T> getAllStep() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }
}
