/*
 * Screen for adding a bank card for withdrawals. It needs a WithdrawPrepareResult and a
 * TTSBalanceInfoResult in its bundle and finishes at once if either is missing. refresh() builds
 * the form for the bank at selectedIndex in bindingCardInfo.bankList. It shows the card-number and
 * holder-name rows only when bindingCardNeedFileds marks them "true". Text watchers feed
 * onValidateValue to enable the save button, and save runs onStrictValidateValue before posting to
 * the createNewBindingCard URL. On success the "from" tag decides between opening WithdrawActivity
 * and returning the new prepare result to the caller, and the page then finishes.
 */
package com.lantalio.pay.inner.activity.manager.withdraw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayActivity;
import com.lantalio.pay.inner.data.param.AddBankCardParam;
import com.lantalio.pay.inner.data.response.TTSBalanceInfoResult;
import com.lantalio.pay.inner.data.response.WithdrawPrepareResult;
import com.lantalio.pay.inner.data.response.WithdrawPrepareResult.Bank;
import com.lantalio.pay.inner.data.response.WithdrawPrepareResult.BindingCardNeedFileds;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.utils.Utils;
import com.lantalio.pay.inner.view.CardNoWatcher;
import com.lantalio.pay.inner.view.common.ClearableEditText;

import java.util.List;

/**
 * 添加提现银行卡
 * 
 * 
 */
public class AddBankCardActivity extends BasePayActivity implements TextWatcher {

    /**
     * Bundle key for the caller tag. The value is compared against FROM_BALANCEACCOUNT_FRAGMENT
     * when a card is added.
     */
    public static final String FROM_TAG = "from_tag";
    // 从提现界面跳入
    public static final int FROM_WITHDRAW_ACTIVITY = 0x65;
    // 从B账户界面跳入
    public static final int FROM_BALANCEACCOUNT_FRAGMENT = 0x66;

    private static final int REQUEST_CODE_FOR_WITHDRAW_ADD_BANK_CARD = 0x11;

    private WithdrawPrepareResult withdrawPrepareResult;
    private TTSBalanceInfoResult balanceInfoResult;
    private LinearLayout llChooseCardbank;
    private ImageView ivWithdrawAddBankIcon;
    private TextView tvWithdrawAddBankName;
    private LinearLayout llBankCardNum;
    private ClearableEditText etBankCardNum;
    private LinearLayout llBankCardName;
    private EditText etBankCardName;
    private CheckBox cbSaveCard;
    private TextView tvSaveCard;
    private Button addBankCardSaveBtn;

    private int payType;
    /**
     * Index into bindingCardInfo.bankList. It starts at 0, so the first bank is preselected, and
     * only the bank dialog changes it.
     */
    private int selectedIndex;
    /**
     * Holds the FROM_TAG value, or -1 when the bundle lacks it.
     */
    private int from;

    /**
     * bankCard, customName and telNo are filled in refresh and again, from current input, just
     * before the save request.
     */
    private String bankId;
    private String bankCard;
    private String customName;
    private String telNo;

    /**
     * Puts the caller tag and both results under the keys onCreate reads, then starts the page for
     * a result.
     */
    public static void startActivity(IBaseActFrag context, int from, WithdrawPrepareResult result, TTSBalanceInfoResult balanceInfoResult, int requestCode) {
        Bundle data = new Bundle();
        data.putInt(FROM_TAG, from);
        data.putSerializable("WithdrawPrepareResult", result);
        data.putSerializable("TTSBalanceResult", balanceInfoResult);
        context.qStartActivityForResult(AddBankCardActivity.class, data, requestCode);
    }

    @Override
    protected void initViewById() {
        llChooseCardbank = (LinearLayout) findViewById(R.id.pub_pay_ll_choose_card_bank);
        ivWithdrawAddBankIcon = (ImageView) findViewById(R.id.pub_pay_iv_withdraw_add_bank_icon);
        tvWithdrawAddBankName = (TextView) findViewById(R.id.pub_pay_tv_withdraw_add_bank_name);
        llBankCardNum = (LinearLayout) findViewById(R.id.pub_pay_ll_bank_card_num);
        etBankCardNum = (ClearableEditText) findViewById(R.id.pub_pay_et_bank_card_num);
        llBankCardName = (LinearLayout) findViewById(R.id.pub_pay_ll_bank_card_name);
        etBankCardName = (EditText) findViewById(R.id.pub_pay_et_bank_card_name);
        cbSaveCard = (CheckBox) findViewById(R.id.pub_pay_cb_save_card);
        tvSaveCard = (TextView) findViewById(R.id.pub_pay_tv_save_card);
        addBankCardSaveBtn = (Button) findViewById(R.id.pub_pay_add_bank_card_save_btn);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_pay_add_bank_card);
        setTitleBar("添加提现银行卡", true, new TitleBarItem[] {});

