/*
 * Groups string keys with the int codes stored under them: source page, password-setup success
 * with its token, and overlay-click use type. Codes are unique only within a group;
 * SOURCE_PAGE_ON_PAY, SUCCESS and TO_LOGIN all equal 1.
 */
package com.lantalio.pay.inner.constants;

public class SixPasswordConstants {
    /**从哪个页面进入*/
    public static final String KEY_SOURCE_PAGE = "keySourcePage";
    /** 从支付界面进入 */
    public static final int SOURCE_PAGE_ON_PAY = 1;
    /** 从支付完成界面进入 */
    public static final int SOURCE_PAGE_AFTER_PAY = 2;
    /** 设置支付密码成功的标志 */
    public static final String KEY_SUCCESS = "simple_pwd_success";
    /** 返回交易的结果 */
    public static final int SUCCESS = 1;
    /** 返回交易的结果 */
    public static final int FAIL = 2;
    /** 成功后返回拼接的数据 */
    public static final String KEY_PWD_TOKEN = "simple_pwd_verified_token";
    /** 点击遮罩的结果 */
    public static final String USE_TYPE = "usetype";
    /** 跳到登录 */
    public static final int TO_LOGIN = 1;
    /** 跳到交易 */
    public static final int TO_TRADE = 2;
}
