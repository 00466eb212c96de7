/*
 * Reply to a passenger delete request, whose data type has no fields of its own.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

public class PassengerDeleteResult extends BaseResult {

    /**
     * 删除用户--返回结果
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until the reply is filled in.
     */
    public PassengerDeleteData data;

    public static class PassengerDeleteData implements BaseData {

        /**
         * 删除用户--返回结果Data
         */
        private static final long serialVersionUID = 1L;

    }

}
