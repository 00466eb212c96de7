/*
 * Request parameters for an order operation: user identity, order id and number, an opt code, two
 * extra text fields and a contact phone.
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.patch.model.param.BaseCommonParam;

public class BusOrderDealParam extends BaseCommonParam {
	private static final long serialVersionUID = 1L;

	public String username;
	public String uuid;
	public long orderId;
	public String orderNo;
	public int opt;
	public String extra;
	public String ext;
	public String contactPhone;		// 联系人电话
}
