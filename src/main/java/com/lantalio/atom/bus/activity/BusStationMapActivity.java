/*
 * Shows one bus station on a map and plans routes to or from it, using the map, route search and
 * node fields inherited from BaseRouteActivity. The station info and departure city arrive in the
 * inherited myBundle, and the activity finishes at once if either is missing. The station marker
 * is drawn when the map has loaded, and its bubble opens a route panel whose two text boxes are
 * turned into route nodes when the transit, driving or walking button is pressed. Ambiguous start
 * or end names are settled through selection dialogs before a new search runs. Back presses close
 * layers in turn: the route list, then a drawn route, then the open panel, and only then the
 * activity.
 */
package com.lantalio.atom.bus.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.atom.bus.view.AroundInfoPopView;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.BaseRouteActivity;
import com.lantalio.patch.IBaseActFrag;

import java.util.List;

import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.QunarInfoWindow;
import qunar.sdk.mapapi.QunarRouteType;
import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.entity.QunarRouteNode;
import qunar.sdk.mapapi.entity.RouteNodeType;

/**
 * 车站地图页
 */
public class BusStationMapActivity extends BaseRouteActivity implements TextWatcher {

    /**
     * Station marker built once in initPoint; it is re-added after a route is cleared, used as the
     * HOTEL route node position, and recycled in onDestroy.
     */
    private qunar.sdk.mapapi.entity.QMarker onlyHotelMarker;
    private LinearLayout fragmentContainer;
    /**
     * Intrinsic height of the station marker drawable, passed to each QunarInfoWindow built in
     * onMarkerClick.
     */
    private int markerHeight;
    /**
     * Required extra: onCreate finishes the activity when this is null.
     */
    private BusOrderDetailResult.StationInfo mStationInfo;
    /**
     * Required extra and the city for every route search; an empty value also makes onCreate
     * finish.
     */
    private String depCity;

    /**************************
     * 路线规划
     */
    private ImageButton btnMylocal;
    private ImageButton btnHotel;
    private View routeBox;
    private EditText etStart;
    private EditText etTo;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button btnExchange;
    /**
     * Route panel; its visibility decides whether a back press closes it.
     */
    private LinearLayout llBusStaion_RouteChrose;
    private View emptyView;

    /**
     * 当前点击的地图点
     */
    private QMarker clickItemMarker;
    /**
     * Compared in checkAdds with the trimmed input; an equal match selects the AROUND node at
     * clickItemMarker.
     */
    private String clickItemName;
    /**
     * 位置输入框的地址
     */
    private String strStart;
    private String strEnd;


