/*
 * Holds the signed-in user's account state and answers questions about it. The user record is one
 * JSON string in GlobalEnv: saveCookie writes it, getUserInfo parses it again on every call, and
 * each getter reads one field from that parse. When no user is stored, the getters fall back to an
 * empty string, or -1 for getIsActive. userValidate combines a uuid check with cookieValidate's
 * expiry test. removeCookie wipes the record together with Storage keys and web cookies,
 * updateWebCookie copies the stored cookies into the web layer, and the single instance also
 * carries a countdown that callers restart with initClock and step with subtractClock.
 */
package com.lantalio.patch.util;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.util.HyWebSynCookieUtil;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.model.response.uc.UserInfo;
import com.lantalio.patch.model.response.uc.UserResult;
import com.lantalio.storage.Storage;
import com.lantalio.tools.DateTimeUtils;

import java.util.Calendar;

/**
 * 用户中心登录状态工具类
 */
public class UCUtils {
	/**
	 * Starting value of the countdown; initClock resets CLOCK to this.
	 */
	public static final int TOTAL_CLOCK = 60;
	/**
	 * Login type codes. The values are not contiguous, and 21 and 23 are declared after 31 and 32,
	 * so check the whole list before adding a code so you don't create a duplicate.
	 */
	public static final int LOGIN_TYPE_NOEN = 0;
	public static final int LOGIN_TYPE_UC = 1;
	public static final int LOGIN_TYPE_TO_AVCHECK = 2;
	public static final int LOGIN_TYPE_TTS_TO_ORDERDETAIL_LINK_ORDER = 3;
	public static final int LOGIN_TYPE_OTHER_MODEL = 4;
	public static final int LOGIN_TYPE_PPB_HOTEL_CHECK = 5;
	public static final int LOGIN_TYPE_LASTMIN_HOTEL_CHECK = 6;
	public static final int LOGIN_TYPE_HOTEL_DETAIL_FAVORITE_ADD = 7;
	public static final int LOGIN_TYPE_HOTEL_DETAIL_FAVORITE_DELETE = 8;
	public static final int  LOGIN_TYPE_GROUPBUY_PRE_ORDER = 9;
	public static final int  LOGIN_TYPE_GROUPBUY_ORDER_lIST = 10;
	public static final int LOGIN_TYPE_PASSENGER_INFO=11;
	public static final int LOGIN_TYPE_CONTACT_INFO=12;
	public static final int LOGIN_TYPE_GROUPBUY_PRE_TTS_ORDER = 13;
	public static final int LOGIN_TYPE_BIND_CARD = 14;
	public static final int LOGIN_TYPE_HOTEL_COMMENT_EDIT = 15;
	public static final int LOGIN_TYPE_HOTEL_CHAIN_BIND_CARD = 16;
	public static final int LOGIN_TYPE_HOTEL_CHAIN_UNBIND_CARD = 17;
	public static final int LOGIN_TYPE_HOTEL_CHAIN_REGISTER_CARD = 18;
	public static final int LOGIN_TYPE_HOTEL_ORDER_LINK = 20;
	public static final int LOGIN_TYPE_VACATION_DETAIL_FAVORITE_ADD = 31;
	public static final int LOGIN_TYPE_VACATION_DETAIL_FAVORITE_DELETE = 32;
	
	public static final int LOGIN_TYPE_BACK_CASH = 23;
	public static final int LOGIN_TYPE_PAY_GET_PAY_INFO = 21;
	
	public static final String UC_BIND_CARD = "uc_bind_card";
	public static final String UC_BIND_CARD_LOGIN = "uc_bind_card_login";
	
	public static final String FASTLOGIN_LOGINTYPE = "fastlogintype";
	public static final String REGISTER_PHONE = "phoneNum";
	public static final int FASTLOGIN_TO_HOTEL_FAV_LIST = 1;
	public static final int FASTLOGIN_TO_VACATION_FAV_LIST = 2;
	public static final int FASTLOGIN_TO_GONGLUE_FAV_LIST = 3;
	public static final String FASTLOGIN_NOT_FOR_RESULT_TO_WHERE = "fastlogin_not_result_to_where";
	
	public static final String JSONDATA="jsonData";
	
	/**
	 * Created lazily by getInstance and shared by every caller, so the countdown in CLOCK is
	 * shared as well.
	 */
	private static UCUtils singleInstance = null;
	private Context context;
	private int CLOCK = TOTAL_CLOCK; // 倒计时秒数
	private Storage storage;

	private UCUtils(Context context) {
		this.context = context;
		storage = Storage.newStorage(context);
	}

	/**
	 * Builds the instance on the first call with the context from QApplication. The second null
	 * check inside the lock stops two threads that both saw null from each creating an instance.
	 */
	public static UCUtils getInstance() {
		if (singleInstance == null) {
			synchronized (UCUtils.class) {
				if (singleInstance == null) {
					singleInstance = new UCUtils(QApplication.getContext());
				}
			}
		}
		return singleInstance;
	}

