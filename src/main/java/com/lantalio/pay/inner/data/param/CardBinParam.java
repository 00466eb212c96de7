/*
 * Request parameters for a card-bin lookup, carrying card, order, amount, user, token and password
 * fields. The JSONType orders list fixes the order fastjson writes them in.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

@JSONType(orders = { "cardNo", "venderList", "amount", "orderNo", "wrapperId", "domain",
        "insurance", "userId", "payToken", "payMode", "password", "mobilePwdType" })
public class CardBinParam extends BaseParam
{
	private static final long serialVersionUID = 1L;
	public static final String TAG = "CardBinParam";
	// Evaluates to "CardBinParam_ext".
	public static final String TAG_EXT = TAG + "_ext";
	// Fixed code "01", named for the combined pay mode.
	public static final String PAY_MODE_COMBINE = "01";
	public String cardNo;
	public String venderList;
	public String amount;
	public String orderNo;
	public String wrapperId;
	public String domain;
    public String insurance;
    public String userId;
    public String payToken;
    public String payMode;
    public String password;
    /** 混合支付密码/简单支付密码类型 */
    public String mobilePwdType;
}
