/*
 * Lists bus orders found for one phone number, taking a BusOrderListResult and the phone from the
 * extras that startActivity puts on a plain Intent. Without a result, its data or a phone the
 * screen closes. An empty order list shows the empty view; otherwise a count header and an adapter
 * are set up. Tapping an order builds a BusOrderDetailParam and opens BusOrderDetailActivity.
 * Order-detail responses received here open that activity or show an error, and all alerts go
 * through CommonDialogUtils.
 */
package com.lantalio.atom.bus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.adapter.BusOrderListAdapter;
import com.lantalio.atom.bus.model.param.BusOrderDetailParam;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.atom.bus.model.response.BusOrderListResult;
import com.lantalio.atom.bus.net.BusServiceMap;
import com.lantalio.atom.bus.utils.CommonDialogUtils;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.ArrayUtils;

public class BusQueryOrderListActivity extends BaseFlipActivity {

    @From(R.id.ll_empty_list)
    private LinearLayout ll_empty_list;

    /**
     * The keys "phone" and "BusOrderListResult" must match the ones onCreate reads.
     */
    public static void startActivity(Context context, BusOrderListResult BusOrderListResult,
                                     String phone) {
        Intent intent = new Intent(context, BusQueryOrderListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putSerializable("BusOrderListResult", BusOrderListResult);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @From(android.R.id.list)
    private ListView listView;
    @From(android.R.id.text1)
    private TextView tvCount;
    private BusOrderListResult orderListResult;
    private BusOrderListAdapter adapter;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_bus_listview);
        setTitleBar("汽车票订单列表", true, new TitleBarItem[0]);
        orderListResult = (BusOrderListResult) myBundle.getSerializable("BusOrderListResult");
        phone = myBundle.getString("phone");
        // All three are required, and an empty string counts as a missing phone.
        if (orderListResult == null || orderListResult.data    == null || TextUtils.isEmpty(phone)) {
            finish();
        } else {
            // When there are no orders no adapter or click listener is set, so onItemClick cannot
            // fire.
            if (ArrayUtils.isEmpty(orderListResult.data.orders)) {
                listView.setEmptyView(ll_empty_list);
            } else {
                // Header text follows the count, for example three orders give "共查询到3个订单"; it is
                // 18dip with 10dp side padding.
                tvCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tvCount.setGravity(Gravity.CENTER_VERTICAL);
                tvCount.setBackgroundResource(R.drawable.atom_bus_under_titlebar_white_bg);
                tvCount.setText("共查询到" + orderListResult.data.orders.size() + "个订单");
                tvCount.setPadding(BitmapHelper.dip2px(10), 0, BitmapHelper.dip2px(10), 0);
                tvCount.setVisibility(View.VISIBLE);
                adapter = new BusOrderListAdapter(this, orderListResult.data.orders, 1);
                listView.setAdapter(adapter);
                // A transparent selector removes the default press highlight from rows.
                listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                listView.setOnItemClickListener(this);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The tapped row is looked up through the adapter that was built from the same orders
        // list.
        BusOrderListResult.Order order = adapter.getItem(position);
        BusOrderDetailParam busOrderDetailParam = new BusOrderDetailParam();
        // Query type 1 is sent together with the order number, the phone this list was searched
        // with and the order's extParam; the detail result is put as null.
        busOrderDetailParam.queryType = 1;
        busOrderDetailParam.orderNo = order.orderNo;
        busOrderDetailParam.contactPhone = phone;
        busOrderDetailParam.extParam = order.extParam;
        Bundle bundle = new Bundle();
        bundle.putSerializable("BusOrderDetailParam", busOrderDetailParam);
        bundle.putSerializable("BusOrderDetailResult", null);
        qStartActivity(BusOrderDetailActivity.class, bundle);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Only order-detail responses are handled here: code 0 opens the detail screen with the
        // result, and any other code shows bstatus.des under the notice title.
        if (param.key == BusServiceMap.BUS_ORDER_DETAIL) {
            BusOrderDetailResult result = (BusOrderDetailResult) param.result;
            if (result.bstatus.code == 0) {
                BusOrderDetailActivity.startActivity(this, result);
            } else {
                qShowAlertMessage(R.string.atom_bus_notice, result.bstatus.des);
            }
        }
    }

    /**
     * The three overloads send alerts to CommonDialogUtils with this activity instead of the base
     * implementation.
     */
    @Override
    public void qShowAlertMessage(String title, String msg) {
        CommonDialogUtils.showAlertMessage(this, title, msg);
    }

    @Override
    public void qShowAlertMessage(int titleResId, String msg) {
        CommonDialogUtils.showAlertMessage(this, titleResId, msg);
    }

    @Override
    public void qShowAlertMessage(int titleResid, int msgResid) {
        CommonDialogUtils.showAlertMessage(this, titleResid, msgResid);
    }
}
