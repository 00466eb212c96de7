/*
 * Adapts the Baidu map route-planning SDK to the app's route-plan interface. startRoutPlane turns
 * the two route nodes into SDK PlanNodes, sends a driving, transit or walking search and starts a
 * 15 second timeout on myHandler. The SDK then calls one of the three onGet...Result methods on
 * this object. Each one stops the timer and reports one of four outcomes: cancelled,
 * ambiguous-address suggestions, failure, or success. On success the first route line is drawn as
 * an overlay and its steps are handed to the callback through getRouteNodes. The isFinishFlag and
 * isCancle flags are shared by the timer, cancelRoutePlane and the result handlers, and the
 * overlays read routeNodes when a node is clicked. setRotePlanCallback must be called before
 * startRoutPlane; without a callback, no search is sent.
 */
package qunar.sdk.mapapi.baiduMapImp;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.SuggestAddrInfo;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.List;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.QunarRoutePlanSearch;
import qunar.sdk.mapapi.QunarRouteType;
import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.entity.QunarRouteNode;
import qunar.sdk.mapapi.listener.QunarRoutePlanCallback;
import qunar.sdk.mapapi.listener.RoutePlaneResultType;
import qunar.sdk.mapapi.utils.MapHelperUtils;

public class BDRoutePlanSearch implements QunarRoutePlanSearch, OnGetRoutePlanResultListener {

    /**
     * City of the current request, set by each startRoutPlane; used for name-based PlanNodes, as
     * the transit search's city, and in the timeout report.
     */
    private String cityName;
    /**
     * Markers set by appointStartEndShowMarker; when non-null they replace the overlays' default
     * start and terminal icons.
     */
    QMarker start;
    QMarker end;
    private RoutePlanSearch mSearch = null;
    /**
     * First route line of the last successful search that had steps; getRouteNodes reads its steps
     * and distance.
     */
    private RouteLine route = null;
    /**
     * Overlay currently drawn, kept so removeFromMap can clear it before a new route is drawn or
     * on request.
     */
    private OverlayManager overlayManager;
    private BaiduMap bdMap;
    private QunarRoutePlanCallback routePlanCallback = null;
    private QunarRouteType qunarRouteType;
    /**
     * Set true as soon as any result arrives; the timeout handler reports a timeout only while
     * this is still false.
     */
    private boolean isFinishFlag = false;
    /**
     * Set by the timeout or by cancelRoutePlane so that a result arriving afterwards is reported
     * as CANCLE instead of being delivered; routePlane clears it for each new search.
     */
    private boolean isCancle = false;
    /**
     * Step nodes of `route` in step order; the overlays index into it with the clicked node
     * number.
     */
    ArrayList<QunarRouteNode> routeNodes = null;
    /**
     * What value of the timeout message; cancelTimer removes only messages with this id.
     */
    private final int MSGID_ROUTE_TIME_OUT = 10010;
    /**
     * Created without an explicit Looper, so it runs handleMessage on the thread that constructed
     * this object.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSGID_ROUTE_TIME_OUT:
                    // A result that already arrived makes the timeout a no-op; otherwise the
                    // pending search is marked cancelled and the callback gets the type and city
                    // of that search.
                    if (!isFinishFlag) {
                        isCancle = true;
                        if (routePlanCallback != null) {
                            routePlanCallback.onRouteTimeOut(qunarRouteType, cityName);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Registers this object as the result listener, so every search sent through mSearch comes
     * back to the three onGet...Result methods below.
     */
    public BDRoutePlanSearch(BaiduMap baiduMap) {
        this.bdMap = baiduMap;
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
    }

