/*
 * Formats a card number by removing all whitespace and regrouping the characters into
 * space-separated blocks of spitNum characters each.
 */
package com.lantalio.pay.inner.utils;

import android.text.TextUtils;

/**
 * 格式化工具类
 *
 */
public class FormatUtils {

	/**
	 * 格式化银行卡号
	 *
	 * @param spitNum 每组的位数
	 * @return 格式化后的银行卡号
	 */
	public static String formatCardNo(String cardNo, int spitNum) {
		if (cardNo != null) {
			cardNo = cardNo.replaceAll("\\s", "");
		}

		if (!TextUtils.isEmpty(cardNo)) {
			StringBuilder sb = new StringBuilder("");
			for (int i = 0; i < cardNo.length(); i++) {
				// Each block starts here; for "1234567890" with spitNum 4 the blocks are 1234,
				// 5678 and 90, giving "1234 5678 90".
				if (i % spitNum == 0) {
					int endIndex = i + spitNum > cardNo.length() ? cardNo.length() : i + spitNum;
					sb.append(cardNo.substring(i, endIndex)).append(" ");
				}
			}
			return sb.toString().trim();
		}
		return "";
	}
}
