/*
 * Handles an incoming jump uri on a transparent page. The uri comes from the bundle set by
 * startJump or from the intent data, and it is acted on only when its scheme matches GlobalEnv's
 * scheme and its host is "railway". On the "pay" path the page requests the order detail, then in
 * onMsgSearchComplete either shows an error dialog or opens the cashier. onActivityResult routes
 * the cashier's outcome to the pay result page or back to the caller. The parsed uri parts and the
 * fetched order are kept in fields and saved with the instance state so they survive recreation.
 */
package com.lantalio.atom.bus.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.activity.pay.BusPayController;
import com.lantalio.atom.bus.model.param.BusOrderDetailParam;
import com.lantalio.atom.bus.model.response.BusOrderDetailResult;
import com.lantalio.atom.bus.net.Request;
import com.lantalio.atom.bus.utils.IntentUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BusTransparentJumpActivity extends BaseActivity {

    /**
     * Uri being handled; doJump reads the scheme, host, query map and last path segment from it.
     */
    private Uri q_uri;
    private String host;
    private HashMap<String, String> q_map;
    private String type;
    private HashMap<String, Serializable> objs;
    /**
     * Ties the cashier launch to its reply in onActivityResult; 0x29 is 41.
     */
    private final static int REQUEST_CODE_FOR_PAY = 0x29;

    /**
     * 以透明页面处理传入的跳转 uri
     */
    public static void startJump(IBaseActFrag activity, Uri uri) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("__origin_uri", uri);
        activity.qStartActivity(BusTransparentJumpActivity.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // startJump stores the uri under "__origin_uri".
        q_uri = (Uri) myBundle.getParcelable("__origin_uri");
        if (q_uri == null) // a link opened by a VIEW intent carries its uri as the intent's data
            q_uri = getIntent().getData();
        objs = (HashMap<String, Serializable>) myBundle.getSerializable("objs");
        if (objs == null)
            objs = new HashMap<String, Serializable>();

        // With no uri from either source there is nothing to handle.
        if (q_uri == null) {
            finish();
            return;
        }
        // Only a first creation starts the jump. After recreation the fields are restored instead,
        // so the order request and the cashier are not launched twice.
        if (savedInstanceState == null) {
            doJump(q_uri);
        } else {
            scheme = savedInstanceState.getString("scheme");
            host = savedInstanceState.getString("host");
            type = savedInstanceState.getString("type");
            q_map = (HashMap<String, String>) savedInstanceState.getSerializable("map");
            orderDetailResult = (BusOrderDetailResult) savedInstanceState.getSerializable("orderDetailResult");
        }
    }

    public void doJump(Uri origin) {
        QLog.d(origin.toString());
        scheme = q_uri.getScheme();
        host = q_uri.getEncodedAuthority();
        q_map = IntentUtils.splitParams1(q_uri);
        type = q_uri.getLastPathSegment();
        // A scheme other than the app's own, read from GlobalEnv, ends the page without acting.
        if (!GlobalEnv.getInstance().getScheme().equals(scheme)) {
            finish();
            return;
        }

        if ("railway".equalsIgnoreCase(host)) {
            dealJump(q_uri, scheme, host, type, q_map);
            return;
        } else {
            finish();
            return;
        }
    }

    private void dealJump(Uri uri, String scheme, String host, String type,
            Map<String, String> map) {
        // Only the "pay" type sends a request. The query keys token, extParam and refer fill the
        // order detail parameter, and the reply arrives in onMsgSearchComplete under
        // BUS_ORDER_DETAIL.
        if ("pay".equalsIgnoreCase(type)) {
            BusOrderDetailParam busOrderDetailParam = new BusOrderDetailParam();
            busOrderDetailParam.token = map.get("token");
            busOrderDetailParam.extParam = map.get("extParam");
            // "refer" is only for tracking; a missing or non-numeric value leaves it at 0.
            try {
                busOrderDetailParam.refer = Integer.valueOf(map.get("refer"));
            } catch (NumberFormatException e) {
            }
            Request.startRequest(this, busOrderDetailParam, BusServiceMap.BUS_ORDER_DETAIL);
            return;
        }
    }

    private String scheme;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("scheme", scheme);
        outState.putString("host", host);
        outState.putString("type", type);
        outState.putSerializable("map", q_map);
        outState.putSerializable("objs", objs);
        // orderDetailResult is saved so that a pay result handled after recreation can still pass
        // the order to the result page.
        outState.putSerializable("orderDetailResult", orderDetailResult);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // type is the uri's last path segment, and any reply for a non-pay type closes the page.
        if ("pay".equalsIgnoreCase(type)) {
            if (param.key == BusServiceMap.BUS_ORDER_DETAIL) {
                orderDetailResult = (BusOrderDetailResult) param.result;
                // A non-zero status code means the server refused the request. Its description is
                // shown, and the only button closes the page, since the dialog cannot be dismissed
                // by the back key or by an outside tap.
                if (orderDetailResult.bstatus.code != 0) {
                     AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(R.string.atom_bus_notice)
                            .setMessage(orderDetailResult.bstatus.des)
                            .setNegativeButton(R.string.atom_bus_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).setCancelable(false).create();
                     dialog.setCanceledOnTouchOutside(false);
                     dialog.show();
                    return;
                }
                // The cashier opens only when payInfo exists and lists at least one pay type.
                // BusPayController drives the cashier, and its reply comes back with
                // REQUEST_CODE_FOR_PAY.
                if (orderDetailResult.data.payInfo != null && !ArrayUtils.isEmpty(orderDetailResult.data.payInfo.payTypeList)) {
                    CashierActivity.startAvtivity(this, orderDetailResult.data, BusPayController.class, REQUEST_CODE_FOR_PAY);
                } else {
                    // 订单无可支付方式了
                    AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(R.string.atom_bus_notice)
                            .setMessage(R.string.atom_bus_tts_no_payment)
                            .setNegativeButton(R.string.atom_bus_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).setCancelable(false).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        } else {
            finish();
        }
    }

    BusOrderDetailResult orderDetailResult;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled cashier, missing data or another request code all close the page.
        if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_CODE_FOR_PAY) {
            // The cashier's outcome is the int extra "action". It is 0 when absent, which falls to
            // default and does nothing.
            int action = data.getIntExtra("action", 0);
            switch (action) {
            case 1: // 支付成功
                Bundle b = new Bundle();
                b.putSerializable("TTSPayResult", data.getSerializableExtra("TTSPayResult"));
                // The pay result page receives the cashier's pay result, fromType 4 and the order
                // fetched earlier.
                b.putInt("fromType", 4);
                b.putSerializable("BusOrderDetailResult", this.orderDetailResult);
                qStartActivity(BusTTSPayResultActivity.class, b);
                break;
            // Actions 2 to 4 hand RESULT_OK back to the caller with no data.
            case 2:
            case 3:
            case 4:
                qBackForResult(RESULT_OK, null); // 界面消失
                break;
            default:
                break;
            }
        } else {
            finish();
        }
    }

}
