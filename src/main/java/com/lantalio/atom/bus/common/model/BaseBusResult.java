/*
 * Adds nothing to BaseResult except a fixed serialVersionUID.
 */
package com.lantalio.atom.bus.common.model;

import com.lantalio.patch.model.response.BaseResult;

public class BaseBusResult extends BaseResult {
	private static final long serialVersionUID = 1L;
}
