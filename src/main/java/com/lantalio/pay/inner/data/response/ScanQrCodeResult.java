/*
 * Response of the scan-code request; it carries only BaseResult's fields and its tag.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 扫码结果
 */
public class ScanQrCodeResult extends BaseResult {
	public static final String TAG = "ScanQrCodeResult";
	private static final long serialVersionUID = 1L;
}
