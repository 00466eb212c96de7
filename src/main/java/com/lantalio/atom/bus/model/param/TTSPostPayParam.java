/*
 * Request parameter holding an order number, a mobile number, user strings, a wrapper ID and an
 * int type; every string starts empty, not null.
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.patch.model.param.BaseCommonParam;

public class TTSPostPayParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    public int otaType;

    public String orderNo = "";

    public String mobile = "";

    public String uname = "";

    public String uuid = "";

    public String wrapperID = "";
}
