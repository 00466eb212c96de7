/*
 * Carries a bus agent, a coach and an extra parameter string on top of the common base parameters,
 * plus the user's name, uuid and id.
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.atom.bus.model.response.BusLineCommon;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.util.UCUtils;

public class BusDetailParam extends BaseCommonParam {
    public static final String TAG = "BusDetailParam";
    public BusLineCommon.Agent agent;
    public BusOrderSubmitResult.Coach coach;
    public String extParam;
    /**
     * These three fields are read from the UCUtils singleton once per construction, so an instance
     * keeps whatever values that singleton held when the instance was created.
     */
    public String username = UCUtils.getInstance().getUsername();
    public String uuid = UCUtils.getInstance().getUuid();
    public String userid = UCUtils.getInstance().getUserid();
}
