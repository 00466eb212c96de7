/*
 * Maps integer guarantee status codes to states with a display name, and enumValueof turns a code
 * back into its state.
 */
package com.lantalio.pay.outer.utils;

/**
 * 用户担保状态
 */
public enum GuaranteeState {

	GUARANTEE_SUCCESS(3, "担保成功"),

	GUARANTEE_ONPAY(4, "担保处理中"),

	GUARANTEE_FAILED(5, "担保失败"),

    UNKONWN(-1, "未知");

	private int code;

	private String name;

	private GuaranteeState(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public int getCode() {
		return this.code;
	}

	public String getName() {
		return this.name;
	}

	public static GuaranteeState enumValueof(int code){
		// Linear scan of values(); a code with no match, e.g. 7, yields UNKONWN, while 4 yields
		// GUARANTEE_ONPAY.
		for(GuaranteeState obj : GuaranteeState.values()){
			if(obj.getCode() == code ){
				return obj;
			}
		}
		return UNKONWN;
	}
}
