/*
 * Assigns views to fields marked with From by reflection, using root.findViewById on each
 * annotation's id. inject walks the target's class and then, optionally, its superclasses,
 * stopping at Object or at the first class whose name starts with "android.". The convenience
 * overloads choose the root (an activity's decor view, or the view itself) and always include
 * superclasses.
 */
package com.lantalio.framework.utils.inject;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 给带 {@link From} 注解的字段注入 view
 */
public class Injector {

    public static void inject(Activity activity) {
        // The decor view is used as the root, so any view in the window can be found; it should be
        // called after the content view is set.
        inject(activity, activity.getWindow().getDecorView(), true);
    }

    public static void inject(View view) {
        inject(view, view, true);
    }

    public static void inject(Object target, View root) {
        inject(target, root, true);
    }

    /**
     * @param withSuper 是否也注入父类声明的字段
     */
    public static void inject(Object target, View root, boolean withSuper) {
        for (Class<?> clazz = target.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            if (clazz.getName().startsWith("android.")) {
                // Framework classes and everything above them are not scanned.
                break;
            }
            for (Field field : clazz.getDeclaredFields()) {
                From from = field.getAnnotation(From.class);
                if (from == null) {
                    continue;
                }
                try {
                    // setAccessible lets private annotated fields be assigned.
                    field.setAccessible(true);
                    // An id that is not found assigns null without complaint.
                    field.set(target, root.findViewById(from.value()));
                } catch (IllegalAccessException e) {
                    // An access failure becomes an unchecked exception that names the field.
                    throw new IllegalStateException("can not inject " + field, e);
                }
            }
            // With withSuper false, only fields declared on the target's own class are set.
            if (!withSuper) {
                break;
            }
        }
    }
}
