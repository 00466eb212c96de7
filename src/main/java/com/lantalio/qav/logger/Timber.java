package com.lantalio.qav.logger;

import android.util.Log;

/**
 * QAV 内部用的简易日志门面 (仿 Timber). 只有一棵树, 由 plant 安装; 未安装时不输出
 */
public final class Timber {

    private static volatile Tree sTree;

    private Timber() {
    }

    /**
     * 安装日志实现, 替换之前安装的那一棵
     */
    public static void plant(Tree tree) {
        sTree = tree;
    }

    /**
     * Debug 日志; message 按 String.format 用 args 格式化
     */
    public static void d(String message, Object... args) {
        Tree tree = sTree;
        if (tree != null) {
            tree.prepareLog(Log.DEBUG, message, args);
        }
    }

    /**
     * Error 日志; 最后一个参数是 Throwable 时作为异常一起交给 Tree
     */
    public static void e(String message, Object... args) {
        Tree tree = sTree;
        if (tree != null) {
            tree.prepareLog(Log.ERROR, message, args);
        }
    }

    /**
     * 日志的具体实现
     */
    public static abstract class Tree {

        void prepareLog(int priority, String message, Object... args) {
            Throwable t = null;
            if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
                t = (Throwable) args[args.length - 1];
            }
            String text = message;
            if (text != null && args != null && args.length > 0) {
                try {
                    // Extra arguments, such as a trailing throwable, are ignored by format.
                    text = String.format(text, args);
                } catch (RuntimeException ignore) {
                    // A pattern that does not fit its arguments is logged as it is.
                }
            }
            if (t != null) {
                String trace = Log.getStackTraceString(t);
                text = text == null || text.length() == 0 ? trace : text + '\n' + trace;
            }
            try {
                log(priority, createTag(), text, t);
            } catch (Throwable ignore) {
                // A failing logger must never break the caller.
            }
        }

        /**
         * 以调用 Timber 的类的简单名作为 tag
         */
        private static String createTag() {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            for (StackTraceElement element : stack) {
                String className = element.getClassName();
                if (!className.startsWith(Timber.class.getName())) {
                    String tag = className.substring(className.lastIndexOf('.') + 1);
                    int inner = tag.indexOf('$');
                    return inner > 0 ? tag.substring(0, inner) : tag;
                }
            }
            return "QAV";
        }

        /**
         * 输出一条日志
         *
         * @param priority android.util.Log 的级别
         * @param tag      调用方的类名
         * @param message  格式化后的内容 (带异常堆栈)
         * @param t        异常, 没有时为 null
         */
        protected abstract void log(int priority, String tag, String message, Throwable t);
    }
}
