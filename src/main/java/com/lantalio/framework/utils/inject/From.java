/*
 * Runtime field annotation holding a view id; Injector reads it by reflection and assigns
 * findViewById of that id to the field.
 */
package com.lantalio.framework.utils.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记一个 View 字段, {@link Injector} 用 value (view id) 找到它并赋值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface From {
    int value();
}
