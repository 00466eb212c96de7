/*
 * Debug-mode logger. Each v/d/i/w/e call formats its message, appends the stack trace of any
 * Throwable, and picks a tag. It then passes the text to Pretty or Normal, depending on a boolean
 * read from the "qunar_beta" storage. The tag is either one set earlier by tag() on the same
 * thread, used once, or the caller's simple class name and line number found at a fixed stack
 * depth. crash() writes the message, a block of package, stored-id, Build and locale data, and the
 * stack trace into the crash storage under one shared tag.
 */
package com.lantalio.tools.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.lantalio.storage.Storage;
import com.lantalio.tools.DateTimeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Debug Mode
 * 开启 尽可能多的 log 用来判断日志问题
 */
public class DebugClerk implements QLog.Clerk, QLog.Markable {

    public final static int PRETTY = 0;

    public final static int NORMAL = 1;

    /**
     * Matches a trailing "$<digits>", so an anonymous class such as "Foo$1" is tagged under its
     * enclosing class "Foo".
     */
    private static final Pattern ANONYMOUS_CLASS = Pattern.compile("\\$\\d+$");

    /**
     * Per-thread tag for the next log call only; createDebugTag reads it and removes it, so later
     * calls fall back to the stack-derived tag.
     */
    private static final ThreadLocal<String> NEXT_TAG = new ThreadLocal<String>();

    private final Context context;

    private Storage storageCrash;

    private Storage storageSys;

    /**
     * Built from QLog's global app context rather than the constructor's, and read on every log
     * call to choose the output mode.
     */
    private Storage storage_beta = Storage.newStorage(QLog.GlobalContext.getAppContext(), "qunar_beta");

    public DebugClerk(final Context context) {
        // With no context passed in, a static getContext() is called reflectively; any failure is
        // swallowed and leaves ctx null.
        Context ctx = context;
        if (ctx == null) {
            try {
                Class<?> clazz = Class.forName("com.lantalio.core.basectx.application.QApplication");
                Method m = clazz.getMethod("getContext");
                m.setAccessible(true);
                ctx = (Context) m.invoke(null);
            } catch (Throwable ignore) {
            }
        }

        // Only the stored field is reduced to the application context; both Storage instances
        // receive ctx as given, which may still be null.
        this.context = ctx != null ? ctx.getApplicationContext() : null;
        storageCrash = Storage.newStorage(ctx);
        storageSys = Storage.newStorage(ctx, "qunar_sys");
    }

    // 给 log 添加 Tag
    private static String createDebugTag() {
        String result = NEXT_TAG.get();
        if (result != null) {
            NEXT_TAG.remove();
        } else {
            // Index 5 is a fixed distance below this method, so calling prepareLog or crash
            // through a different number of frames changes which class is named; fewer than six
            // frames throws.
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            if (stackTrace.length < 6) {
                throw new IllegalStateException(
                        "didn't have enough elements: are you using proguard?");
            }
            String className = stackTrace[5].getClassName();
            final Matcher m = ANONYMOUS_CLASS.matcher(className);
            if (m.find()) {
                className = m.replaceAll("");
            }
            // 加上了第几行 用来定位
            result = className.substring(className.lastIndexOf('.') + 1) + ":" + stackTrace[5].getLineNumber();
        }
        return result;
    }

    /**
     * 将 $ s 换成值 返回一个字符串
     *
     * @param message $s
     * @param args    s的值
     */
    static String formatString(String message, Object... args) {
        // With no args the message is returned untouched, so a literal '%' in it cannot make
        // String.format throw.
        return args.length == 0 ? message : String.format(message, args);
    }

    // log.v 的实现
    @Override
    public void v(String message, Object... args) {
        prepareLog(Log.VERBOSE, formatString(message, args), null);
    }

    // Log.d实现
    @Override
    public void d(String message, Object... args) {
        prepareLog(Log.DEBUG, formatString(message, args), null);
    }

    // Log.i实现
    @Override
    public void i(String message, Object... args) {
        prepareLog(Log.INFO, formatString(message, args), null);
    }

    @Override
    public void w(String message, Object... args) {
        prepareLog(Log.WARN, formatString(message, args), null);
    }