    /**
     * The bundle keys must match the keys onCreate and onSaveInstanceState use.
     */
    public static void startActivity(IBaseActFrag context, BusOrderDetailResult.StationInfo stationInfo, String depCity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("StationInfo", stationInfo);
        bundle.putString("depCity", depCity);
        context.qStartActivity(BusStationMapActivity.class, bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Writes the same two keys into the inherited myBundle that onCreate reads back.
        myBundle.putSerializable("StationInfo", mStationInfo);
        myBundle.putString("depCity", depCity);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStationInfo = (BusOrderDetailResult.StationInfo) myBundle.getSerializable("StationInfo");
        depCity = myBundle.getString("depCity");
        // Returns before setContentView, so none of the view fields are assigned on this path.
        if (mStationInfo == null || TextUtils.isEmpty(depCity)) {
            finish();
            return;
        }
        setContentView(R.layout.atom_bus_act_detailmap);
        // 设置标题
        if (!TextUtils.isEmpty(mStationInfo.name)) {
            setTitleBar(mStationInfo.name, true);
        } else {
            setTitleBar(true);
        }

        fragmentContainer = (LinearLayout) this.findViewById(R.id.fragmentContainer);

        /**
         * 路线规划功能块，包含“我的，酒店，输入框，交换路线，公交，驾车，步行，取消”等
         */
        btnMylocal = (ImageButton) this.findViewById(R.id.btn_mylocal);
        btnHotel = (ImageButton) this.findViewById(R.id.btn_landmark);
        btnExchange = (Button) this.findViewById(R.id.btn_swap);
        etStart = (EditText) this.findViewById(R.id.et_start);
        etTo = (EditText) this.findViewById(R.id.et_to);
        button1 = (Button) this.findViewById(R.id.button1);
        button2 = (Button) this.findViewById(R.id.button2);
        button3 = (Button) this.findViewById(R.id.button3);
        // Each clickable view wraps this activity in a QOnClickListener, so every click is routed
        // to onClick.
        btnMylocal.setOnClickListener(new QOnClickListener(this));
        btnHotel.setOnClickListener(new QOnClickListener(this));
        btnExchange.setOnClickListener(new QOnClickListener(this));
        button1.setOnClickListener(new QOnClickListener(this));
        button2.setOnClickListener(new QOnClickListener(this));
        button3.setOnClickListener(new QOnClickListener(this));
        // Both boxes report to afterTextChanged, which enables or disables the three route
        // buttons.
        etStart.addTextChangedListener(this);
        etTo.addTextChangedListener(this);
        llBusStaion_RouteChrose = (LinearLayout) findViewById(R.id.bus_route_chrose);
        emptyView = this.findViewById(android.R.id.empty);
        emptyView.setOnClickListener(new QOnClickListener(this));
        routeBox = findViewById(R.id.route_box);

        // The marker must exist before showPoint; if the map has not loaded yet, onMapLoadFinish
        // calls showPoint later.
        initPoint();
        // 地图已加载完成时直接显示车站点
        if (mapLoadFinish) {
            showPoint();
        }
    }

    private void initPoint() {
        QLocation gpoint = new QLocation(Double.valueOf(mStationInfo.lat), Double.valueOf(mStationInfo.lng));
        if (gpoint != null) {
            onlyHotelMarker = new qunar.sdk.mapapi.entity.QMarker(gpoint, R.drawable.atom_bus_marker_station);
            Drawable d = getResources().getDrawable(R.drawable.atom_bus_marker_station);
            // 获取资源图片的高度
            markerHeight = d.getIntrinsicHeight();
        }
    }

    private void showPoint() {
        if (onlyHotelMarker != null) {
            // Stored as the clicked marker so a back press after a route can reopen this bubble.
            clickItemMarker = onlyHotelMarker;
            qunarMapControl.setMapCenterZoom(onlyHotelMarker.position, 18f, true, 300);
            qunarMap.addMarker(onlyHotelMarker);
            // 显示气泡
            onMarkerClick(onlyHotelMarker);
        }
    }

    @Override
    public void onMarkerClick(QMarker marker) {
        super.onMarkerClick(marker);
        if (null == qunarMap)
            return;
        this.clickItemMarker = marker;
        AroundInfoPopView infoWindowView = new AroundInfoPopView(this);
        // The bubble always shows the station name, whichever marker was passed in.
        infoWindowView.setData(mStationInfo.name);
        QunarInfoWindow infoWindow = new QunarInfoWindow(infoWindowView, marker, mStationInfo.name, markerHeight, this);
        qunarMap.showInfoWindow(infoWindow);
    }


    @Override
    protected void onResume() {
        super.onResume();

        /*** 路线规划 */
        if (startNode == null || endNode == null) {
            showRouteLine = false;
        }
    }


    @Override
    public void onClick(View v) {
        if (v != null) {
            // itemList2Map and itemMap2List are title buttons that move between the route list and
            // the map.
            if (v.equals(itemList2Map)) {
                onBackPressed();
            } else if (v.equals(itemMap2List)) {
                // The list opens only after both route nodes have been set.
                if (startNode == null || endNode == null) {
                    return;
                }

                fragmentContainer.setVisibility(View.VISIBLE);
                // The tag and back-stack name RouteListFragment are what onBackPressed matches to
                // close the list.
                RouteListFragment<BusStationMapActivity> paymentSelectFragment = new RouteListFragment<>();
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragmentContainer, paymentSelectFragment, "RouteListFragment")
                        .addToBackStack("RouteListFragment").commit();

                // The title button becomes itemList2Map, so the next tap takes the onBackPressed
                // path.
                setTitleBar("路线导航", true, itemList2Map);

            } else if (v.equals(btnMylocal)) {
                // 获取最新缓存的自己位置
                QLocation myLocation = LocationFacade.getNewestCacheLocation();
                if (myLocation != null) {
                    qunarMapControl.setMapCenterZoom(myLocation, 18f, true, 300);
                }
            } else if (v.equals(btnHotel)) {
                // Built again from the station coordinates, with the same zoom values used for my
                // location.
                QLocation hotelLocation = new QLocation(Double.valueOf(mStationInfo.lat), Double.valueOf(mStationInfo.lng));
                if (hotelLocation != null) {
                    qunarMapControl.setMapCenterZoom(hotelLocation, 18f, true, 300);
                }
            } else if (v.equals(button1)) {
                // button1, button2 and button3 map to transit, driving and walking, each searched
                // within depCity.
                toRoute(QunarRouteType.TRANSIT, depCity);
            } else if (v.equals(button2)) {
                toRoute(QunarRouteType.DRIVING, depCity);
            } else if (v.equals(button3)) {
                toRoute(QunarRouteType.WALKING, depCity);
            } else if (v.equals(emptyView)) {
                closeRouteBox();
            } else if (v.equals(btnExchange)) {
                //交换 起点与终点
                String temp = etStart.getText().toString();
                etStart.setText(etTo.getText());
                etTo.setText(temp);
            }
            // Runs after the local handling for every view, matched or not.
            super.onClick(v);
        }
    }

