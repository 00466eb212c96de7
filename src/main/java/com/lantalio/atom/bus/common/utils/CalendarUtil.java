/*
 * Wraps DateTimeUtils for the current time, today at midnight, formatting and clearing the time of
 * day, and parses strings strictly with SimpleDateFormat.
 */
package com.lantalio.atom.bus.common.utils;

import com.lantalio.tools.DateTimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具, 格式如 "yyyy-MM-dd"
 */
public class CalendarUtil {

    /**
     * 当前时间 (应用没有单独的服务器时间, 用本机时间)
     */
    public static Calendar getServerTime() {
        return DateTimeUtils.getCurrentDateTime();
    }

    /**
     * 今天 0 点 (时分秒毫秒都是 0), 可以和清过时间的日期 compareTo
     */
    public static Calendar getCurrentDate() {
        Calendar calendar = DateTimeUtils.getCurrentDateTime();
        cleanCalendarTime(calendar);
        return calendar;
    }

    /**
     * 按 pattern 解析; str 为 null 或格式不对时返回 null
     */
    public static Calendar stringToCalendar(String str, String pattern) {
        if (str == null || pattern == null) {
            return null;
        }
        // A new formatter is made per call, because SimpleDateFormat keeps parse state and cannot
        // be shared across threads; Locale.CHINA fixes month and weekday names.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        // With strict parsing, 13 as the month gives null instead of rolling over into the next
        // year.
        format.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            // Surrounding spaces are trimmed. parse(String) may stop before the end, so extra text
            // after a complete date is not rejected.
            calendar.setTime(format.parse(str.trim()));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 按 pattern 格式化; calendar 为 null 时返回 ""
     */
    public static String calendarToString(Calendar calendar, String pattern) {
        return DateTimeUtils.printCalendarByPattern(calendar, pattern);
    }

    /**
     * 把时分秒毫秒清为 0 (改的是传入的对象); null 时不做事
     */
    public static void cleanCalendarTime(Calendar calendar) {
        if (calendar != null) {
            DateTimeUtils.cleanCalendarTime(calendar);
        }
    }
}