    @Override
    public void e(String message, Object... args) {
        prepareLog(Log.ERROR, formatString(message, args), null);
    }

    @Override
    public void e(Throwable error, String message, Object... args) {
        prepareLog(Log.ERROR, formatString(message, args), error);
    }

    @Override
    public void e(Throwable t) {
        // A null message makes prepareLog log the stack trace alone.
        prepareLog(Log.ERROR, null, t);
    }

    @Override
    public void crash(Throwable ex, String message) {
        // Computed first so this method's frame sits at the same depth the tag lookup expects, and
        // so all three appends share one tag.
        final String tag = createDebugTag();

        // crash 时需要记录 log
        if (message != null && message.length() > 0) {
            try {
                // Failures here are swallowed so that the context block and stack trace are still
                // written.
                storageCrash.append(tag, message);
            } catch (Exception ignore) {
            }
        }
        StringBuilder builder = new StringBuilder();
        // 获取版本信息以及系统编码格式信息
        try {
            // Builds the header "package-time-versionCode-versionName-pid-vid-cid"; each stored id
            // falls back to its own key name, e.g. "pid", when absent.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            builder.append(packageInfo.packageName).append("-").append(DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCurrentDateTime(), "yyyy-MM-dd HH:mm:ss")).append("-").append(packageInfo.versionCode)
                    .append("-").append(packageInfo.versionName).append("-").
                    append(storageSys.getString("sys_pid", "pid")).
                    append("-").append(storageSys.getString("sys_vid", "vid")).
                    append("-").append(storageSys.getString("sys_cid", "cid")).
                    append("\n");
            builder.append("imei:").append(storageSys.getString("sys_uid", "uid")).append("\n");
            builder.append("atom:").append(storageSys.getString("sys_atom", "{}")).append("\n");
            final Locale locale = context.getResources().getConfiguration().locale;
            // Every declared Build field, public or not, is written as a lowercased name=value
            // line; a caught exception ends the block early, but the text built so far is still
            // stored below.
            final Field[] fields = Build.class.getDeclaredFields();
            for (final Field field : fields) {
                field.setAccessible(true);
                builder.append(field.getName().toLowerCase(locale)).append("=")
                        .append(field.get(null).toString())
                        .append("\n");
            }
            builder.append("country=").append(locale.getCountry()).append("\n");
            builder.append("language=").append(locale.getLanguage()).append("\n");
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (IllegalAccessException ignored) {
        }

        // 统计crash上下文信息，在一起记录
        storageCrash.append(tag, builder.toString());
        storageCrash.append(tag, Log.getStackTraceString(ex));
    }

    @Override
    public Map<String, String> getCrashes() {
        return null;
    }

    @Override
    public void removeCrash(String key) {
    }

    private void prepareLog(int type, String message, Throwable t) {
        // A call with an empty or null message and no throwable is dropped without computing a
        // tag.
        if ((message == null || message.length() == 0) && t == null) {
            return;
        }

        if (t != null) {
            // For example, message "load failed" plus an exception gives "load failed", a newline,
            // then the full stack trace.
            message = (message == null || message.length() == 0) ? Log.getStackTraceString(t) : message + '\n' + Log.getStackTraceString(t);
        }

        final String tag = createDebugTag();
        // The flag defaults to false, which selects NORMAL; only a stored true selects PRETTY.
        realLog(!storage_beta.getBoolean("beta_key_assert_boolean", false) ? NORMAL : PRETTY, type, message, tag);
    }

    private void realLog(final int mode, int type, String message, String tag) {
        if (mode == PRETTY) {
            Pretty.log(type, tag, message, 4);
            return;
        }

        if (mode == NORMAL) {
            Normal.log(type, tag, message);
            return;
        }
    }

    /**
     * 设置下一个日志的tag
     */
    @Override
    public void tag(String tag) {
        NEXT_TAG.set(tag);
    }

    @Override
    public boolean equals(Object obj) {
        // Any two DebugClerk instances compare equal, which matches hashCode depending only on the
        // class name.
        if (this == obj) {
            return true;
        } else if (obj instanceof DebugClerk) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode();
    }

}
