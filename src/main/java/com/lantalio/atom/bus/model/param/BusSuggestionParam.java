/*
 * Request parameter adding one keyword string, empty by default, to the inherited common fields.
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.patch.model.param.BaseCommonParam;

public class BusSuggestionParam extends BaseCommonParam {

    private static final long serialVersionUID = -6379930347490765051L;

    public String keyword = "";
}
