/*
 * Opens other screens of the app for the pay flow by turning each request into a scheme URL and
 * handing it to SchemeDispatcher. The URL is sent either plainly, for a result with a request
 * code, or with the stack-clearing call. Screens that need options get them as a JSON object that
 * is URL-encoded into the param query value. A failure while building or encoding it is printed,
 * and the screen is simply not opened. Activity and Fragment overloads mirror each other, so the
 * request is started from whichever component the caller holds.
 */
package com.lantalio.pay.inner.global;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lantalio.core.basectx.SchemeDispatcher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class StartComponent {

    /**
     * Request code passed by gotoScheme when the caller does not supply one, so both routes can
     * share gotoSchemeCore.
     */
    private static final int UNUSE_RESPONSE_CODE = -1;

    private static final String SCHEME_UC_SIMPWD_JUMPFROM = "jumpFrom";
    private static final String SCHEME_HOTEL_REDPACKETLIST_TABINDEX = "tabIndex";
    /**
     * Bundle key under which gotoWebView passes the page title alongside the URL.
     */
    public static final String WEBVIEW_TITLE = "title";


    /**
     * 请求注册或者登录 Fragment
     * @param fragment
     * @param backSchema 登录完成后打开backSchema
     * @param requestCode
     */
    public static void gotoLoginWithOtherRequest(Fragment fragment, String backSchema, int requestCode) {
        // backSchema is URL-encoded so its own ? and & stay inside the param value. Only the
        // encoding exception is caught, so a null backSchema is not handled here.
        try {
            SchemeDispatcher.sendSchemeForResult(fragment, "http://account.example/login?param="
                    + URLEncoder.encode(backSchema, "UTF-8"), requestCode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求注册或者登录 Activity
     * @param activity
     * @param backSchema 登录完成后打开backSchema
     * @param requestCode
     */
    public static void gotoLoginWithOtherRequest(Activity activity, String backSchema, int requestCode) {
        // Same request as the Fragment overload above, started from an activity instead.
        try {
            SchemeDispatcher.sendSchemeForResult(activity, "http://account.example/login?param=" +
                    URLEncoder.encode(backSchema, "UTF-8"), requestCode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付简易登录
     * @param fragment
     * @param requestCode
     */
    public static void gotoUCFastLoginOnPay(Fragment fragment, int requestCode) {
        try {
            // Both options are fixed at 1. The catch covers JSON and encoding errors alike, so any
            // failure just skips the navigation.
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("keySourcePage", 1);
            jsonObj.put("usetype", 1);
            SchemeDispatcher.sendSchemeForResult(fragment, "http://account.example/fastlogin?param=" +
                    URLEncoder.encode(jsonObj.toString(), "UTF-8"), requestCode);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转超级兑换页
     * @param activity
     */

    public static void gotoHotelRedEnvelopeExchangeActivity(Activity activity, int requestCode) {
        // Goes through gotoSchemeCore with the caller's request code rather than the -1 used by
        // gotoScheme.
        gotoSchemeCore(activity, "http://lodging.example/hotelRedEnvelopeExchange", requestCode);
    }

    /**
     * 跳转去现金列表
     * @param activity
     */

    public static void gotoHotelRedPacketListActivity(Activity activity) {
        try {
            JSONObject jsonObj = new JSONObject();
            // The object serializes to {"tabIndex":2}, which URL-encodes to
            // %7B%22tabIndex%22%3A2%7D before it is appended after param=. It is sent with plain
            // sendScheme, without a request code.
            jsonObj.put("tabIndex", 2);
            SchemeDispatcher.sendScheme(activity, "http://lodging.example/hotelRedPacket?param=" +
                    URLEncoder.encode(jsonObj.toString(), "UTF-8"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 免密支付页
     * @param fragment
     * @param requestCode
     */
    public static void gotoUCConfirmActivity(Fragment fragment, int requestCode) {
        try {
            JSONObject jsonObj = new JSONObject();
            // jumpFrom is always 1 here; the request code is the caller's, so different callers
            // can tell their confirmation results apart.
            jsonObj.put("jumpFrom", 1);
            SchemeDispatcher.sendSchemeForResult(fragment, "http://account.example/confirm?param=" +
                    URLEncoder.encode(jsonObj.toString(), "UTF-8"), requestCode);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回首页
     * @param activity
     */
    public static void backtoMainActivity(Activity activity) {
        // Uses the stack-clearing dispatch rather than sendScheme, as backToUserCenter does below.
        SchemeDispatcher.sendSchemeAndClearStack(activity, "http://home.example");
    }

    public static void backToUserCenter(Activity activity){
        SchemeDispatcher.sendSchemeAndClearStack(activity, "http://account.example");
    }

    public static void gotoScheme(Activity activity, String scheme) {
        gotoSchemeCore(activity, scheme, UNUSE_RESPONSE_CODE);
    }

    private static void gotoSchemeCore(Activity activity, String scheme, int requestCode) {
        SchemeDispatcher.sendSchemeForResult(activity, scheme, requestCode);
    }

    public static void gotoScheme(Fragment fragment, String scheme) {
        gotoSchemeCore(fragment, scheme, UNUSE_RESPONSE_CODE);
    }

    private static void gotoSchemeCore(Fragment fragment, String scheme, int requestCode) {
        SchemeDispatcher.sendSchemeForResult(fragment, scheme, requestCode);
    }

    public static void gotoSchemeOld(Object content, String scheme) {
        // Builds the intent directly instead of going through SchemeDispatcher: an ACTION_VIEW
        // intent for the parsed URI with an empty extras bundle. CLEAR_TOP with SINGLE_TOP reuses
        // an existing instance of the target activity and finishes the activities above it.
        // Anything that is neither a Fragment nor an Activity is silently ignored.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (content instanceof Fragment) {
            Fragment fragment = (Fragment) content;
            fragment.startActivity(intent);
        }
        else if (content instanceof Activity) {
            Activity activity = (Activity) content;
            activity.startActivity(intent);
        }
    }

    /**
     * 找回支付密码引导页
     * @param activity
     * @param requestCode
     */
    public static void gotoUCFindPwdActivity(Activity activity, int requestCode) {
        // Both overloads send the same fixed find-password scheme; only the starting component
        // differs.
        SchemeDispatcher.sendSchemeForResult(activity, "http://account.example//findpwd", requestCode);
    }

    /**
     * 找回支付密码引导页
     * @param fragment
     * @param requestCode
     */
    public static void gotoUCFindPwdActivity(Fragment fragment, int requestCode) {
        SchemeDispatcher.sendSchemeForResult(fragment, "http://account.example//findpwd", requestCode);
    }

    public static void gotoTransparentInputPasswordActivity(Activity activity, int useType, int requestCode) {
        try {
            JSONObject jsonObj = new JSONObject();
            // Unlike the fast-login request, usetype comes from the caller; a useType of 2 sends
            // {"usetype":2} encoded into param.
            jsonObj.put("usetype", useType);
            SchemeDispatcher.sendSchemeForResult(activity, "http://account.example//inputspwd?param=" +
                    URLEncoder.encode(jsonObj.toString(), "UTF-8"), requestCode);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void gotoTransparentInputPasswordActivity(Fragment fragment, int useType, int requestCode) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("usetype", useType);
            SchemeDispatcher.sendSchemeForResult(fragment, "http://account.example//inputspwd?param=" +
                    URLEncoder.encode(jsonObj.toString(), "UTF-8"), requestCode);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 通用的进入webview方法
     * @param fragment
     * @param url
     * @param webviewTitle
     */
    public static void gotoWebView(Fragment fragment, String url, String webviewTitle)
    {
        // The title travels in a Bundle under WEBVIEW_TITLE rather than in the URL, and the page
        // is opened without a request code.
        Uri mUri = Uri.parse(url);
        Bundle bundle = new Bundle();
        bundle.putString(StartComponent.WEBVIEW_TITLE, webviewTitle);
        SchemeDispatcher.sendScheme(fragment, url, bundle);
    }
}
