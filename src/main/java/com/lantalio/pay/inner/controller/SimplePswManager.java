/*
 * Holds a short-lived simple-password token for the cashier's pay info and tells the registered
 * pay fragments when it lapses. The constructor takes the holder from the activity's PayInfo. If
 * the account-balance pay type uses the simple password, it creates the holder for the current
 * user when none exists and resumes any remaining countdown. savePswToken stores a token with a
 * three-minute budget and starts a timer that ticks once a second, decrementing the holder's
 * remaining time. When the timer finishes it clears the token and calls onSimplePswInvalid on the
 * select and bank fragments.
 */
package com.lantalio.pay.inner.controller;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.activity.pay.BankPayFragment;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;

/**
 * 简单密码管理类，处理简单密码相关逻辑
 */
public class SimplePswManager
{
	// 业务类型 1：简单密码
	public final static String TYPE_SIMPSW = "1";
	
	/**
	 * Three minutes in milliseconds, 3 * 60 * 1000 = 180000, which onTick reduces by 1000 per
	 * tick.
	 */
	private static final long SIMPLE_PSW_VALID_TIME = 3 * 60 * 1000;	
	
	private BankPayFragment mBankPayFragment;
	
	private SelectPayFragment mSelectPayFragment;
	
	private PayInfo.SimplePswHolder mSimplePswHolder;
	
	private CountDownTimer mCountDownTimer;
	
	private CashierActivity mCashierActivity;
	
	public SimplePswManager(CashierActivity activity)
	{
		this.mCashierActivity = activity;
		// Reuses a holder already stored on PayInfo, so the token and remaining time carry over to
		// this manager.
		mSimplePswHolder = getPayInfo().payThrough.cSimplePswHolder;
		if (isUCSimplePswOwned()) {
    		if (mSimplePswHolder == null) {
    			mSimplePswHolder = new PayInfo.SimplePswHolder();
    			mSimplePswHolder.userId = UCUtils.getInstance().getUserid();
    			// Stored back on PayInfo so later managers built over the same pay info share this
    			// holder and its countdown.
    			getPayInfo().payThrough.cSimplePswHolder = mSimplePswHolder;
    		}
    		// A positive value is the milliseconds left from an earlier countdown; for example,
    		// 120000 resumes a two-minute timer.
    		if (mSimplePswHolder.simplePswValidTime > 0) {
    			// 继续剩余有效期的计时
    			startCountTimer(mSimplePswHolder);
    		}
    	}
	}
	
	/**
	 * Stops the countdown without running onFinish, so the token and remaining time are kept;
	 * nulling the field makes a repeat call do nothing.
	 */
	public void cancelTimer()
	{
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
	}

	private PayInfo getPayInfo() {
		return mCashierActivity.payData.payInfo;
	}
	/**
	 * Keeps only the latest fragment of each of the two types; any other PayFragment subclass is
	 * ignored and never notified.
	 */
	public void addSimplePswInvalidListener(PayFragment payFragment) {
		if (payFragment instanceof SelectPayFragment) {
			this.mSelectPayFragment = (SelectPayFragment) payFragment;
		} else if (payFragment instanceof BankPayFragment) {
			this.mBankPayFragment = (BankPayFragment) payFragment;
		}
	}
	
	/**
	 * UC账户是否开通简单密码
	 */
	public boolean isUCSimplePswOwned() {
		// Returns on the first AccountBalancePayTypeInfo, so only that entry's pwdActiveType
		// decides; a match with the PSW_SIM code means the password is owned.
		for (PayInfo.PayTypeInfo payTypeInfo : getPayInfo().payTypeList)
		{
			if (payTypeInfo instanceof AccountBalancePayTypeInfo)
			{
				AccountBalancePayTypeInfo apt = (AccountBalancePayTypeInfo) payTypeInfo;
				return PwdActiveType.PSW_SIM.getCode().equals(apt.pwdActiveType);
			}
		}
		return false;
	}
	
	/**
	 * UC简单密码是否在有效期内的逻辑处理
	 */
	public boolean isUCSimplePswValid() {
		boolean isSimplePswValid = false;
		String cacheUserId = mSimplePswHolder.userId;
		String currentUserId = UCUtils.getInstance().getUserid();
		// Valid only when the holder belongs to the current user, time is left and a token is set.
		if (currentUserId.equals(cacheUserId)) {
			long validTime = mSimplePswHolder.simplePswValidTime;
			String pwdToken = mSimplePswHolder.pwdToken;
			if (validTime > 0 && !TextUtils.isEmpty(pwdToken)) {
				isSimplePswValid = true;
			}
		} else {
			// Rebinds the holder to the new user; onFinish is called by hand because cancel
			// suppresses it, so fragments are still told the password is invalid.
			mSimplePswHolder.userId = UCUtils.getInstance().getUserid();
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
				mCountDownTimer.onFinish();
				mCountDownTimer = null;
			}
			clearToken();
		}
		return isSimplePswValid;
	}
	
	/**
	 * 保存简单密码Token并开启计时
	 */
	public void savePswToken(String pwdToken) {
		// The user id is refreshed even for an empty token, so a later validity check sees the
		// same user and fails on the missing token.
		mSimplePswHolder.userId = UCUtils.getInstance().getUserid();
		if (TextUtils.isEmpty(pwdToken)) {
			clearToken();
		} else {
			mSimplePswHolder.pwdToken = pwdToken;
			// Each save resets the budget to the full three minutes; startCountTimer cancels any
			// running timer first.
			mSimplePswHolder.simplePswValidTime = SIMPLE_PSW_VALID_TIME;
			startCountTimer(mSimplePswHolder);
		}
	}
	
	/**
	 * 获取简单密码Token
	 */
	public String getPswToken() {
		return mSimplePswHolder.pwdToken;
	}
	
	/**
	 * 开启计时器
	 */
	private void startCountTimer(final PayInfo.SimplePswHolder simplePswHolder) {
		// Keeps two timers from decrementing the same holder at once.
		cancelTimer();
		final long remainValidTime = simplePswHolder.simplePswValidTime;
		// Runs for whatever time is left at start, and onTick subtracts a fixed 1000 rather than
		// reading millisUntilFinished.
		mCountDownTimer = new CountDownTimer(remainValidTime, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				simplePswHolder.simplePswValidTime -= 1000;
			}
			
			@Override
			public void onFinish() {
				clearToken();
				if (mSelectPayFragment != null) {
					mSelectPayFragment.onSimplePswInvalid();
				}
				if (mBankPayFragment != null) {
					mBankPayFragment.onSimplePswInvalid();
				}
			}
		};
		mCountDownTimer.start();
	}
	
	/**
	 * 清除计时和Token
	 */
	private void clearToken() {
		mSimplePswHolder.pwdToken = null;
		mSimplePswHolder.simplePswValidTime = 0;
	}
	
	/**
	 * Codes are compared with AccountBalancePayTypeInfo.pwdActiveType, and only PSW_SIM is checked
	 * here.
	 */
	public enum PwdActiveType {
		/* 简单密码：2 */
		PSW_SIM("2"), 
		/* 复杂密码：3 */
		PSW_OLD("3"), 
		/* 没有密码：4 */
		PSW_NONE("4");

		private String pwdActiveType;

		private PwdActiveType(String pwdActiveType) {
			this.pwdActiveType = pwdActiveType;
		}

		public String getCode() {
			return pwdActiveType;
		}
	}
}
