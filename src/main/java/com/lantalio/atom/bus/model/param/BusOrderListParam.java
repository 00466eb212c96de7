/*
 * Paged order-list query parameters. queryType selects lookup by uuid (0) or by phone number (1),
 * and vcode, telephone and the date range narrow the query.
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.patch.model.param.BaseCommonParam;

public class BusOrderListParam extends BaseCommonParam {
    /**
     * 通过uuid查询
     */
    public static final int QUERY_TYPE_BY_UUID = 0;
    /**
     * 通过手机号码查询
     */
    public static final int QUERY_TYPE_BY_PHONE = 1;

    private static final long serialVersionUID = 1L;

    public String uuid;                 //  uuid
    public String vcode;                //  验证码
    public String startDate;            //  订单开始时间
    public String endDate;              //  订单结束时间
    public String userName;             //  用户名
    public String telephone;            //  电话号码
    public int pageIndex;               //  页码数
    /**
     * Each page defaults to 15 entries; pageIndex stays 0 unless set.
     */
    public int pageSize           = 15; //  页码大小
    public int queryType;               //  查询类型
    //订单有效期
    public int valid;

}
