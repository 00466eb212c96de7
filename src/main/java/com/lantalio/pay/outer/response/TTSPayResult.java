/*
 * Holds the data shown after a payment completes: polling status and message, refreshed price,
 * bank card and binding details, recommendations and fields to refresh. An instance is built from
 * a TTSPostPayResult, which carries over only the actual paid price, by the empty constructor, or
 * by create(), which fills fixed literal values.
 */
package com.lantalio.pay.outer.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * 支付成功的结果数据，用于支付完成后页面展示
 */
public class TTSPayResult extends BaseResult{
	
	public static final String TAG = "TTSPayResult";
	
	private static final long serialVersionUID = 1L;
	
	// 是否进行过轮训
	public boolean flag = false;
	
	public String status = ""; // 轮训状态

	public String statusmsg = ""; // 轮训提示信息
	
	public String payeco = ""; // 认证支付返回内容
	
	public String price = "0"; //轮询后刷新金额显示
	
	public String serialNumber = ""; // 流水号
	
	public String amount;
	
	public String payResultCode;
	
	public String payResultMsg;
	
	// 绑卡说明
	public String bindCardDesc;  
	
	public String orderLine; // 订单业务线标识
	public String bankName;
	public String bankCard;
	public String phone;
	public String bindCardActivities;  // 绑卡后活动内容
	public String bindCardRule;        // 绑卡后规则提示
	public boolean isChecked;          // 是否绑卡(默认不绑卡)
	
	//推荐产品相关
	public ArrayList<BizRecommendResult.Recommend> recommends;
	
	//需要刷新的支付信息字段
	public RefreshFields refreshPayinfo;
	
	public String qMallOrderExtInfo;
	
	public OrderMarketInfo orderMarketInfo;
	
	public static class OrderMarketInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String title;
		public String statusmsg;
		public String oriPrice;
	}
	
	/**
	 * One instruction for a payment field: action names what to do and value holds the new
	 * content, with SETVALUE_ACTION as the action that updates the value.
	 */
	public static class RefreshField implements Serializable {
		private static final long serialVersionUID = 1L;
		public static final String SETVALUE_ACTION = "SETVALUE";//更新数值的动作
		public String action;//对字段执行的动作
		public String value;//更新内容
	}
	
	/**
	 * Groups one RefreshField per payment input field and is reached through refreshPayinfo.
	 */
	public static class RefreshFields implements Serializable {
		private static final long serialVersionUID = 1L;
		public RefreshField phone;//电话号码
		public RefreshField expiredDate;//有效期
		public RefreshField cvv2;//cvv2
		public RefreshField cardHolderId;//证件号
		public RefreshField cardHolderName;//证件姓名
		public RefreshField telCode;//国籍区号
		public RefreshField password;//密码 
	}
	
	/*
	 * 构造函数 transfer TTSPostPayResult to TTSPayResult
	 */
	public TTSPayResult(TTSPostPayResult ttsPostPayResult) {
		// Only tprice is copied and every other field keeps its default, e.g. status stays "";
		// ttsPostPayResult and its data must be non-null or this throws NullPointerException.
		this.price = ttsPostPayResult.data.tprice;
	}
	
	public TTSPayResult() {
		
	}
	
	public void setAmount(String amount) {
		// Stores the value in price, the field shown as the refreshed amount; the amount field
		// itself is left unchanged.
		this.price = amount;
	}

	public static TTSPayResult create() {
		TTSPayResult model = new TTSPayResult();
		model.flag = false;
		model.status = "pay.status";
		model.statusmsg = "pay.statusmsg";
		model.price = "3564";
		model.serialNumber = "pom1234567890987";
		
		model.amount = "3";
		model.payResultCode = "ok";
		model.payResultMsg = "支付成功";
		model.bindCardDesc = "中信银行-信用卡";
		model.orderLine = "普通";
		model.bankName = "中信银行";
		model.bankCard = "66487676767676767";
		model.phone = "13800012138";
		model.bindCardActivities = "绑卡返现活动内容";
		model.bindCardRule = "pay.bindCardRule";
		model.isChecked = false;
		
		// An empty list rather than null, so recommends can be iterated without a null check.
		model.recommends=new ArrayList<BizRecommendResult.Recommend>();
		
		return model;
	}
}
