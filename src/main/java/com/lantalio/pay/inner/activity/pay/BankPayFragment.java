/*
 * Drives paying or guaranteeing an order with a bank card inside the cashier activity, working
 * from a card-bin lookup result and a pay-type descriptor passed in the fragment bundle. Setup
 * fills the card header, the input fields, the bind-card checkbox, the warm tips and either the
 * pay or the guarantee footer, choosing by bankCardPayTypeInfo.type (1 pay, 6 guarantee). A pay
 * click runs doPrePayValidation, which either waits for simple-password verification or sends a
 * before-pay request through the activity's payController. A successful before-pay answer in
 * onMsgSearchComplete calls doPay, which sends one of three blocking requests (plugin, plain pay
 * or guarantee, combined pay), and their answers return to onMsgSearchComplete keyed by service.
 * cardBinResult is the shared state that most methods read; an error dialog can re-query the card
 * bin and swap it for a fresh result.
 */
package com.lantalio.pay.inner.activity.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.controller.PayCalculator;
import com.lantalio.pay.inner.data.param.CardBinParam;
import com.lantalio.pay.inner.data.param.CombinePayParam;
import com.lantalio.pay.inner.data.param.PayEcoParam;
import com.lantalio.pay.inner.data.param.TTSPayParam;
import com.lantalio.pay.inner.data.param.TelCodeParam;
import com.lantalio.pay.inner.data.param.core.CombineInfo;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.PayecoResponseResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.data.response.core.WarmTip;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.utils.ExtSaleUtils;
import com.lantalio.pay.inner.utils.FormatUtils;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.inner.utils.PayecoPluginUtils;
import com.lantalio.pay.inner.utils.Utils;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.inner.view.customview.ComBinePayDetailView;
import com.lantalio.pay.inner.view.customview.GuaranteeDetailView;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.pay.outer.model.BeforePayNecessaryInfo;
import com.lantalio.pay.outer.response.BasePrePayResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.GuaranteeState;
import com.lantalio.pay.outer.utils.PayAction;
import com.lantalio.pay.outer.utils.PayActionData;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Bank-card pay and guarantee screen. It relies on base-class helpers for prices, pay info, the
 * title bar and the request callback, taskCallback.
 */
public class BankPayFragment extends PayFragment {

	public static final String TAG = "BankPayFragment";
	/**
	 * Bundle key read in onCreate into isCombinePay; absent means not combined.
	 */
	public static final String COMBINE_TAG = "IsCombinePay";
	/**
	 * Kept along with cardBinParamExt so that showErrorDialog can send the same card-bin query
	 * again.
	 */
	private CardBinParam cardBinParam;
	private Serializable cardBinParamExt;
	/**
	 * Replaced by a successful TTS_CARD_BIN response. The old password and combineInfoList are
	 * copied onto the new result before the swap.
	 */
	private CardBinResult cardBinResult;
	/**
	 * Its type picks the flow: 1 is pay and 6 is guarantee. With any other value no amount is set
	 * in initInputFields and doPay builds no request outside combined pay.
	 */
	private PayInfo.BankCardPayTypeInfo bankCardPayTypeInfo;
	private CashierActivity mActivity;
	/**
	 * True when the card's payType equals "INNERPLUGIN". It sends doPay down the plugin branch,
	 * hides the bind checkbox and relabels the pay button.
	 */
	private boolean isPayEco;
	/**
	 * Combined pay splits the order across several sources; doPay then sends COMBINE_PAY with
	 * combineInfoList as JSON.
	 */
	private boolean isCombinePay;

	private RelativeLayout qrlRoot;
	private ScrollView scrollView;
	private ImageView imgBankIcon;
	private TextView txBankName;
	private TextView txBankCardNo;
	private NeedFieldPayView inputFields;
	private LinearLayout llCb;
	private CheckBox cbBind;
	private TextView cbBindText;
	private LinearLayout llUnionPay;
	private TextView tvWarm;
	private LinearLayout llNotify;
	private LinearLayout llPayBottomLeft;
	private TextView tvPayPriceTip;
	private TextView txTotalPrice;
	private LinearLayout llGuaranteeBottomLeft;
	private TextView tvGuaranteePrice;
	private TextView tvGuaranteeRule;
	private Button btnPay;
	private ImageView ivPayComBineTriIcon;
	private ComBinePayDetailView comBinePayDetailView;
	private ImageView ivGuaranteeTriIcon;
	private GuaranteeDetailView guaranteeDetailView;

