/*
 * Common Serializable root that fixes serialVersionUID for model subclasses such as Pair.
 */
package com.lantalio.atom.bus.common.model;

import java.io.Serializable;

/**
 * 基础Model结构
 */
public class TrainBaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
}
