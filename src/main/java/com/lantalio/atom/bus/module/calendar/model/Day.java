/*
 * Builds one calendar grid cell from a Calendar. initFromCalendar fills in the display text and a
 * yyyy-MM-dd key, then looks up holiday flags through CalendarManager by that key. It sets the
 * selectable, presale and selected flags by comparing the date with the caller's range, presale
 * and selection calendars. The cell keeps its own clone of the date.
 */
package com.lantalio.atom.bus.module.calendar.model;

import com.lantalio.atom.bus.common.manager.CalendarManager;
import com.lantalio.atom.bus.common.utils.CalendarUtil;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 日历中每个小格子
 *
 */
public class Day implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 需要显示的内容
     */
    public String displayName = "";
    /**
     * 节假日名称
     */
    public String holidayName = "";
    /**
     * 日历的名字（yyyy-MM-dd格式的）
     */
    public String calendarName = "";
    /**
     * 是否可选（起止日期之间的可以，其余的都禁掉）
     */
    public boolean isSelectable = false;
    /**
     * 是否为预售期
     */
    public boolean isPresale = false;
    /**
     * 是否被选中
     */
    public boolean isSelected = false;

    /**
     * 星期的索引
     */
    public int indexOfWeek;
    /**
     * 当前日历的类
     */
    public Calendar calendar = CalendarUtil.getCurrentDate();

    /**
     * 是否节假日（不是休息日）
     */
    public boolean isHoliday = false;

    /**
     * 异常工作日
     */
    public boolean isNotRest = false;

    /**
     * 异常休息日
     */
    public boolean isWorkDay = false;

    /**
     * 转化成Day对象
     */
    public static Day initFromCalendar(Calendar calendar, Calendar startCalendar, Calendar endCalendar,
                                       Calendar selectCalendar, Calendar prepayCalendar) {
        // A null calendar yields null instead of a cell. startCalendar, endCalendar and
        // selectCalendar must be non-null, because Calendar.compareTo throws NullPointerException
        // on null.
        Day day = null;
        if (calendar == null) {
            return day;
        }

        day = new Day();

        day.displayName = calendar.get(Calendar.DAY_OF_MONTH) + "";
        day.calendarName = CalendarUtil.calendarToString(calendar, "yyyy-MM-dd");
        CalendarManager.HolidayInfo holidayInfo = CalendarManager.getInstance().getHoliday(day.calendarName);
        if (holidayInfo != null) {
            day.holidayName = holidayInfo.holidayName;
            // holidayType picks one flag: 2 sets isWorkDay, 1 sets isNotRest and 0 sets isHoliday.
            // Any other value sets no flag, but holidayName is still copied.
            if (holidayInfo.holidayType == 2) {
                // 工作日（周末）
                day.isWorkDay = true;
            } else if (holidayInfo.holidayType == 1) {
                // 异常工作日
                day.isNotRest = true;
            } else if (holidayInfo.holidayType == 0) {
                // 节假日（不是休息日）
                day.isHoliday = true;
            }
        }

        // 如果是今天，则名称为“今天”
        if (CalendarUtil.getCurrentDate().compareTo(calendar) == 0) {
            // Calendar.compareTo compares exact instants in milliseconds, so the label changes
            // only when both calendars hold the same time value.
            day.displayName = "今天";
        }

        // 起止日期之间的日历都可用
        if ((calendar.compareTo(startCalendar) >= 0) && (calendar.compareTo(endCalendar) <= 0)) {
            // Both bounds are inclusive, so a day equal to startCalendar or to endCalendar is
            // selectable.
            day.isSelectable = true;
        }

        if (prepayCalendar != null) {
            // The presale window starts strictly after prepayCalendar and ends at endCalendar
            // inclusive. For example, with prepay on the 10th, end on the 20th and the same time
            // of day everywhere, the 11th through the 20th are presale and the 10th is not.
            if ((calendar.compareTo(prepayCalendar) > 0) && (calendar.compareTo(endCalendar) <= 0)) {
                // 当前日期大于预售日
                day.isPresale = true;
            }
        }

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the index is 0 for Sunday through 6
        // for Saturday.
        day.indexOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Stores a clone, so later changes to the caller's Calendar object do not move this cell's
        // date.
        day.calendar = (Calendar) calendar.clone();

        // 是否为当前被选中的日期
        if (calendar.compareTo(selectCalendar) == 0) {
            day.isSelected = true;
        }
        return day;
    }
}
