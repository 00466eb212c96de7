/*
 * Writes one log line through android.util.Log.println; String.valueOf turns a null message into
 * the text null.
 */
package com.lantalio.tools.log;

import android.util.Log;

/**
 * 普通的一行日志
 */
class Normal {

    static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }
}
