/*
 * Passenger list response: the BaseResult fields plus a data object whose type carries only a
 * serialVersionUID.
 */
package com.lantalio.atom.bus.model;

import com.lantalio.patch.model.response.BaseResult;

/**
 * Result of the passenger and ticketer lists; nothing reads its data, so it has no fields beyond
 * the base result.
 */
public class PassengerListResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public PassengerListData data;

    public static class PassengerListData implements BaseData {

        private static final long serialVersionUID = 1L;
    }
}
