// Stand-in for the map vendor's TransitRouteResult: the error code and the routes found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class TransitRouteResult extends SearchResult {

    private final List<TransitRouteLine> routeLines;

    TransitRouteResult(ERRORNO error, List<TransitRouteLine> routeLines) {
        this.error = error;
        this.routeLines = routeLines;
    }

    public List<TransitRouteLine> getRouteLines() {
        return routeLines;
    }

    /**
     * Ends are never ambiguous here: a name without coordinates is not found.
     */
    public SuggestAddrInfo getSuggestAddrInfo() {
        return null;
    }
}