	/**
	 * Binds every view field; getView() must already return the inflated layout or each lookup
	 * throws.
	 */
	@Override
	protected void initViewById() {
		qrlRoot = (RelativeLayout) getView().findViewById(R.id.pub_pay_qrl_root);
		scrollView = (ScrollView) getView().findViewById(R.id.pub_pay_scrollView);
		imgBankIcon = (ImageView) getView().findViewById(R.id.pub_pay_pub_pay_imgBankIcon);
		txBankName = (TextView) getView().findViewById(R.id.pub_pay_pub_pay_txBankName);
		txBankCardNo = (TextView) getView().findViewById(R.id.pub_pay_pub_pay_txBankCardNo);
		inputFields = (NeedFieldPayView) getView().findViewById(R.id.pub_pay_nfpv_input_fields);
		llCb = (LinearLayout) getView().findViewById(R.id.pub_pay_ll_cb);
		cbBind = (CheckBox) getView().findViewById(R.id.pub_pay_cb_bind);
		cbBindText = (TextView) getView().findViewById(R.id.pub_pay_cb_bind_text);
		llUnionPay = (LinearLayout) getView().findViewById(R.id.pub_pay_ll_union_pay);
		tvWarm = (TextView) getView().findViewById(R.id.pub_pay_tv_warm);
		llNotify = (LinearLayout) getView().findViewById(R.id.pub_pay_llNotify);
		llPayBottomLeft = (LinearLayout) getView().findViewById(R.id.pub_pay_ll_pay_bottom_left);
		tvPayPriceTip = (TextView) getView().findViewById(R.id.pub_pay_tvPayPriceTip);
		txTotalPrice = (TextView) getView().findViewById(R.id.pub_pay_txTotalPrice);
		llGuaranteeBottomLeft = (LinearLayout) getView().findViewById(R.id.pub_pay_ll_guarantee_bottom_left);
		tvGuaranteePrice = (TextView) getView().findViewById(R.id.pub_pay_tv_guarantee_price);
		tvGuaranteeRule = (TextView) getView().findViewById(R.id.pub_pay_tv_guarantee_rule);
		btnPay = (Button) getView().findViewById(R.id.pub_pay_btn_pay);
		ivPayComBineTriIcon = (ImageView) getView().findViewById(R.id.pub_pay_ivPayComBineTriIcon);
		comBinePayDetailView = (ComBinePayDetailView) getView().findViewById(R.id.pub_pay_combine_paydetailview);
		ivGuaranteeTriIcon = (ImageView) getView().findViewById(R.id.pub_pay_ivGuaranteeTriIcon);
		guaranteeDetailView = (GuaranteeDetailView) getView().findViewById(R.id.pub_pay_guarantee_detailview);
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast ties this fragment to CashierActivity, since payData, payController and
		// simplePswManager are all read from it.
		mActivity = (CashierActivity) getActivity();
		cardBinParam = (CardBinParam) myBundle.getSerializable("CardBinParam");
		cardBinParamExt = myBundle.getSerializable("CardBinParam_ext");
		cardBinResult = (CardBinResult) myBundle.getSerializable("CardBinResult");
		bankCardPayTypeInfo = (PayInfo.BankCardPayTypeInfo) myBundle.getSerializable("BankCardPayTypeInfo");
		isCombinePay = myBundle.getBoolean(COMBINE_TAG, false);
		// Most later methods read cardBinResult.data.nocardPayItem without a null check. If any
		// link is missing, the fragment leaves the back stack here and returns before the
		// simple-password listener is registered.
		if (cardBinResult == null || cardBinResult.data == null || cardBinResult.data.nocardPayItem == null) {
			getFragmentManager().popBackStack();
			return;
		}
		// Computed only after the guard, because it dereferences nocardPayItem.
		isPayEco = "INNERPLUGIN".equals(cardBinResult.data.nocardPayItem.payType);
		// Registered so that onSimplePswInvalid can put the pay button back into its next-step
		// state.
		mActivity.simplePswManager.addSimplePswInvalidListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return onCreateViewWithTitleBar(inflater, container, R.layout.pub_pay_fragment_bank_pay);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// popBackStack in onCreate is asynchronous, so the lifecycle still reaches this point; the
		// same guard stops every view method below from dereferencing missing card data.
		if (cardBinResult == null || cardBinResult.data == null || cardBinResult.data.nocardPayItem == null) {
			return;
		}
		// initInputFields must come before refreshViewForNeedFields, because the watcher and
		// tel-code data have to be set before the fields are refreshed.
		initInputFields();
		initDetailView();
		refreshViewForPayOrGuarantee();

		Utils.fillImage(getContext(), cardBinResult.data.nocardPayItem.bankLogoUrl, imgBankIcon);
		txBankName.setText(cardBinResult.data.nocardPayItem.name);
		txBankCardNo.setText(FormatUtils.formatCardNo(cardBinResult.data.cardNo, 4));
		dealBindCardLogic();
		refreshViewForNeedFields();

		btnPay.setOnClickListener(new QOnClickListener(this));
		// Initial enable state; after this point the input watcher set in initInputFields keeps it
		// current.
		btnPay.setEnabled(inputFields.getVisibility() == View.VISIBLE && inputFields.isValidate());
	}

	/**
	 * Sets up the input view: a watcher that enables the button only while the fields are visible
	 * and valid, plus the data needed to request an SMS code and the list of card fields to show.
	 */
	private void initInputFields() {
		inputFields.setInputWatcher(new NeedFieldPayView.InputWatcher() {
			@Override
			public void inputChanged(NeedFieldPayView needFieldPayView) {
				btnPay.setEnabled(needFieldPayView.getVisibility() == View.VISIBLE && needFieldPayView.isValidate());
			}
		});

		inputFields.setSendVcodeInfo(cardBinResult.data.nocardPayItem.sendVcodeInfo);
		TelCodeParam telCodeParam = new TelCodeParam();
		telCodeParam.userId = UCUtils.getInstance().getUserid();
		// The code amount tracks the flow. Type 1 uses remainPayPrice for combined pay and
		// PAYAMOUNT otherwise, type 6 uses the guarantee price, and any other type leaves amount
		// unset.
		if (bankCardPayTypeInfo.type == 1) {
			telCodeParam.amount = isCombinePay ? getCalculator().getPriceHolder().remainPayPrice
					: getStringPrice(PriceType.PAYAMOUNT);
		} else if (bankCardPayTypeInfo.type == 6) {
			telCodeParam.amount = getStringPrice(PriceType.GUARANTEE);
		}
		telCodeParam.domain = getPayInfo().domain;
		telCodeParam.venderId = cardBinResult.data.nocardPayItem.venderId;
		telCodeParam.wrapperId = getCommonInfo().wrapperid;
		telCodeParam.orderNo = getCommonInfo().qOrderId;
		telCodeParam.cardType = cardBinResult.data.nocardPayItem.cardType;
		telCodeParam.cardNo = cardBinResult.data.cardNo;
		telCodeParam.bankName = cardBinResult.data.nocardPayItem.name;
		inputFields.setTelCode(telCodeParam);

		PayNeedItems payNeedItems = cardBinResult.data.nocardPayItem.bankNeedFields;
		// Help images from the cashier's pay info are attached only to fields the card actually
		// asks for; absent fields stay null.
		if (payNeedItems.cvv2 != null) payNeedItems.cvv2.cHelpStr = mActivity.payData.payInfo.cvv2Pic;
		if (payNeedItems.expiredDate != null) payNeedItems.expiredDate.cHelpStr = mActivity.payData.payInfo.validPic;
		inputFields.setBankNeedFields(payNeedItems);
		inputFields.setAutoFillOrderDetail(getPayInfo().payThrough.orderDetail);
	}

