/*
 * Keeps at most one progress dialog per activity, held as DialogState entries in a static map
 * keyed by activity.toString(). showDialog creates or reuses the entry, cancels any pending
 * delayed dismiss, refreshes the message and cancel settings, and actually shows the fragment only
 * on the entry's first show. dismissDialog removes the entry and releases its dialog.
 * dismissDialogDelay schedules the same teardown on the main looper and restarts the timer on each
 * call. Because dismissal removes the entry, the next showDialog for that activity builds a new
 * DialogState and fragment.
 */
package com.lantalio.atom.bus.utils;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;

/**
 * 此类按Activity管理加载对话框的显示与消失，
 * 同一个Activity多次show时复用同一个对话框
 */
public class DialogManager {

    private static final String TAG = "DialogManager";

    /**
     * Created lazily in the synchronized getInstance. The map is static, so it is shared however
     * many references exist.
     */
    private static DialogManager dialogManager;

    /**
     * Keyed by activity.toString(), so each activity instance gets its own entry unless it
     * overrides toString.
     */
    private static HashMap<String, DialogState> mDialogStateMap = new HashMap<>();

    private DialogManager() {
    }

    public static synchronized DialogManager getInstance() {
        if (dialogManager == null) {
            dialogManager = new DialogManager();
        }

        return dialogManager;
    }

    /**
     * 不可取消，无回调
     */
    public int showDialog(FragmentActivity activity, String message) {
        return showDialog(activity, message, false, null);
    }

    /**
     * @param cancelable     对话框是否可以取消（点击对话框之外 或者点击键盘cancal键）
     * @param cancelListener 对话框取消回调（需要cancelable=true才可以回调）
     */
    public int showDialog(FragmentActivity activity, String message, boolean cancelable,
                          DialogInterface.OnCancelListener cancelListener) {
        // Returns 0 for an invalid activity, and then nothing is shown or stored.
        int id = 0;
        if (CommonUtils.checkActivityValid(activity)) {
            DialogState dialogState = mDialogStateMap.get(activity.toString());
            if (dialogState != null) {
                //如果多次使用一个Dialog，则取消消失任务
                dialogState.cancelDismiss();
                QLog.w(TAG, "----showDialog ---- , reuse dialog when message = " + message);
            } else {
                dialogState = new DialogState();
                mDialogStateMap.put(activity.toString(), dialogState);
                QLog.w(TAG, "----showDialog ---- , new >> dialog when message = " + message);
            }

            // Settings are applied before showing, so a reused dialog displays the newest message
            // and cancel behaviour.
            dialogState.setDialogState(message, cancelable, cancelListener);
            id = dialogState.showDialog(activity);
        }
        return id;
    }

    /**
     * 立即消失
     */
    public void dismissDialog(FragmentActivity activity) {
        // For an invalid activity, its map entry is left in place.
        if (CommonUtils.checkActivityValid(activity)) {
            DialogState dialogState = mDialogStateMap.get(activity.toString());
            if (dialogState != null) {
                dialogState.dismissDialog(activity);
            }
        }
    }

    /**
     * 默认延时消除
     */
    public void dismissDialogDelay(FragmentActivity activity) {
        // The default delay is 800 ms.
        dismissDialogDelay(activity, 800);
    }

    /**
     * @param delay 延时时间之后取消对话框，
     *              1.如果再次执行 showDialog方法,此延时任务被取消。
     *              2.如果再次执行　dismissDialogDelay()方法，则此延时任务重新计时
     */
    public void dismissDialogDelay(FragmentActivity activity, long delay) {
        if (CommonUtils.checkActivityValid(activity)) {
            DialogState dialogState = mDialogStateMap.get(activity.toString());
            if (dialogState != null) {
                dialogState.dismissDialogDelay(activity, delay);
            }
        }
    }

    /**
     * 销毁
     */
    public void destroy(FragmentActivity activity) {
        dismissDialog(activity);
    }

