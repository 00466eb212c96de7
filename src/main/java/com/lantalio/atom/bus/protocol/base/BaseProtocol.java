/*
 * Runs one network request and relays its lifecycle to the caller. request() resets state,
 * optionally watches a fragment, then hands the param and service key to Request.startRequest. The
 * network layer reports progress through the NetworkListener methods, which all funnel into
 * onRequestStateChanged. That method stores the state, result, ext and error code, then either
 * forwards the state to the ProtocolCallback or, when there is none, wakes the thread blocked in
 * request(). Subclasses only supply the service key and blank Param/Result objects, which
 * getParam/getResult create lazily.
 */
package com.lantalio.atom.bus.protocol.base;

import com.lantalio.atom.bus.common.ui.fragment.FragmentStateChangedObser;
import com.lantalio.atom.bus.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.bus.net.Request;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;

/**
 * Implements FragmentStateChangedObser so a watched fragment can cancel the running task when it
 * is destroyed.
 */
public abstract class BaseProtocol<Param extends BaseCommonParam, Result extends BaseResult> implements NetworkListener, FragmentStateChangedObser {

    public static final int FEATURE_ADD_NONE = 0;
    public static final int FEATURE_ADD_INSERT2HEAD = 1;
    public static final int FEATURE_ADD_CANCELSAMET = 2;
    public static final int FEATURE_ADD_ONORDER = 3;

    public static final int FEATURE_CACHE_NONE = 0;
    public static final int FEATURE_CACHE_FORCE = 1;
    public static final int FEATURE_CACHE_DOB = 2;
    
    public static final int REQUEST_NONE = 0;
    public static final int REQUEST_START = 1;//开始请求
    public static final int REQUEST_END = 2;//结束请求
    public static final int REQUEST_ERROR = 3;//请求出错
    public static final int REQUEST_SUCCESSS = 4;//请求成功
    public static final int REQUEST_CANCEL = 5;//请求被取消
    public static final int REQUEST_CACHE_HIT = 6;//请求命中
    
    public static final int FEATURE_DIALOG_NONE = 0;
    public static final int FEATURE_DIALOG_CANCELABLE = 1;
    public static final int FEATURE_DIALOG_BLOCK = 2;
    
    public static final String PROGRESS_DIALOG_TAG = "PROGRESS_DIALOG_TAG";

    private Param mParam;
    private Result mResult;
    private Serializable mExt;
    private int mErrCode;

    private AbsConductor mConductor;
    private PatchTaskCallback mTaskCallback;
    private ProtocolCallback mProtocolCallback;

    /**
     * Defaults to false and is passed as the second argument of cancelTaskByCallback when the
     * fragment is destroyed.
     */
    private boolean mForceCancelOnDestory;//是否阻断请求，是否当界面销毁时候取消任务
    private int mAddMode = FEATURE_ADD_NONE;//是否队列请求
    private int mCacheMode = FEATURE_CACHE_NONE;//是否缓存以及时效性
    private int mDialogMode = FEATURE_DIALOG_NONE;//对话框的风格

    //view & callback
    private TrainBaseFragment mFragment;
    /**
     * Written from the network callbacks and read by the thread blocked in request(); block() only
     * returns once this holds one of the four terminal states.
     */
    private int mRequestState;
    private String mProgressMsg = "努力加载中……";

    public int request(TrainBaseFragment fragment, ProtocolCallback callBack) {
        // Clears the state, result and error code so a reused protocol does not report the last
        // request's outcome; mParam and mExt are kept.
        init();
        mFragment = fragment;
        if (mFragment != null) {
            // Registers before the request starts so a fragment destroyed mid-request reaches
            // onFragmentStateChanged and cancels the task.
            mFragment.addFragmentStateChangedObser(this);
        }
        mProtocolCallback = callBack;
        mTaskCallback = new PatchTaskCallback(this);
        // mParam is passed as held, not through getParam(), so it is only non-null if setParam or
        // getParam was called first.
        Request.startRequest(this, mParam, mExt, getKey());
        // Blocking happens after the request starts. If the request has already finished, block()
        // returns at once.
        if (mProtocolCallback == null) {
            // With no callback, this call becomes synchronous: it waits on this object until
            // onRequestStateChanged reports a terminal state and calls unblock().
            block();
        }
        // With a callback, this is whatever state was reached by now, possibly REQUEST_NONE;
        // without one it is a terminal state unless the wait was interrupted.
        return mRequestState;
    }

    private void block() {
        synchronized (this) {
            synchronized (this) {
                try {
                    // Waits until a terminal state is reached. An interrupt is logged and the method
                    // returns with whatever state was reached.
                    while (!isRequestFinish()) {
                        // wait() releases this object's lock, which lets unblock() take it and
                        // call notifyAll from the network thread.
                        this.wait();
                    }
                } catch (InterruptedException e) {
                    QLog.e(e);
                }
            }
        }
    }

