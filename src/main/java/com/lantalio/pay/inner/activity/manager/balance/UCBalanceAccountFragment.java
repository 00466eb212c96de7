/*
 * Shows a user's account balance, starting from a TTSBalanceInfoResult stored under
 * "TTSBalanceResult" in myBundle. Whenever data arrives, refresh shows or hides the
 * frozen-balance, refund, divider and withdraw sections based on nested maps and switch flags.
 * onResume re-requests the balance, and onMsgSearchComplete handles that reply and the
 * withdraw-prepare reply, matched on PayServiceMap keys. Tapping withdraw runs a prepare request
 * whose result leads to a simple-password prompt, a daily-limit alert, the withdraw screen or the
 * add-bank-card screen. onSaveInstanceState writes the latest result back into myBundle under the
 * same key.
 */
package com.lantalio.pay.inner.activity.manager.balance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayFragment;
import com.lantalio.pay.inner.activity.manager.withdraw.AddBankCardActivity;
import com.lantalio.pay.inner.activity.manager.withdraw.QueryUserWithdrawActivity;
import com.lantalio.pay.inner.activity.manager.withdraw.WithdrawActivity;
import com.lantalio.pay.inner.controller.SimplePswManager;
import com.lantalio.pay.inner.data.param.TTSBalanceInfoParam;
import com.lantalio.pay.inner.data.param.WithdrawPrepareParam;
import com.lantalio.pay.inner.data.response.TTSBalanceInfoResult;
import com.lantalio.pay.inner.data.response.WithdrawPrepareResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.view.common.DividingLineView;
import com.lantalio.tools.ArrayUtils;

public class UCBalanceAccountFragment extends BasePayFragment {

	// 请求码
	private static final int REQUEST_CODE_FOR_SIMPWD_SET=21;
	/**
	 * Request codes passed to the screens this fragment starts. Only the simple-password code is
	 * examined in onActivityResult.
	 */
	private static final int REQUEST_CODE_FOR_WITHDRAW=18;
	private static final int REQUEST_CODE_FOR_WITHDRAW_RECORDS=19;
	private static final int REQUEST_CODE_FOR_WITHDRAW_ADD_BANK_CARD=20;

	private Activity mActivity;

	private TextView tvBalance;
	private LinearLayout llFrozenBalance;
	private TextView tvFrozenBalanceTitle;
	private TextView tvFrozenBalance;
	private DividingLineView dlMiddle;
	private TextView tvRefund;
	private LinearLayout llWithdraw;
	private Button btnWithdraw;
	private Button btnWithdrawRecords;
	private TextView tvWithdrawTips;

