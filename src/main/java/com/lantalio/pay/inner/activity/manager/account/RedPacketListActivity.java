/*
 * Shows the signed-in user's red packets in two tabs, valid (couponStatus "1") and invalid ("0").
 * Each tab has its own pull-to-refresh list, business state helper and cached RedPacketListResult.
 * Each list request in this class is built in doRequestForPacketList, which stores the tab's
 * status and an ext mode on the NetworkParam. The reply comes back through onMsgSearchComplete or
 * onNetError, which read those two values back to choose the tab and how to show the outcome.
 * setData caches successful results, marks each packet's isValid flag by tab, and handles the
 * session-lost status "600"; item taps open detail pages or rule text.
 */
package com.lantalio.pay.inner.activity.manager.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.utils.dlg.QDlgFragBuilder;
import com.lantalio.framework.view.SegmentedControl;
import com.lantalio.framework.view.SegmentedControlButton;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.QDescView;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayActivity;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.data.param.RedPacketListParam;
import com.lantalio.pay.inner.data.response.RedPacketListResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public class RedPacketListActivity extends BasePayActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * couponStatus value sent for the valid tab; onNetError and setData also compare replies
     * against it to route them to the valid list.
     */
    public static final String TYPE_VALID = "1";

    public static final String TYPE_UNVALID = "0";

    /**
     * Request code for the exchange screen; onActivityResult reloads the valid list only when that
     * screen returns RESULT_OK.
     */
    public static final int REQUEST_CODE_FOR_REDENVELOPE_EXCHANGE = 1001;

    /**
     * Request code for hotel detail web pages; onActivityResult refreshes the visible tab on any
     * result code, not just RESULT_OK.
     */
    public static final int REQUEST_CODE_FOR_REFRESH = 1002;

    private SegmentedControl segmentedControl;

    private FrameLayout flValid, flunvalid;

    private PullToRefreshListView lvValid, lvUnvalid;

    private RedPacketListAdapter validPacketListAdapter, unvalidPacketListAdapter;

    private BusinessStateHelper validStateHelper, unvalidStateHelper;

    private LinearLayout validStateLoginError, validStateNetworkFailed;

    private RelativeLayout validStateLoading;

    private LinearLayout unvalidStateLoginError, unvalidStateNetworkFailed;

    private RedPacketListResult validPacketListResult, unvalidPacketListResult;

    private RelativeLayout unvalidStateLoading;

    /**
     * 0 for the valid tab and 1 for the invalid tab; it is saved and restored through myBundle and
     * passed to setCheck in onCreate, so the same tab is reselected.
     */
    private int curIndex;

    private TitleBarItem addDialogItem;

    private PopupWindow mPopupWindow;

    public static final String TAG = "RedPacketListActivity";

    /**
     * Static entry point that starts this activity from any IBaseActFrag.
     */
    public static void qStartActivity(IBaseActFrag activity) {
        activity.qStartActivity(RedPacketListActivity.class);
    }

    @Override
    protected void initViewById() {
        segmentedControl = (SegmentedControl) findViewById(R.id.pub_pay_segmentedControl);

        flValid = (FrameLayout) findViewById(R.id.pub_pay_fl_valid);
        lvValid = (PullToRefreshListView) findViewById(R.id.pub_pay_lv_valid);
        validStateLoading = (RelativeLayout) findViewById(R.id.pub_pay_valid_state_loading);
        validStateNetworkFailed = (LinearLayout) findViewById(R.id.pub_pay_valid_state_network_failed);
        validStateLoginError = (LinearLayout) findViewById(R.id.pub_pay_valid_state_login_error);

        flunvalid = (FrameLayout) findViewById(R.id.pub_pay_fl_unvalid);
        lvUnvalid = (PullToRefreshListView) findViewById(R.id.pub_pay_lv_unvalid);
        unvalidStateLoading = (RelativeLayout) findViewById(R.id.pub_pay_unvalid_state_loading);
        unvalidStateNetworkFailed = (LinearLayout) findViewById(R.id.pub_pay_unvalid_state_network_failed);
        unvalidStateLoginError = (LinearLayout) findViewById(R.id.pub_pay_unvalid_state_login_error);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_pay_layout_activity_redpacklist);
        // Restoring both cached results lets the tab listener redraw them at once and start a pull
        // refresh, instead of a full-screen first load.
        if (myBundle != null) {
            curIndex = myBundle.getInt("curIndex");
            validPacketListResult =
                    (RedPacketListResult) myBundle.getSerializable("validPacketListResult");
            unvalidPacketListResult =
                    (RedPacketListResult) myBundle.getSerializable("unvalidPacketListResult");

        }

        addDialogItem = new TitleBarItem(this);
        addDialogItem.setImageTypeItem(R.drawable.pub_pay_ic_add_dialog_logo);
        setTitleBar("我的红包", true, new TitleBarItem[] {addDialogItem});
        segmentedControl.setTabArray(new String[] {"有效", "无效"});
        // Each selection either redraws the cached result with ext 0 and asks the list to refresh,
        // or, with no cache, starts a full-screen load with ext 2.
        segmentedControl.setOnCheckedChangeListener(new SegmentedControl.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(LinearLayout linearLayout, int Checkedid) {

                // The checked id is matched against the ids of the first and second segment
                // buttons; any other id leaves the tab unchanged.
                if (((SegmentedControlButton) segmentedControl.getButtons().get(0)).getId() == Checkedid) {
                    curIndex = 0;
                    flValid.setVisibility(View.VISIBLE);
                    flunvalid.setVisibility(View.GONE);
                    if (validPacketListResult != null) {
                        setData(validPacketListResult, TYPE_VALID, 0); // 数据刷新到界面
                        lvValid.requestToRefresh(); // 获取最新数据
                    } else {
                        doRequestForPacketList(TYPE_VALID, 2, validStateHelper);
                    }

                } else if (((SegmentedControlButton) segmentedControl.getButtons().get(1)).getId() == Checkedid) {
                    curIndex = 1;
                    flValid.setVisibility(View.GONE);
                    flunvalid.setVisibility(View.VISIBLE);
                    if (unvalidPacketListResult != null) {

                        setData(unvalidPacketListResult, TYPE_UNVALID, 0);
                        lvUnvalid.requestToRefresh();
                    } else {
                        doRequestForPacketList(TYPE_UNVALID, 2, unvalidStateHelper);
                    }
                }
            }
        });

        // Both helpers must exist before setCheck below fires the tab listener, because a tab with
        // no cache passes its helper into doRequestForPacketList.
        validStateHelper =
                new BusinessStateHelper(this, lvValid, validStateLoading,
                        validStateNetworkFailed, validStateLoginError);
        unvalidStateHelper =
                new BusinessStateHelper(this, lvUnvalid, unvalidStateLoading,
                        unvalidStateNetworkFailed, unvalidStateLoginError);
        lvValid.setOnRefreshListener(this);
        lvUnvalid.setOnRefreshListener(this);
        // The activity handles row taps itself in onItemClick, which is shared by both lists.
        lvValid.setOnItemClickListener(this);
        lvUnvalid.setOnItemClickListener(this);

        // Selecting the restored index (0 on a fresh start) triggers the listener, which performs
        // the first load for that tab.
        segmentedControl.setCheck(curIndex);
        addDialogItem.setOnClickListener(new QOnClickListener(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State goes into myBundle, the same bundle onCreate reads back, so the tab index and both
        // cached lists survive recreation.
        myBundle.putInt("curIndex", curIndex);
        myBundle.putSerializable("validPacketListResult", validPacketListResult);
        myBundle.putSerializable("unvalidPacketListResult", unvalidPacketListResult);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // The title-bar item is matched by equals on the view; the other branches match view ids.
        if (addDialogItem.equals(v)) {
            showPopupWindow(v);
        } else if (v.getId() == R.id.pub_pay_btn_login) {
            StartComponent.backToUserCenter(this);
        } else if (v.getId() == R.id.pub_pay_item_hotel_redpacket_code) {
            // Listeners for these two ids are set only in showPopupWindow, so mPopupWindow is the
            // popup that was built there; it is closed before navigating.
            mPopupWindow.dismiss();
            qStartActivityForResult(RedEnvelopeExchangeActivity.class, null,
                    REQUEST_CODE_FOR_REDENVELOPE_EXCHANGE);
        } else if (v.getId() == R.id.pub_pay_item_hotel_redpacket_query) {
            mPopupWindow.dismiss();
            StartComponent.gotoHotelRedPacketListActivity(this);
        }
    }

    /**
     * Builds a new focusable popup, 120dp wide, on each call and shows it below the anchor shifted
     * 80dp to the left; both entries route back to onClick.
     */
    public void showPopupWindow(View parent) {
        View layoutPop =
                LayoutInflater.from(this).inflate(
                        R.layout.pub_pay_layout_view_popwin_alert_dialog, null);
        // 获取布局中的两个控件
        layoutPop.findViewById(R.id.pub_pay_item_hotel_redpacket_code).setOnClickListener(
                new QOnClickListener(this));
        layoutPop.findViewById(R.id.pub_pay_item_hotel_redpacket_query).setOnClickListener(
                new QOnClickListener(this));
        mPopupWindow =
                new PopupWindow(layoutPop, BitmapHelper.dip2px(120.0F),
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pub_pay_popupbubble));
        mPopupWindow.showAsDropDown(parent, -BitmapHelper.dip2px(80.0F), 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose adapter item is not a RedPacket are passed to the row view's own click
        // handling.
        Object obj = parent.getAdapter().getItem(position);
        if (!(obj instanceof RedPacketListResult.RedPacket)) {
            view.performClick();
            return;
        }
        // With a lost session, the tap shows a login dialog instead of opening anything.
        if (UCUtils.getInstance().userValidate()) {
            super.onItemClick(parent, view, position, id);
            RedPacketListResult.RedPacket redPacket = (RedPacketListResult.RedPacket) parent.getAdapter().getItem(position);
            String url = redPacket.couponDetailUrl;
            if (!TextUtils.isEmpty(url)) {
                // Only HOTEL packets open for a result, so returning from their page refreshes the
                // current tab; other types open without a callback.
                boolean isHotel = "HOTEL".equals(redPacket.couponBusiType);
                if (isHotel) {
                    qOpenWebViewForResult(this, url, REQUEST_CODE_FOR_REFRESH);
                } else {
                    qOpenWebView(url);
                }
            } else {
                // With no detail URL, the rule description is shown as an alert; if both are
                // empty, the tap does nothing.
                String desc = redPacket.activityRuleDesc;
                if (!TextUtils.isEmpty(desc)) {
                    qShowAlertMessage(R.string.pub_pay_notice, desc);
                }
            }
        } else {
            showLoginDialog(getResources()
                    .getString(R.string.pub_pay_login_lose_efficacy));
        }

    }

    /**
     * ext selects the mode: 0 (pull refresh) and 1 show state 1, the same state setData sets on a
     * reply; 2 (first load) shows state 5; other values leave the state unchanged. The ext value
     * travels on the NetworkParam so the callbacks know the mode.
     */
    private void doRequestForPacketList(String couponStatus, int ext, BusinessStateHelper stateHelper) {
        switch (ext) {
            case 0:
                stateHelper.setViewShown(1);
                break;
            case 1:
                stateHelper.setViewShown(1);
                break;
            case 2:
                stateHelper.setViewShown(5);
                break;
            default:
                break;
        }
        RedPacketListParam param = new RedPacketListParam();
        // User identity comes from UCUtils; couponStatus chooses which list the server returns.
        param.uuid = UCUtils.getInstance().getUuid();
        param.userId = UCUtils.getInstance().getUserid();
        param.couponStatus = couponStatus;
        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.REDPACKET_LIST);
        networkParam.ext = ext;
        // The endpoint is the pay base URL plus the coupon list path.
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, ConfigConstants.getPayUrl() + "/coupon/usercouponlist", true);
        Request.startRequest(taskCallback, networkParam);
    }

    @Override
    public void onNetError(NetworkParam param) {
        // Only PayServiceMap keys are handled, and of those only REDPACKET_LIST; other failures
        // are ignored here.
        if (param.key instanceof PayServiceMap) {
            PayServiceMap serviceMap = (PayServiceMap) param.key;
            switch (serviceMap) {
                case REDPACKET_LIST:
                    RedPacketListParam packetParam = (RedPacketListParam) param.param;
                    // ext is unboxed from the value doRequestForPacketList stored, which is always
                    // an int.
                    int ext = (Integer) param.ext;
                    // A failed full-screen load shows state 3 and binds the retry button to repeat
                    // the ext 2 load for the same tab; each failure sets a new listener.
                    if (ext == 2) {
                        if (packetParam.couponStatus.equals(TYPE_VALID)) {
                            validStateHelper.setViewShown(3);
                            validStateNetworkFailed.findViewById(R.id.pub_pay_btn_retry)
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            doRequestForPacketList(TYPE_VALID, 2, validStateHelper);
                                        }
                                    });
                        } else if (packetParam.couponStatus.equals(TYPE_UNVALID)) {
                            unvalidStateHelper
                                    .setViewShown(3);
                            unvalidStateNetworkFailed.findViewById(R.id.pub_pay_btn_retry)
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            doRequestForPacketList(TYPE_UNVALID, 2,
                                                    unvalidStateHelper);
                                        }
                                    });
                        }
                    } else if (ext == 0) {
                        // A failed pull refresh only stops that list's spinner and shows a toast,
                        // so the list already shown stays in place; ext 1 failures do nothing.
                        if (packetParam.couponStatus.equals(TYPE_VALID)) {
                            lvValid.onRefreshComplete();
                        } else if (packetParam.couponStatus.equals(TYPE_UNVALID)) {
                            lvUnvalid.onRefreshComplete();
                        }
                        showToast(getString(R.string.pub_pay_network_failed));

                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // The null guard runs after the superclass has already seen the param.
        if (param == null) {
            return;
        }
        if (param.key instanceof PayServiceMap) {
            PayServiceMap serviceMap = (PayServiceMap) param.key;
            switch (serviceMap) {
                case REDPACKET_LIST:

                    RedPacketListResult redPacketDataResult = (RedPacketListResult) param.result;
                    RedPacketListParam packetParam = (RedPacketListParam) param.param;
                    int requestExt = (Integer) param.ext;
                    // couponStatus and ext from the original request decide which tab the result
                    // fills and whether it replaces the list.
                    setData(redPacketDataResult, packetParam.couponStatus, requestExt);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets isValid on every packet to the given flag (true for the valid tab, false for the
     * invalid tab); a null or empty list is skipped.
     */
    private void setRedPacketValidOrNot(List<RedPacketListResult.RedPacket> list, boolean state){
        if(!ArrayUtils.isEmpty(list)){
            for (RedPacketListResult.RedPacket redPacket : list) {
                redPacket.isValid = state;
            }
        }
    }

    /**
     * Before checking status, the tab's state is reset to 1 and its refresh spinner is stopped.
     * Then "0" caches the result and rebinds the list for ext 0 or 2, "600" ends the session and
     * shows the login state, and any other status shows statusmsg. A packetType that is neither
     * constant does nothing.
     */
    private void setData(RedPacketListResult dataResult, String packetType, int ext) {
        if (TYPE_VALID.equals(packetType)) {
            validStateHelper.setViewShown(1);
            lvValid.onRefreshComplete();
            if (dataResult.status.equals("0")) {
                switch (ext) {
                    case 0:
                    case 2:
                        // The stored result is what tab switches redraw and what
                        // onSaveInstanceState saves.
                        validPacketListResult = dataResult; // 网络返回数据设置本地
                        // A missing data block or an empty couponList clears the adapter and shows
                        // a "no matching data" empty view.
                        if (validPacketListResult.data == null
                                || ArrayUtils.isEmpty(validPacketListResult.data.couponList)) {
                            lvValid.setAdapter(null);
                            QDescView emptyView = initEmptyView();
                            emptyView.setData("没有符合条件的数据");
                            lvValid.setEmptyView(emptyView);
                        } else {
                            // The flag is written into the cached packets before they are bound,
                            // and a new adapter is built for each result.
                            setRedPacketValidOrNot(validPacketListResult.data.couponList, true);
                            validPacketListAdapter =
                                    new RedPacketListAdapter(this, validPacketListResult.data.couponList);
                            lvValid.setAdapter(validPacketListAdapter);
                        }
                        break;

                    default:
                        break;
                }

            } else if (dataResult.status.equals("600")) {
                // Status 600 clears the session cookie and shows state 7; its login button is
                // routed to onClick, which goes back to the user center.
                UCUtils.getInstance().removeCookie();
                validStateHelper.setViewShown(7);
                validStateLoginError.findViewById(R.id.pub_pay_btn_login).setOnClickListener(
                        new QOnClickListener(this));
            } else {
                showToast(dataResult.statusmsg);
            }
        } else if (TYPE_UNVALID.equals(packetType)) {

            // Mirrors the valid branch for the invalid list, marking packets with isValid false.
            unvalidStateHelper.setViewShown(1);
            lvUnvalid.onRefreshComplete();
            if (dataResult.status.equals("0")) {
                switch (ext) {
                    case 0:
                    case 2:
                        unvalidPacketListResult = dataResult;
                        if (unvalidPacketListResult.data == null
                                || ArrayUtils.isEmpty(unvalidPacketListResult.data.couponList)) {
                            lvUnvalid.setAdapter(null);
                            QDescView emptyView = initEmptyView();
                            emptyView.setData("没有符合条件的数据");
                            lvUnvalid.setEmptyView(emptyView);
                        } else {
                            setRedPacketValidOrNot(unvalidPacketListResult.data.couponList, false);
                            unvalidPacketListAdapter =
                                    new RedPacketListAdapter(this, unvalidPacketListResult.data.couponList);
                            lvUnvalid.setAdapter(unvalidPacketListAdapter);
                        }
                        break;

                    default:
                        break;
                }

            } else if (dataResult.status.equals("600")) {
                UCUtils.getInstance().removeCookie();
                unvalidStateHelper.setViewShown(7);
                unvalidStateLoginError.findViewById(R.id.pub_pay_btn_login).setOnClickListener(
                        new QOnClickListener(this));
            } else {
                showToast(dataResult.statusmsg);
            }
        }

    }

    /**
     * Creates a descriptive view, adds it to the activity content at full width and height, and
     * returns it for use as a list's empty view.
     */
    private QDescView initEmptyView() {
        QDescView qDescView = new QDescView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addContentView(qDescView, layoutParams);
        return qDescView;
    }

    /**
     * Two-button notice: the positive button dismisses and returns to the user center; the
     * negative button only dismisses.
     */
    private void showLoginDialog(String content) {
        QDlgFragBuilder.newInstance(getContext(), getString(R.string.pub_pay_notice), content, getString(R.string.pub_pay_uc_login), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                StartComponent.backToUserCenter((Activity) RedPacketListActivity.this);
            }
        }, getString(R.string.pub_pay_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The two lists are told apart by reference; both use ext 0, so a failure shows a toast
        // rather than replacing the list.
        if (refreshView == lvValid) {
            doRequestForPacketList(TYPE_VALID, 0, validStateHelper);
        } else if (refreshView == lvUnvalid) {
            doRequestForPacketList(TYPE_UNVALID, 0, unvalidStateHelper);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful exchange reloads the valid list with ext 0, whichever tab is visible.
        if (requestCode == REQUEST_CODE_FOR_REDENVELOPE_EXCHANGE && resultCode == RESULT_OK) {
            doRequestForPacketList(TYPE_VALID, 0, validStateHelper);
        } else if (requestCode == REQUEST_CODE_FOR_REFRESH) {
            if (curIndex == 0) {
                lvValid.requestToRefresh();
            } else if (curIndex == 1) {
                lvUnvalid.requestToRefresh();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
