/*
 * Holds serializable values by key and is itself serializable, so the whole set travels as one
 * object. putData returns this for chaining and replaces any value under the same key, and getData
 * returns null for a missing key.
 */
package com.lantalio.pay.inner.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据容器
 */
public class DataContainer implements Serializable 
{
	private static final long serialVersionUID = 1L;
	private Map<String, Serializable> dataContainer = new HashMap<String, Serializable>();

	public DataContainer putData(String key, Serializable data)
	{
		dataContainer.put(key, data);
		return this;
	}

	public Serializable getData(String key)
	{
		return dataContainer.get(key);
	}
}
