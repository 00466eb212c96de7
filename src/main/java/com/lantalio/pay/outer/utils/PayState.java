/*
 * Maps integer codes for the end state of a payment flow, including cancel and price change, to
 * states with display names.
 */
package com.lantalio.pay.outer.utils;

/**
 * 支付状态结果，用以描述支付流程结束时状态
 */
public enum PayState {

    SUCCESS(0, "成功"),

    FAILED(1, "失败"),

    ONPAY(2, "处理中"),
    
    PRICE_CHANGE(22222, "变价"),
    
    CANCEL(-2, "取消"),

    UNKONWN(-1, "未知");

	private int code;

	private String name;

	private PayState(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public int getCode() {
		return this.code;
	}

	public String getName() {
		return this.name;
	}

    public static PayState enumValueof(int code){
            // Scans values() in declaration order; -2 gives CANCEL, and an unlisted code such as 3
            // gives UNKONWN.
            for(PayState obj : PayState.values()){
                    if(obj.getCode() == code ){
                            return obj;
                    }
            }
            return UNKONWN;
    }
}
