/*
 * Turns each task event from a conductor into the matching NetworkListener call, passing along the
 * conductor's NetworkParam. The listener is wrapped in a LocationNetworkListener unless it already
 * is one. The unwrapped listener is kept to check whether its activity has finished. Events raised
 * off the UI thread are posted to networkParam.handler. Both the event and each posted run are
 * dropped once that activity is finishing or destroyed. On a result, Lua output is parsed as JSON
 * and Hotdog bytes are decoded before the listener hears of it.
 */
package com.lantalio.patch.task;

import com.alibaba.fastjson.JSON;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.HotdogConductor;
import com.lantalio.libtask.LuaConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.TaskCode;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.model.response.LuaBaseResult;
import com.lantalio.patch.util.LocationNetworkListener;
import com.lantalio.tools.log.QLog;

import java.lang.reflect.Field;

public class PatchTaskCallback implements TaskCallback {

	public final NetworkListener networkListener;

	private final NetworkListener rawListener;

	/**
	 * Wrapping happens only once, so a LocationNetworkListener passed in is used directly.
	 */
	public PatchTaskCallback(NetworkListener networkListener) {
		this.rawListener = networkListener;
		if (!(networkListener instanceof LocationNetworkListener)) {
			networkListener = new LocationNetworkListener(networkListener);
		}
		this.networkListener = networkListener;
	}

	@Override
	public void onMsgRequest(AbsConductor conductor, boolean isUI) {
		// 发送之前的请求头存储，暂时没有需求
	}

	@Override
	public void onMsgProgress(AbsConductor conductor, boolean isUI) {
		// 保留方法，无用
	}

	/**
	 * Patch conductors expose the param through IPatchConductor. Any other conductor is read by
	 * reflection from a field named networkParam declared on its own runtime class. A failed
	 * lookup is logged and yields null.
	 */
	private NetworkParam getNetworkParam(AbsConductor conductor) {
		NetworkParam np = null;
		if (conductor instanceof IPatchConductor) {
			IPatchConductor pConductor = (IPatchConductor) conductor;
			np = pConductor.getNetworkParam();
		} else {
			try {
				Field field = conductor.getClass().getDeclaredField("networkParam");
				np = (NetworkParam) field.get(conductor);
			} catch (Throwable e) {
				QLog.e(e);
			}
		}
		return np;
	}

	@Override
	public void onMsgResult(AbsConductor conductor, boolean isUI) {
		if (activityFinish()) {
			return;
		}
		
		final NetworkParam networkParam = getNetworkParam(conductor);
			
		if (conductor instanceof PatchLuaConductor) {
			// 如果是lua类型特殊处理
			PatchLuaConductor luaConductor = (PatchLuaConductor) conductor;
			LuaConductor.LuaRunnerResult lrr = luaConductor.getResult();
			try {
				// The Lua message is parsed into the response class given by networkParam.key, and
				// the raw runner result is kept alongside it. A parse failure is logged and routed
				// to onMsgError instead of completion.
				LuaBaseResult result = (LuaBaseResult) JSON.parseObject(lrr.msg, networkParam.key.getClazz());
				result.setLuaRunnerResult(lrr);
				networkParam.result = result;
			} catch (Throwable e) {
				try {
					LuaBaseResult result = (LuaBaseResult) networkParam.key.getClazz().newInstance();
					result.setLuaRunnerResult(lrr);
				} catch (Exception ex) {
					QLog.e(ex);
				}
				QLog.e(e);
				networkParam.errCode = -1;
				onMsgError(conductor, isUI);
				return;
			}
		} else if (conductor instanceof HotdogConductor) {
			HotdogConductor hConductor = (HotdogConductor) conductor;
			byte[] result = (byte[]) hConductor.getResult();
			
			// Hotdog results arrive as raw bytes and are decoded into networkParam here.
			Request.buildResult(networkParam, result);
		}

		// Cancelled tasks get no completion call, and a task with no decoded result is reported as
		// an error.
		if (conductor.getStatus() != TaskCode.TASK_CANCEL) {
			if (networkParam.result == null) {
				networkParam.errCode = -3;
				onMsgError(conductor, isUI);
			} else {
				// isUI means the call is already on the UI thread, so the listener runs directly.
				// Otherwise it is posted to the param's handler.
				if (isUI) {
					networkListener.onMsgSearchComplete(networkParam);
				} else {
					networkParam.handler.post(new Runnable() {// 在主线程中运行
						@Override
						public void run() {
							// The activity is checked again when the post runs, since it may have
							// finished in between.
							if (!activityFinish()) {
								networkListener.onMsgSearchComplete(networkParam);
							}
						}
					});
				}
			}
		}
	}