	/**
	 * The balance data currently on screen, replaced by each successful balance reply. refresh and
	 * onClick read its nested maps.
	 */
	private TTSBalanceInfoResult balanceInfoResult;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs before refresh, which depends on the loaded result and on view fields already
		// filled by initViewById.
		balanceInfoResult=(TTSBalanceInfoResult)myBundle.getSerializable("TTSBalanceResult");
		refresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pub_pay_uc_balance_account,null,false);
	}

	@Override
	protected void initViewById() {
		tvBalance = (TextView) getView().findViewById(R.id.pub_pay_tv_balance);
		llFrozenBalance = (LinearLayout) getView().findViewById(R.id.pub_pay_ll_frozen_balance);
		tvFrozenBalanceTitle = (TextView) getView().findViewById(R.id.pub_pay_tv_frozen_balance_title);
		tvFrozenBalance = (TextView) getView().findViewById(R.id.pub_pay_tv_frozen_balance);
		dlMiddle = (DividingLineView) getView().findViewById(R.id.pub_pay_dl_middle);
		tvRefund = (TextView) getView().findViewById(R.id.pub_pay_tv_refund);
		llWithdraw = (LinearLayout) getView().findViewById(R.id.pub_pay_ll_withdraw);
		btnWithdraw = (Button) getView().findViewById(R.id.pub_pay_btn_withdraw);
		btnWithdrawRecords = (Button) getView().findViewById(R.id.pub_pay_btn_withdraw_records);
		tvWithdrawTips = (TextView) getView().findViewById(R.id.pub_pay_tv_withdraw_tips);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The request is made only when data already exists, because refresh finishes the activity
		// when it has none.
		if(null!=balanceInfoResult && null!=balanceInfoResult.data){
			doRequestForBalance();
		}
	}

	/**
	 * Every section is driven by balanceInfoResult.data.balanceThrough. A missing map hides its
	 * section, and a present map shows it only when its switch flag is true. If the result or its
	 * data is null, the hosting activity is finished instead.
	 */
	private void refresh(){

		if(null!=balanceInfoResult && null!=balanceInfoResult.data){
			tvBalance.setText(BusinessUtils.getBigDecimalStr(balanceInfoResult.data.balance));
			if(null!=balanceInfoResult.data.balanceThrough 
					&& null!=balanceInfoResult.data.balanceThrough.frozenBalanceMap){
				tvFrozenBalanceTitle.setText(balanceInfoResult.data.balanceThrough.frozenBalanceMap.frozenBalanceTitle);
				tvFrozenBalance.setText(BusinessUtils.getBigDecimalStr(balanceInfoResult.data.balanceThrough.frozenBalanceMap.frozenBalance));
				llFrozenBalance.setVisibility(balanceInfoResult.data.balanceThrough.frozenBalanceMap.frozenBalanceSwitchFlag ? View.VISIBLE : View.GONE);
			}else{
				llFrozenBalance.setVisibility(View.GONE);
			}

			if(null!=balanceInfoResult.data.balanceThrough 
					&& null!=balanceInfoResult.data.balanceThrough.refundMap){
				tvRefund.setText(balanceInfoResult.data.balanceThrough.refundMap.refundTitle);
				// The refund click listener is attached only here, where refundMap is non-null.
				// onClick relies on that when it reads refundTargetUrl.
				tvRefund.setOnClickListener(new QOnClickListener(this));
				tvRefund.setVisibility(balanceInfoResult.data.balanceThrough.refundMap.refundSwitchFlag ? View.VISIBLE : View.GONE);
			}else{
				tvRefund.setVisibility(View.GONE);
			}

			if(null!=balanceInfoResult.data.balanceThrough 
					&& null!=balanceInfoResult.data.balanceThrough.frozenBalanceMap 
					&& null!=balanceInfoResult.data.balanceThrough.refundMap){
				// The divider appears only when both the frozen-balance and refund rows are
				// visible. If either map is missing, it stays hidden.
				dlMiddle.setVisibility(balanceInfoResult.data.balanceThrough.frozenBalanceMap.frozenBalanceSwitchFlag 
						&& balanceInfoResult.data.balanceThrough.refundMap.refundSwitchFlag
						? View.VISIBLE : View.GONE);
			}else{
				dlMiddle.setVisibility(View.GONE);
			}

			if(null!=balanceInfoResult.data.balanceThrough 
					&& null!=balanceInfoResult.data.balanceThrough.withdrawMap){
				llWithdraw.setVisibility(View.VISIBLE);
				btnWithdraw.setOnClickListener(new QOnClickListener(this));
				// The withdraw and records buttons are always clickable listeners but are enabled
				// separately, by withdrawFlag and withdrawRecordFlag.
				btnWithdraw.setEnabled(balanceInfoResult.data.balanceThrough.withdrawMap.withdrawFlag);
				btnWithdrawRecords.setOnClickListener(new QOnClickListener(this));
				btnWithdrawRecords.setEnabled(balanceInfoResult.data.balanceThrough.withdrawMap.withdrawRecordFlag);
				tvWithdrawTips.setText(balanceInfoResult.data.balanceThrough.withdrawMap.withdrawNotice);
				// When withdrawing is switched off, the server's withdrawNotice set just above is
				// overwritten by the fixed "withdraw closed" string.
				if(!balanceInfoResult.data.balanceThrough.withdrawMap.withdrawFlag){
					tvWithdrawTips.setText(getResources().getString(R.string.pub_pay_pay_withdraw_close));
				}
			}else{
				llWithdraw.setVisibility(View.GONE);
			}
		}else{
			mActivity.finish();
		}
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keeps the latest result, including any newer one from a balance reply, under the key
		// that onActivityCreated reads.
		myBundle.putSerializable("TTSBalanceResult", balanceInfoResult);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Views are told apart by comparing them with the stored fields. Each branch assumes the
		// map it reads was non-null, as it was when refresh attached the listener.
		if (v.equals(btnWithdraw)) {
			WithdrawPrepareParam withdrawPrepareParam=new WithdrawPrepareParam();
			withdrawPrepareParam.userId=UCUtils.getInstance().getUserid();
			NetworkParam params = Request.getRequest(withdrawPrepareParam, PayServiceMap.WITHDRAW_PREPARE);
			params.progressMessage="努力加载中...";
			params.dataBuilder = PayDataBuilder.createDataBuilder(params, balanceInfoResult.data.balanceThrough.withdrawMap.reqWithdrawURL, true);
			// BLOCK and CANCELABLE are passed together with the progress message. The reply comes
			// back under WITHDRAW_PREPARE in onMsgSearchComplete.
			Request.startRequest(taskCallback,params, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
		}else if(v.equals(btnWithdrawRecords)){
			QueryUserWithdrawActivity.startActivity(this, balanceInfoResult.data.balanceThrough.withdrawMap.withdrawRecordURL);
		}else if(v.equals(tvRefund)){
			qOpenWebView(balanceInfoResult.data.balanceThrough.refundMap.refundTargetUrl);//跳转内嵌至退款页面
		}
	}
	
	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
		if (param.key instanceof PayServiceMap) {
			switch ((PayServiceMap) param.key) {
			case TTS_ACCOUNT_BALANCE:{
				TTSBalanceInfoResult balanceInfoResultNet=(TTSBalanceInfoResult) param.result;
				// Code 0 replaces the shown data and redraws. Codes 2, 500, 42 and 43 show the
				// server message and close the activity. Any other code only shows the message and
				// keeps the previous data on screen.
				if(balanceInfoResultNet.bstatus.code==0){
					balanceInfoResult=balanceInfoResultNet;
					refresh();
				}else if(balanceInfoResultNet.bstatus.code == 2 || balanceInfoResultNet.bstatus.code == 500 
						 || balanceInfoResultNet.bstatus.code == 42 || balanceInfoResultNet.bstatus.code == 43){
					showToast(balanceInfoResultNet.bstatus.des);
					mActivity.finish();
				}else{
					showToast(balanceInfoResultNet.bstatus.des);
				}
			}break;
			case WITHDRAW_PREPARE:{
				final WithdrawPrepareResult withdrawPrepareResult=
						(WithdrawPrepareResult)param.result;
				// Success needs both flag true and status "0". A missing withdrawInfo is treated
				// as having no card and goes straight to adding one.
				if(withdrawPrepareResult.flag && "0".equals(withdrawPrepareResult.status)){//请求成功
					if(null!=withdrawPrepareResult.data.withdrawInfo){// 如果存在提现信息对象
						String pwdActiveType=withdrawPrepareResult.data.withdrawInfo.pwdActiveType;
						// When no simple password is active, a dialog that cannot be dismissed by
						// back or outside taps offers to open the confirm screen with
						// REQUEST_CODE_FOR_SIMPWD_SET. Cancel just closes it.
						if(SimplePswManager.PwdActiveType.PSW_NONE.getCode().equals(pwdActiveType)){
							// 1、判断是否已经激活简单密码
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
							alertDialog
									.setTitle(R.string.pub_pay_notice)
									.setMessage(R.string.pub_pay_tip_set_simpwd)
									.setCancelable(false)
									.setPositiveButton(R.string.pub_pay_sure,// 跳转激活
											new DialogInterface.OnClickListener() {												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													StartComponent.gotoUCConfirmActivity(UCBalanceAccountFragment.this, REQUEST_CODE_FOR_SIMPWD_SET);
												}
											})
									.setNegativeButton(R.string.pub_pay_cancel,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
							AlertDialog dialog = alertDialog.create();
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
						}else{// 已经激活
							// Both counts arrive as strings. parseInt throws NumberFormatException
							// if either is not a plain integer.
							int withdrawCount = Integer.parseInt(withdrawPrepareResult.data.withdrawInfo.withdrawCount);
							int withdrawLimit = Integer.parseInt(withdrawPrepareResult.data.withdrawInfo.withdrawLimit);
							// Example: withdrawCount "3" and withdrawLimit "3" gives 3 >= 3, so
							// the daily-limit alert appears and no screen is opened.
							if(withdrawCount >= withdrawLimit){
								qShowAlertMessage(getContext().getString(R.string.pub_pay_notice),
										"每日提现次数限制" + withdrawPrepareResult.data.withdrawInfo.withdrawLimit + "次，请明天再试");
								return;
							}
							if (!ArrayUtils.isEmpty(withdrawPrepareResult.data.withdrawInfo.withdrawCardList)) {// 存在可用银行卡
								// A non-empty card list opens the withdraw screen. A null or empty
								// list opens the add-card screen instead, passing the same prepare
								// and balance results.
								WithdrawActivity.qStartActivityForResult(this, withdrawPrepareResult, balanceInfoResult, REQUEST_CODE_FOR_WITHDRAW);
							} else {// 跳到添加银行卡页面;不存在可用银行卡
								AddBankCardActivity.startActivity(this, 102, withdrawPrepareResult, balanceInfoResult, REQUEST_CODE_FOR_WITHDRAW_ADD_BANK_CARD);
							}
						}
					}else{// 如果不存在提现信息对象
						// 跳到添加银行卡页面
						AddBankCardActivity.startActivity(this, 102, withdrawPrepareResult, balanceInfoResult, REQUEST_CODE_FOR_WITHDRAW_ADD_BANK_CARD);
					}
				}else{
					// Any prepare failure shows the server's statusmsg in an alert.
					qShowAlertMessage(getContext().getString(R.string.pub_pay_notice), withdrawPrepareResult.statusmsg);
				}
			}
		break;
		default:
			break;
		}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are examined, and only the simple-password request code has a
		// case.
		if(Activity.RESULT_OK == resultCode){
			switch (requestCode) {
			case REQUEST_CODE_FOR_SIMPWD_SET:{
				data.getIntExtra("simple_pwd_success", -1);
			}break;
			default:
				break;
			}
		}
	}
	
	 /**
	 * 进行余额请求
	 */
	public void doRequestForBalance(){
		// Identifies the user from the UCUtils singleton's uuid, user id and username. The reply
		// is handled under TTS_ACCOUNT_BALANCE in onMsgSearchComplete.
		TTSBalanceInfoParam serviceRequest=new TTSBalanceInfoParam();
		serviceRequest.uuid=UCUtils.getInstance().getUuid();
		serviceRequest.userid=UCUtils.getInstance().getUserid();
		serviceRequest.uname=UCUtils.getInstance().getUsername();
		// Sent with the ADD_INSERT2HEAD feature and with no progress message, unlike the
		// withdraw-prepare request.
		Request.startRequest(taskCallback,serviceRequest, PayServiceMap.TTS_ACCOUNT_BALANCE, RequestFeature.ADD_INSERT2HEAD);
	}
}
