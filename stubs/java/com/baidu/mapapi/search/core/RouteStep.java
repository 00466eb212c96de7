// Stand-in for the map vendor's RouteStep: where a step begins, what to do, and the points it passes.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteStep {

    private final List<LatLng> wayPoints;
    private final String instructions;

    public RouteStep(List<LatLng> wayPoints, String instructions) {
        this.wayPoints = wayPoints;
        this.instructions = instructions;
    }

    public RouteNode getEntrance() {
        return new RouteNode(wayPoints.get(0));
    }

    public String getInstructions() {
        return instructions;
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }
}