    /**
     * 请求路线规划
     */
    @Override
    public void startRoutPlane(QunarRouteType type, QunarRouteNode nodeFrom, QunarRouteNode nodeTo, String cityName) {
        // Type and city are stored before the nodes are converted because routeNode2PlanNode reads
        // cityName for name-based nodes.
        if (routePlanCallback != null) {
            this.qunarRouteType = type;
            this.cityName = cityName;
            PlanNode stMarkerNode = routeNode2PlanNode(nodeFrom);

            PlanNode enMarkerNode = routeNode2PlanNode(nodeTo);
            // Both endpoints must convert; if either is null (null node, or neither usable
            // coordinates nor non-empty text), a failure asking for complete start and end
            // information is reported and no search or timer starts.
            if (stMarkerNode != null && enMarkerNode != null) {
                routePlanCallback.routeAnalysisStartCallback();
                routePlane(type, stMarkerNode, enMarkerNode);
            } else {
                routePlanCallback.onRoutePlanCallback(false, "请完整填写起始位置信息", null, 0);
            }
        }
    }

    /**
     * The node type decides which field wins: POSITIONLOCATION prefers coordinates and falls back
     * to the text, POSITIONNAME prefers the text and falls back to coordinates. For example, a
     * POSITIONNAME node with text "X" and a location yields a name-based node in cityName, and the
     * location is ignored. A null node, a node with neither field, or any other type value gives
     * null.
     */
    private PlanNode routeNode2PlanNode(QunarRouteNode node) {
        PlanNode planNode = null;
        if (node != null) {
            switch (node.routeNodeType) {
                case POSITIONLOCATION:
                    if (node.nodeLocation != null) {
                        // 传入了经纬度
                        planNode = withLocation(node.nodeLocation);
                    } else {
                        if (node.instructions != null && !"".equals(node.instructions)) {
                            // 传入了地址信息
                            planNode = withCityNameAndPlaceName(cityName, node.instructions);
                        }
                    }
                    break;
                case POSITIONNAME:
                    if (node.instructions != null && !"".equals(node.instructions)) {
                        // 传入了地址信息
                        planNode = withCityNameAndPlaceName(cityName, node.instructions);
                    } else {
                        // 传入了经纬度
                        if (node.nodeLocation != null) {
                            planNode = withLocation(node.nodeLocation);
                        }
                    }
                    break;
            }
        }
        return planNode;
    }

    /**
     * A null or empty place name gives null, which the caller treats as a missing endpoint; city
     * is passed through as it is, even if null.
     */
    private PlanNode withCityNameAndPlaceName(String city, String placeName) {
        PlanNode node = null;
        //注意：placeName,不能为null,或者空串
        if (placeName != null && !"".equals(placeName)) {
            node = PlanNode.withCityNameAndPlaceName(city, placeName);
        }
        return node;
    }

