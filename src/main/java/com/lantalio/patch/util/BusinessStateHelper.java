/*
 * Switches a page between seven display states by toggling the visibility of up to six views. The
 * public constructors differ only in which optional views they supply; all of them delegate to the
 * private one, and views left null are skipped. setViewShown recomputes every view's visibility
 * from the state alone. Calls can therefore come in any order, and the last call wins.
 */
package com.lantalio.patch.util;

import android.content.Context;
import android.view.View;

/**
 * 一个页面几种状态的切换: 内容, 加载中, 网络失败, 无结果, 未登录. {@link #setViewShown(int)}
 * 只显示该状态的 View, 其他的隐藏 (GONE); 为 null 的 View 不管. context 是所在的页面, 目前不用.
 */
public class BusinessStateHelper {

    /** 显示内容 */
    private static final int STATE_CONTENT = 1;
    /** 请求失败或没有结果 */
    private static final int STATE_FAILED = 2;
    /** 网络失败 */
    private static final int STATE_NETWORK_FAILED = 3;
    /** 网络失败但已经有内容: 内容保持显示 */
    private static final int STATE_NETWORK_FAILED_HAS_CONTENT = 4;
    /** 加载中 */
    private static final int STATE_LOADING = 5;
    /** 内容之上的加载中 */
    private static final int STATE_LOADING_HAS_CONTENT = 6;
    /** 未登录或登录失效 */
    private static final int STATE_LOGIN_ERROR = 7;

    /**
     * The only view shown in more than one state: states 1, 4 and 6.
     */
    private final View mainView;
    private final View loadingView;
    private final View networkFailedView;
    private final View failedView;
    private final View loadingHasContentView;
    private final View loginErrorView;

    /**
     * This constructor has no failedView, loadingHasContentView or loginErrorView. States 2 and 7
     * then hide every other view and show nothing in their place, and state 6 shows only mainView.
     */
    public BusinessStateHelper(Context context, View mainView, View loadingView, View networkFailedView) {
        this(context, mainView, loadingView, networkFailedView, null, null, null);
    }

    /**
     * @param loginErrorView 状态 7 (未登录) 显示的 View
     */
    public BusinessStateHelper(Context context, View mainView, View loadingView, View networkFailedView,
            View loginErrorView) {
        this(context, mainView, loadingView, networkFailedView, null, null, loginErrorView);
    }

    /**
     * @param failedView 状态 2 (无结果) 显示的 View
     * @param loadingHasContentView 状态 6 (内容之上的加载中) 显示的 View
     */
    public BusinessStateHelper(Context context, View mainView, View loadingView, View networkFailedView,
            View failedView, View loadingHasContentView) {
        this(context, mainView, loadingView, networkFailedView, failedView, loadingHasContentView, null);
    }

    private BusinessStateHelper(Context context, View mainView, View loadingView, View networkFailedView,
            View failedView, View loadingHasContentView, View loginErrorView) {
        this.mainView = mainView;
        this.loadingView = loadingView;
        this.networkFailedView = networkFailedView;
        this.failedView = failedView;
        this.loadingHasContentView = loadingHasContentView;
        this.loginErrorView = loginErrorView;
    }

    /**
     * @param state 1 内容, 2 无结果, 3 网络失败, 4 网络失败但保留内容, 5 加载中, 6 内容之上的加载中, 7 未登录;
     *            其他值不做任何事
     */
    public void setViewShown(int state) {
        // Out-of-range values return before any view changes, so 0 or 8 leaves the current views
        // as they were.
        if (state < STATE_CONTENT || state > STATE_LOGIN_ERROR) {
            return;
        }
        // Example: state 6 keeps mainView visible and also shows loadingHasContentView. State 5
        // hides mainView and shows only loadingView.
        boolean showMain = state == STATE_CONTENT || state == STATE_NETWORK_FAILED_HAS_CONTENT
                || state == STATE_LOADING_HAS_CONTENT;
        show(mainView, showMain);
        show(failedView, state == STATE_FAILED);
        show(networkFailedView, state == STATE_NETWORK_FAILED);
        show(loadingView, state == STATE_LOADING);
        show(loadingHasContentView, state == STATE_LOADING_HAS_CONTENT);
        show(loginErrorView, state == STATE_LOGIN_ERROR);
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden views take no space in the layout.
     */
    private static void show(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
