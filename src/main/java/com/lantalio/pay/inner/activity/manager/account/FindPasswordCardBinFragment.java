/*
 * First step of payment-password recovery: the user enters a bank card number, which is checked
 * locally and then sent to the card-bin service with the phone and user id from the host
 * activity's holder. The next button is enabled only while the card field holds non-blank text. On
 * status "0" the entered number is copied into the result and the submit step opens, behind a
 * confirmation dialog when the response carries an amount notice. Any other status shows the
 * server's message. The fragment expects a FindPasswordActivity host and closes it when the holder
 * is missing.
 */
package com.lantalio.pay.inner.activity.manager.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayFragment;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.data.param.FindPasswordCardBinParam;
import com.lantalio.pay.inner.data.response.FindPasswordCardBinResult;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.utils.CheckValidUtils;
import com.lantalio.pay.inner.view.CardNoWatcher;
import com.lantalio.pay.inner.view.common.ClearableEditText;
import com.lantalio.pay.inner.view.common.EditPayView;

/**
 * 找回支付密码第一步:验证CardBin
 */
public class FindPasswordCardBinFragment extends BasePayFragment {
    // StartTag
    public static final String TAG = "FindPasswordCardBinFragment";

    // StartFragment
    public static void startFragmentToFindPasswordCardBin(FragmentActivity fragmentActivity) {
        // If a fragment with this tag is already added nothing is done; otherwise an existing one is
        // reused, and it keeps its earlier arguments.
        Bundle bundle = new Bundle();
        Fragment fragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (null == fragment) {
            fragment = new FindPasswordCardBinFragment();
            fragment.setArguments(bundle);
        } else if (fragment.isAdded()) {
            return;
        }

        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        ft.add(R.id.pub_pay_fragmentContainer, fragment, TAG);
        // Named TAG so the host's back handling recognizes this as the first step and finishes
        // rather than popping it.
        ft.addToBackStack(TAG);
        // Allowing state loss lets the commit go through even after the host has saved its state,
        // at the risk of the transaction not being restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * UI定义
     */
    private EditPayView epv_phone;
    private EditPayView epv_card_no;
    private Button btn_next;

    /**
     * 接入的Activity
     */
    private FindPasswordActivity mActivity;

    /**
     * 找回密码依赖
     */
    private FindPasswordActivity.FindPassword mFindPassword;

    @Override
    protected void initViewById() {
        epv_phone = (EditPayView) getView().findViewById(R.id.pub_pay_epv_phone);
        epv_card_no = (EditPayView) getView().findViewById(R.id.pub_pay_epv_card_no);
        btn_next = (Button) getView().findViewById(R.id.pub_pay_btnNext);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Through the base class this calls initViewById, so the view fields are filled before the
        // listeners below use them.
        super.onActivityCreated(savedInstanceState);

        setTitleBar("找回密码", true);

        // The cast throws ClassCastException if this fragment is placed in any other activity.
        mActivity = (FindPasswordActivity) getActivity();
        if (myBundle != null) {
            mFindPassword = mActivity.getFindPassword();
        }

        // Without the holder there is no phone or user id to send, so the whole flow is closed.
        if (myBundle == null || mFindPassword == null) {
            mActivity.finish();
            return;
        }
        epv_phone.setContentText(mFindPassword.phone);
        epv_card_no.addContentTextChangedListener(new CardNoWatcher((ClearableEditText) epv_card_no.getContent()));
        // Both watchers run on each edit; this one rereads the field and enables next only for
        // non-blank text after trimming, so three spaces leave it disabled.
        epv_card_no.addContentTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String cardNo = ((ClearableEditText) epv_card_no.getContent()).getText().toString().trim();
                btn_next.setEnabled(!TextUtils.isEmpty(cardNo));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btn_next.setOnClickListener(new QOnClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewWithTitleBar(inflater, container, R.layout.pub_pay_find_password_cardbin);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.equals(btn_next)) {
            String cardNo = ((ClearableEditText) epv_card_no.getContent()).getText().toString().trim();
            // All whitespace is removed, including inner spaces: "6222 0200 1234" becomes
            // "622202001234" before validation and sending.
            cardNo = cardNo.replaceAll("\\s", "");
            // An empty number and one rejected by checkBankCardNo show the same error tip on the
            // card field.
            if (!TextUtils.isEmpty(cardNo) && CheckValidUtils.checkBankCardNo(cardNo)) {
                doCardBinRequest(cardNo);
            } else {
                showErrorTip((ClearableEditText) epv_card_no.getContent(), "请输入正确的银行卡号");
            }
        }
    }

    /**
     * doCardBin请求
     *
     * @param cardNo 卡号
     */
    private void doCardBinRequest(String cardNo) {
        FindPasswordCardBinParam findPasswordCardBinParam = new FindPasswordCardBinParam();
        findPasswordCardBinParam.cardNo = cardNo;
        // Phone and user id come from the holder, not the on-screen phone field, which only
        // displays the holder's phone.
        findPasswordCardBinParam.phone = mFindPassword.phone;
        findPasswordCardBinParam.userId = mFindPassword.userId;

        // doRequest
        NetworkParam networkParam = Request.getRequest(findPasswordCardBinParam,
                PayServiceMap.FIND_PASSWORD_CARDBIN);
        networkParam.progressMessage = "正在获取数据...";
        // The request goes to the pay base URL plus the cardbin path for finding the six-digit
        // password.
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam,
                ConfigConstants.getPayUrl() + "/cardbinforfindsixpwd", true);
        // request
        Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);

        // Only responses keyed by a PayServiceMap value are examined, and of those only the
        // card-bin one is acted on.
        if (param.key instanceof PayServiceMap) {
            switch ((PayServiceMap) param.key) {
                case FIND_PASSWORD_CARDBIN:
                    final FindPasswordCardBinResult cardBinResult = (FindPasswordCardBinResult) param.result;

                    if ("0".equals(cardBinResult.status)) {
                        // The number is taken from the sent request rather than the field, so
                        // later edits do not change what the submit step receives.
                        cardBinResult.data.localCardNo = ((FindPasswordCardBinParam) param.param).cardNo;

                        if (!TextUtils.isEmpty(cardBinResult.data.amountNotice)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle(R.string.pub_pay_notice).setMessage(cardBinResult.data.amountNotice)
                                    .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The submit step opens only on the positive button;
                                            // the negative button has no listener, so the user
                                            // stays here to enter another card.
                                            FindPasswordSubmitFragment.startFragmentToFindPasswordSubmit(
                                                    mActivity, cardBinResult);
                                            dialog.dismiss();
                                        }
                                    })
                                    .setNegativeButton("使用其他卡", null).create().show();
                        } else {
                            FindPasswordSubmitFragment.startFragmentToFindPasswordSubmit(mActivity, cardBinResult);
                        }
                    } else {
                        // Any status other than "0" shows statusmsg in a notice alert and keeps
                        // the user on this step.
                        qShowAlertMessage(R.string.pub_pay_notice, cardBinResult.statusmsg);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
