/*
 * Response to re-fetching payment information; the new PayInfo sits in data.payInfo, and either
 * level is left null when the server omits it.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;

/**
 * 重新获取的支付信息
 */
public class GetPayInfoResult extends BaseResult {
	public static final String TAG = "GetPayInfoResult";
	private static final long serialVersionUID = 1L;

	public GetPayInfoData data;

	public static class GetPayInfoData implements BaseData {
		private static final long serialVersionUID = 1L;
		public PayInfo payInfo;
	}
}
