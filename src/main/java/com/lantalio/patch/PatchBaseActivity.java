package com.lantalio.patch;

import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.PatchTaskCallback;

/**
 * BaseActivity 的底层: 持有本页面发请求用的回调, 页面销毁时取消还在进行的请求
 */
public abstract class PatchBaseActivity extends QFragmentActivity {

    /**
     * 把请求的各阶段回调给本页面 (子类实现 NetworkListener 时才有)
     */
    protected PatchTaskCallback taskCallback;

    public PatchBaseActivity() {
        if (this instanceof NetworkListener) {
            taskCallback = new PatchTaskCallback((NetworkListener) this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (taskCallback != null) {
            // 只取消可取消的请求 (默认的请求都是)
            ChiefGuard.getInstance().cancelTaskByCallback(taskCallback);
        }
    }
}
