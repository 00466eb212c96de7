/*
 * Lists the choices a customer can make in the pay flow, each with an integer code and display
 * name, and converts a code back to its choice.
 */
package com.lantalio.pay.outer.utils;

/**
 * 客户点击支付后，交互流程时付款行为
 */
public enum PayAction{

    DO_PAY(0, "同意按新价格支付"),

    BACK_CASHIER(1, "重新选择支付方式"),

    CANCEL_PAY(2, "暂不支付"),

    UNKONWN(-1, "未知");

	private int code;

	private String name;

	private PayAction(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public int getCode() {
		return this.code;
	}

	public String getName() {
		return this.name;
	}

    public static PayAction enumValueof(int code){
		// Unmatched codes fall back to UNKONWN, e.g. 3 returns UNKONWN while 1 returns
		// BACK_CASHIER.
		for(PayAction obj : PayAction.values()){
			if(obj.getCode() == code ){
				return obj;
			}
		}
		return UNKONWN;
	}
}
