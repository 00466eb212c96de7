/*
 * Writes the message followed by up to methodCount call-stack frames, each on its own "at" line,
 * as a single Log.println entry.
 */
package com.lantalio.tools.log;

import android.util.Log;

/**
 * 带调用栈的日志格式
 */
class Pretty {

    static void log(int priority, String tag, String msg, int methodCount) {
        StringBuilder builder = new StringBuilder(String.valueOf(msg));
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // Frame 0 is this method itself, so frames start at 1. With methodCount 2, frames 1 and 2
        // (the caller and its caller) are appended; with 0 or less, none are.
        for (int i = 1; i < trace.length && i <= methodCount; i++) {
            builder.append("\n    at ").append(trace[i]);
        }
        Log.println(priority, tag, builder.toString());
    }
}