    /**
     * 对话框状态
     */
    public static class DialogState {

        /**
         * Only at 0 does showDialog really show the fragment. For example, the first call shows it
         * and returns 1, and the second only returns 2.
         */
        private int id;// 记录对话框的显示次数
        private String message;
        /**
         * Bound to the main looper, so the delayed dismiss runs on the UI thread.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper());
        private Runnable dismissRunnable;

        /**
         * One fragment per state. It holds a back-reference so it can restore the message on
         * resume.
         */
        private QProgressDialogFragment dialogFragment = new StateDialogFragment(this);

        /**
         * 取消消失
         */
        public void cancelDismiss() {
            mHandler.removeCallbacks(dismissRunnable);
        }

        public int showDialog(FragmentActivity activity) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // With no FragmentManager, or once shown, the fragment is skipped, but the count still
            // rises.
            if (fm != null && id == 0) {
                dialogFragment.show(fm, activity.toString());
                QLog.w(TAG, "showDialog , activity = " + activity + " , dialogFragment show ！ " + this);
            } else {
                QLog.w(TAG, "showDialog , activity = " + activity + " , dialogFragment not show ！ " + this);
            }
            return ++id;
        }

        /**
         * 直接Dismiss
         */
        public void dismissDialog(FragmentActivity activity) {
            QLog.w(TAG, "dismissDialog , activity = " + activity + " , this = " + this);

            // The entry is removed first, so a later showDialog builds a fresh state even if the
            // fragment dismissal below fails.
            mDialogStateMap.remove(activity.toString());
            cancelDismiss();
            // For an invalid activity, the fragment is not touched. Only handler callbacks and
            // references are released.
            if (!CommonUtils.checkActivityValid(activity)) {
                destroy();
                return;
            }

            FragmentManager fm = activity.getSupportFragmentManager();
            if (fm != null && dialogFragment != null) {
                try {
                    dialogFragment.dismiss();
                } catch (Exception e) {
                    //忽略关闭时的异常
                }
            }

            destroy();
        }

        private void destroy() {
            QLog.w(TAG, "destroy , this = " + this);

            // Clears every callback and message posted to this handler, then drops the fragment
            // and runnable, ending this state's use.
            mHandler.removeCallbacksAndMessages(null);
            dialogFragment = null;
            dismissRunnable = null;
        }

        /**
         * 延时消失
         */
        public void dismissDialogDelay(final FragmentActivity activity, long delay) {
            // The runnable is built once and reused, so cancelDismiss can remove it. After
            // destroy, a null dialogFragment stops a new one from being built.
            if (dialogFragment != null && dismissRunnable == null) {
                dismissRunnable = new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog(activity);
                    }
                };
            }
            // Removing and then reposting restarts the timer. For example, calls with 800 ms at
            // t=0 and t=500 dismiss at t=1300.
            cancelDismiss();

            mHandler.postDelayed(dismissRunnable, delay);
        }

        public void setDialogState(String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            QLog.w(TAG, "setDialogState , dialogFragment = " + dialogFragment + " , this = " + this);

            // The message is kept for StateDialogFragment.onResume.
            this.message = message;
            dialogFragment.setMessage(message);
            dialogFragment.setCancelable(cancelable);
            dialogFragment.setCancelListener(cancelListener);
        }
    }

    /**
     * The dialog of a DialogState. A named public class: the support library shows no fragment of
     * an anonymous class.
     */
    public static class StateDialogFragment extends QProgressDialogFragment {
        /**
         * Null when the framework recreates the fragment through the no-argument constructor.
         */
        private DialogState state;

        /**
         * Fragments are re-instantiated through a public no-argument constructor.
         */
        public StateDialogFragment() {
        }

        StateDialogFragment(DialogState state) {
            this.state = state;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Reapplies the state's latest message each time the fragment resumes.
            if (state != null) {
                setMessage(state.message);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            dismiss();//页面暂停时直接关闭对话框
        }
    }
}
