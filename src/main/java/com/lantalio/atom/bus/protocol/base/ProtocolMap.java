/*
 * Lists each bus service the protocols can call. Every entry pairs a service type string with the
 * result class received data is read into, and with the conductor class that runs the task. The
 * network layer reads these through the IServiceMap getters. Each BaseProtocol subclass returns
 * one entry from getKey(). The entry's class must match that protocol's Result, because
 * BaseProtocol casts the received result to it.
 */
package com.lantalio.atom.bus.protocol.base;

import com.lantalio.atom.bus.protocol.BusDeliveryAddressProtocol;
import com.lantalio.atom.bus.protocol.BusFaqProtocol;
import com.lantalio.atom.bus.protocol.UpdateHolidayProtocol;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchHotdogConductor;

public enum ProtocolMap implements IServiceMap {
    BUS_FAQ("c_cFaq", BusFaqProtocol.Result.class),
    PUBLIC_HOLIDAYS("c_cHolidayUpdate",  UpdateHolidayProtocol.Result.class),
    BUS_GET_ADDRESS("c_cGetAddress", BusDeliveryAddressProtocol.Result.class),
    /**
     * BUS_LOG uses the plain BaseResult because that request has no payload to read.
     */
    BUS_LOG("c_cLogger", BaseResult.class);

    private final String mType;
    private final Class<? extends BaseResult> mClazz;
    private final Class<? extends AbsConductor> mTaskType;

    private ProtocolMap(String type, Class<? extends BaseResult> clazz) {
        // All current entries use this constructor, so each is run by PatchHotdogConductor; the
        // three-argument form allows another conductor per entry.
        this(type, clazz, PatchHotdogConductor.class);
    }

    private ProtocolMap(String type, Class<? extends BaseResult> clazz, Class<? extends AbsConductor> taskType) {
        this.mType = type;
        this.mClazz = clazz;
        this.mTaskType = taskType;
    }

    @Override
    public Class<? extends AbsConductor> getTaskType() {
        return mTaskType;
    }

    @Override
    public String getDesc() {
        // Returns the service type string such as "c_cFaq", which names the remote service for
        // this entry.
        return mType;
    }

    @Override
    public Class<? extends BaseResult> getClazz() {
        return mClazz;
    }
}
