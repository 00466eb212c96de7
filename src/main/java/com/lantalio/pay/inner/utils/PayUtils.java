/*
 * Helpers that read a PayInfo's pay types and update its payThrough countdown state.
 * calculateStopTime turns the server countdown in seconds into a stop time on the elapsed-realtime
 * clock, set only once, and copyOrderCountDown carries that countdown state from an old PayInfo to
 * a new one so the new one keeps the same deadline. Both swallow any exception, so a missing
 * payThrough leaves the target unchanged.
 */
package com.lantalio.pay.inner.utils;

import android.os.SystemClock;

import com.lantalio.atomenv.env.debug.DevelopSetting;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

/**
 * 一些支付工具
 * */
public class PayUtils {
	/**
	 * 判断该支付页面是否为担保收银台
	 * */
	public static boolean isGuaranteeCashier(PayInfo payInfo){
		// Expects a non-null payInfo.
		List<PayInfo.PayTypeInfo> pTypeInfoList = payInfo.payTypeList;
		if(!ArrayUtils.isEmpty(pTypeInfoList)){
			for(PayInfo.PayTypeInfo pTypeInfo:pTypeInfoList){
				// Returns true as soon as any entry has one of these four types.
				if (pTypeInfo.type == 7
						|| pTypeInfo.type == 6
						|| pTypeInfo.type == 12
						|| pTypeInfo.type == 13) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断当前环境是否为scheme测试环境
	 */
	public static boolean isTestSchema() {
	    // Compares the debug setting's current string with "schema".
	    String name = DevelopSetting.getInstance().getString();
	    return "schema".equals(name);
	}

	/**
	 * 判断当前环境是payeco测试环境
	 */
	public static boolean isTestPayeco() {
		String name = "";
		return "payeco".equals(name);
	}

	/**
	 * 根据关单的时长，填充当前停单的时间
	 * @param payInfo
	 */
	public static void calculateStopTime(PayInfo payInfo) {
		try {
			if (payInfo != null
					&& payInfo.payThrough != null
					&& payInfo.payThrough.orderCountdown > 0 &&
					payInfo.payThrough.cStopTimeMills == 0) {

				// For example, an orderCountdown of 900 gives a stop time 900000 ms after now on a
				// clock that keeps counting in deep sleep and ignores wall-clock changes. The zero
				// check keeps a stop time that was already set.
				payInfo.payThrough.cStopTimeMills = SystemClock.elapsedRealtime() + payInfo.payThrough.orderCountdown * 1000L;
			}
		} catch (Exception e) {

		}

	}

	/**
	 * 倒计时信息拷贝
	 * @param newPayInfo
	 * @param oldPayInfo
	 */
	public static void copyOrderCountDown(PayInfo newPayInfo, PayInfo oldPayInfo) {
		try {
				// If either payThrough is null, this first line throws and nothing is copied.
				newPayInfo.payThrough.orderCountdown = oldPayInfo.payThrough.orderCountdown;
				newPayInfo.payThrough.orderCountdownAttribute = oldPayInfo.payThrough.orderCountdownAttribute;
				newPayInfo.payThrough.cStopTimeMills = oldPayInfo.payThrough.cStopTimeMills;
				newPayInfo.payThrough.cRemainTimeDescription = oldPayInfo.payThrough.cRemainTimeDescription;
		} catch (Exception e) {

		}

	}

	/**
	 * 设置顶部通知条展示状态
	 * @param payInfo
	 * @param isDone
	 */
	public static void setTopTipDisplayDone(PayInfo payInfo, boolean isDone) {
		if (payInfo != null
				&& payInfo.payThrough != null) {
			payInfo.payThrough.cTopTipDisplayDone = isDone;
		}
	}
}
