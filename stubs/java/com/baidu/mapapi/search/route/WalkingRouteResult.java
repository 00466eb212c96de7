// Stand-in for the map vendor's WalkingRouteResult: the error code and the routes found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {

    private final List<WalkingRouteLine> routeLines;

    WalkingRouteResult(ERRORNO error, List<WalkingRouteLine> routeLines) {
        this.error = error;
        this.routeLines = routeLines;
    }

    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }

    /**
     * Ends are never ambiguous here: a name without coordinates is not found.
     */
    public SuggestAddrInfo getSuggestAddrInfo() {
        return null;
    }
}
