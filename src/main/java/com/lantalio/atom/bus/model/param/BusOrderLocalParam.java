/*
 * Plain public fields for a locally stored bus order. To compare the two times, multiply createdTs
 * by 1000, since 1 second is 1000 ms.
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * An order to keep locally, handed in as JSON by the "savelocalorder" scheme link.
 * coachStartTime is in milliseconds, createdTs in seconds.
 */
public class BusOrderLocalParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;

    public String orderNo;

    public String coachTo;

    public String coachFrom;

    public String ticketPrice;

    public long coachStartTime;

    public long createdTs;
}
