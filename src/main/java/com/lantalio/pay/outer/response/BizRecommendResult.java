package com.lantalio.pay.outer.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/*
 * 支付完成后的推荐产品
 */
public class BizRecommendResult extends BaseResult {

	public static final String TAG = "BizRecommendResult";

	private static final long serialVersionUID = 1L;

	public static class Recommend implements Serializable {
		private static final long serialVersionUID = 1L;
	}
}