    private void unblock() {
        synchronized (this) {
            synchronized (this) {
                // notifyAll wakes the waiting request() thread, which rechecks isRequestFinish
                // before returning.
                this.notifyAll();
            }
        }
    }

    private void init() {
        mRequestState = REQUEST_NONE;
        mConductor = null;
        mResult = null;
        mErrCode = 0;
    }

    @Override
    public void onNetStart(NetworkParam networkParam) {
        onRequestStateChanged(REQUEST_START, networkParam);
    }

    @Override
    public void onNetEnd(NetworkParam networkParam) {
        onRequestStateChanged(REQUEST_END, networkParam);
    }

    @Override
    public void onNetError(NetworkParam networkParam) {
        onRequestStateChanged(REQUEST_ERROR, networkParam);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        onRequestStateChanged(REQUEST_SUCCESSS, networkParam);
    }

    @Override
    public void onNetCancel(NetworkParam networkParam) {
        onRequestStateChanged(REQUEST_CANCEL, networkParam);
    }

    @Override
    public void onCacheHit(NetworkParam networkParam) {
        onRequestStateChanged(REQUEST_CACHE_HIT, networkParam);
    }

    private void onRequestStateChanged(int state, NetworkParam networkParam) {
        // The state is stored before the callback runs, so getRequestState() inside the callback
        // already returns the new value.
        mRequestState = state;
        if (networkParam != null) {
            // A result is only replaced when one arrives, so after REQUEST_SUCCESSS with a result,
            // a later REQUEST_END without one keeps that result; ext and errCode are overwritten
            // on every call that has a NetworkParam.
            if (networkParam.result != null) {
                mResult = (Result) networkParam.result;
            }
            mExt = networkParam.ext;
            mErrCode = networkParam.errCode;
        }
        if (mProtocolCallback != null) {
            // The callback sees every state, including START and END, while the blocking path
            // below only reacts to terminal states.
            mProtocolCallback.onResponse(state, this);
        } else if (isRequestFinish()) {
            unblock();
        }
    }

    public void setParam(Param param) {
        this.mParam = param;
    }

    public Param getParam() {
        // Created lazily so callers can fill fields through getParam() before calling request().
        if (mParam == null) {
            mParam = initParam();
        }
        return mParam;
    }

    public void setResult(Result result) {
        this.mResult = result;
    }

    public Result getResult() {
        // With no response received this returns a fresh initResult() object, so reading it never
        // yields null.
        if (mResult == null) {
            mResult = initResult();
        }
        return mResult;
    }

    public int getResultCode() {
        // Goes through getResult(), so before any response it reads bstatus from a blank Result.
        return getResult().bstatus.code;
    }

    public void setExt(Serializable ext) {
        this.mExt = ext;
    }

    public Serializable getExt() {
        return mExt;
    }

    public int getErrCode() {
        return mErrCode;
    }

    public void setAddMode(int addMode) {
        this.mAddMode = addMode;
    }

    public void setCacheMode(int cacheMode) {
        this.mCacheMode = cacheMode;
    }

    public void setDialogMode(int dialogMode) {
        this.mDialogMode = dialogMode;
    }

    public void setDialogMsg(String progressMsg) {
        this.mProgressMsg = progressMsg;
    }

    public int getDialogMode() {
        return mDialogMode;
    }

    public TrainBaseFragment getFragment() {
        return mFragment;
    }

    public int getRequestState() {
        return mRequestState;
    }

    public String getProgressMsg() {
        return mProgressMsg;
    }

    @Override
    public void onFragmentStateChanged(int state) {
        // 512: fragment destroyed
        if (state == 512) {
            // Cancellation is keyed by the PatchTaskCallback built in request(), so only the task
            // started by this protocol is targeted.
            ChiefGuard.getInstance().cancelTaskByCallback(mTaskCallback, mForceCancelOnDestory);
        }
    }

    private boolean isRequestFinish() {
        // REQUEST_END is not terminal, so ending alone never releases a blocked request().
        return mRequestState == REQUEST_ERROR || mRequestState == REQUEST_SUCCESSS || mRequestState == REQUEST_CANCEL || mRequestState == REQUEST_CACHE_HIT;
    }

    public void cancel() {
        if (mConductor != null) {
            mConductor.cancel();
            // Reports REQUEST_END with no NetworkParam, which keeps the stored result and ext and
            // notifies the callback, but being non-terminal it does not wake a blocked caller.
            onNetEnd(null);
        }
    }

    protected abstract IServiceMap getKey();

    protected abstract Param initParam();

    protected abstract Result initResult();

}
