/*
 * Pairs a PayAction, UNKONWN by default, with a map of extra values keyed by string; the typed
 * getters return a default when a key is missing or holds another type.
 */
package com.lantalio.pay.outer.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付行为产生的数据信息
 */
public class PayActionData {

    public PayAction payAction = PayAction.UNKONWN;  
    
    /**
     * 扩展相关数据
     */
    private Map<String, Object> data = new HashMap<String, Object>();
    
    public void setExtData(String key, Object obj) {
        // A repeated key replaces the earlier value.
        data.put(key, obj);
    }
    
    public Object getExtData(String key) {
    	return data.get(key);
    }
    
    public String getStringExtData(String key) {
    	Object obj = data.get(key);
    	String str = null;
    	// Gives null when the key is absent or its value is not a String.
    	if (obj instanceof String) {
    		str = (String) obj;
    	}
    	return str;
    }
    
    public double getDoubleExtData(String key) {
    	Object obj = data.get(key);
    	double d = 0;
    	// Only a Double counts: a stored Integer 5 reads back as 0, the same as a missing key.
    	if (obj instanceof Double) {
    		d = ((Double)obj).doubleValue();
    	}
    	return d;
    }

}