    /**
     * Latitude and longitude are copied into the SDK LatLng as they are, with no conversion.
     */
    private PlanNode withLocation(QLocation location) {
        PlanNode node = null;
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            node = PlanNode.withLocation(latLng);
        }
        return node;
    }

    /**
     * Sends exactly one search for the three known types. The flags and the timer are set after
     * the send, so the 15 second window starts once the request is on its way.
     */
    private void routePlane(QunarRouteType type, PlanNode stNodePlanNode, PlanNode enNodePlanNode) {
        switch (type) {
            case DRIVING:
                mSearch.drivingSearch((new DrivingRoutePlanOption())
                        .from(stNodePlanNode)
                        .to(enNodePlanNode));
                break;
            case TRANSIT:
                //注意：起始或终点为名称的时候必须写cityName
                mSearch.transitSearch((new TransitRoutePlanOption())
                        .from(stNodePlanNode)
                        .city(this.cityName)
                        .to(enNodePlanNode));
                break;
            case WALKING:
                mSearch.walkingSearch((new WalkingRoutePlanOption())
                        .from(stNodePlanNode)
                        .to(enNodePlanNode));
                break;
        }
        // Both flags are cleared here so a cancel or timeout from an earlier search does not
        // affect this one.
        isCancle = false;
        isFinishFlag = false;
        startTimer();
    }

    @Override
    public void setRotePlanCallback(QunarRoutePlanCallback routePlanCallback) {
        this.routePlanCallback = routePlanCallback;
    }

    /**
     * For each step of `route`, takes the entrance location and the instructions according to the
     * step's class. Steps of another class leave location null and are skipped, so routeNodes can
     * be shorter than the step list. It then reports success with the list and the route distance.
     * Callers check routePlanCallback first, because it is used without a null check.
     */
    private void getRouteNodes() {
        if (route != null) {
            routeNodes = new ArrayList<QunarRouteNode>();
            List<?> allStep = route.getAllStep();
            for (Object object : allStep) {
                LatLng location = null;
                String instructions = null;
                if (object instanceof DrivingRouteLine.DrivingStep) {
                    location = ((DrivingRouteLine.DrivingStep) object).getEntrance().getLocation();
                    instructions = ((DrivingRouteLine.DrivingStep) object).getInstructions();
                } else if (object instanceof WalkingRouteLine.WalkingStep) {
                    location = ((WalkingRouteLine.WalkingStep) object).getEntrance().getLocation();
                    instructions = ((WalkingRouteLine.WalkingStep) object).getInstructions();
                } else if (object instanceof TransitRouteLine.TransitStep) {
                    location = ((TransitRouteLine.TransitStep) object).getEntrance().getLocation();
                    instructions = ((TransitRouteLine.TransitStep) object).getInstructions();
                }
                // Only steps with a location become nodes; a step whose instructions are null is
                // still kept.
                if (location != null) {
                    QLocation qLocation = new QLocation(location.latitude, location.longitude);
                    routeNodes.add(new QunarRouteNode(qLocation, instructions));
                }
            }
            // Distance comes straight from the SDK route line; the message is empty on success.
            routePlanCallback.onRoutePlanCallback(true, "", routeNodes, route.getDistance());
        }
    }

    /**
     * Turns the SDK suggestions for start and end into route nodes, at most the first 10 on each
     * side, with the POI address as instructions and the location copied when present. A side with
     * no suggestions is passed as null, not as an empty list. Example: 14 start suggestions and 0
     * end suggestions give 10 start nodes and a null end list. A null info sends nothing.
     */
    private void getSuggestStartEndNodes(SuggestAddrInfo info) {
        if (info != null) {
            List<PoiInfo> startNodes = info.getSuggestStartNode();
            List<PoiInfo> endNodes = info.getSuggestEndNode();
            List<QunarRouteNode> qunarStartNodes = null;
            List<QunarRouteNode> qunarEndNodes = null;
            if (startNodes != null && !startNodes.isEmpty()) {
                qunarStartNodes = new ArrayList<QunarRouteNode>();
                int startNodesSize = 0;
                // Caps each side at 10 entries, so 3 suggestions give 3 nodes and 25 give 10.
                if (startNodes.size() > 10) {
                    startNodesSize = 10;
                } else {
                    startNodesSize = startNodes.size();
                }
                for (int i = 0; i < startNodesSize; i++) {
                    String instructions = startNodes.get(i).address;
                    LatLng location = startNodes.get(i).location;
                    QunarRouteNode qunarRouteNode = null;
                    // A suggestion without coordinates still becomes a node that carries only its
                    // address text.
                    if (location == null) {
                        qunarRouteNode = new QunarRouteNode(null, instructions);
                    } else {
                        QLocation qLocation = new QLocation(location.latitude, location.longitude);
                        qunarRouteNode = new QunarRouteNode(qLocation, instructions);
                    }
                    qunarStartNodes.add(qunarRouteNode);
                }
            }
            if (endNodes != null && !endNodes.isEmpty()) {
                qunarEndNodes = new ArrayList<QunarRouteNode>();
                int endNodesSize = 0;
                if (endNodes.size() > 10) {
                    endNodesSize = 10;
                } else {
                    endNodesSize = endNodes.size();
                }
                for (int i = 0; i < endNodesSize; i++) {
                    String instructions = endNodes.get(i).address;
                    LatLng location = endNodes.get(i).location;
                    QunarRouteNode qunarRouteNode = null;
                    if (location == null) {
                        qunarRouteNode = new QunarRouteNode(null, instructions);
                    } else {
                        QLocation qLocation = new QLocation(location.latitude, location.longitude);
                        qunarRouteNode = new QunarRouteNode(qLocation, instructions);
                    }
                    qunarEndNodes.add(qunarRouteNode);
                }
            }
            // Echoes the type of the pending search so the caller can retry with the chosen nodes.
            routePlanCallback.onStartEndNodeAmbiguityCallback(qunarRouteType, qunarStartNodes, qunarEndNodes);
        }
    }

    /**
     * Stops the timer and marks the search finished before anything else, so the timeout cannot
     * fire after a result. Outcomes: if already cancelled, CANCLE; if the address is ambiguous,
     * the suggestion lists; if there is no error and at least one line, SUCCESS, then drawing and
     * nodes; in every other case, a "no suitable route found" failure with a null list and
     * distance 0. The ambiguity branch sends no routeAnalysisEndCallback.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        routePlaneEnd();
        if (routePlanCallback != null) {
            if (isCancle) {
                routePlanCallback.routeAnalysisEndCallback(RoutePlaneResultType.CANCLE);
            } else {
                if (result != null && (result.error == SearchResult.ERRORNO.NO_ERROR
                        || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR)) {
                    if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                        // 起点或终点有歧义，需要选择具体的城市列表或地址列表
                        SuggestAddrInfo info = result.getSuggestAddrInfo();
                        getSuggestStartEndNodes(info);
                    } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                        List<DrivingRouteLine> lines = result.getRouteLines();
                        if (lines != null && !lines.isEmpty()) {
                            // SUCCESS is sent as soon as a line exists, before the step and map
                            // checks below.
                            routePlanCallback.routeAnalysisEndCallback(RoutePlaneResultType.SUCCESS);
                            // The previous overlay is removed before the new line is examined, so
                            // the old route is gone even if the new one cannot be drawn.
                            removeFromMap();
                            DrivingRouteLine drivingRouteLine = lines.get(0);
                            List<DrivingRouteLine.DrivingStep> steps = drivingRouteLine.getAllStep();
                            if (steps != null && !steps.isEmpty() && bdMap != null) {
                                // `route` is assigned only here, so getRouteNodes always reads the
                                // line just received.
                                route = drivingRouteLine;
                                // Counts waypoints over all steps; the overlay is drawn only for 3
                                // to 9999 points. Example: two steps with one waypoint each give
                                // 2, so nothing is drawn, but the nodes are still reported.
                                int pointsNum = 0;
                                for (DrivingRouteLine.DrivingStep step : steps) {
                                    List<LatLng> points = step.getWayPoints();
                                    if (points != null) {
                                        pointsNum += points.size();
                                    }
                                }
                                if (pointsNum > 2 && pointsNum < 10000) {
                                    MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(bdMap);
                                    overlayManager = overlay;
                                    // The overlay becomes the map's marker-click listener so taps
                                    // on route nodes reach onRouteNodeClick.
                                    bdMap.setOnMarkerClickListener(overlay);
                                    overlay.setData(drivingRouteLine);
                                    overlay.addToMap();
                                    // Zooms after addToMap so the camera fits the drawn route.
                                    overlay.zoomToSpan();
                                }
                                if (routePlanCallback != null) {
                                    // Nodes are reported whether or not the overlay was drawn.
                                    getRouteNodes();
                                }
                            } else {
                                routePlanCallback.onRoutePlanCallback(false, "抱歉，未找到合适的路线！", null, 0);
                            }
                        } else {
                            routePlanCallback.onRoutePlanCallback(false, "抱歉，未找到合适的路线！", null, 0);
                            return;
                        }
                    }
                } else {
                    if (routePlanCallback != null) {
                        routePlanCallback.onRoutePlanCallback(false, "抱歉，未找到合适的路线！", null, 0);
                    }
                }
            }
        }
    }

    /**
     * Same flow as the driving handler, using the first transit line and a transit overlay.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        routePlaneEnd();
        if (routePlanCallback != null) {
            if (isCancle) {
                routePlanCallback.routeAnalysisEndCallback(RoutePlaneResultType.CANCLE);
            } else {
                if (result != null && (result.error == SearchResult.ERRORNO.NO_ERROR
                        || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR)) {
                    if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                        // 起点或终点有歧义，需要选择具体的城市列表或地址列表
                        SuggestAddrInfo info = result.getSuggestAddrInfo();
                        getSuggestStartEndNodes(info);
                    } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                        List<TransitRouteLine> lines = result.getRouteLines();
                        if (lines != null && !lines.isEmpty()) {
                            routePlanCallback.routeAnalysisEndCallback(RoutePlaneResultType.SUCCESS);
                            removeFromMap();
                            TransitRouteLine transitRouteLine = lines.get(0);
                            List<TransitRouteLine.TransitStep> steps = transitRouteLine.getAllStep();
                            if (steps != null && !steps.isEmpty() && bdMap != null) {
                                route = transitRouteLine;
                                int pointsNum = 0;
                                for (TransitRouteLine.TransitStep step : steps) {
                                    List<LatLng> points = step.getWayPoints();
                                    if (points != null) {
                                        pointsNum += points.size();
                                    }
                                }
                                // Same waypoint bounds as for driving: more than 2 and fewer than
                                // 10000 points.
                                if (pointsNum > 2 && pointsNum < 10000) {
                                    MyTransitRouteOverlay overlay = new MyTransitRouteOverlay(bdMap);
                                    overlayManager = overlay;
                                    bdMap.setOnMarkerClickListener(overlay);
                                    overlay.setData(transitRouteLine);
                                    overlay.addToMap();
                                    overlay.zoomToSpan();
                                }
                                if (routePlanCallback != null) {
                                    getRouteNodes();
                                }
                            } else {
                                routePlanCallback.onRoutePlanCallback(false, "抱歉，未找到合适的路线！", null, 0);
                            }
                        } else {
                            routePlanCallback.onRoutePlanCallback(false, "抱歉，未找到合适的路线！", null, 0);
                            return;
                        }
                    }
                } else {
                    if (routePlanCallback != null) {
                        routePlanCallback.onRoutePlanCallback(false, "抱歉，未找到合适的路线！", null, 0);
                    }
                }
            }
        }
    }

    /**
     * Same flow as the driving handler, using the first walking line and a walking overlay.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        routePlaneEnd();
        if (routePlanCallback != null) {
            if (isCancle) {
                routePlanCallback.routeAnalysisEndCallback(RoutePlaneResultType.CANCLE);
            } else {
                if (result != null && (result.error == SearchResult.ERRORNO.NO_ERROR
                        || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR)) {
                    if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                        // 起点或终点有歧义，需要选择具体的城市列表或地址列表
                        SuggestAddrInfo info = result.getSuggestAddrInfo();
                        getSuggestStartEndNodes(info);
                    } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                        List<WalkingRouteLine> lines = result.getRouteLines();
                        if (lines != null && !lines.isEmpty()) {
                            routePlanCallback.routeAnalysisEndCallback(RoutePlaneResultType.SUCCESS);
                            removeFromMap();
                            WalkingRouteLine walkingRouteLine = lines.get(0);
                            List<WalkingRouteLine.WalkingStep> steps = walkingRouteLine.getAllStep();
                            if (steps != null && !steps.isEmpty() && bdMap != null) {
                                route = walkingRouteLine;
                                int pointsNum = 0;
                                for (WalkingRouteLine.WalkingStep step : steps) {
                                    List<LatLng> points = step.getWayPoints();
                                    if (points != null) {
                                        pointsNum += points.size();
                                    }
                                }
                                // Same waypoint bounds: the overlay is skipped for 2 or fewer, or
                                // for 10000 or more points.
                                if (pointsNum > 2 && pointsNum < 10000) {
                                    MyWalkingRouteOverlay overlay = new MyWalkingRouteOverlay(bdMap);
                                    overlayManager = overlay;
                                    bdMap.setOnMarkerClickListener(overlay);
                                    overlay.setData(walkingRouteLine);
                                    overlay.addToMap();
                                    overlay.zoomToSpan();
                                }
                                if (routePlanCallback != null) {
                                    getRouteNodes();
                                }
                            } else {
                                routePlanCallback.onRoutePlanCallback(false, "抱歉，未找到合适的路线！", null, 0);
                            }
                        } else {
                            routePlanCallback.onRoutePlanCallback(false, "抱歉，未找到合适的路线！", null, 0);
                            return;
                        }
                    }
                } else {
                    if (routePlanCallback != null) {
                        routePlanCallback.onRoutePlanCallback(false, "抱歉，未找到合适的路线！", null, 0);
                    }
                }
            }

        }
    }

    /**
     * The stored markers are read by the overlays' getStartMarker and getTerminalMarker; null
     * keeps the SDK default icons.
     */
    @Override
    public void appointStartEndShowMarker(QMarker start, QMarker end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Driving overlay that forwards node taps to the callback and uses the custom start and end
     * icons when set.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
        private MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        /**
         * The clicked index is used directly as a position in routeNodes, which has one entry per
         * step that had an entrance location.
         */
        @Override
        public boolean onRouteNodeClick(int i) {
            if (routeNodes != null && routePlanCallback != null) {
                routePlanCallback.onRouteNodeClick(routeNodes.get(i));
            }
            return super.onRouteNodeClick(i);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (start != null) {
                // Builds the icon from the stored start marker through MapHelperUtils.
                return MapHelperUtils.createBitmapDescriptor(start);
            }
            return super.getStartMarker();
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (end != null) {
                return MapHelperUtils.createBitmapDescriptor(end);
            }
            return super.getTerminalMarker();
        }
    }

    /**
     * Transit overlay with the same click forwarding and icon choice as the driving one.
     */
    private class MyTransitRouteOverlay extends TransitRouteOverlay {
        private MyTransitRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onRouteNodeClick(int i) {
            if (routeNodes != null && routePlanCallback != null) {
                routePlanCallback.onRouteNodeClick(routeNodes.get(i));
            }
            return super.onRouteNodeClick(i);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (start != null) {
                return MapHelperUtils.createBitmapDescriptor(start);
            }
            return super.getStartMarker();
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (end != null) {
                return MapHelperUtils.createBitmapDescriptor(end);
            }
            return super.getTerminalMarker();
        }
    }

    /**
     * Walking overlay with the same click forwarding and icon choice as the driving one.
     */
    private class MyWalkingRouteOverlay extends WalkingRouteOverlay {
        private MyWalkingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean onRouteNodeClick(int i) {
            if (routeNodes != null && routePlanCallback != null) {
                routePlanCallback.onRouteNodeClick(routeNodes.get(i));
            }
            return super.onRouteNodeClick(i);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (start != null) {
                return MapHelperUtils.createBitmapDescriptor(start);
            }
            return super.getStartMarker();
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (end != null) {
                return MapHelperUtils.createBitmapDescriptor(end);
            }
            return super.getTerminalMarker();
        }
    }

    /**
     * Called first in every result handler; it removes the pending timeout and sets isFinishFlag
     * so a late timeout message is ignored.
     */
    private void routePlaneEnd() {
        cancelTimer();
        this.isFinishFlag = true;
    }

    @Override
    public void removeFromMap() {
        if (overlayManager != null) {
            overlayManager.removeFromMap();
            overlayManager = null;
        }
    }

    /**
     * Removes the timeout so no callback fires after teardown, releases the SDK search and drops
     * the map reference; the callback and markers are kept.
     */
    @Override
    public void destory() {
        cancelTimer();
        if (mSearch != null) {
            mSearch.destroy();
        }
        bdMap = null;
    }

    /**
     * Reports CANCLE immediately. Because isCancle stays set, a result that arrives later is not
     * delivered, and its handler sends CANCLE instead.
     */
    @Override
    public void cancelRoutePlane() {
        cancelTimer();
        isCancle = true;
        if (routePlanCallback != null) {
            routePlanCallback.routeAnalysisEndCallback(RoutePlaneResultType.CANCLE);
        }
    }

    // 开始计时
    private void startTimer() {
        // The timeout fires 15000 ms after the search is sent, unless routePlaneEnd,
        // cancelRoutePlane or destory removes it first.
        myHandler.sendEmptyMessageDelayed(MSGID_ROUTE_TIME_OUT, 15000L);
    }

    // 结束计时
    private void cancelTimer() {
        // Removes only pending timeout messages; calling it when none is queued does nothing.
        if (myHandler != null) {
            myHandler.removeMessages(MSGID_ROUTE_TIME_OUT);
        }
    }
}
