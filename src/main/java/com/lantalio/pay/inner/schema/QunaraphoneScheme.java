/*
 * Handles qunaraphone scheme links for a host that must be an Activity, choosing a branch by the
 * link's last path segment. A qr link with module cashier sends the user's id and phone, together
 * with the link's token, as a blocking, cancelable request. onMsgSearchComplete then opens the
 * validation page, follows the scheme from the response, or shows the response message. uc links
 * open the balance or send a user who fails validation back to the user center. browser links ask
 * for confirmation before opening an external browser. mFinshContext is set false, and the
 * branches call finish on the host themselves.
 */
package com.lantalio.pay.inner.schema;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.manager.balance.UCBalanceDispatchActivity;
import com.lantalio.pay.inner.activity.qrcode.OrderValidateActivity;
import com.lantalio.pay.inner.activity.qrcode.QrScanActivity;
import com.lantalio.pay.inner.data.param.QrCodeSchemaParam;
import com.lantalio.pay.inner.data.param.QrCodeUrlParam;
import com.lantalio.pay.inner.data.response.QrCodeSchemaResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.utils.IntentUtils;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.outer.constants.Constants;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

/**
 * qunaraphone协议处理
 * 
 */
public class QunaraphoneScheme extends Scheme implements NetworkListener {

    public QunaraphoneScheme(IBaseActFrag context) {
        super(context);

        mFinshContext = false;
    }

    /**
     * Casts mContext to Activity; every finish call and most dialogs here rely on this cast.
     */
    private Activity getSchemeActivity() {
        return (Activity) mContext;
    }

    @Override
    protected void onGo(Uri uri) {
        deal(uri.getLastPathSegment(), IntentUtils.splitParams2(uri));
    }

