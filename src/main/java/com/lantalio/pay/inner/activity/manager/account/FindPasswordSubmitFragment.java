/*
 * Shows the bank details of the card found in the previous step, collects the card holder's fields
 * and the SMS code, and submits them for validation. startFragmentToFindPasswordSubmit passes the
 * card result in the arguments, and onActivityCreated reads it back and fills the views. A submit
 * click builds the validation request, and onMsgSearchComplete handles the reply, returning the
 * SMS code on success. The user id comes from the host activity, which must be a
 * FindPasswordActivity.
 */
package com.lantalio.pay.inner.activity.manager.account;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayFragment;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.data.param.TelCodeParam;
import com.lantalio.pay.inner.data.param.UserAuthValidateParam;
import com.lantalio.pay.inner.data.response.FindPasswordCardBinResult;
import com.lantalio.pay.inner.data.response.UserAuthValidateResult;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;

/**
 * 找回支付密码第二步: 银行卡信息和短信验证码
 */
public class FindPasswordSubmitFragment extends BasePayFragment {
    /**
     * Used both as the fragment tag and as the back-stack entry name.
     */
    public static final String TAG = "FindPasswordSubmitFragment";

    public static void startFragmentToFindPasswordSubmit(FragmentActivity fragmentActivity, FindPasswordCardBinResult cardBinResult) {
        Bundle bundle = new Bundle();
        // Stored under the result's TAG; onActivityCreated reads it back under the same key.
        bundle.putSerializable(FindPasswordCardBinResult.TAG, cardBinResult);
        FindPasswordSubmitFragment fragment = new FindPasswordSubmitFragment();
        fragment.setArguments(bundle);

        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        // Added over the container rather than replacing, so the previous step stays underneath
        // and Back pops this transaction to return to it.
        ft.add(R.id.pub_pay_fragmentContainer, fragment, TAG);
        ft.addToBackStack(TAG);
        // commitAllowingStateLoss lets this run even after the activity's state has been saved,
        // but the transaction is lost if the activity is then recreated.
        ft.commitAllowingStateLoss();
    }

    private TextView tvBankName;
    private TextView tvAmountNotice;
    private NeedFieldPayView needFields;
    private Button btnSubmit;

    private FindPasswordCardBinResult cardBinResult;
    private FindPasswordActivity.FindPassword mFindPassword;

    @Override
    protected void initViewById() {
        // Relies on getView(), which is null until onCreateView has returned a view.
        tvBankName = (TextView) getView().findViewById(R.id.pub_pay_tv_bank_name);
        tvAmountNotice = (TextView) getView().findViewById(R.id.pub_pay_tv_amount_notice);
        needFields = (NeedFieldPayView) getView().findViewById(R.id.pub_pay_nfpv_input_fields);
        btnSubmit = (Button) getView().findViewById(R.id.pub_pay_btnSubmit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewWithTitleBar(inflater, container, R.layout.pub_pay_find_password_submit);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleBar("找回密码", true);

        // myBundle comes from the base class; the cast must match what
        // startFragmentToFindPasswordSubmit stored.
        cardBinResult = (FindPasswordCardBinResult) myBundle.getSerializable(FindPasswordCardBinResult.TAG);
        // The cast throws ClassCastException if the host is any activity other than
        // FindPasswordActivity.
        mFindPassword = ((FindPasswordActivity) getActivity()).getFindPassword();
        FindPasswordCardBinResult.FindPasswordCardBinData data = cardBinResult.data;

        tvBankName.setText(data.bankName);
        tvAmountNotice.setText(data.amountNotice);
        needFields.setBankNeedFields(data.bankNeedFields);
        needFields.setSendVcodeInfo(data.sendVcodeInfo);
        // Built from the same card data and user id as the final validation request, so both refer
        // to one card.
        TelCodeParam telCodeParam = new TelCodeParam();
        telCodeParam.userId = mFindPassword.userId;
        telCodeParam.amount = data.amount;
        telCodeParam.cardType = data.cardType;
        telCodeParam.cardNo = data.localCardNo;
        telCodeParam.bankName = data.bankName;
        needFields.setTelCode(telCodeParam);
        btnSubmit.setOnClickListener(new QOnClickListener(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The field check runs only for the submit button; other views get super.onClick alone.
        if (v.equals(btnSubmit) && needFields.isValidate()) {
            FindPasswordCardBinResult.FindPasswordCardBinData data = cardBinResult.data;
            NeedFieldPayView.ViewParams viewParams = needFields.getViewParams();
            // Card facts (amount, bank, card number, codes) come from the previous step's result;
            // the holder details and SMS code come from what the user entered in needFields.
            UserAuthValidateParam param = new UserAuthValidateParam();
            param.amount = data.amount;
            param.bankId = data.bankId;
            param.cardNo = data.localCardNo;
            param.expiredDate = viewParams.expiredDate;
            param.cvv2 = viewParams.cvv2;
            param.idType = viewParams.idType;
            param.cardHolderId = viewParams.cardHolderId;
            param.cardHolderName = viewParams.cardHolderName;
            param.phone = viewParams.phone;
            param.telCode = viewParams.telCode;
            param.bindCard = viewParams.bindCard;
            param.userId = mFindPassword.userId;
            param.pmCode = data.pmCode;
            param.pBankCode = data.pBankCode;
            param.tppCode = data.tppCode;
            param.vcodeBusiType = viewParams.vcodeBusiType;

            // The service key set here is what onMsgSearchComplete compares to recognise this
            // reply.
            NetworkParam networkParam = Request.getRequest(param, PayServiceMap.USER_AUTH_VALIDATE);
            networkParam.progressMessage = "正在验证...";
            networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam,
                    ConfigConstants.getPayUrl() + "/userauthvalidate", true);
            // BLOCK has no task target and only marks the screen as blocked while progressMessage
            // shows. ADD_CANCELSAMET is passed on to the task layer.
            Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Replies from other services get only the base-class handling.
        if (param.key == PayServiceMap.USER_AUTH_VALIDATE) {
            UserAuthValidateResult result = (UserAuthValidateResult) param.result;
            // Status "0" is success. Any other value shows statusmsg in an alert and keeps the
            // user on this page.
            if ("0".equals(result.status)) {
                Bundle bundle = new Bundle();
                // Reads the code from the request's own param, so it is the value actually sent,
                // not the field's current text.
                bundle.putString(FindPasswordActivity.FindPassword.TELCODE, ((UserAuthValidateParam) param.param).telCode);
                // Goes back with RESULT_OK, carrying the SMS code under the TELCODE key.
                qBackForResult(android.app.Activity.RESULT_OK, bundle);
            } else {
                qShowAlertMessage(R.string.pub_pay_notice, result.statusmsg);
            }
        }
    }
}