	/**
	 * Links each footer's left area and arrow icon to its expandable detail panel. The price
	 * breakdown is filled only for combined pay or when an extra-sale option is selected.
	 */
	private void initDetailView() {
		final boolean isExtraOrderSelected = ExtSaleUtils.isExtraOrderInfoSelected(getPayInfo());
		comBinePayDetailView.setClickView(llPayBottomLeft, ivPayComBineTriIcon, null);
		// 组合支付 或 选中增值服务 时展示价格明细
		comBinePayDetailView.setComBinePaySupport(isCombinePay || isExtraOrderSelected);
		// 设置"担保"点击View展示内容View
		guaranteeDetailView.setClickView(llGuaranteeBottomLeft, ivGuaranteeTriIcon, null);
		if (isCombinePay || isExtraOrderSelected) {
			final PayCalculator.PriceHolder priceHolder = getCalculator().getPriceHolder();
			String usedBlancePrice = "";
			// Non-zero deductions get a minus prefix and zero ones become empty. Example:
			// usedBalancePrice "20.00" shows "-20.00", while "0" leaves the balance row text
			// blank.
			if (BusinessUtils.parseDouble(priceHolder.usedBalancePrice) != 0) {
				usedBlancePrice = "-" + priceHolder.usedBalancePrice;
			}
			String couponPrice = "";
			if (BusinessUtils.parseDouble(priceHolder.usedCouponPrice) != 0) {
				couponPrice = "-" + priceHolder.usedCouponPrice;
			}

			ComBinePayDetailView.PriceDetailParam detailParam = new ComBinePayDetailView.PriceDetailParam();
			detailParam.price = BusinessUtils.getBigDecimalStr(getDoublePrice(PriceType.ORDER));
			detailParam.blance = usedBlancePrice;
			detailParam.coupon = couponPrice;
			detailParam.pay = priceHolder.remainPayPrice;
			detailParam.amountRules = ExtSaleUtils.getSelectedExtAmountRule(getPayInfo());
			comBinePayDetailView.setPriceDetails(detailParam);
		}
	}

	@Override
	public void onRefreshOrderPrice(double newPrice) {
		getCommonInfo().orderPrice = newPrice;
		getCalculator().setPayAmount(getDoublePrice(PriceType.PAYAMOUNT));
		getCalculator().calculatePrice();

		PayCalculator.PriceHolder priceHolder = getCalculator().getPriceHolder();
		String usedBlancePrice = "";
		if (BusinessUtils.parseDouble(priceHolder.usedBalancePrice) != 0) {
			usedBlancePrice = "-" + priceHolder.usedBalancePrice;
		}
		String couponPrice = "";
		if (BusinessUtils.parseDouble(priceHolder.usedCouponPrice) != 0) {
			couponPrice = "-" + priceHolder.usedCouponPrice;
		}

		ComBinePayDetailView.PriceDetailParam detailParam = new ComBinePayDetailView.PriceDetailParam();
		detailParam.price = BusinessUtils.getBigDecimalStr(getDoublePrice(PriceType.ORDER));
		detailParam.blance = usedBlancePrice;
		detailParam.coupon = couponPrice;
		detailParam.pay = priceHolder.remainPayPrice;
		detailParam.amountRules = ExtSaleUtils.getSelectedExtAmountRule(getPayInfo());
		comBinePayDetailView.setPriceDetails(detailParam);

		txTotalPrice.setText("" + priceHolder.remainPayPrice);
		// Keeps combineInfoList in step with the new split: entries of type 4 take the balance
		// used, type 10 the coupon used and type 1 the remaining card amount. This is the list
		// doPay later serializes for COMBINE_PAY.
		adjustPrice(cardBinResult.data.combineInfoList, 4, priceHolder.usedBalancePrice);
		adjustPrice(cardBinResult.data.combineInfoList, 10, priceHolder.usedCouponPrice);
		adjustPrice(cardBinResult.data.combineInfoList, 1, priceHolder.remainPayPrice);
		if (inputFields != null && inputFields.getTelCode() != null) {
			// Guarded because the tel-code object is set only once initInputFields has run.
			inputFields.getTelCode().amount = priceHolder.remainPayPrice;
		}
	}

	@Override
	protected void onBeforePayResult(BasePrePayResult prePayResult) {

	}

	@Override
	public void doPayAgain(NetworkParam param, PayActionData payActionData) {
		if (payActionData.payAction == PayAction.DO_PAY) {
			// 去支付
			doPrePayValidation((Integer) param.ext);

		} else if (payActionData.payAction == PayAction.BACK_CASHIER) {
			// 返回收银台
			getFragmentManager().popBackStack();
			Fragment fragment = getFragmentManager().findFragmentByTag("SelectPayFragment");
			if (fragment != null && fragment instanceof SelectPayFragment) {
				((SelectPayFragment) fragment).doPayAgain(param, payActionData);
			}
		}
	}

