// Stand-in for the map vendor's DrivingRouteResult: the error code and the routes found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {

    private final List<DrivingRouteLine> routeLines;

    DrivingRouteResult(ERRORNO error, List<DrivingRouteLine> routeLines) {
        this.error = error;
        this.routeLines = routeLines;
    }

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }

    /**
     * Ends are never ambiguous here: a name without coordinates is not found.
     */
    public SuggestAddrInfo getSuggestAddrInfo() {
        return null;
    }
}
