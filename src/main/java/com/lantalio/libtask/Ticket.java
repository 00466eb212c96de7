/*
 * Set of queuing and cancelling features attached to a task when ChiefGuard adds it; duplicate
 * features collapse into one and a null array gives no features.
 */
package com.lantalio.libtask;

import java.util.Arrays;
import java.util.EnumSet;

/**
 * 任务的排队和取消特性
 */
public class Ticket {

    public enum RequestFeature {
        /** 按顺序一个一个执行 */
        ADD_ONORDER,
        /** 可被 cancelTaskByCallback 取消 */
        CANCELABLE,
        /** 取消排队中的同一服务的任务 */
        ADD_CANCELSAMET,
        /** 取消同一回调之前的任务 */
        ADD_CANCELPRE,
        /** 插到队首 */
        ADD_INSERT2HEAD
    }

    private final EnumSet<RequestFeature> features = EnumSet.noneOf(RequestFeature.class);

    public Ticket(RequestFeature... features) {
        if (features != null) {
            this.features.addAll(Arrays.asList(features));
        }
    }

    public boolean has(RequestFeature feature) {
        return features.contains(feature);
    }
}
