/*
 * Shared constants: string keys for values kept in StoreManager, a version number, a permission
 * request code, keys for cached city-list data, and small int codes for intercept navigation
 * targets and city-list business types.
 */
package com.lantalio.atom.bus.global;

/** 自定义常量 */
public interface Key {
    /** 保存到StoreManager中的Key：客服电话 */
    public static final String CUSTOMER_PHONE = "CustomerPhone";
    /** 保存到StoreManager中的Key：是否已经显示购票导航页 */
    public static final String HAS_VIEW_FLIP_PICTURE = "HasViewFlipPicture";
    /** 保存到StoreManager中的Key：FaqResult */
    public static final String FAQ_RESULT = "FaqResult";
    /** 保存到StoreManager中的Key：拦截正则 */
    public static final String INTERCEPT_REGULAR = "Intercept_Regular";

    public static final String CITY_LIST = "CityList";
    
    public static final int VERSION = 1002;
    
    public static final int REQUEST_PERMISSION = 0;
    
    /**
     * Keys for cached city-list data: a version, plus results for the whole list and for the
     * departure and arrival sides.
     */
    public static final String CITY_LIST_VERSION = "city_list_version";
    public static final String CITY_LIST_RESULT = "city_list_result";
    public static final String CITY_LIST_FROM_RESULT = "city_list_from_result";
    public static final String CITY_LIST_TO_RESULT = "city_list_to_result";
    
    /** 拦截跳转常量 */
    /** 重新购票 */
    public static final int INTERCEPT_RELOAD_CHECKOUT = 0;
    /** 去订单页 */
    public static final int INTERCEPT_NATIVE_ORDER_DETAIL = 1;
    /** 去支付成功页面 */
    public static final int INTERCEPT_NATIVE_PAY_SUCCESS = 2;
    /** 调用微信支付 */
    public static final int INTERCEPT_NATIVE_WEIXIN_PAY = 3;
    /** 本地城市列表页>搜索历史 */
    public static final int  BIZ_TYPE_FROM_CITY = 1;
    /** 本地城市列表页>字母城市 */
    public static final int BIZ_TYPE_LETTER_CITY = 2;
    /**
     * The BIZ_TYPE codes are separate from the INTERCEPT codes even though both use small ints.
     * Values 1 and 2 match the bizType values documented on BusCityListParam.
     */
    public static final int BIZ_TYPE_TO_CITY = 5;
}
