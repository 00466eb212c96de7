/*
 * Request parameters for text content queries. type selects the content using the constants
 * declared here: 1 to 4 and 6 to 9. UserCenterFragment sends only PURCHASE_INSTRUCTION or ABOUT_US
 * and leaves the cities, insurance, insuranceGift and extParam fields unset.
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.atom.bus.model.response.BusTTSPrePayResult;
import com.lantalio.patch.model.param.BaseCommonParam;

public class BusFaqParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    /**
     * 请求退票规则
     */
    public static final int QUERY_TYPE_BY_REFUND_INSTRUCTIONS = 1;
    /**
     * 请求购票&二次转运提示
     */
    public static final int QUERY_TYPE_BY_STA2STA_TIP = 2;
    /**
     * 保险条款
     */
    public static final int QUERY_TYPE_BY_INSURANCE = 3;
    /**
     * 赠送权益
     */
    public static final int QUERY_TYPE_BY_INSURANCE_GIFT = 4;

    /**
     * 购票须知
     */
    public static final int PURCHASE_INSTRUCTION = 8;
    /**
     * 关于汽巴
     */
    public static final int ABOUT_US = 9;
    /**
     * 商户风险保障
     */
    public static final int INSURANCE_TRUST_AGREEMENT = 7;
    /**
     * 提前预售期
     */
    public static final int PRE_SALE_AND_APPOINTMENT_RANGE = 6;

    public String depCity;
    public String arrCity;
    /**
     * 查询类型，取值见上方常量
     */
    public int     type;

    public BusOrderBookingResult.Insurance insurance;
    public BusTTSPrePayResult.InsuranceGift insuranceGift;

    public String        extParam;

}
