/*
 * Callback that turns a thrown exception into a string of extra text, supplied by the implementer.
 */
package com.lantalio.crash;

/**
 * crash 时附加信息的回调
 */
public interface CrashCallback {

    String onExceptionOccur(Throwable ex);
}
