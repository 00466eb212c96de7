/*
 * Request parameters for the city list: which list section is wanted and the local version number.
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.patch.model.param.BaseCommonParam;

public class BusCityListParam extends BaseCommonParam {
	
	/**
	 * 1:本地城市列表页>搜索历史
	 * 2:本地城市列表页>字母城市
	 */
	public int bizType;
	
	public int localVer;

}
