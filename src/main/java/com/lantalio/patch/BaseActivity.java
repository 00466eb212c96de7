/*
 * Provides a shared Activity base that wraps each content view under a title bar, reacts to
 * network task callbacks with progress and error dialogs, and offers helpers for navigation,
 * sharing, web pages, alerts, popups and tab icons. onCreate builds the handler, logger, storage
 * and myBundle that most other methods use, so it must run first; setContentView builds mTitleBar,
 * and only setTitleText and setTitleBarVisibility check it for null. For blocking requests,
 * onNetStart and onNetEnd open and close progress dialog fragments found by tag, and
 * addMergeServiceMap lets a group of requests share one dialog. Touches are swallowed from a
 * result-returning launch until the next onResume. That flag, the first-resume flag and the merge
 * list are written on save and read back in onCreate.
 */
package com.lantalio.patch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.pc.PhoneCall;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.tuski.Tuski;
import com.lantalio.framework.utils.ShareUtils;
import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.view.TitleBarCenterItem;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.patch.view.TitleBarNew;
import com.lantalio.storage.Storage;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;
import com.lantalio.tools.log.UELog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Activity基类
 * 
 */
public abstract class BaseActivity extends PatchBaseActivity implements IBaseActFrag, View.OnClickListener,
        View.OnLongClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public final static String INTENT_TO_ACTIVITY = "intent_to";

    /**
     * Bundle key that qOpenWebView and qOpenWebViewForResult use to pass the page title, which may
     * be null.
     */
    public final static String WEBVIEW_TITLE = "title";

    /**
     * Extra key that holds the starting activity's simple class name. startActivityForResult and
     * startActivityFromFragment set it, fromActivityName reads it, and onCreate logs it.
     */
    public static final String EXTRA_FROM_ACTIVITY = "__FROM_ACTIVITY__";

    /**
     * After onCreate this is never null: it holds the saved state when restoring, else the intent
     * extras, else an empty bundle. onSaveInstanceState copies it into the saved state, so the
     * launch extras survive recreation.
     */
    protected Bundle myBundle;

    protected Handler mHandler;

    protected Storage storage;

    /**
     * Set when onCreate receives saved state and cleared at the end of onResume. onFirstResume and
     * onRegularResume therefore still see true on the first resume after recreation.
     */
    protected boolean fromRestore = false;

    /**
     * Chooses between onFirstResume and onRegularResume. It is saved and restored, so a recreated
     * activity that had already resumed gets onRegularResume instead of a second onFirstResume.
     */
    private boolean mIsFirstResume = true;

    // 合并请求，如果指定请求以请求失败结束，更改状态
    protected ArrayList<IServiceMap> mergeServiceMapList;

    protected boolean needLoginRequset() {
        return true;
    }

    /**
     * Inner container that stacks the title bar above the page content. Subclasses may return
     * another ViewGroup, but the title bar is always added as its first child.
     */
    public ViewGroup genRootView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        return root;
    }

    /**
     * Outer frame that becomes the real content view and holds the inner root returned by
     * genRootView.
     */
    public ViewGroup genRealRootView() {
        FrameLayout root = new FrameLayout(this);
        return root;
    }

    protected ViewGroup mRoot;
    protected TitleBarNew mTitleBar;

    private FrameLayout mAndroidContent;

    /**
     * Builds the tree realRoot > mRoot > [mTitleBar, view]. Each call replaces mRoot and mTitleBar
     * with new instances. The bar starts GONE and only shows once a setTitleBar overload or
     * setTitleBarForSearch makes it visible. Injection is optional and runs only after the whole
     * tree is attached.
     */
    public void setContentView(View view, boolean injectView) {
        ViewGroup realRoot = genRealRootView();
        mRoot = genRootView();
        mTitleBar = new TitleBarNew(this);
        mRoot.addView(mTitleBar, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mRoot.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        realRoot.addView(mRoot, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        super.setContentView(realRoot);
        mTitleBar.setVisibility(View.GONE);
        if (injectView) {
            Injector.inject(this);
        }
    }

    public void setContentView(int layoutResID, boolean injectView) {
        // Inflating with a null parent drops the layout root's own layout params;
        // setContentView(View, boolean) then gives it MATCH_PARENT in both directions.
        View view = getLayoutInflater().inflate(layoutResID, null);
        setContentView(view, injectView);
    }

    /**
     * Skips the wrapper and title bar but always injects. mTitleBar is not created here, so it
     * keeps any earlier value or stays null.
     */
    public void setContentViewStandard(int layoutResID) {
        super.setContentView(layoutResID);
        Injector.inject(this);
    }

    /**
     * Sends the plain platform call through the wrapper, with injection on; the View overload
     * below does the same.
     */
    @Override
    public void setContentView(int layoutResID) {
        setContentView(layoutResID, true);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, true);
    }

    public void setTitleBar(View customView, boolean gotoprevious, TitleBarItem... right) {
        setTitleBar(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, customView, gotoprevious,
                right);
    }

    /**
     * Uses a custom view of fixed size as the centre item, with no left items and no custom back
     * listener.
     */
    public void setTitleBar(int width, int height, View customView, boolean gotoprevious, TitleBarItem... right) {
        TitleBarCenterItem centerItem = new TitleBarCenterItem(this, 1);
        centerItem.setCustomView(customView);
        centerItem.requestRelayout(width, height);
        setTitleBar(centerItem, null, gotoprevious, null, right);
    }
    
    /**
     * Unlike the sized overload, this relayouts the custom view with its default size and can
     * replace the back button listener.
     */
    public void setTitleBar(View customView, boolean gotoprevious, View.OnClickListener listenerToPrevious, TitleBarItem... right){
        TitleBarCenterItem centerItem = new TitleBarCenterItem(this, 1);
        centerItem.setCustomView(customView);
        centerItem.requestRelayout();
        setTitleBar(centerItem, null, gotoprevious, listenerToPrevious, right);
    }

    public void setTitleBar(View customView, boolean gotoprevious, TitleBarItem[] left, View.OnClickListener listenerToPrevious, TitleBarItem... right){
        TitleBarCenterItem centerItem = new TitleBarCenterItem(this, 1);
        centerItem.setCustomView(customView);
        centerItem.requestRelayout();
        setTitleBar(centerItem, left, gotoprevious, listenerToPrevious, right);
    }
    
    /**
     * Shows the bar with an empty text title, for screens that only need back and right items.
     */
    public void setTitleBar(boolean gotoprevious, TitleBarItem... right) {
        setTitleBar("", gotoprevious, right);
    }

    public void setTitleBar(String title, boolean gotoprevious, TitleBarItem... right) {
        setTitleBar(title, gotoprevious, null, right);
    }

    /**
     * Uses a text centre item. With a null listener the bar keeps its default back behaviour.
     */
    public void setTitleBar(String title, boolean gotoprevious, View.OnClickListener listenerToPrevious,
            TitleBarItem... right) {
        TitleBarCenterItem centerItem = new TitleBarCenterItem(this);
        centerItem.setContent(title);
        centerItem.requestRelayout();
        setTitleBar(centerItem, null, gotoprevious, listenerToPrevious, right);
    }

    /**
     * Every setTitleBar overload ends here. The back listener is replaced only when non-null, and
     * the bar is made visible even if it was hidden before.
     */
    public void setTitleBar(TitleBarCenterItem centerItem, TitleBarItem[] left, boolean gotoprevious,
            View.OnClickListener listenerToPrevious, TitleBarItem... right) {
        mTitleBar.setTitleBar(gotoprevious, left, centerItem, right);
        if (listenerToPrevious != null) {
            mTitleBar.setBackButtonClickListener(listenerToPrevious);
        }
        mTitleBar.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String str) {
        if (mTitleBar != null) {
            mTitleBar.setTitle(str);
        }
    }

    public void setSmallTitle(String str) {
        mTitleBar.setSmallTitle(str);
    }

    public void setTitleBarBackgroundColor(int color) {
        mTitleBar.setBackgroundColor(color);
    }

    /**
     * 设置titlebar
     */
    public Button setTitleBarForSearch(View.OnClickListener clickListener, boolean showBackBtn, boolean showSearchBtn) {
        // Makes the bar visible before switching it to search mode, then returns its search
        // button. setTitleBarForSearch2 does the same but returns the whole bar.
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleBar.setTitleBarForSearch(clickListener, showBackBtn, showSearchBtn);
        return mTitleBar.getBtnSearch();
    }
    
    public TitleBarNew setTitleBarForSearch2(View.OnClickListener clickListener, boolean showBackBtn,boolean showSearchBtn){
    	  mTitleBar.setVisibility(View.VISIBLE);
    	  mTitleBar.setTitleBarForSearch(clickListener, showBackBtn, showSearchBtn);
    	  return mTitleBar;
    }

    /**
     * 设置titlebar显示
     * 
     * @param visibilityToTitleBar
     *            TitleBar.VISIBLE<br>
     *            TitleBar.INVISIBLE<br>
     *            TitleBar.GONE
     */
    public void setTitleBarVisibility(int visibilityToTitleBar) {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(visibilityToTitleBar);
        }
    }

    /**
     * Focus is requested at once, and the keyboard is shown 498 ms later through mHandler.
     * onDestroy clears mHandler, so a pending show is dropped if the activity is destroyed first.
     */
    public void openSoftinput(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 498);
    }

    @Override
    public void showToast(String text) {
        // Uses a fixed duration of 3500; the overload below passes the caller's duration through
        // unchanged.
        Tuski.makeText(this.getContext(), text, 3500).show();
    }

    /**
     * 弹出没DURATION_LONG修饰的toast
     * 
     * @param text
     * @param duration
     */
    public void showToast(String text, long duration) {
        Tuski.makeText(this.getContext(), text, duration).show();
    }

    /**
     * 弹出居中的Toast
     * 
     * @param text
     */
    public void showToastCenter(String text) {
        // Uses the platform Toast rather than Tuski, so the only length it supports here is
        // LENGTH_SHORT.
        Toast toast = Toast.makeText(this.getContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Callback for mHandler, built once in onCreate. With the default null, messages sent to the
     * handler reach only Handler.handleMessage, which does nothing by default.
     */
    protected Handler.Callback genCallback() {
        return null;
    }

    // 默认实现接口
    @Override
    public void onNetStart(final NetworkParam param) {

        // Only blocking requests get a progress dialog; non-blocking ones start silently.
        if (param.block) {
            onShowProgress(param);
        }
    }

    @Override
    public void onNetCancel(final NetworkParam param) {

    }

    @Override
    public void onNetEnd(final NetworkParam param) {
        if (param.block) {
            onCloseProgress(param);
        }
    }

    @Override
    public void onNetError(final NetworkParam param) {
        if (param.block) {
            // An errCode of -2 picks the network error message; any other code picks the service
            // error message. Retry dismisses the alert and sends the same param again through
            // taskCallback. The progress dialog is closed right after the alert is shown. Errors
            // from non-blocking requests are ignored here.
            new AlertDialog.Builder(this).setTitle(R.string.pub_pat_notice).setMessage(param.errCode == -2 ? R.string.pub_pat_net_network_error : R.string.pub_pat_net_service_error)
                    .setPositiveButton(R.string.pub_pat_retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Request.startRequest(taskCallback, param);
                        }
                    }).setNegativeButton(R.string.pub_pat_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            onCloseProgress(param);
        }

    }

    // 带提示语块的网络请求开始和结束
    @Override
    public void onShowProgress(final NetworkParam networkParam) {

        // A request whose key is in the merge list uses the shared tag; any other request gets its
        // own tag from param.toString(). Example: after addMergeServiceMap(A, B), a request keyed
        // B uses MERGED_DIALOG_TAG and a request keyed C gets its own dialog.
        String tag = "MERGED_DIALOG_TAG";
        if(mergeServiceMapList == null || !mergeServiceMapList.contains(networkParam.key)){
            tag = networkParam.toString();
        }

        QLog.i("onShowProgress : tag = " + tag);
        // If a dialog with this tag already exists, it is updated in place rather than stacked. A
        // merged group thus shows a single dialog whose message follows the latest request.
        QProgressDialogFragment progressDialogFragment = (QProgressDialogFragment)getSupportFragmentManager().findFragmentByTag(tag);

        // Cancelling the dialog stops the request through its conductor and then reports it
        // through onNetCancel.
        DialogInterface.OnCancelListener cancelListener=new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                networkParam.conductor.cancel();
                onNetCancel(networkParam);
            }
        };

        QLog.i("onShowProgress : progressDialog = " + progressDialogFragment);
        if(progressDialogFragment==null){
            progressDialogFragment=QProgressDialogFragment.newInstance(networkParam.progressMessage,networkParam.cancelAble,cancelListener);
            progressDialogFragment.show(getSupportFragmentManager(),tag);
        }else {
            progressDialogFragment.setMessage(networkParam.progressMessage);
            progressDialogFragment.setCancelable(networkParam.cancelAble);
            progressDialogFragment.setCancelListener(cancelListener);
        }

    }

    @Override
    public void onCloseProgress(final NetworkParam networkParam) {
        QLog.i("onCloseProgress : mergeServiceMapList = "+mergeServiceMapList);
        // Keys are matched by identity. If the key is the last one in the list, the shared dialog
        // closes and the list is dropped. An earlier key whose result has bstatus code 0 keeps the
        // dialog open. An earlier key with no result or a non-zero code closes the dialog but
        // keeps the list. Example, with list [A, B, C]: A ends with code 0, so the dialog stays; B
        // ends with code 5, so it closes.
        if(mergeServiceMapList != null){
            for (int i = 0; i < mergeServiceMapList.size(); i++) {
                IServiceMap map = mergeServiceMapList.get(i);
                if(networkParam.key == map){
                    if(i == mergeServiceMapList.size()-1){
                        onCloseProgress("MERGED_DIALOG_TAG");
                        mergeServiceMapList = null;
                    }else if(networkParam.result != null
                            && networkParam.result.bstatus.code == 0){
                        return;
                    }else{
                        onCloseProgress("MERGED_DIALOG_TAG");
                    }
                    return;
                }
            }
        }
        // Requests outside the merge list close the dialog tagged with their own toString(), which
        // must match the value used in onShowProgress.
        onCloseProgress(networkParam.toString());

    }

    /**
     * Does nothing when no fragment has this tag. Exceptions from dismiss are logged rather than
     * thrown.
     */
    public void onCloseProgress(String tag){
        QLog.i("onCloseProgress : message = "+tag);
        QProgressDialogFragment progressDialogFragment = (QProgressDialogFragment)getSupportFragmentManager().findFragmentByTag(tag);
        QLog.i("onCloseProgress : progressDialog = "+progressDialogFragment);
        if (progressDialogFragment != null) {
            try{
                progressDialogFragment.dismiss();
            }catch (Exception e){//state loss
                QLog.e(e);
            }
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {

    }

    @Override
    public void onCacheHit(NetworkParam param){

    }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // The launch bundle is copied first and the flags are written last, so the flag keys win over
    // any equal keys in the bundle. onCreate reads both back from the same bundle.
    if (myBundle != null) {
      outState.putAll(myBundle);
    }

    super.onSaveInstanceState(outState);
    outState.putBoolean("blockTouch", blockTouch);
    outState.putBoolean("mIsFirstResume", mIsFirstResume);
    // A null list is stored as null, so onCreate restores no merge group. The element types must
    // also be Serializable for the state to be written.
    outState.putSerializable("mergeServiceMapList", mergeServiceMapList);

  }

    @Override
    public void addMergeServiceMap(IServiceMap... merges) {
        // Each call replaces any earlier group. With no arguments the list stays empty but
        // non-null, so no request is merged.
        mergeServiceMapList = new ArrayList<IServiceMap>(3);
        if(!ArrayUtils.isEmpty(merges)){
            mergeServiceMapList.addAll(Arrays.asList(merges));
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Tags the intent with this class's simple name and blocks touches until onResume.
        // qStartActivityForResult and qOpenWebView paths also reach this override, but plain
        // startActivity does not.
        intent.putExtra(EXTRA_FROM_ACTIVITY, getClass().getSimpleName());
        super.startActivityForResult(intent, requestCode);
        blockTouch = true;
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        intent.putExtra(EXTRA_FROM_ACTIVITY, getClass().getSimpleName());
        super.startActivityFromFragment(fragment, intent, requestCode);
        blockTouch = true;
    }

    /**
     * Set by result launches, cleared at the end of onResume, and kept across recreation through
     * the saved state.
     */
    private boolean blockTouch;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While blocked, every event is reported as consumed and never reaches the views. A second
        // tap before the new screen appears cannot start anything.
        if (blockTouch) {
            return true;
        }
        boolean dispatch = false;
        // An IllegalArgumentException thrown during dispatch is logged, and the event is reported
        // as not handled.
        try {
            dispatch = super.dispatchTouchEvent(event);
        }catch (IllegalArgumentException e){
            QLog.e(e);
        }
        return dispatch;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after the hook runs, so onFirstResume fires once per activity
        // lifetime, including across recreation.
        if (mIsFirstResume) {
            onFirstResume();
            mIsFirstResume = false;
        } else {
            onRegularResume();
        }
        // Looked up again on each resume. Gravity is set so a foreground drawable on the content
        // frame covers it fully.
        mAndroidContent = (FrameLayout) getWindow().findViewById(android.R.id.content);
        // Set foreground gravity to fill so that view inside foreground drawable is stretched.
        mAndroidContent.setForegroundGravity(Gravity.FILL);

        if (fromRestore) {
            fromRestore = false;
        }
        // Cleared last, so touches stay blocked while the resume hooks run.
        blockTouch = false;
    }

    protected void onRegularResume() {

    }

    protected void onFirstResume() {

    }

    @Override
    public void finish() {
        // The keyboard is hidden after super.finish(). hideSoftInput swallows any failure, so
        // finishing without a focused view is harmless.
        super.finish();
        hideSoftInput();
    }

    private boolean isDestoryed;

    public boolean isActivityDestory() {
        return isDestoryed;
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy(), so code run during teardown already sees the activity as
        // destroyed.
        isDestoryed = true;
        super.onDestroy();
        // Drops every pending callback and message, including delayed keyboard shows and popup
        // show retries.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Default listeners do nothing. The long-click versions return false, so the event is not
     * consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void qStartActivity(Intent i) {
        // Goes through plain startActivity, so the intent gets no EXTRA_FROM_ACTIVITY and touches
        // are not blocked.
        startActivity(i);
    }

    @Override
    public void qStartActivity(Class<? extends Activity> clazz) {
        qStartActivity(clazz, null);

    }

    @Override
    public void qStartActivity(Class<? extends Activity> clazz, Bundle bundle) {
        // Builds an explicit intent for clazz, with the bundle's extras when given.
        Intent i = new Intent();
        if (bundle != null) {
            i.putExtras(bundle);
        }
        i.setClass(this, clazz);
        startActivity(i);
    }

    @Override
    public void qStartShareActivity(String title, String content) {
        // Shares text only: the URL is empty and there is no bitmap.
        qStartShare(title, content, "", null);
    }

    @Override
    public void qStartShare(String title, String content, String shareUrl, Bitmap bitmap) {
        try{
            JSONObject params = new JSONObject();
            params.put("title", title);
            params.put("content", content);
            params.put("shareUrl", shareUrl);

            Bundle bundle = new Bundle();
            if (bitmap != null){
                Bitmap mBitmap = bitmap.copy(bitmap.getConfig(), true);
                if (mBitmap != null) {
                    bundle.putParcelable(ShareUtils.BUNDLE_KEY_SHAREBMP, mBitmap);
                }
            }

            bundle.putString(ShareUtils.BUNDLE_KEY_PARAMS, params.toJSONString());
            bundle.putString(ShareUtils.BUNDLE_KEY_SHARETYPE, "comm_share");
            ShareUtils.startShareActivity(this, bundle);
        }catch (ClassNotFoundException e){
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            shareIntent.setType("text/plain");
            startActivity(shareIntent);
        }
    }

    /**
     * 分享图片
     */
    @Override
    public void qStartImageShare(String content, Uri uri) {
        // A null uri falls back to text sharing with no title. Otherwise a system chooser is shown
        // for the image, with the content as both EXTRA_TEXT and an "sms_body" extra.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        if (uri == null) {
            qStartShareActivity(null, content);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.putExtra("sms_body", content);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, getString(R.string.pub_pat_share_message)));
        }
    }

    @Override
    public void qStartActivityForResult(Class<? extends Activity> clazz, Bundle bundle, int requestCode) {
        // Routed through the overridden startActivityForResult, so it gets the caller extra and
        // the touch block.
        Intent i = new Intent();
        if (bundle != null) {
            i.putExtras(bundle);
        }
        i.setClass(this, clazz);
        startActivityForResult(i, requestCode);
    }

    @Override
    public void qBackForResult(int resultCode, Bundle bundle) {
        // The result intent is never null, even without a bundle, before the activity finishes.
        Intent i = new Intent();
        if (bundle != null) {
            i.putExtras(bundle);
        }
        setResult(resultCode, i);
        finish();
    }

    /**
     * 以ACTION_VIEW打开指定的地址
     * 
     * @param tarActivity
     * @param bundle
     */
    public void qStartActivity(String tarActivity, Bundle bundle) {
        // Opens the URI with ACTION_VIEW. The caller's bundle, if given, is changed in place to
        // carry noQuitConfirm=false. CLEAR_TOP with SINGLE_TOP reuses a matching activity already
        // in the task.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(tarActivity));
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("noQuitConfirm", false);
        i.putExtras(bundle);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    public void qShowAlertMessage(String title, String content) {
        // Any exception from building or showing the dialog is swallowed, so the call may show
        // nothing.
        try {
            new AlertDialog.Builder(this).setTitle(title).setMessage(content)
                    .setNegativeButton(R.string.pub_pat_sure, null).show();
        } catch (Exception e) {}

    }

    public void qShowAlertMessage(int resIdTitle, String content) {
        qShowAlertMessage(getString(resIdTitle), content);
    }

    public void qShowAlertMessage(int resIdTitle, int resIdContent) {
        qShowAlertMessage(getString(resIdTitle), getString(resIdContent));
    }

    @Override
    public void qBackToActivity(Class<? extends Activity> clazz, Bundle bundle) {
        Intent i = new Intent();
        if (bundle != null) {
            i.putExtras(bundle);
        }
        i.setClass(this, clazz);
        // Brings an existing clazz instance to the top and clears the activities above it. With
        // SINGLE_TOP, a running instance receives the intent in onNewIntent instead of being
        // recreated.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    @Override
    public void qOpenWebView(String url) {
        qOpenWebView(url, null);
    }

    /**
     * A URL whose scheme matches the app scheme, ignoring case, is dispatched as is. Anything
     * else, including a URL with no scheme, is wrapped as JSON {"url": url}, URL-encoded into the
     * params query of a fixed link, and dispatched. If that wrapping fails, the error is logged
     * and nothing opens.
     */
    public void qOpenWebView(String url, String title) {
        Uri uri = Uri.parse(url);
        Bundle mbund = new Bundle();
        mbund.putString(WEBVIEW_TITLE, title);
        String currentScheme = GlobalEnv.getInstance().getScheme();
        if (currentScheme.equalsIgnoreCase(uri.getScheme())) {
            SchemeDispatcher.sendScheme(this, url, mbund);
        } else {
            try {
                JSONObject params = new JSONObject();
                params.put("url", url);
                String link = "http://browser.portal.example/get/nativeJs?params=" + URLEncoder.encode(params.toString(), "utf-8");
                SchemeDispatcher.sendScheme(this, link, mbund);
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    public void qOpenWebViewForResult(Activity activity, String url, int requestCode) {
        qOpenWebViewForResult(activity, url, null, requestCode);
    }

    /**
     * Same routing as qOpenWebView, but dispatched for a result through the given activity rather
     * than this one.
     */
    public void qOpenWebViewForResult(Activity activity, String url, String title, int requestCode) {
        Uri uri = Uri.parse(url);
        Bundle mbund = new Bundle();
        mbund.putString(WEBVIEW_TITLE, title);
        String currentScheme = GlobalEnv.getInstance().getScheme();
        if (currentScheme.equalsIgnoreCase(uri.getScheme())) {
            SchemeDispatcher.sendSchemeForResult(activity, url, requestCode, mbund);
        } else {
            try {
                JSONObject params = new JSONObject();
                params.put("url", url);
                String link = "http://browser.portal.example/get/nativeJs?params=" + URLEncoder.encode(params.toString(), "utf-8");
                SchemeDispatcher.sendSchemeForResult(activity, link, requestCode, mbund);
            } catch (Exception e) {
                QLog.e(e);
            }
        }
    }

    @Override
    @Deprecated
    public void qOpenWebView(String url, String params, int viewType, boolean hasShortName) {
        qOpenWebView(url, null);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        // getCurrentFocus() can be null. The resulting exception is swallowed, so the call then
        // does nothing.
        try {
            InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * 拨打电话
     */
    @Override
    public void processAgentPhoneCall(String phone) {
        // Delegates the call and how it is placed to the shared PhoneCall instance, using this
        // activity as context.
        PhoneCall.getInstance().processCall(getContext(), phone);
    }

    protected UELog logger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. myBundle must be set before fromActivityName is logged, and it must
        // be set before the flags and merge list are read from it.
        super.onCreate(savedInstanceState);
        logger = new UELog(this.getApplicationContext());
        storage = Storage.newStorage(this.getApplicationContext());
        if (savedInstanceState != null) {
            fromRestore = true;
        }

        this.mHandler = new Handler(this.genCallback());
        // On restore, the saved state already holds the launch extras copied in
        // onSaveInstanceState, so fromActivityName still works.
        this.myBundle = savedInstanceState == null ? this.getIntent().getExtras() : savedInstanceState;
        if (this.myBundle == null) {
            this.myBundle = new Bundle();
        }
        logger.logIntent(this.fromActivityName(), this.getClass().getSimpleName());

      // A fresh launch has none of these keys. It gets first resume true, no touch block, and a
      // null merge list.
      mIsFirstResume = myBundle.getBoolean("mIsFirstResume", true);
      blockTouch = myBundle.getBoolean("blockTouch");
      mergeServiceMapList = (ArrayList<IServiceMap>)myBundle.getSerializable("mergeServiceMapList");
    }

    public PopupWindow showTipText(String msg) {
        return showTipText(null, msg);
    }

    /**
     * The title view is hidden when str1 is null or empty, and str2 always fills the body.
     */
    public PopupWindow showTipText(String str1, String str2) {
        View layout = LayoutInflater.from(this).inflate(R.layout.pub_pat_tip_dialog, null);
        TextView tvInfo = ((TextView) layout.findViewById(R.id.pub_pat_textview));
        tvInfo.setText(str2);
        TextView tvTitle = ((TextView) layout.findViewById(R.id.pub_pat_textview1));

        if (TextUtils.isEmpty(str1)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(str1);
        }
        return showTipView(layout);
    }

    /**
     * Inflates the layout id with no parent and shows it as a full-screen tip.
     */
    public PopupWindow showTipView(int i) {
        return showTipView(LayoutInflater.from(this).inflate(i, null));
    }

    // -1,-1，就一个view就可以了
    @Override
    public PopupWindow showTipView(View v) {
        // -1 is MATCH_PARENT, so the focusable popup fills the window. A background drawable is
        // set so the popup can handle outside touches and back presses.
        final PopupWindow popupWindow = new PopupWindow(v, -1, -1, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
        // Showing is delayed 100 ms. On BadTokenException it retries every 100 ms until the show
        // succeeds or onDestroy clears the handler.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try{
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } catch(WindowManager.BadTokenException badTokenException) {
                    QLog.w("poor phone");
                    mHandler.postDelayed(this, 100);
                }
                
            }

        }, 100);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Action 1 is ACTION_UP, so any finger release on the popup closes it. Returning
                // false still lets the popup's own views get the event.
                if (event.getAction() == 1) {
                    if ((popupWindow != null) && (popupWindow.isShowing())) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }

        });
        return popupWindow;
    }

    /**
     * 提交错误提示
     */
    public void showErrorTip(final EditText et, int msgId) {
        showErrorTip(et, getString(msgId));
    }

    /**
     * 提交错误提示
     */
    @Override
    public void showErrorTip(final EditText et, String msg) {
        // After OK, the field gets focus, its text is trimmed, the cursor moves to the end, and
        // the keyboard opens. With a null field the dialog just closes.
        new AlertDialog.Builder(this).setTitle(R.string.pub_pat_notice).setMessage(msg).setPositiveButton(R.string.pub_pat_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                if (et != null) {
                    et.requestFocus(View.FOCUS_RIGHT);
                    String str = et.getText().toString().trim();
                    et.setText(str);
                    et.setSelection(et.getText().length());
                    InputMethodManager imm = (InputMethodManager) BaseActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et, 0);
                }
            }
        }).create().show();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public FragmentManager getV4FragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public PatchTaskCallback getTaskCallback() {
        return taskCallback;
    }

    @Override
    public boolean superDispatchTouchEvent(MotionEvent ev) {
        // Reaches the platform dispatch directly, bypassing the touch block and the exception
        // catch in dispatchTouchEvent.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Recurses through nested groups so every descendant gets the flag, then sets it on vg itself.
     * A plain view only sets itself.
     */
    public void disableEnableControls(boolean enable, View vg) {
        if (vg instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) vg;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child instanceof ViewGroup) {
                    disableEnableControls(enable, child);
                } else {
                    child.setEnabled(enable);
                }
            }
        }
        vg.setEnabled(enable);
    }

    /**
     * Simulate a key press
     * 
     * @param KeyCode
     *            the keyCode of the press key
     */
    public static void simulateKey(final int KeyCode) {
        // Runs on a new thread, because Instrumentation's synchronous key sending cannot be called
        // from the main thread. Failures are only logged.
        new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyCode);
                } catch (Exception e) {
                    QLog.e("Exception when sendKeyDownUpSync", e.toString());
                }
            }
        }.start();
    }

    /**
     * getCallingActivity() is non-null only for launches that expect a result. Otherwise the
     * exception is swallowed and the result is false.
     */
    public boolean fromActivity(Class<? extends Activity> tar) {
        boolean is = false;
        try {
            is = tar.getName().equals(this.getCallingActivity().getClassName());
        } catch (Exception e) {
        }
        return is;
    }

    /**
     * Null unless the caller launched through this base's result methods, or the key arrived
     * another way.
     */
    public String fromActivityName() {
        return this.myBundle.getString(EXTRA_FROM_ACTIVITY);
    }

    public TitleBarNew getTitleBar() {
        return this.mTitleBar;
    }

    /**
     * Returns true when the caller should finish. If the fragment back stack has entries, it is
     * popped at once and false is returned when the pop succeeds. An IllegalStateException, such
     * as a pop after state was saved, is logged and true is returned.
     */
    public boolean tryDoBack() {
        boolean canFinish = true;
        try {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                // 返回false 退当前Activity 否则退Fragment
                if (!fm.popBackStackImmediate()) {
                    canFinish = true;
                } else {
                    canFinish = false;
                }
            }
        } catch (IllegalStateException e) {
            QLog.e(e);
        }
        return canFinish;

    }

    /**
     * Fills the icon and caption by id, then tags the view with resId for logging.
     */
    protected View genTabIcon(String text, int resId) {
        View view = LayoutInflater.from(this).inflate(R.layout.pub_pat_tab_item_view, null);
        setTabIcon(view, text, resId);
        logger.setUELogtoTag(view, resId);
        return view;

    }

    /**
     * Same as genTabIcon but uses the alternate tab layout, tagging the view before filling it.
     */
    protected View genWhileTabIcon(String text, int resId) {
        View view = LayoutInflater.from(this).inflate(R.layout.pub_pat_tab_while_item_view, null);
        logger.setUELogtoTag(view, resId);
        setTabIcon(view, text, resId);
        return view;
    }

    protected View genWhileTabIcon(String text, int resId, int imageViewId) {
        View view = createTabIcon(text, resId, imageViewId, R.layout.pub_pat_tab_while_item_view);
        logger.setUELogtoTag(view, resId);
        return view;
    }

    protected View genTabIcon(String text, int resId, int imageViewId) {
        View view = createTabIcon(text, resId, imageViewId, R.layout.pub_pat_tab_item_view);
        logger.setUELogtoTag(view, resId);
        return view;
    }

    /**
     * Assumes the root's first child is a ViewGroup holding the ImageView at index 0 and the
     * TextView at index 1; any other structure fails the casts. The image gets imageViewId so
     * callers can find it later.
     */
    private View createTabIcon(String text, int resId, int imageViewId, int layoutId) {
        View view = LayoutInflater.from(this).inflate(layoutId, null);
        // 去除TabWidget空白处的突起
        ((ViewGroup) view).getChildAt(0).setBackgroundResource(0);
        ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(0);
        TextView caption = (TextView) ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(1);
        if (image != null) {
            image.setId(imageViewId);
            image.setImageResource(resId);
        }
        if (caption != null) {
            caption.setText(text);
        }

        return view;
    }

    /**
     * Image-only tab. CENTER_INSIDE shrinks a large icon to fit but never enlarges a small one.
     */
    protected View genTabIcon(int resId, int imageViewId) {
        ImageView rst = new ImageView(this);
        rst.setId(imageViewId);
        rst.setImageResource(resId);
        rst.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        logger.setUELogtoTag(rst, resId);
        return rst;

    }

    /**
     * Missing icon or caption views are skipped, so layouts that omit either one still work.
     */
    protected void setTabIcon(View rootView, String text, int resId) {
        ImageView icon = (ImageView) rootView.findViewById(R.id.pub_pat_imageview);
        if (icon != null) {
            icon.setImageResource(resId);
        }
        TextView caption = (TextView) rootView.findViewById(R.id.pub_pat_textview);
        if (caption != null) {
            caption.setText(text);
        }
    }
}