    private void deal(String type, final Map<String, String> map) {

        // Comparing with the literal first means a null last segment matches no branch instead of
        // throwing.
        if ("qr".equalsIgnoreCase(type)) { // 二维码支付
            String module = map.get("module");

            // fastjson copies the parameter map into QrCodeUrlParam by matching keys to fields, so
            // token and path come straight from the link.
            QrCodeUrlParam qrCodeUrlParam = JSON.toJavaObject((JSONObject)JSON.toJSON(map), QrCodeUrlParam.class);

            if ("cashier".equals(qrCodeUrlParam.module)) {
                QrCodeSchemaParam qrSchemaParam = new QrCodeSchemaParam();
                qrSchemaParam.userId = UCUtils.getInstance().getUserid();
                qrSchemaParam.token = qrCodeUrlParam.token;
                qrSchemaParam.mobile = UCUtils.getInstance().getPhone();

                // 发起请求
                NetworkParam networkParam = Request.getRequest(qrSchemaParam, PayServiceMap.QR_CODE_SCHEMA);
                // The data builder depends on the path carried by the link; the host is finished
                // later, when the response is handled, not here.
                networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, qrCodeUrlParam.path, true);
                networkParam.progressMessage = "正在请求数据";
                // This request is blocking, which is the case onNetError shows its dialog for when
                // the host does not handle errors itself.
                Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
            } else if ("scan".equals(module)) { // 二维码扫描模式
                mContext.qStartActivity(QrScanActivity.class);
                // 关闭当前页面
                getSchemeActivity().finish();
            }
        } else if ("uc".equalsIgnoreCase(type)) { // 唤起用户中心
            String module = map.get("module");

            // Without a valid user the cookie is removed before going back to the user center; a
            // module other than balance opens nothing, but the host is still finished.
            if ("balance".equals(module)) {
                if (UCUtils.getInstance().userValidate()) {
                    UCBalanceDispatchActivity.qStartActivity(mContext, UCBalanceDispatchActivity.TYPE_BALANCE);
                } else {
                    UCUtils.getInstance().removeCookie();
                    StartComponent.backToUserCenter((Activity)mContext); // 返回用户中心
                }
            }
            // 关闭当前页面
            getSchemeActivity().finish();
        } else if ("browser".equalsIgnoreCase(type)) {
            String module = map.get("module");

            if ("jump".equals(module)) {
                // The dialog keeps a reference to map; url is read only when the user confirms.
                AlertDialog.Builder builder = new AlertDialog.Builder((Context) mContext);
                builder.setTitle(R.string.pub_pay_notice).setMessage(R.string.pub_pay_tip_jump_browser);
                builder.setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = map.get("url");
                        startBrowser(url);

                        dialog.dismiss();

                        // In test schema mode both buttons call QrScanActivity.restartQrcodeScan
                        // before finishing the host.
                        if (PayUtils.isTestSchema()) {
                            QrScanActivity.restartQrcodeScan((Activity) mContext);
                        }
                        getSchemeActivity().finish();
                    }
                }).setNegativeButton(R.string.pub_pay_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (PayUtils.isTestSchema()) {
                            QrScanActivity.restartQrcodeScan((Activity) mContext);
                        }
                        getSchemeActivity().finish();
                    }
                }).show();
            }
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {

        // Only QR_CODE_SCHEMA, the key the cashier request uses, is handled here; other results
        // are ignored.
        if (param.key instanceof PayServiceMap) {
            PayServiceMap key = (PayServiceMap)param.key;
            switch (key) {
                case QR_CODE_SCHEMA:
                    QrCodeSchemaResult schemaResult = (QrCodeSchemaResult)param.result;

                    // On status "0" the host is finished after either navigation choice, even when
                    // the returned scheme is not followed.
                    if ("0".equals(schemaResult.status)) {
                        QrCodeSchemaResult.SchemaData schemaData = schemaResult.data;

                        // 跳转到验证页面
                        if (schemaData.isShowChkPage) {
                            OrderValidateActivity.startActivity(mContext, schemaData.mobile, schemaData.scheme);
                        } else {
                            String schema = schemaData.scheme;
                            // Only schemes that start with the prefix Constants gives for
                            // qunaraphone or http, followed by "://", are opened; any other scheme
                            // is dropped without notice.
                            if (schema.startsWith(Constants.SCHEME_QUNARAPHONE() + "://") || schema.startsWith(Constants.SCHEME_HTTP() + "://")) {
                                StartComponent.gotoScheme((Activity)mContext, schema);
                            }
                        }
                        getSchemeActivity().finish();
                    } else {
                        // On failure the response's statusmsg is shown; both confirming and
                        // cancelling call restartQrcodeScan and finish the host.
                        Activity activity = (Activity)mContext;
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        AlertDialog dialog = builder.setTitle(R.string.pub_pay_notice).setMessage(schemaResult.statusmsg)
                                .setNegativeButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        QrScanActivity.restartQrcodeScan((Activity) mContext);
                                        getSchemeActivity().finish();
                                    }
                                }).show();
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                QrScanActivity.restartQrcodeScan((Activity) mContext);
                                getSchemeActivity().finish();
                            }
                        });
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        // A host that is itself a NetworkListener takes over error handling entirely; otherwise
        // only blocking requests get a dialog.
        if (mContext instanceof NetworkListener) {
            ((NetworkListener) mContext).onNetError(param);
        } else if (param.block) { // 阻塞请求错误, 对网络异常进行处理
            // errCode -2 selects the request-failed text and any other code the service-error
            // text; OK calls restartQrcodeScan but, unlike the success path, leaves the host open.
            AlertDialog dialog = new AlertDialog.Builder(mContext.getContext()).setTitle("提示")
                    .setMessage(param.errCode == -2 ? R.string.pub_pay_net_request_failed : R.string.pub_pay_net_service_error)
                    .setPositiveButton(R.string.pub_pay_button_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            QrScanActivity.restartQrcodeScan((Activity) mContext);
                        }
                    }).show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });

            // onCloseProgress runs right after the dialog is shown, and only in this branch.
            onCloseProgress(param);
        }
    }

    private void startBrowser(String url) {

        if (!TextUtils.isEmpty(url)) {

            try {
                // The url is decoded once more; if decoding fails, the text as received is used.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PackageManager packageManager = ((Context) mContext).getPackageManager();
            // When no installed activity matches the view intent, a toast is shown and nothing is
            // started.
            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, 32);
            if (resInfo.isEmpty()) {
                mContext.showToast("未在本机发现安装浏览器软件");
            } else {
                mContext.qStartActivity(intent);
            }
        }
    }
}
