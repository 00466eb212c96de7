/*
 * Shows a route from the hosting BaseRouteActivity, with its distance as a heading and its node
 * instructions as list rows, and hands row taps back to the host. onCreateView inflates the layout
 * and fills the @From fields. onActivityCreated runs after that and reads host.distance and
 * host.routeNodes, so the host must have both ready by the time the fragment's activity is
 * created.
 */
package com.lantalio.atom.bus.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.patch.BaseFragment;
import com.lantalio.patch.BaseRouteActivity;

import java.util.ArrayList;
import java.util.List;

import qunar.sdk.mapapi.entity.QunarRouteNode;

/**
 * 路线列表: 宿主规划出的路线的全程距离和每一步, 点一步回到地图并定位到它
 */
public class RouteListFragment<T extends BaseRouteActivity> extends BaseFragment {

    @From(R.id.tv_distance)
    private TextView tv_distance;
    @From(android.R.id.list)
    private ListView lv_route;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.atom_bus_station_route_result, container, false);
        Injector.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        T host = routeActivity();
        int distance = host.distance;
        // From 1000 up the value shows as kilometres with one decimal, below that as whole metres:
        // 1500 gives 1.5公里, 999 gives 999米, 1000 gives 1.0公里.
        tv_distance.setText(getString(R.string.atom_bus_route_distance,
                distance >= 1000 ? String.format("%.1f公里", distance / 1000f) : distance + "米"));
        List<String> steps = new ArrayList<String>();
        if (host.routeNodes != null) {
            for (QunarRouteNode node : host.routeNodes) {
                steps.add(node.instructions);
            }
        }
        lv_route.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.atom_bus_item_route, android.R.id.text1, steps));
        lv_route.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every node adds exactly one row, so the position equals the node's index in routeNodes
        // and can go straight to the host.
        routeActivity().onRouteItemClick(position);
    }

    @SuppressWarnings("unchecked")
    private T routeActivity() {
        // The erasure of T is BaseRouteActivity, so a host of any other type fails here with
        // ClassCastException.
        return (T) getActivity();
    }
}
