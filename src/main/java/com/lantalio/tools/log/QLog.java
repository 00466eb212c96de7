/*
 * Routes every log call either to the Clerk installed by open or, when none is installed, straight
 * to android.util.Log. Tagged overloads first hand the tag to a Clerk that also implements
 * Markable, then call the matching Clerk level. Formatting overloads build the string with
 * String.format before delegating to the two-argument forms. The Clerk is one static field shared
 * by all callers, so open affects every later call and open(null) returns to android.util.Log.
 */
package com.lantalio.tools.log;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * 日志入口; open 一个 Clerk 之后所有日志交给它, 否则直接写 android.util.Log
 */
public class QLog {

    /**
     * Tag used by the overloads that take no tag, and by the Throwable-first error forms when no
     * Clerk is installed.
     */
    private static final String TAG = "QLog";

    private static Clerk clerk;

    public interface Clerk {
        void v(String message, Object... args);

        void d(String message, Object... args);

        void i(String message, Object... args);

        void w(String message, Object... args);

        void e(String message, Object... args);

        void e(Throwable error, String message, Object... args);

        void e(Throwable t);

        void crash(Throwable ex, String message);

        Map<String, String> getCrashes();

        void removeCrash(String key);
    }

    public interface Markable {
        void tag(String tag);
    }

    /**
     * Static holder for the application Context; getAppContext returns null until setAppContext is
     * called, and UELog falls back to it when it is given no context.
     */
    public static class GlobalContext {
        private static Context appContext;

        public static Context getAppContext() {
            return appContext;
        }

        public static void setAppContext(Context context) {
            appContext = context;
        }
    }

    public static void open(Clerk c) {
        clerk = c;
    }

    /**
     * Reads the field once and returns that same instance, so the tag and the following log call
     * reach the same Clerk even if open runs in between; a null tag leaves the Clerk's current tag
     * unchanged.
     */
    private static Clerk tagged(String tag) {
        Clerk c = clerk;
        if (c instanceof Markable && tag != null) {
            ((Markable) c).tag(tag);
        }
        return c;
    }

    /**
     * With no arguments the message is returned untouched, so a plain message containing % is not
     * parsed. With arguments, format("%d items", 3) gives "3 items".
     */
    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    public static void v(String tag, String msg) {
        Clerk c = tagged(tag);
        // Without a Clerk the message goes through String.valueOf, so a null message is written as
        // null.
        if (c != null) c.v(msg); else Log.v(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Clerk c = tagged(tag);
        if (c != null) c.d(msg); else Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Object... args) {
        d(tag, format(msg, args));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Clerk c = tagged(tag);
        if (c != null) c.i(msg); else Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Object... args) {
        i(tag, format(msg, args));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Clerk c = tagged(tag);
        if (c != null) c.w(msg); else Log.w(tag, String.valueOf(msg));
    }

    /**
     * Logs only the stack trace text of t, as a warning.
     */
    public static void w(String tag, Throwable t) {
        w(tag, Log.getStackTraceString(t));
    }

    public static void w(String tag, String msg, Throwable t) {
        w(tag, msg + "\n" + Log.getStackTraceString(t));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Clerk c = tagged(tag);
        if (c != null) c.e(msg); else Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Clerk c = tagged(tag);
        // The Clerk receives the error with an empty message, and the fallback also logs an empty
        // message with the throwable.
        if (c != null) c.e(t, ""); else Log.e(tag, "", t);
    }

    public static void e(String tag, String msg, Object... args) {
        e(tag, format(msg, args));
    }

    /**
     * Skips tagging, so a Markable Clerk keeps whatever tag the last tagged call set.
     */
    public static void e(Throwable t) {
        Clerk c = clerk;
        if (c != null) c.e(t); else Log.e(TAG, "", t);
    }

    public static void e(Throwable t, String msg, Object... args) {
        Clerk c = clerk;
        // The Clerk gets the raw message and arguments to format itself; only the fallback formats
        // here.
        if (c != null) c.e(t, msg, args); else Log.e(TAG, format(msg, args), t);
    }
}
