/*
 * Groups the pay-method views of a PayFragment and runs operations over those whose PayTypeInfo
 * has cIsChecked set. collectPayParam asks each checked view to collect its parameters, gathers
 * each pay type's cCombineInfo in view order and serializes the list with fastjson. payValidate
 * subtracts the checked amounts in the fragment's PayInfo list from the calculator's pay amount.
 * It passes only on an exact zero remainder with every checked view passing validateValue;
 * payStrictValidate applies strictValidateValue alone.
 */
package com.lantalio.pay.inner.controller;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.inner.data.param.core.CombineInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.utils.CalculateUtils;
import com.lantalio.pay.inner.view.BasePayView;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewCollection
{

	private List<CombineInfo> combineInfos = new ArrayList<CombineInfo>();

	private String combineJson;
	private ArrayList<BasePayView> views = new ArrayList<BasePayView>();
	private PayInfo mPayInfo;
	private ArrayList<PayInfo.PayTypeInfo> mPtlist;
	private PayFragment mPayFragment;
	
	public ViewCollection(PayFragment payFragment)
	{
		this.mPayFragment = payFragment;
		this.mPayInfo = payFragment.getPayInfo();
		this.mPtlist = mPayInfo.payTypeList;
	}

	public void addView(BasePayView view)
	{
		views.add(view);
	}

	public void refreshViews()
	{
		for (BasePayView v : views)
		{
			v.refresh();
		}
	}

	public String getCombineJson()
	{
		return combineJson;
	}

	public List<CombineInfo> getCombineInfos()
	{
		return combineInfos;
	}

	public void collectPayParam()
	{
		// Reset first so that, when nothing is checked, combineJson is null and the list is empty
		// rather than stale.
		combineJson = null;
		combineInfos.clear();

		List<BasePayView> views = getCheckedViews();
		if (ArrayUtils.isEmpty(views))
		{
			return;
		}

		for (BasePayView v : views)
		{
			// Runs before cCombineInfo is read, so each view collects its parameters first.
			v.collectPayParam();
			PayInfo.PayTypeInfo payTypeInfo = v.getPayTypeInfo();
			combineInfos.add(payTypeInfo.cCombineInfo);
		}

		if (!ArrayUtils.isEmpty(combineInfos))
		{
			combineJson = JSON.toJSONString(combineInfos);
		}
	}

	public List<BasePayView> getCheckedViews()
	{
		List<BasePayView> list = new ArrayList<BasePayView>();
		for (BasePayView v : views)
		{
			PayInfo.PayTypeInfo payTypeInfo = v.getPayTypeInfo();
			if (payTypeInfo.cIsChecked)
			{
				list.add(v);
			}
		}
		return list;
	}

	/**
	 * 通过类型获取支付方式view
	 */
	public BasePayView getPayView(int type)
	{
		for (BasePayView v : views)
		{
			PayInfo.PayTypeInfo payTypeInfo = v.getPayTypeInfo();
			// Returns the first view whose pay type matches, or null when none does.
			if (type == payTypeInfo.type)
			{
				return v;
			}
		}
		return null;
	}

	/**
	 * 选中支付方式的金额刚好付清，且所有选中的支付方式校验通过时返回true
	 */
	public boolean payValidate()
	{
		// Amounts are strings reduced with CalculateUtils.subtract. For a pay amount of 100.00,
		// checked amounts of 60 and 40 leave 0 and go on to the view checks, while 30 and 40 leave
		// 30 and fail.
		String payAmount = BusinessUtils.formatDouble2String(mPayFragment.getCalculator().getPayAmount());
		for (PayInfo.PayTypeInfo data : mPtlist)
		{
			if (data.cIsChecked && !TextUtils.isEmpty(data.cAmount))
			{
				payAmount = CalculateUtils.subtract(payAmount, data.cAmount).toString();
			}
		}
		boolean hasError = true;
		// A zero remainder with no checked views still returns false, because hasError stays true.
		if (BusinessUtils.parseDouble(payAmount) == 0)
		{
			List<BasePayView> views = getCheckedViews();
			if (!ArrayUtils.isEmpty(views))
			{
				for (BasePayView v : views)
				{
					if (!v.validateValue())
					{
						return false;
					}
				}
				hasError = false;
			}
		}
		return !hasError;
	}

	/**
	 * 有选中的支付方式且全部通过严格校验时返回true
	 */
	public boolean payStrictValidate()
	{
		// An empty selection returns false rather than passing trivially.
		List<BasePayView> views = getCheckedViews();
		if (!ArrayUtils.isEmpty(views))
		{
			for (BasePayView v : views)
			{
				if (!v.strictValidateValue())
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}

}
