package com.lantalio.patch.model.param;

/**
 * 按经纬度查所在城市的请求参数
 */
public class LocationParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    public String latitude;

    public String longitude;
}
