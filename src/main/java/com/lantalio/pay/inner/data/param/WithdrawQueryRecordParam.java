/*
 * Request parameters for querying a user's withdrawal records page by page; fastjson writes the
 * fields in the fixed order pageNo, pageSize, userId.
 */
package com.lantalio.pay.inner.data.param;

import com.alibaba.fastjson.annotation.JSONType;
import com.lantalio.patch.model.param.BaseParam;

/**
 * 提现记录
 */
@JSONType(orders = { "pageNo", "pageSize", "userId" })
public class WithdrawQueryRecordParam extends BaseParam
{
	private static final long serialVersionUID = 1L;
	public static final String TAG = "WithdrawQueryRecordParam";

	public String pageNo;
	// Page size defaults to 20 when the caller does not set it.
	public String pageSize = "20";
	public String userId;
}
