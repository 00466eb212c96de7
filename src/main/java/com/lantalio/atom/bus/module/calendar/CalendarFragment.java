/*
 * Shows a scrollable month-by-month calendar and returns the tapped date to the fragment that
 * opened it. start packs an EntryInfo into the bundle, and onActivityCreated reads it back.
 * initData then builds month sections of Week rows over a range of whole months that spans the
 * allowed dates, and records which row holds the selected day. initView attaches CalendarAdapter
 * and scrolls near that row, and onCalendarClick moves the highlight and returns the chosen
 * Calendar under the key "date".
 */
package com.lantalio.atom.bus.module.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.common.model.Pair;
import com.lantalio.atom.bus.common.model.TrainBaseModel;
import com.lantalio.atom.bus.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.bus.common.ui.listview.SectionListView;
import com.lantalio.atom.bus.common.utils.CalendarUtil;
import com.lantalio.atom.bus.common.utils.TagUtil;
import com.lantalio.atom.bus.common.utils.ui.FragmentUtil;
import com.lantalio.atom.bus.module.calendar.model.Day;
import com.lantalio.atom.bus.module.calendar.model.Week;
import com.lantalio.framework.utils.inject.From;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarFragment extends TrainBaseFragment implements CalendarAdapter.OnCalendarClickListener {

    @From(R.id.atom_train_alv_calendar)
    private SectionListView alv_calendar; // 日历列表
    private CalendarAdapter mAdapter; // 日历列表适配器
    private EntryInfo mEntryInfo; // 入参
    /**
     * Each Pair is one month: key is a title such as "2024年3月", and valueList holds that month's
     * Week rows in order.
     */
    protected List<Pair<String, Week>> mMonths = new ArrayList<Pair<String, Week>>(); // 日历数据
    private Day mSelectedDay = null; // 已选日期
    /**
     * Counts section headers and week rows as initData creates them; initView then shifts and
     * clamps it.
     */
    private int mSelectedPosition = 0;

    /**
     * Does nothing when entry is null or the calling fragment is not valid. The bundle key is the
     * same one onActivityCreated reads.
     */
    public static void start(TrainBaseFragment fragment, EntryInfo entry, int requestCode) {
        if (entry != null && FragmentUtil.checkFragmentValid(fragment)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(TagUtil.getTag(EntryInfo.class), entry);
            fragment.startFragmentForResult(CalendarFragment.class, bundle, requestCode);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.atom_train_calendar_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEntryInfo = (EntryInfo) myBundle.getSerializable(TagUtil.getTag(EntryInfo.class));
        // Without entry data, nothing is built and the list stays empty.
        if (mEntryInfo != null) {
            initData();
            initView();
        }
    }

    /** 初始化数据 */
    private void initData() {
        CalendarUtil.cleanCalendarTime(mEntryInfo.startDate); // 清除时分秒
        CalendarUtil.cleanCalendarTime(mEntryInfo.selectedDate); // 清除时分秒
        // This is the same object as mEntryInfo.startDate, so the cleared time above applies here
        // too.
        Calendar startDate = mEntryInfo.startDate; // 列表日期的起始

        Calendar selectedDate = mEntryInfo.selectedDate; // 落地页默认选中的日期

        // Values of 1 or more are kept as they are; anything below 1 is raised to 1 day.
        if (mEntryInfo.dateRange < 1) { // 服务器未返回:dateRange
            mEntryInfo.dateRange = 1;
        }
        // Cloned so that moving the end does not move the start. With a start of March 10 and the
        // default range of 59, the end is May 8.
        Calendar endDate = (Calendar) startDate.clone(); // 列表日期的截止
        endDate.add(Calendar.DAY_OF_YEAR, mEntryInfo.dateRange);

        Calendar presaleDate = null; // 预售日期的起始
        // The presale period is added after the normal range: with a preSaleRange of 5, presales
        // start on May 8 and the end moves to May 13.
        if (mEntryInfo.preSaleRange > 0) { // 服务器返回:preSaleRange
            presaleDate = (Calendar) endDate.clone(); // 预售日期的起始
            endDate.add(Calendar.DAY_OF_YEAR, mEntryInfo.preSaleRange);
        }

        // The ends are inclusive, so a selected date equal to the start or the end is kept.
        if (selectedDate.compareTo(startDate) < 0 || selectedDate.compareTo(endDate) > 0) { // 默认选中的日期不在有效范围内，以起始日期为默认
            selectedDate = (Calendar) startDate.clone();
        }

        Pair<String, Week> pair = null; // 月
        Week week = null; // 周
        Day day = null;

        // For a start of March 10 and an end of May 13, firstDate is March 1 and lastDate is May
        // 31, so each month shown is complete.
        int startMonthDays = startDate.getActualMinimum(Calendar.DAY_OF_MONTH); // 第一天
        Calendar firstDate = (Calendar) startDate.clone();
        firstDate.set(Calendar.DAY_OF_MONTH, startMonthDays);
        int endMonthDays = endDate.getActualMaximum(Calendar.DAY_OF_MONTH); // 最后一天
        Calendar lastDate = (Calendar) endDate.clone();
        lastDate.set(Calendar.DAY_OF_MONTH, endMonthDays);

        int listItemIndex = 0;
        Calendar itemDate = (Calendar) firstDate.clone();
        // Walks one day at a time, starting a month section when pair is null and a week row when
        // week is null, so each row only gets days from a single week.
        while (itemDate.compareTo(lastDate) <= 0) {
            if (pair == null) {
                pair = new Pair<String, Week>();
                // 月份信息
                pair.key = (itemDate.get(Calendar.YEAR)) + "年" + (itemDate.get(Calendar.MONTH) + 1) + "月";
                mMonths.add(pair);
                // This runs before the week row is counted, so after a month's title and first row
                // listItemIndex is 2.
                listItemIndex++;
            }
            if (week == null) {
                week = new Week();
                pair.valueList.add(week);
                listItemIndex++;
            }
            day = Day.initFromCalendar(itemDate, startDate, endDate, selectedDate, presaleDate);

            // indexOfWeek chooses the column, so days before the first of the month leave the
            // early slots null.
            week.days[day.indexOfWeek] = day;
            if (day.isSelected) { // 默认选中日期，用来定位显示列表的位置
                mSelectedDay = day;
                // Holds the count of rows created so far, including the current week row; a day in
                // a month's first week gives 2.
                mSelectedPosition = listItemIndex;
            }

            int weekOfMonth = itemDate.get(Calendar.WEEK_OF_MONTH);
            int monthOfYear = itemDate.get(Calendar.MONTH);
            itemDate.add(Calendar.DAY_OF_YEAR, 1);

            // WEEK_OF_MONTH starts again at a month boundary, so moving into a new month also
            // begins a new week row.
            if (weekOfMonth != itemDate.get(Calendar.WEEK_OF_MONTH)) { // 换周了
                week = null;
            }
            if (monthOfYear != itemDate.get(Calendar.MONTH)) { // 换月了
                pair = null;
            }
        }
    }

    /** 初始化界面 */
    private void initView() {
        setTitleBar(mEntryInfo.title, true);

        mAdapter = new CalendarAdapter(this, mMonths);
        mAdapter.setOnCalendarClickListener(this);
        alv_calendar.setAdapter(mAdapter);

        // A count of 2 becomes 0, which scrolls to the month title; the result is then clamped
        // into the adapter's range.
        mSelectedPosition -= 2; // 为了使Item显示顶部时头部还能显示一部分，向上提2个Item
        if (mSelectedPosition < 0) {
            mSelectedPosition = 0;
        }
        if (mSelectedPosition >= mAdapter.getCount()) {
            mSelectedPosition = mAdapter.getCount() - 1;
        }
        alv_calendar.setSelection(mSelectedPosition);
    }

    /** 刷新界面 */
    private void refreshView() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCalendarClick(Day day) {
        // The highlight moves only when a different day is tapped, and it does not move if no day
        // started out selected. The result is returned in every case.
        if (mSelectedDay != null && mSelectedDay.calendar.compareTo(day.calendar) != 0) {
            mSelectedDay.isSelected = false;
            day.isSelected = true;
            mSelectedDay = day;
            refreshView();
        }
        Bundle data = new Bundle();
        // The caller reads the date from the key "date".
        data.putSerializable("date", day.calendar);
        backForResult(data);
    }

    public static class EntryInfo extends TrainBaseModel {
        private static final long serialVersionUID = 1L;
        public Calendar startDate = CalendarUtil.getCurrentDate(); // 日历起始
        /**
         * The defaults are today for the start and the selection, 59 days of range and no presale
         * days.
         */
        public int dateRange = 59; // 有效范围
        public int preSaleRange = 0; // 预售范围
        public Calendar selectedDate = CalendarUtil.getCurrentDate(); // 默认选中的日期
        public String title = "日期选择";
    }
}