	/**
	 * True for 1 to 50 characters; null and empty fail.
	 */
	public static boolean checkUsername(String name) {
		return ((!TextUtils.isEmpty(name)) && (name.length() <= 50));
	}

	/**
	 * Accepts 4 to 50 characters, so "abc" fails and "abcd" passes.
	 */
	public static boolean checkPwd(String pwd) {
		return (!(TextUtils.isEmpty(pwd)) && (pwd.length() >= 4) && (pwd.length() <= 50));
	}
	
	/**
	 * Stricter rule of 6 to 30 characters, so a 5-character password that passes checkPwd fails
	 * here.
	 */
	public static boolean checkPwdNew(String pwd) {
		return (!(TextUtils.isEmpty(pwd)) && (pwd.length() >= 6) && (pwd.length() <= 30));
	}

	/**
	 * The whole string must be 4 to 6 ASCII letters or digits, because String.matches anchors the
	 * pattern: "a1B2" passes, while "a1-2" and "a1b" fail. A null code throws
	 * NullPointerException.
	 */
	public static boolean checkVerifyCode(String code) {
		String verifycodeReg = "[A-Za-z0-9]{4,6}";
		return code.matches(verifycodeReg);
	}

	/**
	 * Returns an empty string only when no user or no cookie block is stored; if the block is
	 * present but the cookie value is null, null is returned.
	 */
	public String getQcookie() {
		UserInfo ui = getUserInfo();
		return ((ui != null) && (getUserInfo().UCookie != null)) ? ui.UCookie.qcookie
				: "";
	}

	public String getVcookie() {
		UserInfo ui = getUserInfo();
		return ((ui != null) && (getUserInfo().UCookie != null)) ? ui.UCookie.vcookie
				: "";
	}

	public String getTcookie() {
		UserInfo ui = getUserInfo();
		return ((ui != null) && (getUserInfo().UCookie != null)) ? ui.UCookie.tcookie
				: "";
	}

	/**
	 * Like the other getters, falls back to "" only when no user is stored; a stored user with a
	 * null field yields null.
	 */
	public String getUsername() {
		UserInfo ui = getUserInfo();
		String username = (ui != null) ? ui.uname : "";
		return username;
	}

	public String getUuid() {
		UserInfo ui = getUserInfo();
		String uuid = (ui != null) ? ui.uuid : "";
		return uuid;
	}

	public String getUserid() {
		UserInfo ui = getUserInfo();
		String userid = (ui != null) ? ui.userid : "";
		return userid;
	}

	/**
	 * -1 means no user is stored.
	 */
	public int getIsActive() {
		UserInfo ui = getUserInfo();
		int isactive = (ui != null) ? ui.isactive : -1;
		return isactive;
	}

	public String getPhone() {
		UserInfo ui = getUserInfo();
		return (ui != null && ui.phoneObj != null) ? ui.phoneObj.value : "";
	}

	public String getEmail() {
		UserInfo ui = getUserInfo();
		return (ui != null && ui.emailObj != null) ? ui.emailObj.value : "";
	}

	/**
	 * 获取用户头像
	 * 
	 * @return
	 */
	public String getImageUrl() {
		UserInfo ui = getUserInfo();
		return (ui != null) ? ui.imageurl : "";
	}

	/**
	 * 获取手机号码前缀
	 * 
	 * @return 例如： 86
	 */
	public String getPreNum() {
		UserInfo ui = getUserInfo();
		return (ui != null) ? ui.prenum : "";
	}

	/** 显示名 */
	public String getDisplayName() {
		UserInfo ui = getUserInfo();
		return (ui != null) ? ui.displayName : "";
	}

	/** 要修改的手机 */
	public String getModifyPhone() {
		UserInfo ui = getUserInfo();
		return (ui != null) ? ui.modifyPhone : "";
	}

	/** 脱敏的邮箱 */
	public String getSecuritiedEmail() {
		UserInfo ui = getUserInfo();
		return (ui != null && ui.emailObj != null) ? ui.emailObj.display : "";
	}

	/** 脱敏的手机 */
	public String getSecuritiedPhone() {
		UserInfo ui = getUserInfo();
		return (ui != null && ui.phoneObj != null) ? ui.phoneObj.display : "";
	}

	/**
	 * Serializes the whole result, not just the user, into GlobalEnv, where getUserInfo reads it
	 * back. A null result leaves the stored value untouched.
	 */
	public void saveCookie(UserResult userResult) {
		if (userResult != null) {
			GlobalEnv.getInstance().putUserResultJson(
					JsonUtils.toJsonString(userResult));
		}
	}

	// 存储UC参数
	public void saveUCPramJsonStr(String UCPramJsonStr) {
		GlobalEnv.getInstance().putUCparamJsonStr(UCPramJsonStr);
	}

