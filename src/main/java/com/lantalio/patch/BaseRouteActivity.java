/*
 * Adds route planning to a map screen. After a subclass sets its layout, it creates a route-plan
 * search bound to the map view, registers itself as that search's callback, and sets up map
 * gestures, zoom and two title-bar items. The search then drives the screen through callbacks.
 * Start opens a cancelable progress dialog and end or result closes it. Success stores the nodes
 * and distance and swaps the title bar, and a timeout offers a retry through the subclass. onStop
 * cancels a running search and onDestroy releases it.
 */
package com.lantalio.patch;

import android.content.DialogInterface;
import android.view.View;

import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.view.TitleBarItem;

import java.util.ArrayList;
import java.util.List;

import qunar.sdk.mapapi.QunarMapFacade;
import qunar.sdk.mapapi.QunarRoutePlanSearch;
import qunar.sdk.mapapi.QunarRouteType;
import qunar.sdk.mapapi.entity.QunarRouteNode;
import qunar.sdk.mapapi.listener.QunarRoutePlanCallback;
import qunar.sdk.mapapi.listener.RoutePlaneResultType;

public abstract class BaseRouteActivity extends BaseMapActivity implements QunarRoutePlanCallback {

    protected QunarRoutePlanSearch routePlanSearch;
    public ArrayList<QunarRouteNode> routeNodes;
    public QunarRouteNode startNode, endNode;
    public int distance;
    //路线列表切换到地图的跳转标记
    protected boolean showRouteLine = false;

    /**
     * Both setContentView overloads run the same setup after the superclass has installed the
     * layout. Content set any other way skips it and leaves routePlanSearch null.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initRoutePlane();
        initMapInfo();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initRoutePlane();
        initMapInfo();
    }

    /**
     * Turns off overlook and rotate gestures so the map stays flat and unrotated, then zooms to
     * level 15. It also builds the map and list title-bar items, whose clicks go to a
     * QOnClickListener wrapping this activity.
     */
    protected void initMapInfo() {
        qunarMapControl.setOverlookingGesturesEnabled(false);
        qunarMapControl.setRotateGesturesEnabled(false);
        qunarMapControl.zoomTo(15, true, 300);

        itemList2Map = new TitleBarItem(this);
        itemList2Map.setTextTypeItem(R.string.pub_pat_map);
        itemList2Map.setOnClickListener(new QOnClickListener(this));
        itemMap2List = new TitleBarItem(this);
        itemMap2List.setTextTypeItem(R.string.pub_pat_list);
        itemMap2List.setOnClickListener(new QOnClickListener(this));
    }

    /**
     * Called from the timeout dialog's retry button with the same route type and city that the
     * timeout reported, so a subclass can restart the search.
     */
    protected abstract void retryRoutePlane(final QunarRouteType type, final String city);

    private void initRoutePlane() {
        routePlanSearch = QunarMapFacade.initRoutePlan(mapView);
        routePlanSearch.setRotePlanCallback(this);
    }

    public enum AddrType {
        MYLOCATION,
        HOTEL,
        AROUND,
        OTHER
    }

    public enum AroundType{
        AROUND_HOTEL,
        AROUND_ENT,
        AROUND_PARK,
        AROUND_REST,
        AROUND_TRAFFIC,
        AROUND_SIGHT,
    }

    @Override
    public void onRoutePlanCallback(boolean isSecc, String errMsg, ArrayList<QunarRouteNode> routeNodes, int distance) {
        // Closes the dialog opened in routeAnalysisStartCallback, which uses this same routing
        // string as its fragment tag.
        onCloseProgress(getString(R.string.pub_pat_qmap_routing));
        if (isSecc) {
            //从地图切换到列表，检索成功
            showRouteLine = true;
            this.distance = distance;
            this.routeNodes = routeNodes;
            setTitleBar(getString(R.string.pub_pat_route), true, itemMap2List);
        } else {
            // A failure only shows the error text. routeNodes, distance and showRouteLine keep
            // their earlier values.
            showToast(errMsg);
        }
    }

    @Override
    public void onStartEndNodeAmbiguityCallback(
            QunarRouteType routeType,
            List<QunarRouteNode> suggestStartNodes,
            List<QunarRouteNode> suggestEndNodes) {
        // 歧义暂无显示
    }

    /**
     * 路线分析超时请重试
      */
    @Override
    public void onRouteTimeOut(final QunarRouteType type, final String city) {
        // 超时
        routePlanSearch.cancelRoutePlane();
        // The running search is cancelled first. The dialog is built inside runOnUiThread because
        // this callback may arrive off the main thread. Retry hands the reported type and city to
        // retryRoutePlane.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCloseProgress(getString(R.string.pub_pat_qmap_routing));
                new AlertDialog.Builder(BaseRouteActivity.this)
                .setTitle(R.string.pub_pat_notice).setMessage("获取路线失败，请重试")
                .setPositiveButton(R.string.pub_pat_retry, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        retryRoutePlane(type, city);
                    }
                }).setNegativeButton(R.string.pub_pat_cancel, null).show();
            }
        });

    }

    @Override
    public void routeAnalysisStartCallback() {
        // The back key can cancel this dialog, and cancelling it also cancels the running search.
        onShowProgress(getString(R.string.pub_pat_qmap_routing), true, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                routePlanSearch.cancelRoutePlane();
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示等待模态对话框
     *
     * @param message
     * @param isCancelAble
     *            返回键是否可取消
     */
    public void onShowProgress(String message, final boolean isCancelAble,
            DialogInterface.OnCancelListener listener) {
        // The message doubles as the fragment tag, so closing the dialog needs the same text.
        // Every onCloseProgress call here passes the routing string.
        QProgressDialogFragment dlg = QProgressDialogFragment.newInstance(
                message, isCancelAble, listener);
        dlg.show(getSupportFragmentManager(), message);
    }

    @Override
    public void routeAnalysisEndCallback(RoutePlaneResultType routePlaneResultType) {
        onCloseProgress(getString(R.string.pub_pat_qmap_routing));
        switch (routePlaneResultType) {
            case SUCCESS:
                // A successful analysis clears everything drawn on the map; other result types
                // leave it as it is.
                qunarMap.clear();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRouteNodeClick(QunarRouteNode routeNode) {
        if (routeNode != null) {
            qunarMapControl.setMapCenter(routeNode.nodeLocation, true, 300);
        }
    }

    /**
     * 查看路线列表/查看地图切换时的回掉
     */
    public abstract void onRouteItemClick(int position);

    protected TitleBarItem itemList2Map;
    protected TitleBarItem itemMap2List;

    @Override
    protected void onStop() {
        super.onStop();
        // routePlanSearch is set only from setContentView, so it may still be null here.
        if (routePlanSearch != null) {
            routePlanSearch.cancelRoutePlane();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (routePlanSearch != null) {
            routePlanSearch.destory();
        }
    }
}
