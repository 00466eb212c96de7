/*
 * Shows the card found by a card-number lookup (icon, bank name and the number entered), collects
 * the extra fields that lookup asks for, and submits them to add the card. onCreate reads both
 * results from the launch bundle. It then runs initInputFields, which wires the field view's
 * watcher, verification-code settings and help images, before refreshField draws the needed items.
 * refreshStates enables the add button only when the agreement checkbox and the fields allow it,
 * and it reruns from the field watcher and the checkbox listener. Tapping the button runs
 * addRequest. Its UC_CARD_BIN_ADD response is handled in onMsgSearchComplete, which returns
 * RESULT_OK on status 0 and otherwise shows the server message.
 */
package com.lantalio.pay.inner.activity.manager.bank;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.framework.view.AlertDialog;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayActivity;
import com.lantalio.pay.inner.data.param.TelCodeParam;
import com.lantalio.pay.inner.data.param.UCBankCardBinParam;
import com.lantalio.pay.inner.data.response.UCBankListResult;
import com.lantalio.pay.inner.data.response.UCCardBinResult;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.utils.Utils;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;

public class UCAddBankCardActivity extends BasePayActivity implements CompoundButton.OnCheckedChangeListener {
    private ImageView imgBankIcon;
    private TextView txBankName, txBankCardNo;
    private NeedFieldPayView inputFields;
    private CheckBox cbBind;
    private TextView cbBindText;
    private Button btnAdd;
    /**
     * Lookup result from the launch bundle. Its data supplies the logo, bank name, required
     * fields, verification-code info, agreement link and submit URL.
     */
    private UCCardBinResult ucCardBinResult = null;
    /**
     * Card number as passed in, possibly with spaces. It is displayed unchanged and stripped of
     * whitespace before it is sent.
     */
    private String cardNo;
    /**
     * Card list result from the launch bundle, used here only for the CVV2 and expiry help images.
     */
    private UCBankListResult ucBankListResult = null;
    
    
    /**
     * Puts the lookup result and card number into the launch bundle and starts this activity with
     * no result expected.
     */
    public static void startActivity(IBaseActFrag context, UCCardBinResult ucCardBinResult, String cardNo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("UCCardBinResult", ucCardBinResult);
        bundle.putSerializable("cardNo", cardNo);

        context.qStartActivity(UCAddBankCardActivity.class, bundle);
    }

    /**
     * Also passes the card list result and asks for a result, so the caller learns through
     * RESULT_OK when the add succeeds.
     */
    public static void startActivityForResult(IBaseActFrag context, UCCardBinResult ucCardBinResult, UCBankListResult ucBankListResult,
            String cardNo, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("MyBankCardsResult", ucBankListResult);
        bundle.putSerializable("UCCardBinResult", ucCardBinResult);
        bundle.putSerializable("cardNo", cardNo);

        context.qStartActivityForResult(UCAddBankCardActivity.class, bundle, requestCode);
    }

    @Override
    protected void initViewById() {
        imgBankIcon = (ImageView) findViewById(R.id.pub_pay_pub_pay_imgBankIcon);
        txBankName = (TextView) findViewById(R.id.pub_pay_pub_pay_txBankName);
        txBankCardNo = (TextView) findViewById(R.id.pub_pay_pub_pay_txBankCardNo);
        inputFields = (NeedFieldPayView) findViewById(R.id.pub_pay_nfpv_input_fields);
        cbBind = (CheckBox) findViewById(R.id.pub_pay_cb_bind);
        cbBindText = (TextView) findViewById(R.id.pub_pay_cb_bind_text);
        btnAdd = (Button) findViewById(R.id.pub_pay_btnAdd);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pub_pay_uc_add_bank_card_page);

        setTitleBar("添加信用卡", true, new TitleBarItem[0]);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Both serialized results are required. If either key is missing the screen closes at
        // once, before any field below is read from them.
        if (!myBundle.containsKey("UCCardBinResult") || !myBundle.containsKey("MyBankCardsResult")) {
            finish();
            return;
        }

        ucCardBinResult = (UCCardBinResult) myBundle.getSerializable("UCCardBinResult");
        ucBankListResult = (UCBankListResult) myBundle.getSerializable("MyBankCardsResult");
        cardNo = myBundle.getString("cardNo");

        Utils.fillImage(this, ucCardBinResult.data.logoUrl, imgBankIcon);
        txBankName.setText(ucCardBinResult.data.bankName);
        txBankCardNo.setText(cardNo);

        // After this call, every check change reruns refreshStates through onCheckedChanged.
        cbBind.setOnCheckedChangeListener(this);

        String string = "我已阅读并同意《协议》";
        cbBindText.setText(Html.fromHtml(string));
        // LinkMovementMethod is what lets the ClickableSpan below receive taps; without it the
        // link text would not react.
        cbBindText.setMovementMethod(LinkMovementMethod.getInstance());
        String searchWord = "《协议》";

