/*
 * Verification-code request parameters: a target phoneNo, an ext field, and usersource, which
 * defaults to "mobile_train".
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.patch.model.param.BaseCommonParam;

public class BusOrderVerifyCodeParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;
    public String       phoneNo;       
    public String       ext;
    public String       usersource  = "mobile_train";

}
