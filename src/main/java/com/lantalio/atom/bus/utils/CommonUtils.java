/*
 * Holds static helpers that keep no state. They size a currency sign within price text, pull a
 * birth date out of an ID number, and validate passenger and contact names into status codes. They
 * also open web pages through SchemeDispatcher with the target URL packed as encoded JSON, pick an
 * arrow string by device brand, and check whether an activity is still usable. The name validators
 * test their rules in a fixed order, and the first rule that matches sets the code, so reordering
 * the branches changes the results. DialogManager calls checkActivityValid before touching an
 * activity.
 */
package com.lantalio.atom.bus.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.tools.log.QLog;

import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description: 共用工具类
 */
public class CommonUtils {

    /**
     * 将普通字符串前的人民币的符号设置成不同的字体大小
     *
     * @param textSize 需要设置为的字体大小
     */
    public static SpannableString formatRmbSign(final String oldStr, int textSize, Context context) {
        // Prepends ¥, and the span covers index 0 to 1, so only the sign gets the absolute size,
        // given in pixels.
        String str = "¥" + oldStr;
        SpannableString span = new SpannableString(str);
        AbsoluteSizeSpan aSpan0 = new AbsoluteSizeSpan(textSize);
        span.setSpan(aSpan0, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 根据身份证号自动提取出生年月日
     */
    public static String getBirthdayFromIdCard(String certNo) {
        // Returns an empty string when the length is neither 18 nor 15.
        String birthday = "";
        // 18位身份证号码
        if (certNo.length() == 18) {
            // For 18 digits, the year, month and day sit at offsets 6–14. If digits 7 to 14 are
            // 19900307, the result is "1990-03-07".
            birthday = certNo.substring(6, 10) + "-" + certNo.substring(10, 12) + "-"
                    + certNo.substring(12, 14);
        }
        // 15位身份证号码
        else if (certNo.length() == 15) {
            // A 15-digit number holds only a two-digit year, so "19" is prefixed. Digits 7 to 12
            // reading 900307 give "1990-03-07".
            birthday = "19" + certNo.substring(6, 8) + "-" + certNo.substring(8, 10) + "-"
                    + certNo.substring(10, 12);
        }
        return birthday;
    }

    /**
     * 校验乘客姓名
     */
    public static int checkPassengerName(String name) {
        //校验乘客姓名状态
        int state = 0;
        // Null, empty or whitespace-only input returns 1 and skips all other rules.
        if (TextUtils.isEmpty(name) || name.trim().length() == 0) {
            state = 1;
        } else {
            // Full-width slashes become ASCII '/', so the later patterns only need to handle one
            // slash form.
            String passengerName = name.trim().replaceAll("／","/");
            //校验汉字个数
            Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
            Matcher m = p.matcher(passengerName);
            int i = 0;
            while (m.find()) {
                i++;
            }
            int chinaseNum;
            //汉字按两个字符计算长度
            chinaseNum = passengerName.length() - i + i * 2;
            if (chinaseNum < 3){
                state = 2;// 长度过短
            }else if(chinaseNum > 54){
                state = 3;// 大于27个汉字
            }else if (!passengerName.matches("^[\u4e00-\u9fa5A-Za-z/\\s]+$")) {
                state = 4;// 含有"英文汉字或/"之外的字符
            } else if (passengerName.matches("^[\u4e00-\u9fa5]+\\s+[\u4e00-\u9fa5\\s]+$")) {
                state = 5;// 不支持正常填写的两个中文名字
            } else if (passengerName.matches("^/.+") || passengerName.matches("^.+/$")) {
                state = 6;// "/"格式不正确
            } else if (passengerName.matches("[\u4e00-\u9fa5]+/+[\u4e00-\u9fa5]+[/\u4e00-\u9fa5]*")) {
                state = 7; // 两个中文名字以"/"分隔或多个"/"分隔
            } else if (passengerName.matches("^[A-Za-z/]+$")
                    && !passengerName.matches("^[A-Za-z]+/[A-Za-z]+$")) {
                state = 8;// 不支持"全汉字的拼写"
            } else if (passengerName.matches("^.*[A-Za-z/]+[\u4e00-\u9fa5\\s]+.*$")) {
                state = 9;// "英文中不允许含汉字或空格"
            } else if (passengerName.indexOf("/") > 0
                    && passengerName.matches("^[\u4e00-\u9fa5]+/*[A-Za-z/]+.*$")) {
                state = 10;// "汉字后不能跟英文"
            } else if (passengerName.indexOf(" ") > 0
                    && passengerName.matches("^[\u4e00-\u9fa5\\s]+[A-Za-z\\s]+.*$")) {
                state = 11;// "汉字后不能跟英文"(空格分隔)
            }
        }
        // 0 means every rule passed. For example, "张三" weighs 4 and matches no later rule.
        return state;
    }

    /**
     * 校验常用联系人姓名(可为字母和汉字)
     */
    public static int checkContactName(String name) {
        //校验联系人姓名状态，默认为含有非法字符
        int state = 3;
        if (TextUtils.isEmpty(name) || name.trim().length() == 0) {
            state = 1;
        } else {
            // Unlike checkPassengerName, the name is not trimmed, so surrounding spaces count
            // toward the length and the slash patterns.
            String contactName = name.replaceAll("／","/");
            if (contactName.matches("^/.+") || contactName.matches("^.+/$")) {
                state = 2;// "/"格式不正确
            } else if (contactName.matches("^[\u4e00-\u9fa5A-Za-z/\\s]+$")) {
                //校验汉字个数
                Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
                Matcher m = p.matcher(contactName);
                int i = 0;
                while (m.find()) {
                    i++;
                }
                int chinaseNum;
                //汉字按两个字符计算长度
                chinaseNum = contactName.length() - i + i * 2;
                if (chinaseNum < 3) {
                    state = 4;
                } else if (chinaseNum > 54) {
                    state = 5;// 大于27个汉字
                } else {
                    state = 0;
                }
            }
        }
        return state;
    }

    public static boolean isNewInsurance(List insuranceSelects) {
        // True only for a non-null, non-empty list.
        return insuranceSelects != null && insuranceSelects.size() > 0;
    }

    /**
     * Packs {"url","query"} as JSON and URL-encodes it in UTF-8 into the params of a browser
     * scheme. The bundle passes isCheckHost=false. Any exception is logged and swallowed, so the
     * caller is not told when no page opens.
     */
    public static void postWebView(Context mContext, String url, String params) {
        try {
            JSONObject object = new JSONObject();
            object.put("url", url);
            object.put("query", params);
            JSONObject jsonObject = object;
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCheckHost", false);
            SchemeDispatcher.sendScheme(mContext, "http://browser.app.example/post/default?params=" + URLEncoder.encode(jsonObject.toString(), "utf-8"), bundle);
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * Same packing as postWebView but with only the URL and no bundle, sent to the nativeJs GET
     * route.
     */
    public static void getWebview(Context mContext, String url) {
        try {
            JSONObject object = new JSONObject();
            object.put("url", url);// 外链的URL
            JSONObject jsonObject = object;
            SchemeDispatcher.sendScheme(mContext, "http://browser.app.example/get/nativeJs?params=" + URLEncoder.encode(jsonObject.toString(), "utf-8"));
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * Same as getWebview but sent to the fullScreen route.
     */
    public static void getWebviewFullScreen(Context mContext, String url) {
        try {
            JSONObject object = new JSONObject();
            object.put("url", url);// 外链的URL
            JSONObject jsonObject = object;
            SchemeDispatcher.sendScheme(mContext, "http://browser.app.example/get/fullScreen?params=" + URLEncoder.encode(jsonObject.toString(), "utf-8"));
        } catch (Exception e) {
            QLog.e(e);
        }
    }

    /**
     * 获取常规箭头
     */
    public static String getArrowString(){
        // An exact, case-sensitive brand match swaps the arrow symbol for a plain hyphen.
        if (Build.BRAND.equals("Meizu")){
            return "-";
        }
        return "⇀";
    }

    /**
     * 判断activity是否有效
     */
    public static boolean checkActivityValid(Activity activity) {
        boolean isValid = false;
        // A null or finishing activity is reported as invalid.
        if (activity != null && !activity.isFinishing()) {
            isValid = true;
            try {
                // Activity.isDestroyed exists only from JELLY_BEAN_MR1, so older devices rely on
                // isFinishing alone. An exception from the check leaves the result true.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    return isValid;
                }
                isValid = !activity.isDestroyed();
            } catch (Exception e) {
            }
        }
        return isValid;
    }

}
