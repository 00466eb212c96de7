/*
 * Adapts CountDownTimer to deliver text instead of raw milliseconds. Each tick's remaining time is
 * formatted and passed to the abstract onTick(String), and on finish a zero text goes to
 * onFinish(String). The display type chosen at construction selects the format: text with Chinese
 * time units for type 2, and hours:minutes seconds digits for any other value.
 */
package com.lantalio.pay.inner.utils;

import android.os.CountDownTimer;

import java.text.DecimalFormat;

public abstract class CountDownTimerWrapper extends CountDownTimer {
    private int mDisplayType;
    public static final int DISPLAY_TYPE_DIGITAL = 1;
    public static final int DISPLAY_TYPE_CHINESE = 2;
    public static final long SECOND = 1000L;
    public static final long MINUTE = 60000L;
    public static final long HOUR = 3600000L;
    public static final long DAY = 86400000L;

    /**
     * type should be one of the DISPLAY_TYPE constants; any other value falls back to the digital
     * format.
     */
    public CountDownTimerWrapper(int type, long millisInFuture, long PCountDownInterval) {
        super(millisInFuture, PCountDownInterval);
        this.mDisplayType = type;
    }

    public abstract void onTick(String dateStr);

    public abstract void onFinish(String dateStr);

    public void onTick(long millisUntilFinished) {
        String dateStr = this.format(millisUntilFinished);
        this.onTick(dateStr);
    }

    public void onFinish() {
        switch (this.mDisplayType) {
            case 2:
                this.onFinish("0秒");
                break;
            case DISPLAY_TYPE_DIGITAL:
            default:
                // Same text that formatDateByDigital gives for zero milliseconds.
                this.onFinish("00:00 00");
        }

    }

    private String format(long millisUntilFinished) {
        String dateStr = null;
        switch (this.mDisplayType) {
            case 2:
                dateStr = formatDateByChinese(millisUntilFinished);
                break;
            case DISPLAY_TYPE_DIGITAL:
            default:
                dateStr = formatDateByDigital(millisUntilFinished);
        }

        return dateStr;
    }

    private static String formatDateByChinese(long millisUntilFinished) {
        long days = millisUntilFinished / 86400000L;
        long hours = millisUntilFinished % 86400000L / 3600000L;
        long minutes = millisUntilFinished % 3600000L / 60000L;
        long seconds = millisUntilFinished % 60000L / 1000L;
        // Leading zero units are dropped from the largest unit down, but smaller ones are kept.
        // 3,725,000 ms gives 1小时2分5秒, 3,600,000 gives 1小时0分0秒, 5,000 gives 5秒, and less than a
        // second gives 0秒.
        return days > 0L ? days + "天" + hours + "小时" + minutes + "分" + seconds + "秒" : (hours > 0L ? hours + "小时" + minutes + "分" + seconds + "秒" : (minutes > 0L ? minutes + "分" + seconds + "秒" : (seconds > 0L ? seconds + "秒" : "0秒")));
    }

    private static String formatDateByDigital(long millisUntilFinished) {
        // Hours are not capped at 24, and each part is padded to two digits; for example,
        // 90,061,000 ms gives 25:01 01.
        long hours = millisUntilFinished / 3600000L;
        long minutes = millisUntilFinished % 3600000L / 60000L;
        long seconds = millisUntilFinished % 60000L / 1000L;
        DecimalFormat df = new DecimalFormat("##00");
        return df.format(hours) + ":" + df.format(minutes) + " " + df.format(seconds);
    }
}