	/**
	 * Clears by storing an empty string rather than deleting the entry.
	 */
	public void removeUCPramJsonStr() {
		saveUCPramJsonStr("");
	}

	public void saveLoginT(int loginT) {
		GlobalEnv.getInstance().putUCLoginT(loginT);
	}

	public int getLoginT() {
		return GlobalEnv.getInstance().getUCLoginT();
	}

	/**
	 * Logged in only when a non-empty uuid is stored and cookieValidate accepts the expiry; a
	 * missing uuid returns false without reading the expiry.
	 */
	public boolean userValidate() {
		UserInfo ui = getUserInfo();
		return (ui != null && ui != null && !TextUtils.isEmpty(ui.uuid)) ? cookieValidate()
				: false;
	}

	/**
	 * Returns null when nothing is stored, when the JSON fails to parse, or when it has no user.
	 * It also returns null when data is absent.
	 */
	public UserInfo getUserInfo() {
		String userResultJson = GlobalEnv.getInstance().getUserResultJson();
		if (TextUtils.isEmpty(userResultJson)) {
			return null;
		}

		UserResult userResult = JsonUtils.parseObject(userResultJson,
				UserResult.class);
		if (userResult == null || userResult.data == null || userResult.data.getUser() == null) {
			return null;
		}
		return userResult.data.getUser();
	}

	/**
	 * A null or empty exptime gives false.
	 */
	private boolean cookieValidate() {
		boolean validate = false;

		// 非空判断
		UserInfo ui = getUserInfo();
		if (ui != null) {
			// exptime is read as milliseconds since the epoch and must be a decimal number; a
			// non-numeric value throws NumberFormatException out through userValidate.
			String expireTimeStr = ui.exptime;
			if (expireTimeStr != null && !"".equals(expireTimeStr)) {
				long expireTime = Long.parseLong(expireTimeStr);
				Calendar expireCalendar = Calendar.getInstance();
				expireCalendar.setTimeInMillis(expireTime);
				// Passes only when the expiry is no earlier than what DateTimeUtils.getDateAdd
				// returns for now and 1. The phone is compared with "" only, so a null phone still
				// passes.
				Calendar calendarNow = DateTimeUtils.getCurrentDateTime();
				// 过期时间晚于明天且手机号不为空
				if (DateTimeUtils.getDateAdd(calendarNow, 1).compareTo(
						expireCalendar) <= 0 && !"".equals(ui.phone)) {
					validate = true;
				}
			}
		}

		return validate;
	}

	public int getCurrentClock() {
		return CLOCK;
	}

	/**
	 * Pre-decrement: right after initClock the first call returns 59. There is no floor, so
	 * further calls go negative until initClock runs.
	 */
	public int subtractClock() {
		return --CLOCK;
	}

	public void initClock() {
		CLOCK = TOTAL_CLOCK;
	}

	/**
	 * Logs the user out. It drops the stored JSON and login type, blanks the cached profile keys
	 * in Storage (they stay present with empty values), sets the three web cookies to the literal
	 * text "null", and deletes the uc_ account summary keys.
	 */
	public void removeCookie() {
		GlobalEnv.getInstance().removeUserResultJson();
		GlobalEnv.getInstance().removeLoginT();
		storage.putString("phone", "");
		storage.putString("securitiedPhone", "");
		storage.putString("uuid", "");
		storage.putString("username", "");
		storage.putString("displayName", "");
		storage.putString("expireTime", "");
		storage.putString("isActive", "");
		storage.putString("qcookie", "");
		storage.putString("vcookie", "");
		storage.putString("tcookie", "");
		storage.putString("userid", "");
		storage.putString("email", "");
		storage.putString("securitiedEmail", "");
		storage.putString("modifyPhone", "");
		HyWebSynCookieUtil.setCookie("qunar.com", "_v", "null");
		HyWebSynCookieUtil.setCookie("qunar.com", "_t", "null");
		HyWebSynCookieUtil.setCookie("qunar.com", "_q", "null");
		storage.remove("uc_state");
		storage.remove("uc_balance");
		storage.remove("uc_balanceCorner");
		storage.remove("uc_hotelRedenvelope");
		storage.remove("uc_vouchersItem");
		storage.remove("uc_banksItem");
	}
	
	/**
	 * Pushes the stored cookies into the web cookie store. With no user stored, each getter
	 * returns "", so the cookies become empty strings rather than the "null" that removeCookie
	 * writes.
	 */
	public void updateWebCookie() {
		HyWebSynCookieUtil.setCookie("qunar.com", "_v", getVcookie());
		HyWebSynCookieUtil.setCookie("qunar.com", "_t", getTcookie());
		HyWebSynCookieUtil.setCookie("qunar.com", "_q", getQcookie());
	}

	/**
	 * Decimal text of the value; for example, 1500 becomes "1500".
	 */
	public static String getTime(long mm) {
		return mm + "";
	}
}
