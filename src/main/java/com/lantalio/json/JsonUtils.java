/*
 * Thin static wrappers over fastjson: both parse calls turn any exception into a null return, so
 * callers must check for null, while serialisation lets exceptions pass through.
 */
package com.lantalio.json;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * fastjson 的包装, 解析失败返回 null
 */
public class JsonUtils {

    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
