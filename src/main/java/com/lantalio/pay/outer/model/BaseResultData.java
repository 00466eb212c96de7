/*
 * Base result with a status flag (SUCCESS 0, FAILED 1, SHOW_MESSAGE 2), a main message and a map
 * of extra keyed messages.
 */
package com.lantalio.pay.outer.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付APi中的基础单位
 *
 */
public class BaseResultData implements Serializable {
    private static final long serialVersionUID = 1515973199625809257L;

    public final static int SUCCESS = 0;
    public final static int FAILED = 1;
    public final static int SHOW_MESSAGE = 2;

    public int flag;
    public String message;

    /**
     * Each instance has its own map; putMessage overwrites an existing key, and getMessage(key)
     * returns null for a missing key.
     */
    private Map<String,String> extraMessage = new HashMap<String,String>();

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage(String key) {
        return extraMessage.get(key);
    }

    public void putMessage(String key, String value) {
        extraMessage.put(key, value);
    }
}