    /**
     * 发起路线计算
     *
     * @param qunarRouteType
     */
    protected void toRoute(QunarRouteType qunarRouteType, String city) {
        // Hides the panel at once, without the slide used by closeRouteBox.
        llBusStaion_RouteChrose.setVisibility(View.GONE);
        // Nodes are built again from the current text on every call; either one is null when its
        // text is shorter than 2 characters or no cached location exists.
        startNode = getRouteNode(etStart.getText().toString().trim());
        endNode = getRouteNode(etTo.getText().toString().trim());
        // Removes any route already drawn before the new search starts.
        routePlanSearch.removeFromMap();
        routePlanSearch.startRoutPlane(qunarRouteType, startNode, endNode, city);

    }

    /**
     * 构建一个路线规划用的node
     *
     * @param content 根据输入框的内容和type 生成节点对象
     * @return
     */
    private QunarRouteNode getRouteNode(String content) {
        QunarRouteNode mkPlanNode = null;
        // For example, the my-location literal gives the cached device location, the station name
        // gives the marker position, and any other text such as a street name gives a node with
        // that name and no location.
        AddrType addrType = checkAdds(content);
        if (addrType == null) {
            return null;
        } else {
            mkPlanNode = new QunarRouteNode();
            switch (addrType) {
                case MYLOCATION:
                    QLocation mpt = LocationFacade.getNewestCacheLocation();
                    if (mpt != null) {
                        mkPlanNode.instructions = "我的位置";
                        mkPlanNode.nodeLocation = mpt;
                        mkPlanNode.routeNodeType = RouteNodeType.POSITIONLOCATION;
                    } else {
                        showToast("暂未获取到你的位置！");
                        // With no cached location the node becomes null and the user is told.
                        mkPlanNode = null;
                    }
                    break;
                case HOTEL:
                    mkPlanNode.instructions = mStationInfo.name;
                    // Uses the marker from initPoint, not a new parse of the station coordinates.
                    mkPlanNode.nodeLocation = onlyHotelMarker.position;
                    mkPlanNode.routeNodeType = RouteNodeType.POSITIONLOCATION;
                    break;
                case AROUND:
                    mkPlanNode.instructions = clickItemName;
                    mkPlanNode.nodeLocation = clickItemMarker.position;
                    mkPlanNode.routeNodeType = RouteNodeType.POSITIONLOCATION;
                    break;
                case OTHER:
                    mkPlanNode.instructions = content;
                    mkPlanNode.routeNodeType = RouteNodeType.POSITIONNAME;
                    break;
            }

        }
        return mkPlanNode;
    }

