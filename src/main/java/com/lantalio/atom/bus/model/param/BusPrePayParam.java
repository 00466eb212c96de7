/*
 * Pre-payment request parameters that add bank, price, order, token, card, pay-type and vendor
 * fields to BasePrePayParam. totalPrice is kept as a string and payVendorId as an int.
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.pay.outer.param.BasePrePayParam;

public class BusPrePayParam extends BasePrePayParam {
    private static final long serialVersionUID = 1L;

    public String bankId;
    public String totalPrice;
    public String orderNo;
    public String payToken;
    public String cardNo;
    public String extParam;
    public String payType;
    public String pluginPayType;
    public String contactPhone;     // 联系人电话
    public int payVendorId;
}
