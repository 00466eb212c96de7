/*
 * Lua conductor that holds a NetworkParam linked back to itself, so PatchTaskCallback can fetch it
 * and parse the Lua output into its result.
 */
package com.lantalio.patch.task;

import com.lantalio.libtask.LuaConductor;
import com.lantalio.libtask.TaskCallback;

public class PatchLuaConductor extends LuaConductor implements IPatchConductor {

    public final NetworkParam networkParam;

    public PatchLuaConductor(TaskCallback callback, NetworkParam networkParam) {
        super(callback);
        this.networkParam = networkParam;
        this.networkParam.conductor = this;
    }

    @Override
    public NetworkParam getNetworkParam() {
        return networkParam;
    }
}
