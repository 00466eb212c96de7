/*
 * Lets the user type an exchange code and sends it, with the current uuid and user id, to the pay
 * server. onClick checks the input and builds the request, and the result later comes back to
 * onMsgSearchComplete, which picks it out by its service key. A status of "0" shows the server's
 * message and closes the screen with RESULT_OK. Any other status keeps the screen open and shows
 * the message in an alert.
 */
package com.lantalio.pay.inner.activity.manager.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayActivity;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.data.param.RedEnvelopeExchangeParam;
import com.lantalio.pay.inner.data.response.RedEnvelopeExchangeResult;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;

/**
 * 红包兑换: a code is exchanged for a red packet; on success the list reloads (RESULT_OK).
 */
public class RedEnvelopeExchangeActivity extends BasePayActivity {

    private EditText etCode;
    private Button btnExchange;

    @Override
    protected void initViewById() {
        etCode = (EditText) findViewById(R.id.pub_pay_et_code_input);
        btnExchange = (Button) findViewById(R.id.pub_pay_btn_exchange);
    }

    /**
     * The click listener is attached right after setContentView, so btnExchange must already be
     * bound by initViewById by the time setContentView returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_pay_redenvelope_exchange);
        setTitleBar("兑换", true);
        btnExchange.setOnClickListener(new QOnClickListener(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(btnExchange)) {
            // The text is trimmed, so a code of only spaces counts as empty and gets an error tip
            // on the field without any request being sent.
            String code = etCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showErrorTip(etCode, "请输入兑换码");
                return;
            }
            RedEnvelopeExchangeParam param = new RedEnvelopeExchangeParam();
            param.uuid = UCUtils.getInstance().getUuid();
            param.userId = UCUtils.getInstance().getUserid();
            param.code = code;
            NetworkParam networkParam = Request.getRequest(param, PayServiceMap.REDENVELOPE_EXCHANGE);
            networkParam.progressMessage = "正在兑换...";
            // The url is the pay server root plus "/coupon/exchange". The root is read again on
            // every click, so a changed pay url applies to the next exchange.
            networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, ConfigConstants.getPayUrl() + "/coupon/exchange", true);
            Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Responses to other requests go only to super. The key is compared with == against the
        // service map constant.
        if (param.key == PayServiceMap.REDENVELOPE_EXCHANGE) {
            RedEnvelopeExchangeResult result = (RedEnvelopeExchangeResult) param.result;
            // Comparing in this order means a null status falls into the alert branch instead of
            // throwing.
            if ("0".equals(result.status)) {
                showToast(result.statusmsg);
                qBackForResult(RESULT_OK, null);
            } else {
                qShowAlertMessage(R.string.pub_pay_notice, result.statusmsg);
            }
        }
    }
}
