/*
 * Response of the pay call; its data carries order status, order number and the actual paid price
 * tprice, which the TTSPayResult constructor copies into its price.
 */
package com.lantalio.pay.outer.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/*
 * 支付返回数据
 */
public class TTSPostPayResult extends BaseResult {

	public static final String TAG = "TTSPostPayResult";

	private static final long serialVersionUID = 1L;

	public TTSPostPayData data;

	public static class TTSPostPayData implements Serializable {
		
		private static final long serialVersionUID = 1L;

		/*
		 * 订单状态
		 */
		public String orderStatus;

		/*
		 * 订单号
		 */
		public String orderNo;

		/*
		 * 实际支付金额
		 */
		public String tprice;
		
		/*
		 * 变价后支付总价
		 */
		public void setTotalPrice(String price) {
			// Overwrites tprice, so a TTSPayResult built after this call shows the changed total.
			this.tprice = price;
		}
	}
}
