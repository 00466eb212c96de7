package com.lantalio.patch.model.param;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 所有请求参数的基类, 以 JSON 发给服务器
 */
public class BaseParam implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * 缓存的 key: 类名加参数内容
     */
    public String newCacheKey() {
        return getClass().getName() + JSON.toJSONString(this);
    }
}
