/*
 * Each constant except BLOCK maps onto the Ticket.RequestFeature of the same name, which getTarget
 * returns.
 */
package com.lantalio.patch.task;

import com.lantalio.libtask.Ticket;

/**
 * 请求特性; BLOCK 只表示界面要阻塞 (显示进度框), 其余对应任务调度的特性
 */
public enum RequestFeature {
    /**
     * Has no target, so getTarget returns null for it; code that converts features to
     * Ticket.RequestFeature must skip that null.
     */
    BLOCK(null),
    CANCELABLE(Ticket.RequestFeature.CANCELABLE),
    ADD_CANCELSAMET(Ticket.RequestFeature.ADD_CANCELSAMET),
    ADD_CANCELPRE(Ticket.RequestFeature.ADD_CANCELPRE),
    ADD_INSERT2HEAD(Ticket.RequestFeature.ADD_INSERT2HEAD);

    private final Ticket.RequestFeature target;

    RequestFeature(Ticket.RequestFeature target) {
        this.target = target;
    }

    public Ticket.RequestFeature getTarget() {
        return target;
    }
}
