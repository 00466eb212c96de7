/*
 * Each subclass keeps its own payload shape and must implement getPrePayData to turn it into the
 * common BasePrePayData type.
 */
package com.lantalio.pay.outer.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.outer.model.BasePrePayData;

/**
 * Base of the pre-pay results; each business hands its data to the cashier through getPrePayData.
 */
public abstract class BasePrePayResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public abstract BasePrePayData getPrePayData();
}
