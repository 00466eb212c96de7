/*
 * Hotdog conductor that holds a NetworkParam and points its conductor field back at itself, so
 * PatchTaskCallback can fetch the param through IPatchConductor. Headers and extra request params
 * are both returned as null.
 */
package com.lantalio.patch.task;

import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.TaskCallback;

import java.util.LinkedHashMap;

public class PatchHotdogConductor  extends HotdogConductor implements IPatchConductor {

	public final NetworkParam networkParam;

	public PatchHotdogConductor(TaskCallback callback, NetworkParam networkParam) {
		super(callback);
		this.networkParam = networkParam;
		this.networkParam.conductor = this;
	}

	public LinkedHashMap<String, String> getHttpHeaders() {
		return null;
	}

	public LinkedHashMap<String, String> getExtRequestParams() {
		return null;
	}

	@Override
	public NetworkParam getNetworkParam() {
		return networkParam;
	}

}