        // With -1 as the default, a missing tag matches neither constant and leads to the
        // return-result path on success.
        from = myBundle.getInt(FROM_TAG, -1);
        withdrawPrepareResult = (WithdrawPrepareResult) myBundle.getSerializable("WithdrawPrepareResult");
        balanceInfoResult = (TTSBalanceInfoResult) myBundle.getSerializable("TTSBalanceResult");
        if (withdrawPrepareResult == null || balanceInfoResult == null) {
            finish();
            return;
        }

        llChooseCardbank.setOnClickListener(new QOnClickListener(this));
        addBankCardSaveBtn.setOnClickListener(new QOnClickListener(this));
        // Saving the card for later binding is checked by default; the value goes out as
        // isNeedToBind.
        cbSaveCard.setChecked(true);
        refresh();
    }

    private void refresh() {
        // Returns without building the form when the prepare data or its withdrawInfo is absent.
        if (withdrawPrepareResult == null || withdrawPrepareResult.data == null || withdrawPrepareResult.data.withdrawInfo == null) {
            return;
        }
        BindingCardNeedFileds bcnf = withdrawPrepareResult.data.bindingCardInfo.bindingCardNeedFileds;
        // The list must hold an entry at selectedIndex. The chosen bank's icon, name and id all
        // come from it.
        Bank withdrawCard = withdrawPrepareResult.data.bindingCardInfo.bankList.get(selectedIndex);
        bankId = withdrawCard.bankId;
        // valid is a string flag, and only the exact text "true" shows the row. Calling equals on
        // the literal avoids a null check on valid.
        if (bcnf.bankCard != null && "true".equals(bcnf.bankCard.valid)) {
            llBankCardNum.setVisibility(View.VISIBLE);
            // Clearing the text when the bank changes means an entry typed for the previous bank
            // is never carried over.
            etBankCardNum.setText("");
            etBankCardNum.addTextChangedListener(this);
            etBankCardNum.addTextChangedListener(new CardNoWatcher(etBankCardNum));
        } else {
            llBankCardNum.setVisibility(View.GONE);
        }
        // Same rule as the card number: the holder-name row appears only when the server flags
        // customerName valid.
        if (bcnf.customerName != null && "true".equals(bcnf.customerName.valid)) {
            llBankCardName.setVisibility(View.VISIBLE);
            etBankCardName.setText("");
            etBankCardName.addTextChangedListener(this);
        } else {
            llBankCardName.setVisibility(View.GONE);
        }
        Utils.fillImage(this, withdrawCard.picUrl, ivWithdrawAddBankIcon);
        tvWithdrawAddBankName.setText(withdrawCard.bankName);
        tvWithdrawAddBankName.setOnClickListener(new QOnClickListener(this));
        // Removing before adding keeps a single copy of this watcher on the bank name label across
        // repeated refresh calls.
        tvWithdrawAddBankName.removeTextChangedListener(this);
        tvWithdrawAddBankName.addTextChangedListener(this);

        // Captured right after the fields were cleared, so these start empty. The save handler
        // re-reads them.
        bankCard = etBankCardNum.getText().toString().trim();
        customName = etBankCardName.getText().toString().trim();
        telNo = withdrawPrepareResult.data.mobile;

        tvSaveCard.setOnClickListener(new QOnClickListener(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v != null) {
            if (v.equals(tvWithdrawAddBankName) || v.equals(llChooseCardbank)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // The dialog opens with the current bank checked. Picking a different bank updates
                // selectedIndex and rebuilds the form through refresh. Picking the same bank only
                // closes the dialog.
                builder.setTitle("请选择银行").setSingleChoiceItems(new AddBanksAdapter(getContext(), withdrawPrepareResult.data.bindingCardInfo.bankList), selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (selectedIndex != which) {
                            selectedIndex = which;
                            refresh();
                        }
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } else if (v.equals(addBankCardSaveBtn)) {
                if (onStrictValidateValue()) {
                    // Whitespace is removed so the grouped display text is sent as bare digits.
                    bankCard = etBankCardNum.getText().toString().trim().replaceAll("\\s", "");
                    customName = etBankCardName.getText().toString().trim();
                    telNo = withdrawPrepareResult.data.mobile;
                    Bank withdrawCard = withdrawPrepareResult.data.bindingCardInfo.bankList.get(selectedIndex);

                    AddBankCardParam addBankCardParam = new AddBankCardParam();
                    addBankCardParam.userId = UCUtils.getInstance().getUserid();
                    addBankCardParam.bankId = withdrawCard.bankId;
                    addBankCardParam.bankCard = bankCard;
                    addBankCardParam.customerName = customName;
                    addBankCardParam.telNo = telNo;
                    // The checkbox state is sent as the string "true" or "false".
                    addBankCardParam.isNeedToBind = new Boolean(cbSaveCard.isChecked()).toString();

                    NetworkParam params = Request.getRequest(addBankCardParam, PayServiceMap.WITHDRAW_ADD_BANK_CARD);
                    params.progressMessage = "努力加载中...";
                    params.dataBuilder = PayDataBuilder.createDataBuilder(params, withdrawPrepareResult.data.urls.createNewBindingCard, true);
                    Request.startRequest(taskCallback, params, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
                }
            } else if (v.equals(tvSaveCard)) {
                // Tapping the label next to the checkbox inverts the checkbox.
                cbSaveCard.setChecked(cbSaveCard.isChecked() ? false : true);
            }
        }
    }

    /**
     * This is the quiet check that drives the save button. A field counts only if its row is VISIBLE
     * and it is empty after trimming, so hidden fields never block saving.
     */
    private boolean onValidateValue() {
        // All three conditions are joined by OR, so any one visible, empty field disables saving.
        if ((tvWithdrawAddBankName.getVisibility() == View.VISIBLE && TextUtils.isEmpty(tvWithdrawAddBankName.getText().toString().trim())) ||
                (llBankCardNum.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etBankCardNum.getText().toString().trim())) ||
                (llBankCardName.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etBankCardName.getText().toString().trim()))) {
            return false;
        }
        return true;
    }

    /**
     * Used on the save tap. It checks the card number before the holder name and stops at the
     * first empty visible field with an error tip. The bank name label is not checked here.
     */
    private boolean onStrictValidateValue() {
        if (llBankCardNum.getVisibility() == View.VISIBLE &&
                TextUtils.isEmpty(etBankCardNum.getText().toString().trim())) {
            showErrorTip(etBankCardNum, "储蓄卡号不能为空");
            return false;
        }
        if (llBankCardName.getVisibility() == View.VISIBLE &&
                TextUtils.isEmpty(etBankCardName.getText().toString().trim())) {
            showErrorTip(etBankCardName, "持卡人姓名不能为空");
            return false;
        }
        return true;
    }

    /**
     * Rows for the bank-choice dialog. Each shows only the bank name, with 10 dip of padding above
     * and below.
     */
    private static final class AddBanksAdapter extends QSimpleAdapter<Bank> {

        public AddBanksAdapter(Context context, List<Bank> objects) {
            super(context, objects);
        }

        @Override
        protected View newView(Context context, ViewGroup parent) {
            View view = inflate(R.layout.pub_pay_common_card_bank_item, parent);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) view.findViewById(R.id.pub_pay_tv_bank_name);
            view.setPadding(0, BitmapHelper.dip2px(10), 0, BitmapHelper.dip2px(10));
            view.setTag(viewHolder);
            return view;
        }

        @Override
        protected void bindView(View view, Context context, Bank item, int position) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder.tvName.setText(item.bankName);
        }

        static class ViewHolder {
            TextView tvName;
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Ignores completions whose key is not a PayServiceMap before the cast below.
        if (!(param.key instanceof PayServiceMap)) {
            return;
        }
        switch ((PayServiceMap) param.key) {
            // 添加提现储蓄卡
            case WITHDRAW_ADD_BANK_CARD:
                WithdrawPrepareResult wpResult = (WithdrawPrepareResult) param.result;
                // Success needs both flag true and status equal to the string "0"; otherwise the
                // server's statusmsg is shown in an alert.
                if (wpResult.flag && wpResult.status.equals("0")) {
                    // Only the balance-account entry opens WithdrawActivity with the fresh result.
                    // Every other tag, including -1, returns RESULT_OK with the result under
                    // "WithdrawPrepareResult". Both paths show the status message and finish.
                    if (from == FROM_BALANCEACCOUNT_FRAGMENT) {
                        WithdrawActivity.startActivity(this, wpResult, balanceInfoResult);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("WithdrawPrepareResult", wpResult);
                        qBackForResult(RESULT_OK, bundle);
                    }
                    showToast(wpResult.statusmsg);
                    finish();
                } else {
                    qShowAlertMessage("提示", wpResult.statusmsg);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shared by every field this activity registered as a watcher, so each edit recomputes
        // whether save is enabled.
        addBankCardSaveBtn.setEnabled(onValidateValue());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
