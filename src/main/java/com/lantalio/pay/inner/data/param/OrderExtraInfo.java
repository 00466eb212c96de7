/*
 * Extra order data carried with a payment, grouping a market-price flag, user-fee details,
 * business order amount, a total pay amount and a list of ExtraOrderInfo entries. Each nested type
 * implements BaseResult.BaseData and declares its own serialVersionUID, so each can be serialized
 * on its own.
 */
package com.lantalio.pay.inner.data.param;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.inner.data.response.ExtraOrderInfo;

import java.util.List;

/**
 * 订单附加信息
 */
public class OrderExtraInfo implements BaseResult.BaseData
{

	private static final long serialVersionUID = 1L;

	public MarketExtInfo marketExtInfo;

	public PayUserFeeInfo payUserFeeInfo;

    public BusiOrderInfo busiOrderInfo;

    /**
     * Amount is held as a String, like the other amounts in these requests.
     */
    public String orderPayAmount;

	/**
	 * Null until set; callers iterating it must check for null.
	 */
	public List<ExtraOrderInfo> qmpMallInfo;

	public static class MarketExtInfo implements BaseResult.BaseData
	{

		private static final long serialVersionUID = 1L;

		public String useOriginalPrice;
	}

	public static class PayUserFeeInfo implements BaseResult.BaseData
	{

		private static final long serialVersionUID = 1L;

		/**
		 * A string flag, not a boolean, so its value is compared as text.
		 */
		public String isAlipayUserFee;
		public String userFeeRate; // 用户费率
		public String userFee; // 用户费用
		public String alipayUserFeeTitle; // 文案
	}

	public static class BusiOrderInfo implements BaseResult.BaseData{
		
		private static final long serialVersionUID = 1L;
		public String orderAmount;
		
	}
}
