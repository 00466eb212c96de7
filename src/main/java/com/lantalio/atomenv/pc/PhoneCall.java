/*
 * A singleton that normalises a phone string and starts ACTION_DIAL. Bad input and a missing
 * dialer both end quietly.
 */
package com.lantalio.atomenv.pc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lantalio.tools.log.QLog;

/**
 * 拨打电话: 打开拨号盘并填好号码, 由用户自己拨出 (不需要 CALL_PHONE 权限)
 */
public class PhoneCall {

    private static final PhoneCall INSTANCE = new PhoneCall();

    private PhoneCall() {
    }

    public static PhoneCall getInstance() {
        return INSTANCE;
    }

    /**
     * 用 ACTION_DIAL 打开拨号盘; 号码为空或设备没有拨号程序时什么也不做
     */
    public void processCall(Context context, String phone) {
        // The trim check rejects whitespace-only input such as "  ", which isEmpty alone would let
        // through.
        if (context == null || TextUtils.isEmpty(phone) || TextUtils.isEmpty(phone.trim())) {
            return;
        }
        String number = phone.trim();
        // Strips a leading tel: in any letter case, so "TEL:123" becomes "123" and fromParts does
        // not build a doubled scheme.
        if (number.regionMatches(true, 0, "tel:", 0, 4)) {
            number = number.substring(4);
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
        // Starting from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            QLog.e(e);
        }
    }
}
