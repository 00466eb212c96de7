/*
 * Base fragment that wraps the subclass's createView content with the title bar from BaseFragment.
 * It broadcasts each lifecycle callback to registered observers after the framework's own
 * handling. It also owns one progress dialog fragment, tracked both by a field and by a fixed tag,
 * so the dialog can be found again after recreation. Observers are dropped on detach, so a
 * reattached fragment needs them registered again.
 */
package com.lantalio.atom.bus.common.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.patch.BaseFragment;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务 Fragment 的基类: 子类在 createView 里给出内容, 这里加上标题栏 (setTitleBar 后显示) 并注入 @From
 * 字段; 生命周期的每一步通知 {@link FragmentStateChangedObser}; 提供一个进度框.
 * 用 startFragmentForResult 打开, 用 backForResult 把结果交回打开者的 onActivityResult.
 */
public abstract class TrainBaseFragment extends BaseFragment {

    private static final String PROGRESS_DIALOG_TAG = "TrainBaseFragment.PROGRESS_DIALOG";

    /**
     * The dialog last shown or updated here. It is null after dismiss or cancel, or when nothing
     * has been shown.
     */
    private QProgressDialogFragment mProgressDialog;

    /**
     * Observers are notified in registration order.
     */
    private final List<FragmentStateChangedObser> mObservers = new ArrayList<FragmentStateChangedObser>();

    /**
     * 页面内容 (不含标题栏); container 是将来的父 View, 只用来生成 LayoutParams, 不要 attach
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    /**
     * 同一个对象只加一次; Fragment detach 后清空
     */
    public void addFragmentStateChangedObser(FragmentStateChangedObser obser) {
        if (obser != null && !mObservers.contains(obser)) {
            mObservers.add(obser);
        }
    }

    private void notifyStateChanged(int state) {
        // Iterating over a copy lets an observer add observers during a callback without
        // ConcurrentModificationException; observers added that way start hearing from the next
        // state.
        List<FragmentStateChangedObser> observers = new ArrayList<FragmentStateChangedObser>(mObservers);
        for (FragmentStateChangedObser obser : observers) {
            obser.onFragmentStateChanged(state);
        }
    }

    /**
     * 显示进度框; 已经显示时只更新文字, 可否取消和取消回调
     */
    public void showProgressDialog(String msg, boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
        FragmentManager fm = getFragmentManager();
        if (fm == null || !isAdded()) {
            return;
        }
        DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling forgets the dialog, so the next show builds a new one instead of
                // updating a cancelled dialog.
                mProgressDialog = null;
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
            }
        };
        // 刚 show 的对话框要等事务执行后才能按 tag 找到, 所以先看自己记着的
        QProgressDialogFragment dialog = mProgressDialog;
        if (dialog == null) {
            // Finds a dialog restored by the FragmentManager after recreation, when the field
            // starts out null.
            dialog = (QProgressDialogFragment) fm.findFragmentByTag(PROGRESS_DIALOG_TAG);
        }
        if (dialog == null) {
            dialog = QProgressDialogFragment.newInstance(msg, cancelable, listener);
            try {
                dialog.show(fm, PROGRESS_DIALOG_TAG);
            } catch (IllegalStateException e) {// state loss
                QLog.e(e);
                // Nothing is recorded here, so the field stays null and a later call tries to show
                // the dialog again.
                return;
            }
        } else {
            // Reusing the dialog keeps a single progress box; each call replaces the message, the
            // cancelable flag and the wrapped listener.
            dialog.setMessage(msg);
            dialog.setCancelable(cancelable);
            dialog.setCancelListener(listener);
        }
        mProgressDialog = dialog;
    }

    public void dismissProgressDialog() {
        QProgressDialogFragment dialog = mProgressDialog;
        FragmentManager fm = getFragmentManager();
        // The tag lookup finds a dialog restored after recreation. With no FragmentManager, only
        // the field is used.
        if (dialog == null && fm != null) {
            dialog = (QProgressDialogFragment) fm.findFragmentByTag(PROGRESS_DIALOG_TAG);
        }
        // The field is cleared before dismissing, so a later show never reuses a dialog that is
        // being dismissed.
        mProgressDialog = null;
        if (dialog != null) {
            try {
                // dismissAllowingStateLoss still works after the activity has saved its state; any
                // other failure is only logged.
                dialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = genRootView();
        // The same root serves as the container for createView and as the first argument to
        // buildViewWithTitleBar, which joins it with the content.
        View view = buildViewWithTitleBar(root, createView(inflater, root));
        // Observers hear STATE_CREATE_VIEW after the view is built but before the framework
        // receives it.
        notifyStateChanged(FragmentStateChangedObser.STATE_CREATE_VIEW);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each callback calls super first, so observers see a state only after the base class has
        // handled it.
        notifyStateChanged(FragmentStateChangedObser.STATE_ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notifyStateChanged(FragmentStateChangedObser.STATE_CREATE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        notifyStateChanged(FragmentStateChangedObser.STATE_ACTIVITY_CREATED);
    }

    @Override
    public void onStart() {
        super.onStart();
        notifyStateChanged(FragmentStateChangedObser.STATE_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyStateChanged(FragmentStateChangedObser.STATE_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        notifyStateChanged(FragmentStateChangedObser.STATE_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        notifyStateChanged(FragmentStateChangedObser.STATE_STOP);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        notifyStateChanged(FragmentStateChangedObser.STATE_DESTROY_VIEW);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notifyStateChanged(FragmentStateChangedObser.STATE_DESTROY);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        notifyStateChanged(FragmentStateChangedObser.STATE_DETACH);
        // The list is cleared after the DETACH notice, so observers still receive that notice
        // before they are removed.
        mObservers.clear();
    }
}
