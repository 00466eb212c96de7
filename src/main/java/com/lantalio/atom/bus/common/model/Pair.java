/*
 * Serializable holder of one key and its list of values. The no-argument constructor starts with
 * an empty list; the other keeps the passed list reference as given.
 */
package com.lantalio.atom.bus.common.model;

import java.util.ArrayList;
import java.util.List;

public class Pair<Key, Value> extends TrainBaseModel {
	private static final long serialVersionUID = 1L;
	public Key key;
	public List<Value> valueList = new ArrayList<Value>();
	
	public Pair() {
	}
	
	public Pair(Key key, List<Value> valueList) {
		this.key = key;
		this.valueList = valueList;
	}
}
