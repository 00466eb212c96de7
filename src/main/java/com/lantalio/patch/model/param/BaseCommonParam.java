package com.lantalio.patch.model.param;

/**
 * 带公共参数的请求参数基类
 */
public class BaseCommonParam extends BaseParam {

    private static final long serialVersionUID = 1L;
    public String cat;
}
