package com.lantalio.patch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;

/**
 * BaseActivity 和 BaseFragment 共同的能力: 页面跳转, 提示, 网络请求的回调和进度框
 */
public interface IBaseActFrag extends NetworkListener {

    void showToast(String text);

    /**
     * 阻塞请求开始时显示进度框
     */
    void onShowProgress(NetworkParam networkParam);

    void onCloseProgress(NetworkParam networkParam);

    /**
     * 这些服务的请求共用一个进度框, 直到最后一个结束
     */
    void addMergeServiceMap(IServiceMap... merges);

    void qStartActivity(Intent intent);

    void qStartActivity(Class<? extends Activity> clazz);

    void qStartActivity(Class<? extends Activity> clazz, Bundle bundle);

    void qStartShareActivity(String title, String content);

    void qStartShare(String title, String content, String shareUrl, Bitmap bitmap);

    void qStartImageShare(String content, Uri uri);

    void qStartActivityForResult(Class<? extends Activity> clazz, Bundle bundle, int requestCode);

    /**
     * 设置结果并结束当前页面
     */
    void qBackForResult(int resultCode, Bundle bundle);

    void qShowAlertMessage(String title, String content);

    void qBackToActivity(Class<? extends Activity> clazz, Bundle bundle);

    void qOpenWebView(String url);

    void qOpenWebView(String url, String params, int viewType, boolean hasShortName);

    void processAgentPhoneCall(String phone);

    PopupWindow showTipView(View view);

    void showErrorTip(EditText et, String msg);

    Context getContext();

    FragmentManager getV4FragmentManager();

    Handler getHandler();

    PatchTaskCallback getTaskCallback();

    /**
     * 跳过页面自己的 dispatchTouchEvent 处理 (如拦截), 直接分发
     */
    boolean superDispatchTouchEvent(MotionEvent ev);
}
