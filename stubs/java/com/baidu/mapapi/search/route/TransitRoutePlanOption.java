// Stand-in for the map vendor's TransitRoutePlanOption: the two ends of a transit route (the city matters only for place names).
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {

    PlanNode from;
    PlanNode to;

    public TransitRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public TransitRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    /**
     * Ignored here; the public SDK needs this city.
     */
    public TransitRoutePlanOption city(String city) {
        return this;
    }
}
