/*
 * Request parameters for an order detail query. queryType chooses between the logged-in user's
 * orders (TYPE_QUERY_USER, 0) and lookup by phone (TYPE_QUERY_PHONE, 1).
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.util.UCUtils;

public class BusOrderDetailParam extends BaseCommonParam {
    public static final String TAG = "BusOrderDetailParam";
    private static final long serialVersionUID = 1L;

    /**
     * 订单详情查询类型
     * queryType = 0：UC中心查询（登录用户自己的订单）
     * queryType = 1：手机号查询
     */
    public static final int TYPE_QUERY_USER = 0;
    public static final int TYPE_QUERY_PHONE = 1;

    public String orderNo;
    /**
     * userName and userid are read from UCUtils when the object is constructed; uuid is left null
     * for the caller to set.
     */
    public String userName = UCUtils.getInstance().getUsername();
    public String userid = UCUtils.getInstance().getUserid();
    public String contactPhone;
    public int queryType;
    public String source;
    public String token;
    public String extParam;

    /**
     * 埋点用
     * 1：页面从订单列表进入
     * 2：页面从申请退款进入
     * 3：页面从首页进入
     * uc为0
     */
    public int refer;

    public String uuid;
}
