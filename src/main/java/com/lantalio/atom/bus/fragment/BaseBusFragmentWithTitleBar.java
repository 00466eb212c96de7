/*
 * Adds to BaseFragment only a resource-id overload of qShowAlertMessage, which resolves the title
 * string and delegates to the String version.
 */
package com.lantalio.atom.bus.fragment;

import com.lantalio.patch.BaseFragment;

/**
 * 汽车票各个 Tab / 子页面 Fragment 的基类.
 * <p>
 * 标题栏 (onCreateViewWithTitleBar, setTitleBar), 参数 myBundle, 网络回调, 进度框, 跳转
 * (qStartActivity, qStartActivityForResult, qBackForResult), 提示 (showToast, showErrorTip,
 * qShowAlertMessage(String, String)) 和空的 onClick / onItemClick 都来自 {@link BaseFragment};
 * startFragmentForResult, backForResult 和 onBackPressed 来自 QFragment. 这里只补子类还用到的.
 */
public abstract class BaseBusFragmentWithTitleBar extends BaseFragment {

    /**
     * 标题取字符串资源的提示框; 未 attach 时不显示
     */
    public void qShowAlertMessage(int resIdTitle, String content) {
        // getString needs an attached fragment, so a null activity returns before the title is
        // resolved.
        if (getActivity() == null) {
            return;
        }
        qShowAlertMessage(getString(resIdTitle), content);
    }
}
