/*
 * Shows one row with a single amount rule's title and signed amount, built entirely in the
 * constructor from the rule passed in.
 */
package com.lantalio.pay.inner.view.customview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.ExtraOrderInfo;

public class ExtraSaleItemView extends LinearLayout{

	private TextView mExtSaleTitle, mExtSaleAmount;
	
	public ExtraSaleItemView(Context context, ExtraOrderInfo.AmountRule amountRule) {
		super(context);
		inflate(getContext(), R.layout.pub_pay_layout_view_pay_item_extrasale, this);
		initView();
		setData(amountRule);
	}

	private void initView() {
		mExtSaleTitle = (TextView) findViewById(R.id.pub_pay_tv_pay_extrasale_title);
		mExtSaleAmount = (TextView) findViewById(R.id.pub_pay_tv_pay_extrasale_amount);
	}
	
	/**
	 * A null rule, or an empty title or amount, leaves that text as the layout set it. The sign
	 * comes from opt: ADD gives "+", SUB gives "-", and anything else gives no sign. The amount
	 * goes through BusinessUtils.formatDouble2String before the sign is prepended.
	 */
	private void setData(ExtraOrderInfo.AmountRule amountRule){
		if(amountRule != null){
			if(!TextUtils.isEmpty(amountRule.title)){
				mExtSaleTitle.setText(amountRule.title);
			}
			if(!TextUtils.isEmpty(amountRule.amount)){
				String opt_prefix = "";
				String opt = amountRule.opt;
				if(ExtraOrderInfo.Opt.ADD.getOptType().equals(opt)){
            		opt_prefix = "+";
            	}else if(ExtraOrderInfo.Opt.SUB.getOptType().equals(opt)){
            		opt_prefix = "-";
            	}
				mExtSaleAmount.setText(opt_prefix + BusinessUtils.formatDouble2String(amountRule.amount));
			}
		}
	}

}