	@Override
	public void onMsgError(AbsConductor conductor, boolean isUI) {
		if (activityFinish()) {
			return;
		}
		
		final NetworkParam networkParam = getNetworkParam(conductor);
		
		networkParam.errCode = conductor.getError();
		
		if (isUI) {
			networkListener.onNetError(networkParam);
		} else {
			networkParam.handler.post(new Runnable() {// 在主线程中运行
				@Override
				public void run() {
					if (!activityFinish()) {
						networkListener.onNetError(networkParam);
					}
				}
			});
		}
	}

	@Override
	public void onMsgStart(AbsConductor conductor, boolean isUI) {
		if (activityFinish()) {
			return;
		}
		
		final NetworkParam networkParam = getNetworkParam(conductor);
		
		if (isUI) {
			networkListener.onNetStart(networkParam);
		} else {
			networkParam.handler.post(new Runnable() {// 在主线程中运行
				@Override
				public void run() {
					if (!activityFinish()) {
						networkListener.onNetStart(networkParam);
					}
				}
			});
		}
	}

	@Override
	public void onMsgEnd(AbsConductor conductor, boolean isUI) {
		if (activityFinish()) {
			return;
		}
		
		final NetworkParam networkParam = getNetworkParam(conductor);
		
		if (isUI) {
			networkListener.onNetEnd(networkParam);
		} else {
			networkParam.handler.post(new Runnable() {// 在主线程中运行
				@Override
				public void run() {
					if (!activityFinish()) {
						networkListener.onNetEnd(networkParam);
					}
				}
			});
		}
	}

	@Override
	public void onMsgCancel(AbsConductor conductor, boolean isUI) {
		if (activityFinish()) {
			return;
		}
		
		final NetworkParam networkParam = getNetworkParam(conductor);
		
		if (isUI) {
			networkListener.onNetCancel(networkParam);
		} else {
			networkParam.handler.post(new Runnable() {// 在主线程中运行
				@Override
				public void run() {
					if (!activityFinish()) {
						networkListener.onNetCancel(networkParam);
					}
				}
			});
		}
	}
	
	@Override
	public void onMsgCacheHit(AbsConductor conductor, boolean isUI) {
		if (activityFinish()) {
			return;
		}
		
		final NetworkParam networkParam = getNetworkParam(conductor);
		
		// A cache hit decodes the cached bytes the same way as a fresh Hotdog result before the
		// listener is notified.
		byte[] result = (byte[]) conductor.getResult();
		
		Request.buildResult(networkParam, result);
		
		if (isUI) {
			networkListener.onCacheHit(networkParam);
		} else {
			networkParam.handler.post(new Runnable() {// 在主线程中运行
				@Override
				public void run() {
					if (!activityFinish()) {
						networkListener.onCacheHit(networkParam);
					}
				}
			});
		}
	}

	/**
	 * Only a listener that is itself a BaseActivity can count as finished; any other listener
	 * never blocks delivery. rawListener is checked because the LocationNetworkListener wrapper is
	 * not the activity.
	 */
	private boolean activityFinish() {
		boolean result = false;
		if (rawListener instanceof BaseActivity) {
			BaseActivity activity = (BaseActivity) rawListener;
			if (activity.isFinishing() || activity.isActivityDestory()) {
				result = true;
			}
		}
		return result;
	}

}
