/*
 * Lifecycle states sent to observers. Each is a distinct power of two, in lifecycle order from
 * attach (1) to detach (1024), so several can be or-ed into one mask.
 */
package com.lantalio.atom.bus.common.ui.fragment;

/**
 * 关心 TrainBaseFragment 生命周期的对象 (如请求, 页面销毁时取消)
 */
public interface FragmentStateChangedObser {

    int STATE_ATTACH = 1;
    int STATE_CREATE = 2;
    int STATE_CREATE_VIEW = 4;
    int STATE_ACTIVITY_CREATED = 8;
    int STATE_START = 16;
    int STATE_RESUME = 32;
    int STATE_PAUSE = 64;
    int STATE_STOP = 128;
    int STATE_DESTROY_VIEW = 256;
    int STATE_DESTROY = 512;
    int STATE_DETACH = 1024;

    /**
     * @param state 上面的 STATE_* 之一, 512 表示 Fragment 已销毁
     */
    void onFragmentStateChanged(int state);
}
