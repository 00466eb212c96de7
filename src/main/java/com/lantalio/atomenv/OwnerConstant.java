/*
 * Holds six public string constants with distinct values, one for each storage owner, including
 * one for the development environment.
 */
package com.lantalio.atomenv;

/**
 * 用来隔离各个存储资源的唯一标示
 */
public class OwnerConstant {
	public static final String STORAGE_OWNER_BETA = "qunar_beta";
	public static final String STORAGE_OWNER_SYS = "qunar_sys";
	public static final String STORAGE_OWNER_AD = "qunar_ad";
	public static final String STORAGE_OWNER_SW = "qunar_sw";
	/**
	 * 开发环境
	 */
	public static final String STORAGE_OWNER_DEV = "qunar_develop";
	public static final String STORAGE_OWNER_GLOBAL = "qunar_global";
}