    /**
     * 根据输入框的内容，决定地址选择是属于：我的位置？车站？点击气泡的位置？任意输入
     *
     * @param inputAdds
     * @return
     */
    private AddrType checkAdds(String inputAdds) {
        // Text of 0 or 1 characters, such as "A", yields null; the same limit in afterTextChanged
        // keeps the buttons disabled.
        if (inputAdds == null || inputAdds.length() < 2) {
            return null;
        }

        // The checks run in order, so the my-location literal wins even if the station name is
        // equal to it.
        if ("我的位置".equals(inputAdds)) {
            return AddrType.MYLOCATION;
        } else if (inputAdds.equals(mStationInfo.name)) {
            return AddrType.HOTEL;
        } else if (inputAdds.equals(clickItemName)) {
            return AddrType.AROUND;
        } else {
            return AddrType.OTHER;
        }
    }

    /**
     * 路线导航，输入框隐含动画
     */
    private void closeRouteBox() {
        // Slides the box upward by its own height over 300 ms; the panel is hidden only when the
        // slide ends, so it stays visible while moving.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        ta.setDuration(300);
        ta.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llBusStaion_RouteChrose.setVisibility(View.GONE);
            }
        });
        routeBox.startAnimation(ta);
    }

    /**
     * 起点/终点地址有歧义就会调用此方法
     */
    @Override
    public void onStartEndNodeAmbiguityCallback(final QunarRouteType routeType, final List<QunarRouteNode> suggestStartNodes, final List<QunarRouteNode> suggestEndNodes) {
        super.onStartEndNodeAmbiguityCallback(routeType, suggestStartNodes, suggestEndNodes);
        // Neither list means there is nothing to choose from, so the search is given up with a
        // toast.
        if (suggestStartNodes == null && suggestEndNodes == null) {
            // 没有
            showToast("抱歉，未找到合适的路线！");
            return;
        }

        // A null or empty start list keeps the current startNode and goes straight to the end
        // choice.
        if (suggestStartNodes != null && !suggestStartNodes.isEmpty()) {
            if (suggestStartNodes.size() == 1) {
                // One suggestion is taken without asking.
                startNode = suggestStartNodes.get(0);
                selectEndPoi(routeType, suggestEndNodes);
                return;
            } else {// 有多个起点
                // Dialog labels come from each node's instructions, in list order, so the chosen
                // index maps back to the same node.
                final String[] startNames = new String[suggestStartNodes.size()];
                for (int i = 0; i < startNames.length; i++) {
                    startNames[i] = suggestStartNodes.get(i).instructions;
                }
                new AlertDialog.Builder(this)
                        .setTitle("请选择起点")
                        .setItems(startNames, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startNode = suggestStartNodes.get(which);
                                dialog.dismiss();
                                selectEndPoi(routeType, suggestEndNodes);
                            }
                        }).show();
                // The end is resolved only after the user picks a start, inside the dialog
                // callback.
                return;
            }
        }
        // 选择终点
        selectEndPoi(routeType, suggestEndNodes);
    }

    /**
     * 选择终点，如果有歧义，让用户选
     *
     * @param routeType
     * @param suggestEndNodes
     */
    private void selectEndPoi(final QunarRouteType routeType, final List<QunarRouteNode> suggestEndNodes) {
        // A null end list means the end was not ambiguous, so the current endNode is kept.
        // An empty list shows an empty dialog.
        if (suggestEndNodes == null) {
            routePlanSearch.removeFromMap();
            routePlanSearch.startRoutPlane(routeType, startNode, endNode, depCity);
            return;
        }
        // One end suggestion is taken without asking and the search runs at once.
        if (suggestEndNodes.size() == 1) {
            endNode = suggestEndNodes.get(0);
            // A new search starts with the resolved nodes, without reading the text boxes again.
            routePlanSearch.removeFromMap();
            routePlanSearch.startRoutPlane(routeType, startNode, endNode, depCity);
            return;
        } else {
            // With several ends, the search starts only after the user picks one in the dialog.
            final String[] endNames = new String[suggestEndNodes.size()];
            for (int i = 0; i < endNames.length; i++) {
                endNames[i] = suggestEndNodes.get(i).instructions;
            }
            new AlertDialog.Builder(this)
                    .setTitle("请选择终点")
                    .setItems(endNames, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            endNode = suggestEndNodes.get(which);
                            dialog.dismiss();
                            routePlanSearch.removeFromMap();
                            routePlanSearch.startRoutPlane(routeType, startNode, endNode, depCity);
                        }
                    }).show();
        }
    }

    @Override
    public void onBackPressed() {
        // 先判断路线列表有没有显示
        int sCount = getSupportFragmentManager().getBackStackEntryCount();
        if (sCount > 0) {
            FragmentManager.BackStackEntry s = getSupportFragmentManager().getBackStackEntryAt(sCount - 1);
            if (s != null) {
                // Only a top entry named RouteListFragment is handled; any other top entry makes
                // this press do nothing.
                if ("RouteListFragment".equals(s.getName())) {
                    tryDoBack();
                    fragmentContainer.setVisibility(View.GONE);
                    setTitleBar("路线导航", true, itemMap2List);
                }
            }
        } else if (showRouteLine) {
            // Restores the station view: title, cleared route, station marker, marker listener and
            // bubble.
            setTitleBar(mStationInfo.name, true);
            showRouteLine = false;
            routePlanSearch.removeFromMap();
            // Clearing the map also removes the station marker, so it is added back below.
            qunarMap.clear();
            if (onlyHotelMarker != null) {
                qunarMap.addMarker(onlyHotelMarker);
            }
            qunarMap.setOnMarkerClickListener(this);
            if (clickItemMarker != null) {
                onMarkerClick(clickItemMarker);
            }
        } else if (llBusStaion_RouteChrose.getVisibility() == View.VISIBLE) {
            // Hides the keyboard before the panel slides away.
            hideSoftInput();
            closeRouteBox();
        } else if (tryDoBack()) {
            // The activity finishes only when tryDoBack returns true.
            finish();
        }
    }


    @Override
    protected void onMapLoadFinish() {
        // Covers a map that finishes loading after onCreate has run.
        showPoint();
    }


    @Override
    public void onMapClick(QLocation point) {
        super.onMapClick(point);
    }

    /**
     * 地图选择后，路线列表回到地图页面，再做一次聚焦处理
     */
    @Override
    public void onRouteItemClick(int routeNum) {
        // Closes the route list the same way as a back press does.
        tryDoBack();
        fragmentContainer.setVisibility(View.GONE);
        setTitleBar("路线导航", true, itemMap2List);


        // routeNum indexes the inherited routeNodes, and the map centers on that node's location.
        QLocation routePnt = routeNodes.get(routeNum).nodeLocation;
        qunarMapControl.setMapCenterZoom(routePnt, 18f, true, 300);
    }

    /**
     * 父类BaseRouteActivity重试路线规划时调用
     */
    @Override
    protected void retryRoutePlane(QunarRouteType routeType, String city) {
        // A retry reads both text boxes again through toRoute rather than reusing the stored
        // nodes.
        toRoute(routeType, city);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String from = etStart.getText().toString().trim();
        String to = etTo.getText().toString().trim();

        // Both boxes need at least 2 characters after trimming; for example "  a " trims to "a"
        // and disables all three buttons.
        if (TextUtils.isEmpty(from) || from.length() < 2 || TextUtils.isEmpty(to) || to.length() < 2) {
            button1.setEnabled(false);
            button2.setEnabled(false);
            button3.setEnabled(false);

        } else {
            button1.setEnabled(true);
            button2.setEnabled(true);
            button3.setEnabled(true);
        }
    }

    @Override
    public void onInfoWindowClick(Object callbackData) {
        super.onInfoWindowClick(callbackData);

        // The prefilled texts match the MYLOCATION and HOTEL cases in checkAdds, so a route from
        // the device to the station needs no typing.
        strStart = "我的位置";
        strEnd = mStationInfo.name;

        llBusStaion_RouteChrose.setVisibility(View.VISIBLE);
        // Slides the box down from one height above into place, the reverse of closeRouteBox.
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        ta.setDuration(300);
        routeBox.startAnimation(ta);
        // These setText calls trigger afterTextChanged, which enables the buttons when both texts
        // have at least 2 characters.
        etStart.setText(strStart);
        etTo.setText(strEnd);
    }


    @Override
    protected void onDestroy() {
        // Releases the station marker and clears the map before the base class is destroyed.
        if (onlyHotelMarker != null) {
            onlyHotelMarker.recycle();
        }

        if (qunarMap != null) {
            qunarMap.clear();
        }

        super.onDestroy();
    }
}
