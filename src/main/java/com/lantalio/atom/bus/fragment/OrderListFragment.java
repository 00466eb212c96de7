/*
 * Shows a two-tab order screen: one tab lists orders read from local storage, and the other lets
 * the user enter a phone number, request a verification code and submit both to fetch orders from
 * the server. onActivityCreated loads the local data, wires the listeners and picks the starting
 * tab. Button clicks start requests through Request.startRequest, and their outcomes return
 * through onMsgSearchComplete or onNetError, keyed by BusServiceMap constants. The countDownTimer
 * field is shared by the send-code click, both result handlers and afterTextChanged, which uses
 * its null state to decide whether the send button may be re-enabled.
 */
package com.lantalio.atom.bus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.activity.BusOrderDetailActivity;
import com.lantalio.atom.bus.activity.BusQueryOrderListActivity;
import com.lantalio.atom.bus.adapter.BusOrderListAdapter;
import com.lantalio.atom.bus.model.param.BusOrderDetailParam;
import com.lantalio.atom.bus.model.param.BusOrderListParam;
import com.lantalio.atom.bus.model.param.BusOrderVerifyCodeParam;
import com.lantalio.atom.bus.model.response.BusOrderLinkResult;
import com.lantalio.atom.bus.model.response.BusOrderListResult;
import com.lantalio.atom.bus.net.BusServiceMap;
import com.lantalio.atom.bus.net.Request;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.SegmentedControl;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public class OrderListFragment extends BaseBusFragmentWithTitleBar implements TextWatcher {

    /**
     * Loaded in initVariables and read directly in onActivityCreated and handleLocalOrder, so it
     * must be set before either reads its orders list.
     */
    private BusOrderListResult.BusOrderListData mOrderData;
    @From(com.lantalio.atom.bus.R.id.sc_order_query)
    private ScrollView scOrderQuery;
    @From(com.lantalio.atom.bus.R.id.ll_local)
    private LinearLayout llLocal;
    @From(com.lantalio.atom.bus.R.id.et_verify_code)
    private EditText etCode;
    private CountDownTimer countDownTimer;
    @From(com.lantalio.atom.bus.R.id.et_phone)
    private EditText etPhone;
    @From(android.R.id.button1)
    private Button btnSendVCode;
    @From(com.lantalio.atom.bus.R.id.btn_next_step)
    private Button btnNext;
    @From(android.R.id.list)
    private ListView localOrderListView;// 本地订单
    @From(com.lantalio.atom.bus.R.id.ll_empty_list)
    private LinearLayout ll_empty_list;
    private BusOrderListAdapter localOrderListAdapter;
    @From(com.lantalio.atom.bus.R.id.segmentedControl)
    private SegmentedControl segmentedControl;
    /**
     * Callbacks branch on BusOrderListParam.queryType using these values, and the adapter is built
     * with TYPE_LOCAL.
     */
    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_NETWORK = 1;
    public static final int REQUEST_CODE_FOR_REFRESH = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleBar("订单列表", false);
        // initVariables must run before handleLocalOrder, because handleLocalOrder reads
        // mOrderData.orders.
        initVariables();
        initListener();
        handleLocalOrder(mOrderData.orders);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewWithTitleBar(inflater, container, R.layout.atom_bus_order_list);
    }

    private void initVariables() {
        mOrderData = BusOrderListResult.getLocalOrderList();
    }

    private void initListener() {
        btnSendVCode.setOnClickListener(new QOnClickListener(this));
        btnNext.setOnClickListener(new QOnClickListener(this));
        etPhone.addTextChangedListener(this);
        etCode.addTextChangedListener(this);
    }

    private void handleLocalOrder(List<BusOrderListResult.Order> localOrders) {
        segmentedControl.setTabArray(new String[]{"本地订单", "订单查询"});
        segmentedControl.setOnCheckedChangeListener(new SegmentedControl.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(LinearLayout group, int checkedId) {
                // The first tab is recognised by comparing its button's view id with checkedId:
                // tab 0 shows llLocal and hides the query form, and any other tab does the
                // reverse.
                if (segmentedControl.getButtons().get(0).getId() == checkedId) {
                    llLocal.setVisibility(View.VISIBLE);
                    scOrderQuery.setVisibility(View.GONE);
                } else {
                    llLocal.setVisibility(View.GONE);
                    scOrderQuery.setVisibility(View.VISIBLE);
                }
            }
        });
        // ListView shows the empty view while it has no adapter or an empty one, so when no local
        // orders exist and no adapter is set, ll_empty_list is what appears.
        localOrderListView.setEmptyView(ll_empty_list);
        // The adapter and item click listener are attached only for a non-empty list, so orders
        // stored later are not shown until the fragment is created again.
        if (!ArrayUtils.isEmpty(localOrders)) {
            localOrderListAdapter = new BusOrderListAdapter(getContext(), localOrders, TYPE_LOCAL);
            localOrderListView.setAdapter(localOrderListAdapter);
            localOrderListView.setOnItemClickListener(this);
        }
        // The starting tab depends on the stored orders: with none, tab 1 (the query form) opens;
        // with, say, three orders, tab 0 (the local list) opens.
        segmentedControl.setCheck(ArrayUtils.isEmpty(mOrderData.orders) ? 1 : 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null when there were no local orders at startup. Otherwise the list is
        // redrawn on return from another screen, such as the order detail opened by onItemClick.
        if (localOrderListAdapter != null) {
            localOrderListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNetError(NetworkParam networkParam) {
        // Order-list failures reach the base error handling only for network queries; failures for
        // any other queryType are dropped silently.
        if (networkParam.key == BusServiceMap.BUS_ORDER_LIST) {
            BusOrderListParam busorderlistParam = (BusOrderListParam) networkParam.param;
            if (busorderlistParam.queryType == TYPE_NETWORK) {
                super.onNetError(networkParam);
            }
        } else if (networkParam.key == BusServiceMap.BUS_ORDER_VERIFY_CODE) {
            // A failed code request stops the countdown and restores the button so the user can
            // ask again immediately.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            btnSendVCode.setEnabled(true);
            btnSendVCode.setText("获取验证码");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(btnNext.equals(v)){
            // Inner spaces are removed before validation, so "138 0013 8000" is checked as
            // "13800138000"; the send-code branch only trims the ends.
            String phoneNo = etPhone.getText().toString().trim().replace(" ", "");
            if (!BusinessUtils.checkPhoneNumber(phoneNo)) {
                showErrorTip(etPhone, "请输入正确的手机号码");
            } else {
                // 验证码由服务端校验
                BusOrderListParam busOrderListParam = new BusOrderListParam();
                busOrderListParam.queryType = OrderListFragment.TYPE_NETWORK;
                busOrderListParam.telephone = phoneNo;
                busOrderListParam.vcode = etCode.getText().toString().trim();
                Request.startRequest(this,busOrderListParam, BusServiceMap.BUS_ORDER_LIST);
            }
        }else if(btnSendVCode.equals(v)){
            // 获取验证码
            String phoneNo = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNo)) {
                showErrorTip(etPhone, "手机号码不能为空");
            } else if (!BusinessUtils.checkPhoneNumber(phoneNo)) {
                showErrorTip(etPhone, "手机号码不正确");
            } else {
                // 开始倒计时
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                // The countdown runs 60 seconds with one-second ticks. A tick with 59000 ms left
                // shows 59, and the button is disabled from the first tick rather than at the
                // click.
                countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        btnSendVCode.setEnabled(false);
                        btnSendVCode.setText("重获验证码(" + millisUntilFinished / 1000 + ")");
                    }
                    @Override
                    public void onFinish() {
                        // onFinish re-enables the button but leaves the field non-null, so
                        // afterTextChanged still treats a timer as present.
                        btnSendVCode.setEnabled(true);
                        btnSendVCode.setText("获取验证码");
                    }
                };
                // The timer starts before the request, so the error paths below always have a
                // running timer to cancel.
                countDownTimer.start();
                // 获取验证码
                BusOrderVerifyCodeParam busOrderVerifyCodeParam = new BusOrderVerifyCodeParam();
                busOrderVerifyCodeParam.phoneNo = phoneNo;
                Request.startRequest(this,busOrderVerifyCodeParam, BusServiceMap.BUS_ORDER_VERIFY_CODE);
            }
        }else if(v.getId() == R.id.pub_pat_btn_login){
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        super.onMsgSearchComplete(networkParam);
        if (networkParam != null) {
            if (networkParam.key == BusServiceMap.BUS_ORDER_LIST) {
                BusOrderListResult rolr = (BusOrderListResult) networkParam.result;
                BusOrderListParam orderListParam = (BusOrderListParam) networkParam.param;
                if (orderListParam.queryType == OrderListFragment.TYPE_LOCAL) {
                    int operateType = (int) networkParam.ext;
                } else if (orderListParam.queryType == OrderListFragment.TYPE_NETWORK) {
                    // Status 0 opens the result screen with the queried phone number; any other
                    // status shows the server's description in an alert.
                    if (rolr.bstatus.code == 0) {
                        BusQueryOrderListActivity.startActivity(getContext(), rolr, orderListParam.telephone);

                    } else {
                        /** 验证码输入错误**/
                        qShowAlertMessage(com.lantalio.atom.bus.R.string.atom_bus_notice, rolr.bstatus.des);
                    }
                }

            } else if (networkParam.key == BusServiceMap.BUS_ORDER_VERIFY_CODE) {
                // The server message is shown whatever the status. A non-zero status resets the
                // countdown in the same way as onNetError.
                showToast(networkParam.result.bstatus.des);
                if (networkParam.result.bstatus.code != 0) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    btnSendVCode.setEnabled(true);
                    btnSendVCode.setText("获取验证码");
                }
            } else if (networkParam.key == BusServiceMap.ORDER_LINK) {
               dealBindOrder(networkParam);
            }
        }
    }

    private void dealBindOrder(NetworkParam networkParam) {
        BusOrderLinkResult resultData = (BusOrderLinkResult) networkParam.result;
        // Status 0 removes the order numbers the server reports as bound from local storage; every
        // other status only shows the server's message.
        switch (networkParam.result.bstatus.code) {
            case 0: {// success
                showToast(networkParam.result.bstatus.des);
                rmBindLocalOrder(resultData.data.boundOrderNos);// 删除本地订单中相应已绑定的订单
                break;
            }
            default: {
                showToast(resultData.bstatus.des);
                break;
            }
        }
    }

    private void rmBindLocalOrder(List<String> orders) {
        BusOrderListResult.deleteLocalOrderByOrderIds(orders);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both EditTexts share this watcher, so it reads both fields rather than s. If the phone
        // is empty, both buttons are disabled. If the phone is filled but the code is empty, send
        // is enabled and next is disabled. If both are filled, next is enabled, and send is
        // enabled only when no timer exists.
        boolean isPhoneEmpty = TextUtils.isEmpty(etPhone.getText().toString().trim());
        if(isPhoneEmpty || TextUtils.isEmpty(etCode.getText().toString().trim())){
            // While a countdown runs, this can enable the send button, but the next onTick
            // disables it again within a second.
            btnSendVCode.setEnabled(isPhoneEmpty ? false : true);
            btnNext.setEnabled(false);
        }else{
            if(countDownTimer == null){
                btnSendVCode.setEnabled(true);
            }
            btnNext.setEnabled(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
           // Rows whose item is not an Order have their own click performed instead of opening a
           // detail screen.
           if (!(parent.getAdapter().getItem(position) instanceof BusOrderListResult.Order)) {
                view.performClick();
            } else {
               super.onItemClick(parent, view, position, id);
               BusOrderListResult.Order order=(BusOrderListResult.Order)parent.getAdapter().getItem(position);
               BusOrderDetailParam busorderdetailparam = new BusOrderDetailParam();
               // The detail request carries queryType 1 along with the order's number, contact
               // phone and extra parameter, and an explicit null is stored under the result key.
               // The detail screen is started with request code 0.
               busorderdetailparam.queryType = 1;
               busorderdetailparam.orderNo = order.orderNo;
               busorderdetailparam.contactPhone = order.contactPhone;
               busorderdetailparam.extParam = order.extParam;
               Bundle bundle = new Bundle();
               bundle.putSerializable("BusOrderDetailParam", busorderdetailparam);
               bundle.putSerializable("BusOrderDetailResult",null);
               qStartActivityForResult(BusOrderDetailActivity.class,bundle,0);
            }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // The null check covers calls made before the views are injected. Clearing the fields
        // fires afterTextChanged, which disables both buttons because the phone is now empty.
        if (etCode != null && etPhone != null) {
            etCode.setText("");
            etPhone.setText("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
