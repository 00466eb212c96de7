package com.lantalio.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeUtils {

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static Calendar getCurrentDateTime() {
        return Calendar.getInstance();
    }

    /**
     * 解析 yyyy-MM-dd, 可带时间 (yyyy-MM-dd HH:mm 或 yyyy-MM-dd HH:mm:ss); 解析不了返回 null
     */
    public static Calendar getCalendar(String text) {
        return getCalendar(text, null);
    }

    public static Calendar getCalendar(String text, Calendar defaultCal) {
        if (text == null) {
            return defaultCal;
        }
        String trimmed = text.trim();
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            if (trimmed.length() != pattern.length()) {
                continue;
            }
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(format.parse(trimmed));
                return calendar;
            } catch (ParseException ignored) {
            }
        }
        return defaultCal;
    }

    /**
     * 返回新的 Calendar, 不改变传入的
     */
    public static Calendar getDateAdd(Calendar calendar, int days) {
        Calendar result = (Calendar) calendar.clone();
        result.add(Calendar.DAY_OF_MONTH, days);
        return result;
    }

    public static String printCalendarByPattern(Calendar calendar, String pattern) {
        if (calendar == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    public static String getWeekDayFromCalendar(Calendar calendar) {
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static void cleanCalendarTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