	@Override
	public void backCashier(NetworkParam param, PayActionData payActionData) {
		if (payActionData.payAction == PayAction.BACK_CASHIER) {
			// 返回收银台
			getFragmentManager().popBackStack();
			Fragment fragment = getFragmentManager().findFragmentByTag("SelectPayFragment");
			if (fragment != null && fragment instanceof SelectPayFragment) {
				((SelectPayFragment) fragment).backCashier(param, payActionData);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v.equals(btnPay)) {
			// 担保详情展开时，点击确认需要先收起
			if (guaranteeDetailView.getVisibility() == View.VISIBLE) {
				llGuaranteeBottomLeft.performClick();
			}
			mActivity.hideSoftInput();
			if (!inputFields.isStrictValidate()) {
				return;
			}
			doPrePayValidation(bankCardPayTypeInfo.type);
		}
	}

	/**
	 * Shows the bind-card checkbox only when this is not the plugin flow and isAppSupportBind is
	 * exactly "true". It then builds the label text with a clickable agreement link and a
	 * red-colored tip.
	 */
	private void dealBindCardLogic() {
		if (isPayEco || !"true".equals(cardBinResult.data.nocardPayItem.isAppSupportBind)) {
			llCb.setVisibility(View.GONE);
			return;
		}

		llCb.setVisibility(View.VISIBLE);

		StringBuilder cbText = new StringBuilder("同意《协议》并保存卡信息，");
		// Start and end both begin at the prefix length, then end is moved past the appended tip.
		// Example: the 13-character prefix plus the 5-character default tip gives a red range of
		// 13 to 18.
		int activityTipStart = cbText.length();
		int activityTipEnd = cbText.length();
		// The default tip is used when there is no activity text or UCUtils reports userValidate()
		// as true; only otherwise is the card's activity text shown.
		if (TextUtils.isEmpty(cardBinResult.data.nocardPayItem.bandcardActivities)
				|| UCUtils.getInstance().userValidate()) {
			String tip = "支付更便捷";
			cbText.append(tip);
			activityTipEnd += tip.length();
		} else {
			cbText.append(cardBinResult.data.nocardPayItem.bandcardActivities);
			activityTipEnd += cardBinResult.data.nocardPayItem.bandcardActivities.length();
		}

		cbBindText.setText(cbText);
		// LinkMovementMethod is needed for the ClickableSpan below to receive taps.
		cbBindText.setMovementMethod(LinkMovementMethod.getInstance());

		String agreementText = "《协议》";
		// In the fixed prefix the agreement mark starts at index 2, so the link span runs from 2
		// to 6.
		int start = cbText.indexOf(agreementText);
		int end = start + agreementText.length();
		SpannableString ss = new SpannableString(cbText);
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				qOpenWebView(cardBinResult.data.nocardPayItem.agreementUrl, "常用卡服务协议");
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#0da6df")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (activityTipEnd > activityTipStart) {
			ss.setSpan(
					new ForegroundColorSpan(getResources().getColor(R.color.pub_pay_order_price_red_color)),
					activityTipStart,
					activityTipEnd,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Replaces the plain text set above with the spanned version.
		cbBindText.setText(ss);
	}

	/**
	 * Redraws the card's required fields and the pay-limit tips. It runs at setup and again after
	 * a card-bin refresh swaps cardBinResult.
	 */
	private void refreshViewForNeedFields() {
		inputFields.refreshField(cardBinResult.data.nocardPayItem.bankNeedFields, false);
		if (bankCardPayTypeInfo != null) {
			setWarmTips(bankCardPayTypeInfo.payLimitTips);
		}
	}



	/**
	 * Rebuilds the tip rows from scratch, with an icon and a gray 14dip text in each, and hides
	 * the area for a null or empty list.
	 */
	private void setWarmTips(ArrayList<WarmTip> warmTips) {
		if (ArrayUtils.isEmpty(warmTips)) {
			llNotify.setVisibility(View.GONE);
		} else {
			// Replacement applies only when the card carries its own warm tip with a non-empty
			// icon key; a list tip with that same icon is then swapped for the card's version.
			boolean isNeedReplace = false;
			if (cardBinResult.data.nocardPayItem.warmTip != null
					&& !TextUtils.isEmpty(cardBinResult.data.nocardPayItem.warmTip.ico)) {
				isNeedReplace = true;
			}
			llNotify.setVisibility(View.VISIBLE);
			// Clearing first keeps repeated calls from stacking duplicate rows.
			llNotify.removeAllViews();
			LinearLayout.LayoutParams llPparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			llPparams.gravity = Gravity.CENTER_VERTICAL;
			// This one params object is given to every icon and text view, so all of them share
			// the vertical centering and the right margin.
			llPparams.rightMargin = BitmapHelper.px(6);
			for (WarmTip warmTip : warmTips) {
				if (isNeedReplace && cardBinResult.data.nocardPayItem.warmTip.ico.equals(warmTip.ico)) {
					warmTip = cardBinResult.data.nocardPayItem.warmTip;
				}

				// Tips with empty text add no row at all, icon included.
				if (!TextUtils.isEmpty(warmTip.text)) {
					LinearLayout ll = new LinearLayout(getActivity());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.topMargin = BitmapHelper.px(4);
					params.gravity = Gravity.CENTER_VERTICAL;
					ll.setLayoutParams(params);

					ImageView icon = new ImageView(getActivity());
					Utils.fillImage(getContext(), warmTip.ico, icon);
					icon.setLayoutParams(llPparams);
					ll.addView(icon);

					TextView text = new TextView(getActivity());
					text.setTextColor(getResources().getColor(R.color.pub_pat_common_color_gray));
					text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					if (warmTip.colorSpan != null) {
						SpannableStringBuilder ssb = new SpannableStringBuilder(warmTip.text);
						for (int j = 0; j < warmTip.colorSpan.length; j++) {
							//  颜色字体
							if (warmTip.colorSpan[j][0] > -1 && warmTip.colorSpan[j][1] <= ssb.length()) {
								ssb.setSpan(new ForegroundColorSpan(Color.RED), warmTip.colorSpan[j][0], warmTip.colorSpan[j][1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
						text.setText(ssb);
					} else {
						text.setText(warmTip.text);
					}
					text.setLayoutParams(llPparams);
					ll.addView(text);
					llNotify.addView(ll);
				}
			}

			// The extra warm label is shown only for guarantee and only when at least one row was
			// added; this method does not hide it again.
			if (llNotify.getChildCount() > 0 && bankCardPayTypeInfo.type == 6) {
				tvWarm.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sets the title, button text and footer for the flow type. Pay shows the amount to pay and
	 * the union-pay area; guarantee shows the guarantee amount and an optional rules panel.
	 */
	private void refreshViewForPayOrGuarantee() {
		if (bankCardPayTypeInfo.type == 1) {
			setTitleBar("银行卡支付", true);
			if (isPayEco) {
				// The plugin flow gets a next-step label rather than pay-now.
				btnPay.setText("下一步");
			} else {
				btnPay.setText("立即支付");
			}
			setBtn2Next(btnPay);
			llPayBottomLeft.setVisibility(View.VISIBLE);
			llGuaranteeBottomLeft.setVisibility(View.GONE);
			final boolean isExtraOrderSelected = ExtSaleUtils.isExtraOrderInfoSelected(getPayInfo());
			// 组合支付 或 选中增值服务 时展示剩余需支付金额
			if (isCombinePay || isExtraOrderSelected) {
				txTotalPrice.setText(getCalculator().getPriceHolder().remainPayPrice);
			} else {
				txTotalPrice.setText(getStringPrice(PriceType.ORDER));
			}
			llUnionPay.setVisibility(View.VISIBLE);
		} else if (bankCardPayTypeInfo.type == 6) {
			setTitleBar("银行卡担保", true);
			btnPay.setText("立即担保");
			llPayBottomLeft.setVisibility(View.GONE);
			llGuaranteeBottomLeft.setVisibility(View.VISIBLE);
			llUnionPay.setVisibility(View.GONE);
			tvGuaranteePrice.setText(getStringPrice(PriceType.GUARANTEE));
			String guaranteeContent = "";
			// Any null link in the payThrough chain lands here and leaves the content empty.
			try {
				guaranteeContent = getPayInfo().payThrough.danbaoContent.nocard;
			} catch (Exception e) {
				e.printStackTrace();
			}
			String guaranteeRule = getCommonInfo().guaranteeRule;
			if (TextUtils.isEmpty(guaranteeContent) && TextUtils.isEmpty(guaranteeRule)) {
				tvGuaranteeRule.setVisibility(View.GONE);
				guaranteeDetailView.setViewGuaranteeSupport(false);
				guaranteeDetailView.setGuaranteeDetails("");
			} else {
				tvGuaranteeRule.setVisibility(View.VISIBLE);
				guaranteeDetailView.setViewGuaranteeSupport(true);
				String guaranteeDetails = "";
				if (!TextUtils.isEmpty(guaranteeContent)) {
					guaranteeDetails = "　　" + guaranteeContent + "\n\n";
				}
				if (!TextUtils.isEmpty(guaranteeRule)) {
					guaranteeDetails += guaranteeRule;
				}
				guaranteeDetailView.setGuaranteeDetails(guaranteeDetails);
			}

		}
	}

	@Override
	public void onNetError(NetworkParam param) {
		// Only the four payment services are handled here, and only for blocking requests; a
		// non-blocking failure on them does nothing. Every other key goes to the base class.
		if (param.key == PayServiceMap.TTS_PAY
				|| param.key == PayServiceMap.TTS_GUARANTEE
				|| param.key == PayServiceMap.COMBINE_PAY
				|| param.key == PayServiceMap.TTS_PAYECO) {
			if (param.block) {
				new AlertDialog.Builder(getContext())
						.setTitle(R.string.pub_pay_notice)
						.setMessage(R.string.pub_pay_net_network_error)
						.setPositiveButton(R.string.pub_pay_retry, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Retry restarts from pre-pay validation, so a new before-pay
								// request precedes the payment instead of resending the failed
								// one.
								doPrePayValidation(bankCardPayTypeInfo.type);
							}
						})
						.setNegativeButton(R.string.pub_pay_cancel, null)
						.create().show();
				onCloseProgress(param);
			}
		} else super.onNetError(param);
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
		if (mActivity.payController.containsBeforePayRequest(param.key)) {
			BaseResultData resultData = mActivity.payController.beforePayResult(param, this);
			// A flag of 0 means the before-pay check passed; param.ext must hold the Integer pay
			// type for doPay.
			if (resultData.flag == 0) {
				doPay((Integer) param.ext, (BasePrePayResult) param.result);
			}
		} else if (mActivity.payController.containsAfterPayRequest(param.key)) {
			mActivity.payController.afterPayResult(param);
		} else if (param.key.equals(PayServiceMap.TTS_PAY)) {
			// 普通支付回调处理
			PayState payState = PayState.UNKONWN;
			TTSPayResult result = (TTSPayResult) param.result;
			TTSPayParam payParam = (TTSPayParam) param.param;
			// status is parsed only when flag is true, and a non-numeric status throws
			// NumberFormatException. A false flag keeps UNKONWN, which falls to the error branch.
			if (result.flag) {
				payState = PayState.enumValueof(Integer.parseInt(result.status));
			}
			Bundle bundle;
			switch (payState) {
				case SUCCESS:
				case ONPAY:
					// The bind choice and the card's bind-activity texts ride on the result to the
					// result handler. Plain pay passes 2 to dealPayResult and guarantee passes 3.
					result.isChecked = "Y".equals(payParam.bindCard);
					result.bindCardActivities = cardBinResult.data.nocardPayItem.bandcardActivities;
					result.bindCardRule = cardBinResult.data.nocardPayItem.bandcardRule;
					bundle = new Bundle();
					bundle.putString("order_price", BusinessUtils.getBigDecimalStr(getDoublePrice(PriceType.ORDER)));
					bundle.putSerializable("TTSPayResult", result);
					// param.ext here is the pre-pay result that doPay stored on the request.
					bundle.putSerializable("BasePrePayResult", param.ext);
					mActivity.payController.dealPayResult(2, payState.getCode(), bundle);
					break;
				case PRICE_CHANGE:
					showPriceChangeDialog(result);
					break;
				default:
					inputFields.refreshViewForFields(result.refreshPayinfo);
					// The error dialog's OK button re-queries the card bin, which refreshes the
					// required fields.
					showErrorDialog(result.statusmsg);
					break;
			}
		} else if (param.key.equals(PayServiceMap.TTS_GUARANTEE)) {
			// 担保支付回调处理
			GuaranteeState payState = GuaranteeState.UNKONWN;
			TTSPayResult result = (TTSPayResult) param.result;
			TTSPayParam payParam = (TTSPayParam) param.param;
			if (result.flag) {
				payState = GuaranteeState.enumValueof(Integer.parseInt(result.status));
			}
			Bundle bundle;
			switch (payState) {
				case GUARANTEE_SUCCESS:
				case GUARANTEE_ONPAY:
					result.isChecked = "Y".equals(payParam.bindCard);
					result.bindCardActivities = cardBinResult.data.nocardPayItem.bandcardActivities;
					result.bindCardRule = cardBinResult.data.nocardPayItem.bandcardRule;
					bundle = new Bundle();
					bundle.putString("order_price", BusinessUtils.getBigDecimalStr(getDoublePrice(PriceType.ORDER)));
					bundle.putSerializable("TTSPayResult", result);
					bundle.putSerializable("BasePrePayResult", param.ext);
					mActivity.payController.dealPayResult(3, payState.getCode(), bundle);
					break;
				default:
					inputFields.refreshViewForFields(result.refreshPayinfo);
					showErrorDialog(result.statusmsg);
					break;
			}
		} else if (param.key.equals(PayServiceMap.TTS_CARD_BIN)) {
			CardBinResult binResult = (CardBinResult) param.result;

			if (binResult.flag) {
				if (binResult.status == 0) {
					if (binResult.data != null && binResult.data.nocardPayItem != null) {

						CardBinParam cardBinParam = (CardBinParam) param.param;

						if (binResult.data != null) {
							// The new lookup does not carry the password, the combined-pay split
							// or the card number, so the first two come from the old result and
							// the number from the request param.
							binResult.data.password = cardBinResult.data.password;
							binResult.data.combineInfoList = cardBinResult.data.combineInfoList;
							binResult.data.cardNo = cardBinParam.cardNo;
						}

						cardBinResult = binResult;
						dealBindCardLogic();
						refreshViewForNeedFields();
						// Same enable rule as the input watcher, re-applied because the field set
						// may have changed.
						btnPay.setEnabled(inputFields.getVisibility() == View.VISIBLE && inputFields.isValidate());
					} else {
						// Each failure branch shows a dialog that closes this screen on OK.
						showNotSupportDialog("系统繁忙，请重试");
					}
				} else {
					showNotSupportDialog("系统繁忙，请重试");
				}
			} else {
				showNotSupportDialog("系统繁忙，请重试");
			}
		} else if(param.key.equals(PayServiceMap.COMBINE_PAY)){
			PayState payState = PayState.UNKONWN;
			TTSPayResult result = (TTSPayResult) param.result;
			CombinePayParam payParam = (CombinePayParam) param.param;
			if (result.flag) {
				payState = PayState.enumValueof(Integer.parseInt(result.status));
			}
			Bundle bundle;
			switch (payState) {
				case SUCCESS:
				case ONPAY:
					result.isChecked = "Y".equals(payParam.bindCard);
					result.bindCardActivities = cardBinResult.data.nocardPayItem.bandcardActivities;
					result.bindCardRule = cardBinResult.data.nocardPayItem.bandcardRule;
					bundle = new Bundle();
					bundle.putString("order_price", BusinessUtils.getBigDecimalStr(getDoublePrice(PriceType.ORDER)));
					bundle.putSerializable("TTSPayResult", result);
					bundle.putSerializable("BasePrePayResult", param.ext);
					mActivity.payController.dealPayResult(2, payState.getCode(), bundle);
					break;
				case PRICE_CHANGE:
					showPriceChangeDialog(result);
					break;
				default:
					inputFields.refreshViewForFields(result.refreshPayinfo);
					showErrorDialog(result.statusmsg);
					break;
			}
		} else if (param.key.equals(PayServiceMap.TTS_PAYECO)) {
			TTSPayResult result = (TTSPayResult) param.result;
			PayState payState = PayState.UNKONWN;
			if (result.flag) {
				payState = PayState.enumValueof(Integer.parseInt(result.status));
			}

			switch (payState) {
				case SUCCESS:
					// Success with a non-empty plugin JSON saves extra-sale info and launches the
					// plugin; empty JSON does nothing. Any state other than SUCCESS or
					// PRICE_CHANGE shows the error.
					String payEcoJson = result.payeco;
					if (!TextUtils.isEmpty(payEcoJson)) {
						saveExtSaleInfo(result);
						doPayEco(payEcoJson);
					}
					break;
				case PRICE_CHANGE:
					showPriceChangeDialog(result);
					break;
				default:
					inputFields.refreshViewForFields(result.refreshPayinfo);
					showErrorDialog(result.statusmsg);
					break;
			}
		}
	}

	/**
	 * Hands the server's plugin payload to PayecoPluginUtils. Only a SUCCESS state continues to
	 * doPaySuccess; other states show the plugin's description, and a null result is ignored.
	 */
	private void doPayEco(String payEcoJson) {
		PayecoPluginUtils.doPay(mActivity, payEcoJson, new PayecoPluginUtils.PayecoPayCallBack() {
			@Override
			public void onCallBack(PayecoResponseResult payecoResponseResult) {
				if (payecoResponseResult != null) {
					PayState payState = payecoResponseResult.payState;
					switch (payState) {
						case SUCCESS:
							doPaySuccess();
							break;
						default:
							qShowAlertMessage(getString(R.string.pub_pay_notice), payecoResponseResult.description);
							break;
					}
				}
			}
		});
	}

	/**
	 * Builds a local result with the pay amount and mall extra info and returns it with RESULT_OK.
	 * The action is 7 on a guarantee cashier and 1 otherwise.
	 */
	public void doPaySuccess() {
		showToast("正在进入支付成功页...");
		TTSPayResult payResult = new TTSPayResult();
		payResult.price = getStringPrice(PriceType.PAYAMOUNT);
		payResult.qMallOrderExtInfo = getPayInfo().payThrough.cQMallOrderExtInfo;
		Bundle bundle = new Bundle();
		bundle.putSerializable("TTSPayResult", payResult);
		bundle.putInt("action", PayUtils.isGuaranteeCashier(getPayInfo()) ? 7 : 1);
		qBackForResult(Activity.RESULT_OK, bundle);
	}

	@Override
	public void doPay(int payType, BasePrePayResult prePayResult) {
		// Nothing is sent without pre-pay data.
		if (prePayResult == null || prePayResult.getPrePayData() == null) return;
		// 保存增值服务信息
		saveExtSaleInfo(prePayResult);
		NeedFieldPayView.ViewParams viewParams = inputFields.getViewParams();
		// "Y" is forced only when the checkbox is visible and checked; otherwise bindCard keeps
		// whatever the input view returned.
		if (cbBind.getVisibility() == View.VISIBLE && cbBind.isChecked()) {
			viewParams.bindCard = "Y";
		}
		BasePrePayData prePayData = prePayResult.getPrePayData();
		// The plugin branch builds a request only for payType 1, with the order extras and the pay
		// amount, sent to the card's appHttpsPayURL.
		if (isPayEco) {
			PayEcoParam payEcoParam = new PayEcoParam();
			payEcoParam.domain = getPayInfo().domain;
			payEcoParam.business = prePayData.business;
			payEcoParam.order = getCommonInfo().qOrderId;
			payEcoParam.venderId = cardBinResult.data.nocardPayItem.venderId;
			payEcoParam.venderOrderId = getCommonInfo().orderNo;
			payEcoParam.payType = cardBinResult.data.nocardPayItem.payType;
			payEcoParam.bankId = cardBinResult.data.nocardPayItem.bankId;
			payEcoParam.cardNo = cardBinResult.data.cardNo;
			payEcoParam.pbankId = "";
			payEcoParam.expiredDate = viewParams.expiredDate;
			payEcoParam.cvv2 = viewParams.cvv2;
			payEcoParam.idType = viewParams.idType;
			payEcoParam.cardHolderId = viewParams.cardHolderId;
			payEcoParam.cardHolderName = viewParams.cardHolderName;
			payEcoParam.phone = viewParams.phone;
			payEcoParam.payForm = prePayData.payForm;
			payEcoParam.vcodeBusiType = viewParams.vcodeBusiType;
			payEcoParam.telCode = viewParams.telCode;
			payEcoParam.payWrapperId = prePayData.payWrapperId;
			payEcoParam.bindCard = viewParams.bindCard;
			payEcoParam.userId = UCUtils.getInstance().getUserid();
			payEcoParam.credit = cardBinResult.data.nocardPayItem.credit;
			payEcoParam.payToken = getCommonInfo().payToken;

			NetworkParam networkParam = null;
			if (payType == 1) {
				payEcoParam.orderExtraInfo = getOrderExtraInfoJsonStr();
				payEcoParam.amount = getStringPrice(PriceType.PAYAMOUNT);
				networkParam = Request.getRequest(payEcoParam, PayServiceMap.TTS_PAYECO);
				networkParam.progressMessage = "正在进行支付...";
			}
			if (networkParam != null) {
				networkParam.dataBuilder = PayDataBuilder.createDataBuilder(
						networkParam,
						cardBinResult.data.nocardPayItem.appHttpsPayURL,
						true);
				// Storing the pre-pay result in ext lets the success handlers put it into the
				// result bundle.
				networkParam.ext = prePayResult;
				Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK);
			}

		} else if (!isCombinePay) {
			TTSPayParam payParam = new TTSPayParam();
			payParam.payToken = getCommonInfo().payToken;
			payParam.domain = getPayInfo().domain;
			payParam.business = prePayData.business;
			payParam.order = getCommonInfo().qOrderId;
			payParam.venderId = cardBinResult.data.nocardPayItem.venderId;
			payParam.venderOrderId = getCommonInfo().orderNo;
			payParam.payType = cardBinResult.data.nocardPayItem.payType;
			payParam.bankId = cardBinResult.data.nocardPayItem.bankId;
			payParam.cvv2 = viewParams.cvv2;
			payParam.expiredDate = viewParams.expiredDate;
			payParam.idType = viewParams.idType;
			payParam.cardHolderId = viewParams.cardHolderId;
			payParam.cardHolderName = viewParams.cardHolderName;
			payParam.phone = viewParams.phone;
			payParam.vcodeBusiType = viewParams.vcodeBusiType;
			payParam.telCode = viewParams.telCode;
			payParam.payForm = prePayData.payForm;
			payParam.payWrapperId = prePayData.payWrapperId;
			payParam.cardNo = cardBinResult.data.cardNo;
			payParam.bindCard = viewParams.bindCard;
			payParam.userId = UCUtils.getInstance().getUserid();
			payParam.credit = cardBinResult.data.nocardPayItem.credit;
			payParam.isAppSupportBind = cardBinResult.data.nocardPayItem.isAppSupportBind;

			NetworkParam networkParam = null;
			// Type 1 sends TTS_PAY with the order extras and pay amount. Type 6 sends
			// TTS_GUARANTEE with the guarantee amount and no order extras.
			if (payType == 1) {
				payParam.orderExtraInfo = getOrderExtraInfoJsonStr();
				payParam.amount = getStringPrice(PriceType.PAYAMOUNT);
				networkParam = Request.getRequest(payParam, PayServiceMap.TTS_PAY);
				networkParam.progressMessage = "正在进行支付...";
			} else if (payType == 6) {
				payParam.amount = getStringPrice(PriceType.GUARANTEE);
				networkParam = Request.getRequest(payParam, PayServiceMap.TTS_GUARANTEE);
				networkParam.progressMessage = "正在进行担保...";
			}
			if (networkParam != null) {
				networkParam.dataBuilder = PayDataBuilder.createDataBuilder(
						networkParam,
						cardBinResult.data.nocardPayItem.appHttpsPayURL,
						true);
				networkParam.ext = prePayResult;
				Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK);
			}

		} else {
			CombinePayParam combinePayParam = new CombinePayParam();
			combinePayParam.payToken = getCommonInfo().payToken;
			combinePayParam.domain = getPayInfo().domain;
			combinePayParam.business = prePayData.business;
			combinePayParam.order = getCommonInfo().qOrderId;
			combinePayParam.venderOrderId = getCommonInfo().orderNo;
			combinePayParam.bankId = cardBinResult.data.nocardPayItem.bankId;
			combinePayParam.cvv2 = viewParams.cvv2;
			combinePayParam.expiredDate = viewParams.expiredDate;
			combinePayParam.idType = viewParams.idType;
			combinePayParam.cardHolderId = viewParams.cardHolderId;
			combinePayParam.cardHolderName = viewParams.cardHolderName;
			combinePayParam.phone = viewParams.phone;
			combinePayParam.vcodeBusiType = viewParams.vcodeBusiType;
			combinePayParam.telCode = viewParams.telCode;
			// The password comes from the card-bin data, but a held simple-password token
			// overrides it and marks mobilePwdType as "1".
			if (!TextUtils.isEmpty(cardBinResult.data.password)) {
				combinePayParam.password = cardBinResult.data.password;
			}
			if(mActivity.simplePswManager.isUCSimplePswOwned()){
				combinePayParam.mobilePwdType = "1";
				combinePayParam.password = mActivity.simplePswManager.getPswToken();
			}
			// The card entries, type 1, get the card's venderId before the list is serialized into
			// combineInfo.
			adjustVenderId(cardBinResult.data.combineInfoList, 1, cardBinResult.data.nocardPayItem.venderId);
			combinePayParam.combineInfo = JSON.toJSONString(cardBinResult.data.combineInfoList);
			combinePayParam.payForm = prePayData.payForm;
			combinePayParam.payWrapperId = prePayData.payWrapperId;
			combinePayParam.cardNo = cardBinResult.data.cardNo;
			combinePayParam.bindCard = viewParams.bindCard;
			combinePayParam.userId = UCUtils.getInstance().getUserid();
			combinePayParam.credit = cardBinResult.data.nocardPayItem.credit;
			combinePayParam.orderExtraInfo = getOrderExtraInfoJsonStr();
			combinePayParam.amount = getStringPrice(PriceType.PAYAMOUNT);
			// The combined branch ignores payType and always sends the pay amount to the combine
			// mode's URL.
			NetworkParam networkParam = Request.getRequest(combinePayParam, PayServiceMap.COMBINE_PAY);
			networkParam.progressMessage = "正在进行支付...";
			if (networkParam != null) {
				networkParam.dataBuilder = PayDataBuilder.createDataBuilder(
						networkParam,
						getPayInfo().payThrough.combineMode.combinePayURL,
						true);
				networkParam.ext = prePayResult;
				Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK);
			}
		}
	}

	@Override
	protected void onPayPriceChanged(PayActionData payActionData, double newPrice, TTSPayResult payResult) {
		PayAction payAction = payActionData.payAction;
		switch (payAction) {
			case DO_PAY:
				mActivity.saveNewPrice(newPrice);
				this.onRefreshOrderPrice(newPrice);
				doPrePayValidation(bankCardPayTypeInfo.type);
				break;
			case BACK_CASHIER:
				mActivity.saveNewPrice(newPrice);
				this.onRefreshOrderPrice(newPrice);
				backCashier(null, payActionData);
				break;
		}
	}

	@Override
	public void doPrePayValidation(int payType) {
		if(!doSimplePswValidate()){
			//校验简易密码保存当前动作,校验完后返回继续
			mActivity.saveValidPayType(payType);
		} else {
			BeforePayNecessaryInfo necessaryInfo = new BeforePayNecessaryInfo();
			necessaryInfo.clientPayType = payType;
			necessaryInfo.payType = cardBinResult.data.nocardPayItem.payType;
			necessaryInfo.venderId = cardBinResult.data.nocardPayItem.venderId;
			necessaryInfo.bankId = cardBinResult.data.nocardPayItem.bankId;
			// changePrice is "1" only after the activity has recorded a price change.
			if (mActivity.isPriceChanged()) {
				necessaryInfo.changePrice = "1";
			}
			necessaryInfo.orderExtraInfo = getOrderExtraInfoJsonStr();
			mActivity.payController.beforePayRequest(taskCallback, necessaryInfo);
		}
	}

	/**
	 * Not cancelable, so OK is the only exit, and it leaves this screen.
	 */
	private void showNotSupportDialog(String msg) {
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.pub_pay_notice).setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						getFragmentManager().popBackStack();
					}
				})
				.show();
	}

