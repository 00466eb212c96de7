/*
 * Response for the scan help request; it adds nothing to BaseResult but its tag.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 扫一扫帮助
 */
public class QrHelpResult extends BaseResult {
	public static final String TAG = "QrHelpResult";
	private static final long serialVersionUID = 1L;
}
