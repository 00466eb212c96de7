/*
 * Handles http scheme links. The link's last path segment is the command and its query parameters
 * form a string map. The command opens the matching payment screen: QR scanning, password
 * recovery, red packets, wallet balance or bank list, or a web payment page. Commands are compared
 * case-insensitively, while module values must match exactly; an unknown command or module opens
 * nothing. mFinshContext starts true, and only a findPassword launch clears it.
 */
package com.lantalio.pay.inner.schema;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.patch.IBaseActFrag;
import com.lantalio.pay.inner.activity.manager.account.FindPasswordActivity;
import com.lantalio.pay.inner.activity.manager.account.RedPacketListActivity;
import com.lantalio.pay.inner.activity.manager.balance.UCBalanceDispatchActivity;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.activity.qrcode.QrScanActivity;
import com.lantalio.pay.inner.activity.web.WebPayActivity;
import com.lantalio.pay.inner.utils.IntentUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * http协议处理
 * 
 */
public class HttpScheme extends Scheme {

    /**
     * Request code for the password-recovery screen; the web payment launch uses 100 instead.
     */
    private static final int REQUESTCODE_NORMAL = 1024;

    public HttpScheme(IBaseActFrag context) {
        super(context);

        mFinshContext = true;
    }

    @Override
    protected void onGo(Uri uri) {
        // The last path segment picks the command, so a path ending in /wallet with module=bank in
        // the query opens the bank list.
        deal(uri.getLastPathSegment(), IntentUtils.splitParams2(uri));
    }

    private void deal(String type, Map<String, String> map) {

        if (type.equalsIgnoreCase("qr")) { // 二维码扫描模式
            String module = map.get("module");
            if ("scan".equals(module)) {
                mContext.qStartActivity(QrScanActivity.class);
            }
        } else if (type.equalsIgnoreCase("findPassword")) { // 找回密码
            String userId = map.get("userId");
            String phone = map.get("phone");
            String aim = map.get("aim");
            // Both userId and phone must be non-empty; aim is passed along even when it is absent.
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(phone)) {
                FindPasswordActivity.FindPassword param = new FindPasswordActivity.FindPassword();
                param.userId = userId;
                param.phone = phone;
                param.aim = aim;
                FindPasswordActivity.startActivityForResult(mContext, param, REQUESTCODE_NORMAL);

                mFinshContext = false;
            }
        } else if (type.equalsIgnoreCase("redPacket")) { // 红包列表
            RedPacketListActivity.qStartActivity(mContext);
        } else if (type.equalsIgnoreCase("wallet")) { // 我的钱包
            String module = map.get("module");
            if ("balance".equals(module)) {
                UCBalanceDispatchActivity.qStartActivity(mContext, UCBalanceDispatchActivity.TYPE_BALANCE);
            } else if ("bank".equals(module)) {
                UCBalanceDispatchActivity.qStartActivity(mContext, UCBalanceDispatchActivity.TYPE_BANKLIST);
            }
        } else if (type.equalsIgnoreCase("web")) { // web端支付
            String url = map.get("url");
            String jumpUpUrl = map.get("jumpUpUrl");

            // WebPayActivity gets a one-element list holding jumpUpUrl, plus the url and
            // SelectPayFragment.REQUEST_CODE_TTS_WEB_PAY as its from value, and its cache history
            // is kept.
            ArrayList<String> payJumpUrlList = new ArrayList<String>();
            payJumpUrlList.add(jumpUpUrl);

            Bundle bundle = new Bundle();
            bundle.putStringArrayList("pay_url_list", payJumpUrlList);
            bundle.putBoolean("clear_cache_history", false);
            bundle.putString("url", url);
            bundle.putInt("from", SelectPayFragment.REQUEST_CODE_TTS_WEB_PAY);

            mContext.qStartActivityForResult(WebPayActivity.class, bundle, 100);
        } else if (type.equalsIgnoreCase("cashier")) { // 支付收银台

            String payType = map.get("type");
        }
    }
}
