/*
 * Response after scanning a code: status and message, plus the scheme that opens the cashier, a
 * mobile number and whether a verification page must be shown first.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 扫码后的收银台跳转信息
 */
public class QrCodeSchemaResult extends BaseResult {
	public static final String TAG = "QrCodeSchemaResult";
	private static final long serialVersionUID = 1L;

	public String status;
	public String statusmsg;
	public SchemaData data;

	public static class SchemaData implements BaseData {
		private static final long serialVersionUID = 1L;
		public boolean isShowChkPage;// 是否需要验证页
		public String mobile;
		public String scheme;
	}
}
