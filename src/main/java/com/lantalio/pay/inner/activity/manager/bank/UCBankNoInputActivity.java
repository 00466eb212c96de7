/*
 * Collects a bank card number, formats it as the user types and checks it against the card-BIN
 * service before the add-card page opens. The caller must put a UCBankListResult into the bundle
 * under "MyBankCardsResult", which startActivityForResult does. That result supplies the service
 * URL. The text watcher keeps the field in groups of four digits and turns the next button and the
 * clear icon on or off. Pressing next sends the digits only. A reply with status 0 and userStatus
 * 0 opens UCAddBankCardActivity with request code 0, and an OK result from it is passed back to
 * this page's caller.
 */
package com.lantalio.pay.inner.activity.manager.bank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayActivity;
import com.lantalio.pay.inner.data.param.UCBankCardBinForAddCardParam;
import com.lantalio.pay.inner.data.response.UCBankListResult;
import com.lantalio.pay.inner.data.response.UCCardBinResult;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;

import java.util.Timer;
import java.util.TimerTask;

/**
 * user center bank manager, no input
 * 
 */
public class UCBankNoInputActivity extends BasePayActivity {

    public static final int REQUEST_CODE_CARDBIN           = 0x00;
    /**
     * REQUEST_CODE_FOR_LOGIN is derived from REQUEST_CODE_CARDBIN, so its value is 1.
     */
    public static final int REQUEST_CODE_FOR_LOGIN         = REQUEST_CODE_CARDBIN + 1;

    private EditText        etBankCardNum;
    private ImageView        input_item_del_btn;
    private Button          btnNextStep;

    /**
     * Set only from the bundle in onCreate; onClick reads data.appCardBinUrl from it.
     */
    private UCBankListResult ucBankListResult;

    /**
     * The bundle key used here must match the key checked in onCreate.
     */
    public static void startActivityForResult(IBaseActFrag context, UCBankListResult ucBankListResult, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("MyBankCardsResult", ucBankListResult);
        context.qStartActivityForResult(UCBankNoInputActivity.class, bundle, requestCode);
    }

    @Override
    protected void initViewById() {
        etBankCardNum = (EditText) findViewById(R.id.pub_pay_etBankCardNum);
        btnNextStep = (Button) findViewById(R.id.pub_pay_btnNextStep);
        input_item_del_btn = (ImageView) findViewById(R.id.pub_pay_input_item_del_btn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_pay_uc_bank_no_input_page);
        setTitleBar("添加信用卡", true, new TitleBarItem[] {});

        if (this.myBundle.containsKey("MyBankCardsResult")) {
            ucBankListResult = (UCBankListResult) this.myBundle.getSerializable("MyBankCardsResult");
        } else {
            finish();
        }
        // The clear icon stays hidden and next stays disabled until the watcher sees non-empty
        // text.
        input_item_del_btn.setVisibility(View.GONE);
        input_item_del_btn.setClickable(true);
        input_item_del_btn.setOnClickListener(new QOnClickListener(this));
        btnNextStep.setEnabled(false);
        etBankCardNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips all whitespace, then emits every block of four characters plus a space
                // and trims the last space. Example: "62220212345678" becomes "6222 0212 3456 78".
                String str = s.toString().replaceAll("\\s", "");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < str.length(); i++) {
                    if (i % 4 == 0) {
                        sb.append(str.substring(i, i + 4 > str.length() ? str.length() : i + 4)).append(" ");
                    }
                }
                // setText fires this watcher again. The comparison stops the loop, because on the
                // second pass the text already equals the formatted form. The cursor is moved to
                // the end after each reformat.
                if (!sb.toString().trim().equals(etBankCardNum.getText().toString())) {
                    etBankCardNum.setText(sb.toString().trim());
                    etBankCardNum.setSelection(etBankCardNum.getText().toString().length());
                }
                // Non-empty text enables next and shows the clear icon. Empty text, including text
                // cleared by the icon, reverses both.
                if (!TextUtils.isEmpty(etBankCardNum.getText().toString())) {
                    btnNextStep.setEnabled(true);
                    input_item_del_btn.setVisibility(View.VISIBLE);

                } else {
                    btnNextStep.setEnabled(false);
                    input_item_del_btn.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etBankCardNum.setFocusable(true);
        etBankCardNum.setFocusableInTouchMode(true);
        etBankCardNum.requestFocus();
        // The soft keyboard is requested 300 ms after setup, from the Timer's thread rather than
        // the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) etBankCardNum.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etBankCardNum, 0);
            }

        }, 300);
        btnNextStep.setOnClickListener(new QOnClickListener(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.equals(btnNextStep)) {
            UCBankCardBinForAddCardParam param = new UCBankCardBinForAddCardParam();
            // The spaces added by the watcher are removed so the request carries only the digits.
            param.cardNo = etBankCardNum.getText().toString().replaceAll("\\s", "");
            param.userId = UCUtils.getInstance().getUserid();
            NetworkParam networkParam = Request.getRequest(param, PayServiceMap.UC_CARD_BIN);
            networkParam.progressMessage = "正在获取数据...";
            // The endpoint comes from the bank list result passed in, not from a fixed address.
            networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, ucBankListResult.data.appCardBinUrl, true);
            networkParam.cancelAble = true;
            Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
        } else if (v.equals(input_item_del_btn)) {
            etBankCardNum.setText("");
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        switch ((PayServiceMap) param.key) {
            case UC_CARD_BIN:
                UCCardBinResult ucCardBinResult = (UCCardBinResult) param.result;
                // Status 0 with userStatus 0 opens the add page with request code 0. It passes the
                // displayed, space-grouped text, not the stripped digits. Any other userStatus
                // with status 0 reaches the final break with no action.
                if (ucCardBinResult.status == 0) {
                    if (ucCardBinResult.data.userStatus == 0) {// 可绑定
                        UCAddBankCardActivity.startActivityForResult(this, ucCardBinResult, ucBankListResult, etBankCardNum.getText().toString(), 0);
                        break;
                    }

                } else {
                    // A non-zero status shows the server's statusmsg in an alert.
                    qShowAlertMessage(R.string.pub_pay_notice, ucCardBinResult.statusmsg);
                    break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Success on the add-card page (request code 0) closes this page too and passes
                // RESULT_OK back to the caller.
                case 0:
                    qBackForResult(Activity.RESULT_OK, null);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden after the default back handling runs.
        super.onBackPressed();
        hideSoftInput();
    }
}