        // Span bounds for the link text: the prefix is seven characters, so indexStart is 7 and
        // indexEnd is 7 + 4 = 11, the end of the string.
        int indexStart = string.indexOf(searchWord);
        int indexEnd = indexStart + searchWord.length();
        SpannableString style = new SpannableString(string);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // With no agreement URL in the lookup data, tapping the link does nothing.
                if (!TextUtils.isEmpty(ucCardBinResult.data.agreementUrl)) {
                    qOpenWebView(ucCardBinResult.data.agreementUrl, "常用卡服务协议");
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);// 去除下划线
            }
        }, indexStart, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#0da6df")), indexStart, indexEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Replaces the text set from Html.fromHtml above, so only this styled SpannableString is
        // displayed.
        cbBindText.setText(style);

        // Must run before refreshField: initInputFields attaches the watcher and writes the help
        // images into needItems, the same object passed on the next line.
        initInputFields();
        inputFields.refreshField(ucCardBinResult.data.needItems, false);

        btnAdd.setOnClickListener(new QOnClickListener(this));

        // Sets the button's starting enabled state before any input or check change happens.
        refreshStates();
    }

    private void refreshStates() {
        // All three must hold; a hidden field view keeps the button disabled even if its contents
        // would validate.
        boolean enable = cbBind.isChecked() && inputFields.getVisibility() == View.VISIBLE && inputFields.isValidate();
        btnAdd.setEnabled(enable);
    }

    private void initInputFields() {
        inputFields.setInputWatcher(new NeedFieldPayView.InputWatcher() {
            @Override
            public void inputChanged(NeedFieldPayView view) {
                refreshStates();
            }
        });
        // Gives the field view the verification-code settings from the lookup data, plus the
        // request parameters built below for sending that code.
        inputFields.setSendVcodeInfo(ucCardBinResult.data.sendVcodeInfo);

        // Parameters the field view uses when it asks for a phone verification code. The card
        // number loses all whitespace, so "1234 5678" becomes "12345678".
        TelCodeParam telCodeParam = new TelCodeParam();
        telCodeParam.userId = UCUtils.getInstance().getUserid();
        telCodeParam.amount = ucCardBinResult.data.amount;
        telCodeParam.cardType = ucCardBinResult.data.cardType;
        telCodeParam.cardNo = cardNo.replaceAll("\\s", "");
        telCodeParam.bankName = ucCardBinResult.data.bankName;
        inputFields.setTelCode(telCodeParam);

        // payNeedItems is the lookup's own needItems object, so setting help strings here changes
        // what refreshField later receives.
        PayNeedItems payNeedItems = ucCardBinResult.data.needItems;
        // Only fields the lookup asked for get a help image; absent fields stay null and are
        // skipped.
        if (payNeedItems.cvv2 != null)
            payNeedItems.cvv2.cHelpStr = ucBankListResult.data.cvv2pic;
        if (payNeedItems.expiredDate != null)
            payNeedItems.expiredDate.cHelpStr = ucBankListResult.data.validPic;
        inputFields.setBankNeedFields(payNeedItems);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, and only btnAdd starts the add request.
        super.onClick(v);
        if (v == btnAdd) {
            addRequest();
        }
    }

    private void addRequest() {
        // Reads the current field values. The button that leads here is enabled only while
        // refreshStates finds the fields valid.
        NeedFieldPayView.ViewParams viewParams = inputFields.getViewParams();

        UCBankCardBinParam param = new UCBankCardBinParam();
        param.cvv2 = viewParams.cvv2;
        param.userId = UCUtils.getInstance().getUserid();
        param.loginName = UCUtils.getInstance().getUsername();
        param.mobile = viewParams.phone;
        // Same whitespace stripping as the verification-code parameters, so both requests carry
        // the identical digit string.
        param.cardIdWithNoBlank = cardNo.replaceAll("\\s", "");
        param.validMonth = viewParams.expiredMonth;
        param.validYear = viewParams.expiredYear;
        param.vcodeBusiType = viewParams.vcodeBusiType;
        param.smscode = viewParams.telCode;

        // Keyed by UC_CARD_BIN_ADD, which is how onMsgSearchComplete recognises this response.
        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.UC_CARD_BIN_ADD);
        networkParam.progressMessage = "正在提交数据...";
        // Sends through the HTTPS card-binding URL supplied in the lookup data, not a fixed
        // endpoint.
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, ucCardBinResult.data.httpsBandCardUrl,
                true);
        networkParam.cancelAble = true;
        Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Responses are told apart by their PayServiceMap key. Any other key gets only the base
        // class handling.
        switch ((PayServiceMap) param.key) {
            case UC_CARD_BIN_ADD:
                BaseResult bankList = (BaseResult) param.result;
                // Status 0 means the card was added: the activity closes and reports RESULT_OK
                // with no data.
                if (bankList.bstatus.code == 0) {
                    qBackForResult(Activity.RESULT_OK, null);
                } else {
                    // This tests the add response's status. The 40002 dialog shows its message,
                    // and confirming it returns to the main activity.
                    if (bankList.bstatus.code == 40002) {
                        // Captured for the dialog listener, where this would refer to the
                        // anonymous listener class.
                        final Activity activity = this;
                        new AlertDialog.Builder(getContext()).setTitle(R.string.pub_pay_notice)
                                .setMessage(bankList.bstatus.des)
                                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        StartComponent.backtoMainActivity(activity);
                                    }
                                }).create().show();
                    } else {
                        // Any other non-zero status only shows the server message and leaves the
                        // form filled in for another try.
                        qShowAlertMessage(R.string.pub_pay_notice, bankList.bstatus.des);
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every check change re-evaluates the button, so unchecking the agreement disables it.
        refreshStates();
    }
}