	/**
	 * Not cancelable. OK resends the original card-bin query with its ext; the answer is handled
	 * in onMsgSearchComplete and replaces cardBinResult.
	 */
	private void showErrorDialog(String msg) {
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.pub_pay_notice).setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						NetworkParam networkParam = Request.getRequest(cardBinParam, PayServiceMap.TTS_CARD_BIN);
						networkParam.dataBuilder = PayDataBuilder.createDataBuilder(
								networkParam,
								mActivity.payData.payInfo.cardBin.appUrl,
								true);

						networkParam.progressMessage = "正在获取数据...";
						networkParam.ext = cardBinParamExt;
						Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET);
					}
				})
				.show();
	}

	/**
	 * Sets venderId on every entry of the given type; a null or empty list is left alone.
	 */
	private void adjustVenderId(List<CombineInfo> combineInfoList, int type, String venderId) {
		if (!ArrayUtils.isEmpty(combineInfoList)) {
			for (CombineInfo item : combineInfoList) {
				if (item.type == type) {
					item.venderId = venderId;
				}
			}
		}
	}

	/**
	 * Sets payAmount on every entry of the given type; duplicates of that type all get the same
	 * price.
	 */
	private void adjustPrice(List<CombineInfo> combineInfoList, int type, String price) {
		if (!ArrayUtils.isEmpty(combineInfoList)) {
			for (CombineInfo item : combineInfoList) {
				if (item.type == type) {
					item.payAmount = price;
				}
			}
		}
	}

	@Override
	public void onSimplePswInvalid() {
		setBtn2Next(btnPay);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 简易密码校验并设置密码
		if(requestCode == REQUEST_FOR_SIMPLEPSW
				&& resultCode == Activity.RESULT_OK){
			String pswToken = data.getStringExtra("simple_pwd_verified_token");
			mActivity.simplePswManager.savePswToken(pswToken);
			setBtn2Pay(btnPay, pswToken);
			doPrePayValidation(mActivity.getValidPayType());
		}
	}
}
