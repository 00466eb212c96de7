/*
 * Adds nothing to BaseCommonParam except a fixed serialVersionUID.
 */
package com.lantalio.atom.bus.common.model;

import com.lantalio.patch.model.param.BaseCommonParam;

public class BaseBusParam extends BaseCommonParam {
	private static final long serialVersionUID = 1L;
}
