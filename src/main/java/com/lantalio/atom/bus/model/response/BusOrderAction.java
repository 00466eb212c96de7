/*
 * Adds request details to an OrderAction; actId, menu and jumpUrl still come from the parent
 * class.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.atom.bus.model.param.OrderAction;

/**
 * An order operation. actId 2 is pay and 0 does nothing; any other actId is sent back as the deal
 * opt. msg is asked before acting, desc describes it in the order list, and touchUrl opens with
 * method 0 (GET) or 1 (POST, split at "?").
 */
public class BusOrderAction extends OrderAction {

    private static final long serialVersionUID = 1L;

    public String msg;

    public String desc;

    public String touchUrl;

    public int method;
}
