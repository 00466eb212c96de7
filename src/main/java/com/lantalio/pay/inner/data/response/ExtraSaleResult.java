/*
 * Response of the extra-sale query: a success flag, a status code and the list of ExtraOrderInfo
 * entries in data.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

import java.util.List;

/**
 * 附加销售（搭售）查询结果
 */
public class ExtraSaleResult extends BaseResult {
	public static final String TAG = "ExtraSaleResult";
	private static final long serialVersionUID = 1L;

	public boolean flag;
	public String status;
	public List<ExtraOrderInfo> data;
}
