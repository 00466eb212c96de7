/*
 * Request parameters for a card payment, including card, cardholder, verification code and
 * bind-card fields. All fields before payToken default to empty strings, while payToken,
 * orderExtraInfo and vcodeBusiType stay null until set. The JSONType orders list fixes their order
 * in the output.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

@JSONType(orders = {"domain", "business", "order", "amount", "venderId", "venderOrderId", "payType",
		"bankId", "cardNo", "expiredDate", "cvv2", "idType", "cardHolderId", "cardHolderName", "phone",
		"payForm", "telCode", "payWrapperId", "bindCard", "userId", "credit", "password",
		"cardInfo", "isAppSupportBind", "payToken", "orderExtraInfo","vcodeBusiType" })
public class TTSPayParam extends BaseParam
{
	private static final long serialVersionUID = 1L;

	public String domain = "";
	public String business = "";
	public String order = "";
	public String amount = "";
	public String venderId = "";
	public String venderOrderId = "";
	// Empty by default, so a request sent without setting it carries an empty pay type rather than
	// null.
	public String payType = "";
	// 银行ID
	public String bankId = "";
	// 卡号
	public String cardNo = "";
	// 过期时间
	public String expiredDate = "";
	// 安全码
	public String cvv2 = "";
	// 证件类型
	public String idType = "";
	// 证件号码
	public String cardHolderId = "";
	// 持卡姓名
	public String cardHolderName = "";
	// 手机号码
	public String phone = "";
	// 支付方式
	public String payForm = "";
	// 验证码
	public String telCode = "";
	// 支付Wrapper
	public String payWrapperId = "";
	//绑定卡
	public String bindCard = "";
	// 用户ID
	public String userId = "";
	// 免登授信
	public String credit = "";
	// Password
	public String password = "";
	// 附加信息
	public String cardInfo = "";
	//是否支持快捷绑卡
	public String isAppSupportBind = "";

	// The first field without an empty-string default; it and those after it start null.
	public String payToken;

	// 订单扩展信息
	public String orderExtraInfo;
	/**短信业务类型**/
	public String vcodeBusiType;

}
