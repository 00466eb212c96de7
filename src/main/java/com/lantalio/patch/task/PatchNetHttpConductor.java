/*
 * Cross conductor that holds a NetworkParam linked back to itself and supplies null HTTP headers.
 */
package com.lantalio.patch.task;

import com.lantalio.libtask.CrossConductor;
import com.lantalio.libtask.TaskCallback;

import java.util.LinkedHashMap;

public class PatchNetHttpConductor extends CrossConductor implements IPatchConductor {

	public final NetworkParam networkParam;

	public PatchNetHttpConductor(TaskCallback callback, NetworkParam networkParam) {
		super(callback);
		this.networkParam = networkParam;
		this.networkParam.conductor = this;
	}
	
	/**
	 * Once the base class has built the result, Request.buildResult decodes its bytes into
	 * networkParam.
	 */
	@Override
	protected void buildResult(byte[] array, long length, int offset) {
		super.buildResult(array, length, offset);
		byte[] result = (byte[]) getResult();
		Request.buildResult(networkParam, result);
	}
	
	public LinkedHashMap<String, String> getHttpHeaders() {
		return null;
	}

	@Override
	public NetworkParam getNetworkParam() {
		return networkParam;
	}	

}
