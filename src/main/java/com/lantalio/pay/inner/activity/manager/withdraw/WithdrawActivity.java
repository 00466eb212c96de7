/*
 * Collects a withdrawal request from the user and sends it to the pay service. The activity is
 * started with a prepare result and a balance result in its bundle. onCreate reads both, decides
 * from the password activation type whether a separate simple-password step replaces the inline
 * password row, and calls refresh to fill in the card, tips and input fields. The activity is the
 * TextWatcher for every input, so the submit button is enabled only while onValidateValue passes.
 * Submit checks the amount limits, then either calls doWithdraw directly or first gets a password
 * token from another activity through onActivityResult; the WITHDRAW response then arrives in
 * onMsgSearchComplete.
 */
package com.lantalio.pay.inner.activity.manager.withdraw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.lantalio.pay.inner.activity.manager.balance.UCBalanceDispatchActivity;
import com.lantalio.pay.inner.controller.SimplePswManager;
import com.lantalio.pay.inner.data.param.WithdrawParam;
import com.lantalio.pay.inner.data.response.TTSBalanceInfoResult;
import com.lantalio.pay.inner.data.response.WithdrawPrepareResult;
import com.lantalio.pay.inner.data.response.WithdrawPrepareResult.WithdrawCard;
import com.lantalio.pay.inner.data.response.WithdrawResult;
import com.lantalio.pay.inner.data.response.core.WarmTip;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.utils.Utils;
import com.lantalio.pay.inner.view.AmountWatcher;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class WithdrawActivity extends BasePayActivity implements TextWatcher {

    /**
     * start activity from withdraw activity for result
     */
    private static final int REQUEST_CODE_FOR_WITHDRAW_ADD_BANK_CARD = 17;

    /**
     * start activity from withdraw activity for result
     */
    private static final int REQUEST_CODE_FOR_WITHDRAW_RECORDS = 18;

    /**
     * start activity from withdraw activity for result
     */
    private static final int REQUEST_CODE_FOR_SIMPLEPSW = 99;

    private TextView tv_withdraw_tip1;

    private TextView tv_withdraw_tip2;

    private ImageView iv_withdraw_help;

    private LinearLayout ll_withdraw_bank_item;
    private ImageView iv_withdraw_bank_icon;
    private TextView tv_withdraw_bank_name;
    private TextView tv_withdraw_cardholder_name;

    private EditText et_withdraw_cardholder_name;

    private EditText et_withdraw_amount;

    private EditText et_withdraw_pay_password;

    private TextView tv_withdraw_add_bankcard;

    private TextView tv_find_pay_password;

    private Button tv_sure;

    /**
     * Supplies the card list, amount limits, balance, tips, help text, mobile number and submit
     * URL; onActivityResult swaps it out after a card is added.
     */
    private WithdrawPrepareResult withdrawPrepareResult;

    /**
     * Read only for the withdrawal record URL that is opened after a successful submit.
     */
    private TTSBalanceInfoResult balanceInfoResult;
    private LinearLayout pay_withdraw_ll_password;

    /**
     * True when the server's pwdActiveType matches the simple-password code; it hides the inline
     * password row and the find-password link and routes submit through the password activity.
     */
    private boolean isSimplePswOwned;

    /**
     * Index into withdrawCardList, shared by refresh, doWithdraw and the bank dialog; those calls
     * index the list directly, so the list must hold more than selectedIndex entries.
     */
    private int selectedIndex;

    /**
     * Stores both results under the keys that onCreate reads back, so the key strings here and
     * there must stay equal.
     */
    public static void startActivity(IBaseActFrag context, WithdrawPrepareResult withdrawPrepareResult, TTSBalanceInfoResult balanceInfoResult) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("WithdrawPrepareResult", withdrawPrepareResult);
        bundle.putSerializable("TTSBalanceResult", balanceInfoResult);
        context.qStartActivity(WithdrawActivity.class, bundle);
    }

    /**
     * Same bundle as startActivity, but the caller receives this activity's result, which is OK
     * after the record page returns OK.
     */
    public static void qStartActivityForResult(IBaseActFrag context, WithdrawPrepareResult withdrawPrepareResult, TTSBalanceInfoResult balanceInfoResult, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("WithdrawPrepareResult", withdrawPrepareResult);
        bundle.putSerializable("TTSBalanceResult", balanceInfoResult);
        context.qStartActivityForResult(WithdrawActivity.class, bundle, requestCode);
    }

    @Override
    protected void initViewById() {
        tv_withdraw_tip1 = (TextView) findViewById(R.id.pub_pay_tv_withdraw_tip1);
        tv_withdraw_tip2 = (TextView) findViewById(R.id.pub_pay_tv_withdraw_tip2);
        iv_withdraw_help = (ImageView) findViewById(R.id.pub_pay_iv_withdraw_help);
        ll_withdraw_bank_item = (LinearLayout) findViewById(R.id.pub_pay_ll_withdraw_bank_item);
        iv_withdraw_bank_icon = (ImageView) findViewById(R.id.pub_pay_iv_withdraw_bank_icon);
        tv_withdraw_bank_name = (TextView) findViewById(R.id.pub_pay_tv_withdraw_bank_name);
        tv_withdraw_cardholder_name = (TextView) findViewById(R.id.pub_pay_tv_withdraw_cardholder_name);
        et_withdraw_cardholder_name = (EditText) findViewById(R.id.pub_pay_et_withdraw_cardholder_name);
        et_withdraw_amount = (EditText) findViewById(R.id.pub_pay_et_withdraw_amount);
        et_withdraw_pay_password = (EditText) findViewById(R.id.pub_pay_et_withdraw_pay_password);
        tv_withdraw_add_bankcard = (TextView) findViewById(R.id.pub_pay_tv_withdraw_add_bankcard);
        tv_find_pay_password = (TextView) findViewById(R.id.pub_pay_tv_find_pay_password);
        tv_sure = (Button) findViewById(R.id.pub_pay_pub_pay_tv_sure);
        pay_withdraw_ll_password = (LinearLayout) findViewById(R.id.pub_pay_withdraw_ll_password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_pay_withdraw_submit);
        setTitleBar("提现", true, new TitleBarItem[0]);

        // If either object is missing from the bundle, the activity finishes without showing the
        // form.
        withdrawPrepareResult = (WithdrawPrepareResult) myBundle.getSerializable("WithdrawPrepareResult");
        balanceInfoResult = (TTSBalanceInfoResult) myBundle.getSerializable("TTSBalanceResult");

        if (withdrawPrepareResult != null && balanceInfoResult != null) {
            String pwdActiveType = withdrawPrepareResult.data.withdrawInfo.pwdActiveType;
            // The constant's code is on the left of equals, so a null pwdActiveType gives false
            // and selects the inline-password mode.
            isSimplePswOwned = SimplePswManager.PwdActiveType.PSW_SIM.getCode().equals(pwdActiveType);

            // In simple mode the password row is hidden, so onValidateValue skips it and the
            // button label changes to the next-step text.
            ViewUtils.setOrGone(pay_withdraw_ll_password, !isSimplePswOwned);
            ViewUtils.setOrGone(tv_find_pay_password, !isSimplePswOwned);
            ViewUtils.setOrGone(tv_sure, isSimplePswOwned ? "下一步" : "确认提现");

            refresh();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view identity; each branch matches a listener that refresh attaches.
        if (v == null) {
            return;
        }
        if (v.equals(iv_withdraw_help)) {
            if (!TextUtils.isEmpty(withdrawPrepareResult.data.withdrawInfo.helpMsg)) {
                showTipText(withdrawPrepareResult.data.withdrawInfo.helpMsg);
            }

        } else if (v.equals(tv_withdraw_bank_name) || v.equals(ll_withdraw_bank_item)) {
            // The dialog preselects selectedIndex; choosing a different card reruns refresh, which
            // clears the amount and password and disables submit, while choosing the same card
            // only dismisses.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("请选择银行").setSingleChoiceItems(
                    new WithdrawBanksAdapter(getContext(), withdrawPrepareResult.data.withdrawInfo.withdrawCardList),
                    selectedIndex, new DialogInterface.OnClickListener() {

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
        } else if (v.equals(tv_withdraw_add_bankcard)) {

            AddBankCardActivity.startActivity(this, 101,
                    withdrawPrepareResult, balanceInfoResult,REQUEST_CODE_FOR_WITHDRAW_ADD_BANK_CARD);

        } else if (v.equals(tv_find_pay_password)) {
        	// Kept in a local because inside the anonymous listener "this" would refer to the
        	// listener, not the activity.
        	final WithdrawActivity activity = this;
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            // The dialog cannot be cancelled by back or an outside touch; only the positive button
            // starts the find-password flow, under REQUEST_CODE_FOR_FIND_SIMPSW.
            builder.setTitle(R.string.pub_pay_notice).setMessage(R.string.pub_pay_tip_set_simpwd).setCancelable(false).setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        	StartComponent.gotoUCFindPwdActivity(activity, REQUEST_CODE_FOR_FIND_SIMPSW);
                        }
                    }).setNegativeButton(R.string.pub_pay_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }else if(v.equals(tv_sure)){
        		// The amount is checked first; in simple mode the token comes back through
        		// REQUEST_CODE_FOR_SIMPLEPSW, otherwise the typed password is sent with a null
        		// token.
        		if(isInputAmountCorrect()){
        	    	if(isSimplePswOwned){
        	    		StartComponent.gotoTransparentInputPasswordActivity(this, 2, REQUEST_CODE_FOR_SIMPLEPSW);
        	    	}else{
        	    		doWithdraw(null);
        	    	}
        	    }
        }

    }
    
    /**
     * Its OK result is acted on only when the "simple_pwd_success" extra equals 1.
     */
    public static final int REQUEST_CODE_FOR_FIND_SIMPSW = 22;
    
    /**
     * Parses the typed amount and the server's string limits as doubles. The range check runs
     * before the balance check. Example: min 10, max 50000, balance 300. Typing 500 passes the
     * range but exceeds the balance, so the over-balance alert shows and false is returned. Typing
     * 5 shows the limit alert, filled with the server strings as received. Submit is enabled only
     * when the amount field is non-empty, and its filter allows only digits and dots.
     */
    public boolean isInputAmountCorrect() {
		double amount = Double.parseDouble(et_withdraw_amount.getText()
				.toString().trim());
		double withdrawBalance = Double
				.parseDouble(withdrawPrepareResult.data.withdrawInfo.withdrawBalance);

		double minAmount = Double
				.parseDouble(withdrawPrepareResult.data.withdrawInfo.minAmount);
		double maxAmount = Double
				.parseDouble(withdrawPrepareResult.data.withdrawInfo.maxAmount);
		if (amount < minAmount || amount > maxAmount) {
			qShowAlertMessage(getString(R.string.pub_pay_notice), 
					String.format(
							getString(R.string.pub_pay_tip_withdraw_limit),
							withdrawPrepareResult.data.withdrawInfo.minAmount,
							withdrawPrepareResult.data.withdrawInfo.maxAmount));
			return false;
		}
		
		if (amount > withdrawBalance) {
			qShowAlertMessage(getString(R.string.pub_pay_notice),getString(R.string.pub_pay_tip_withdraw_over));
			return false;
		}
       return true;
	}
   

    /**
     * Only the WITHDRAW key is handled; other keys fall through the switch untouched.
     */
    @SuppressWarnings("incomplete-switch")
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key instanceof PayServiceMap) {
            switch ((PayServiceMap) param.key) {
                case WITHDRAW:
                    WithdrawResult withdrawResult = (WithdrawResult) param.result;
                    // Success needs both flag true and status "0". The status message is then
                    // shown as a toast and the record page is opened; otherwise it is shown in an
                    // alert and the form stays as it is.
                    if (withdrawResult.flag && "0".equals(withdrawResult.status)) {
                        showToast(withdrawResult.statusmsg);
                        QueryUserWithdrawActivity.qStartActivityForResult(WithdrawActivity.this,
                                balanceInfoResult.data.balanceThrough.withdrawMap.withdrawRecordURL, REQUEST_CODE_FOR_WITHDRAW_RECORDS);
                    } else {
                        qShowAlertMessage(getContext().getString(R.string.pub_pay_notice),withdrawResult.statusmsg);
                    }
                    break;
            }
        }
    }

    /**
     * Rebuilds the form from withdrawPrepareResult and the selected card. It returns early if the
     * prepare data is incomplete. Every watcher is removed before it is added, so the activity
     * stays registered once per field across repeated refreshes. The amount and password are
     * cleared and submit is disabled at the end, so each refresh demands fresh input.
     */
    private void refresh() {
        if (withdrawPrepareResult == null || withdrawPrepareResult.data == null
                || withdrawPrepareResult.data.withdrawInfo == null) {
            return;
        }

        ArrayList<WarmTip> tips = withdrawPrepareResult.data.withdrawInfo.tips;
        // Tips are shown only when at least two exist; with fewer, both tip views keep whatever
        // they held before.
        if (!ArrayUtils.isEmpty(tips) && tips.size() >= 2) {
            setWarmTip(tv_withdraw_tip1, tips.get(0));
            setWarmTip(tv_withdraw_tip2, tips.get(1));
        }

        iv_withdraw_help.setOnClickListener(new QOnClickListener(this));
        ll_withdraw_bank_item.setOnClickListener(new QOnClickListener(this));
        WithdrawCard withdrawCard = withdrawPrepareResult.data.withdrawInfo.withdrawCardList.get(selectedIndex);
        Utils.fillImage(this, withdrawCard.picUrl, iv_withdraw_bank_icon);

        tv_withdraw_bank_name.setText(withdrawCard.bankName + "尾号" + withdrawCard.bankCardTail);
        tv_withdraw_bank_name.setOnClickListener(new QOnClickListener(this));
        // The watcher is attached after this refresh's setText, so it reacts only to later label
        // changes.
        tv_withdraw_bank_name.removeTextChangedListener(this);
        tv_withdraw_bank_name.addTextChangedListener(this);

        // When the server gives a display name, it is shown read-only and the editable field is
        // hidden, which drops it from validation; otherwise the user must type a name.
        if (!TextUtils.isEmpty(withdrawCard.displayCustomerName)) {
            tv_withdraw_cardholder_name.setVisibility(View.VISIBLE);
            et_withdraw_cardholder_name.setVisibility(View.GONE);
            tv_withdraw_cardholder_name.setText(withdrawCard.displayCustomerName);
        } else {
            tv_withdraw_cardholder_name.setVisibility(View.GONE);
            et_withdraw_cardholder_name.setVisibility(View.VISIBLE);
            et_withdraw_cardholder_name.removeTextChangedListener(this);
            et_withdraw_cardholder_name.addTextChangedListener(this);
        }

        et_withdraw_amount.setText("");
        et_withdraw_amount.removeTextChangedListener(this);
        et_withdraw_amount.addTextChangedListener(this);
        et_withdraw_amount.addTextChangedListener(new AmountWatcher(et_withdraw_amount));
        // Allows only digits and dots, up to 12 characters. DigitsKeyListener is itself an
        // InputFilter, and setFilters replaces the array, so repeated refreshes do not stack
        // filters.
        KeyListener digits = DigitsKeyListener.getInstance("0123456789.");
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(12);
        et_withdraw_amount.setFilters(new InputFilter[] { (InputFilter) digits, lengthFilter });

        et_withdraw_pay_password.setText("");
        et_withdraw_pay_password.removeTextChangedListener(this);
        et_withdraw_pay_password.addTextChangedListener(this);

        tv_withdraw_add_bankcard.setOnClickListener(new QOnClickListener(this));
        tv_find_pay_password.setOnClickListener(new QOnClickListener(this));
        
        tv_sure.setOnClickListener(new QOnClickListener(this));
        tv_sure.setEnabled(false);
    }

    /**
     * colorSpan holds [start, end] pairs that are painted red on the tip text. A pair is used only
     * when start is not negative and end does not pass the text length. Example: text length 10,
     * so [2,5] colors characters 2 to 4 and [3,12] is skipped. With no span array the plain text
     * is set.
     */
    private void setWarmTip(TextView text, WarmTip warmTip) {
        if (text != null && warmTip != null && warmTip.colorSpan != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(warmTip.text);
            for (int j = 0; j < warmTip.colorSpan.length; j++) {

                if (warmTip.colorSpan[j][0] > -1 && warmTip.colorSpan[j][1] <= ssb.length()) {
                    ssb.setSpan(new ForegroundColorSpan(Color.RED), warmTip.colorSpan[j][0],
                            warmTip.colorSpan[j][1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            text.setText(ssb);
        } else {
            text.setText(warmTip.text);
        }

    }

    /**
     * 是否所有待验证值的数据都有效
     */
    private boolean onValidateValue() {
        if (tv_withdraw_bank_name.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(tv_withdraw_bank_name.getText().toString().trim())) {
            return false;
        }

        if (et_withdraw_cardholder_name.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(et_withdraw_cardholder_name.getText().toString().trim())) {
            return false;
        }

        if (et_withdraw_amount.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(et_withdraw_amount.getText().toString().trim())) {
            return false;
        }

        if (pay_withdraw_ll_password.getVisibility() == View.VISIBLE && TextUtils.isEmpty(et_withdraw_pay_password
                .getText().toString().trim())) {
            return false;
        }
        return true;
    }
    
    /**
     * Builds WithdrawParam from the selected card and the inputs, then starts a blocking,
     * cancelable request; the response is handled under the WITHDRAW key in onMsgSearchComplete.
     */
    private void doWithdraw(String pwdToken){
    	WithdrawCard withdrawCard = withdrawPrepareResult.data.withdrawInfo.withdrawCardList.get(selectedIndex);
		WithdrawParam withdrawParam = new WithdrawParam();
		// The card's customerName is the default; a typed name replaces it only when there is no
		// display name and the input field is visible.
		String customerName = withdrawCard.customerName;
		if(!TextUtils.isEmpty(withdrawCard.displayCustomerName)){
			customerName = withdrawCard.customerName;
		}else if(et_withdraw_cardholder_name.getVisibility() == View.VISIBLE){
			customerName = et_withdraw_cardholder_name.getText().toString().trim(); 
		}
		withdrawParam.amount = et_withdraw_amount.getText().toString().trim();
		withdrawParam.customerName = customerName;
		withdrawParam.bankId = withdrawCard.bankId;
		withdrawParam.bankName = withdrawCard.bankName;
		// Boolean.parseBoolean is true only for "true" in any letter case; then the card's pbankId
		// is sent, otherwise the full bankCard value.
		if(Boolean.parseBoolean(withdrawCard.isBinded)){
		    withdrawParam.cardNo = withdrawCard.pbankId;
		}else{
		    withdrawParam.cardNo = withdrawCard.bankCard;
		}
		withdrawParam.isBinded = withdrawCard.isBinded;
		withdrawParam.userId = UCUtils.getInstance().getUserid();
		// Simple mode sends the verified token as the password with mobilePwdType "1"; otherwise
		// the typed password is sent and mobilePwdType is left unset.
		if(isSimplePswOwned){
			withdrawParam.password = pwdToken;
			withdrawParam.mobilePwdType = "1";
		}else{
			withdrawParam.password = et_withdraw_pay_password.getText().toString().trim();	
		}
		withdrawParam.telNo = withdrawPrepareResult.data.mobile;
		withdrawParam.bindCard = withdrawCard.isNeedToBind;
		NetworkParam networkParam = Request.getRequest(withdrawParam, PayServiceMap.WITHDRAW);
		networkParam.progressMessage = "正在提现中...";
		// The submit URL comes from the prepare result, so a card added later uses the URL from
		// the replacement result.
		networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, withdrawPrepareResult.data.urls.createUserWithdrawRecord, true);
		Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK, RequestFeature.CANCELABLE);	
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Recomputes the button state on every edit of any watched field, so it tracks the current
        // validity of the whole form.
        tv_sure.setEnabled(onValidateValue());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only OK results are acted on; cancelled or failed child activities leave the form
    	// unchanged.
    	if(resultCode == Activity.RESULT_OK){
    	
	    	if(resultCode == Activity.RESULT_OK && data!=null && requestCode == REQUEST_CODE_FOR_WITHDRAW_ADD_BANK_CARD){
	    		// The index is reset because the old selection may not fit the new card list, and
	    		// refresh must index a valid entry.
	    		withdrawPrepareResult = (WithdrawPrepareResult)data.getExtras().getSerializable("WithdrawPrepareResult");
	    		selectedIndex = 0;
	    		refresh();
	    	}
	    	
	    	if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FOR_WITHDRAW_RECORDS){
	    		qBackForResult(Activity.RESULT_OK, null);
	    	}
	    	
	    	if(requestCode == REQUEST_CODE_FOR_SIMPLEPSW && resultCode == RESULT_OK){
	    		// The returned token is used as the password in doWithdraw.
	    		String pswToken = data.getStringExtra("simple_pwd_verified_token");
	    		doWithdraw(pswToken);
	    	}
	    	if(requestCode == REQUEST_CODE_FOR_FIND_SIMPSW && resultCode == RESULT_OK){
	    		int pwdFlag = data.getIntExtra("simple_pwd_success",-1);
	    		if(1 == pwdFlag){
	    			UCBalanceDispatchActivity.qStartActivity(this, 100);
	    		}
	    	}
    	}
    }

    /**
     * Builds the rows of the bank choice dialog: each row shows the bank name and a tail label for
     * the card number.
     */
    private static final class WithdrawBanksAdapter extends QSimpleAdapter<WithdrawCard>{

        public WithdrawBanksAdapter(Context context, List<WithdrawCard> objects) {
            super(context, objects);
        }

        @Override
        protected View newView(Context context, ViewGroup parent) {
            // Row views are inflated once with 10dp top and bottom padding; the ViewHolder in the
            // tag keeps both text views so bindView skips findViewById.
            View view = inflate(R.layout.pub_pay_common_card_bank_item, parent);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView)view.findViewById(R.id.pub_pay_tv_bank_name);
            viewHolder.tvTail = (TextView)view.findViewById(R.id.pub_pay_tv_bank_tail);
            view.setPadding(0, BitmapHelper.dip2px(10), 0, BitmapHelper.dip2px(10));
            view.setTag(viewHolder);
            return view;
        }

        @Override
        protected void bindView(View view, Context context, WithdrawCard item, int position) {
            ViewHolder viewHolder = (ViewHolder)view.getTag();
            viewHolder.tvName.setText(item.bankName);
            viewHolder.tvTail.setText("尾号" + item.bankCardTail);
        }
        
        static class ViewHolder{
            TextView tvName;
            TextView tvTail;
        }
    }
}
