/*
 * Binds the calendar to a sectioned list in which each month title is a section header and each
 * Week is a row of seven day cells. Each holder inflates its layout and wires its views through
 * Injector. When a day cell with a Day tag is clicked, the week holder passes that Day to the
 * listener set by setOnCalendarClickListener.
 */
package com.lantalio.atom.bus.module.calendar;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.common.model.Pair;
import com.lantalio.atom.bus.common.ui.TrainBaseHolder;
import com.lantalio.atom.bus.common.ui.fragment.TrainBaseFragment;
import com.lantalio.atom.bus.common.ui.listview.SectionPairDataAdapter;
import com.lantalio.atom.bus.common.utils.StringUtil;
import com.lantalio.atom.bus.common.utils.ui.UIUtil;
import com.lantalio.atom.bus.module.calendar.model.Day;
import com.lantalio.atom.bus.module.calendar.model.Week;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;

import java.util.List;

public class CalendarAdapter extends SectionPairDataAdapter<String, Week> {
    /**
     * Read by CalendarWeekHolder, which is an inner class so that it can reach this field.
     */
    private OnCalendarClickListener mListener;

    public CalendarAdapter(TrainBaseFragment fragment, List<Pair<String, Week>> pairs) {
        super(fragment, pairs);
    }

    @Override
    public TrainBaseHolder<Week> getItemHolder() {
        return new CalendarWeekHolder();
    }

    @Override
    public TrainBaseHolder<String> getTitleHolder() {
        return new CalendarTitleHolder();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener l) {
        mListener = l;
    }

    public interface OnCalendarClickListener {
        public void onCalendarClick(Day day);
    }

    /**
     * Shows one Week as seven columns, each made of a day number, a label above it and a mark
     * below it.
     */
    public class CalendarWeekHolder extends TrainBaseHolder<Week> {
        @From(R.id.atom_train_tv_day1)
        private TextView tv_day1;
        @From(R.id.atom_train_tv_day2)
        private TextView tv_day2;
        @From(R.id.atom_train_tv_day3)
        private TextView tv_day3;
        @From(R.id.atom_train_tv_day4)
        private TextView tv_day4;
        @From(R.id.atom_train_tv_day5)
        private TextView tv_day5;
        @From(R.id.atom_train_tv_day6)
        private TextView tv_day6;
        @From(R.id.atom_train_tv_day7)
        private TextView tv_day7;
        @From(R.id.atom_train_tv_top_day1)
        private TextView tv_top_day1;
        @From(R.id.atom_train_tv_top_day2)
        private TextView tv_top_day2;
        @From(R.id.atom_train_tv_top_day3)
        private TextView tv_top_day3;
        @From(R.id.atom_train_tv_top_day4)
        private TextView tv_top_day4;
        @From(R.id.atom_train_tv_top_day5)
        private TextView tv_top_day5;
        @From(R.id.atom_train_tv_top_day6)
        private TextView tv_top_day6;
        @From(R.id.atom_train_tv_top_day7)
        private TextView tv_top_day7;
        @From(R.id.atom_train_tv_bottom_day1)
        private TextView tv_bottom_day1;
        @From(R.id.atom_train_tv_bottom_day2)
        private TextView tv_bottom_day2;
        @From(R.id.atom_train_tv_bottom_day3)
        private TextView tv_bottom_day3;
        @From(R.id.atom_train_tv_bottom_day4)
        private TextView tv_bottom_day4;
        @From(R.id.atom_train_tv_bottom_day5)
        private TextView tv_bottom_day5;
        @From(R.id.atom_train_tv_bottom_day6)
        private TextView tv_bottom_day6;
        @From(R.id.atom_train_tv_bottom_day7)
        private TextView tv_bottom_day7;

        @Override
        protected View initView() {
            View convertView = UIUtil.inflate(R.layout.atom_train_calendar_week);
            Injector.inject(this, convertView);
            return convertView;
        }

        @Override
        public void refreshView() {
            if (mInfo != null) {
                // Only the first and last columns are passed isWeekend true, and that flag affects
                // only the text colour of unselected selectable days. Any slot in mInfo.days may
                // be null, for example before a month's first day or after its last day, and
                // refreshDay then shows an empty, disabled cell.
                refreshDay(tv_day1, tv_top_day1, tv_bottom_day1, mInfo.days[0], true);
                refreshDay(tv_day2, tv_top_day2, tv_bottom_day2, mInfo.days[1], false);
                refreshDay(tv_day3, tv_top_day3, tv_bottom_day3, mInfo.days[2], false);
                refreshDay(tv_day4, tv_top_day4, tv_bottom_day4, mInfo.days[3], false);
                refreshDay(tv_day5, tv_top_day5, tv_bottom_day5, mInfo.days[4], false);
                refreshDay(tv_day6, tv_top_day6, tv_bottom_day6, mInfo.days[5], false);
                refreshDay(tv_day7, tv_top_day7, tv_bottom_day7, mInfo.days[6], true);
            }
        }

        private void refreshDay(TextView day, TextView tv_top_day, TextView tv_bottom_day, Day info,
                boolean isWeekend) {
            // Hides both labels first because holders are reused, so labels from an earlier
            // binding must not carry over.
            tv_top_day.setVisibility(View.INVISIBLE);
            tv_bottom_day.setVisibility(View.INVISIBLE);
            if (info == null) {
                day.setSelected(false);
                day.setText("");
                day.setEnabled(false);
                // With a null tag, onClick ignores the cell even if a listener is still attached
                // from an earlier binding.
                day.setTag(null);
                day.setBackgroundDrawable(null); // 取消背景
            } else {
                day.setSelected(info.isSelected);
                day.setText(info.displayName);
                day.setOnClickListener(this);
                // The tag is how onClick later recovers which Day was tapped.
                day.setTag(info);

                tv_top_day.setText(info.holidayName);
                // The label above the day is shown for every day that exists, even when
                // holidayName has no text.
                tv_top_day.setVisibility(View.VISIBLE);
                tv_bottom_day.setVisibility(info.isPresale ? View.VISIBLE : View.INVISIBLE);

                // Colours follow in priority order: a disabled day is grey, a selected day is
                // white, and otherwise a weekend or holiday day number is orange and any other day
                // is black.
                if (info.isSelectable) { // 仅对可用日期设置
                    day.setEnabled(true); // 取消禁用
                    day.setBackgroundDrawable(UIUtil.getDrawable(R.drawable.atom_train_shape_blue_transparent_round_rect_selector)); // 设置背景

                    if (info.isSelected) { // 选中时
                        day.setTextColor(UIUtil.getColor(R.color.atom_bus_white_color));
                        tv_top_day.setTextColor(UIUtil.getColor(R.color.atom_bus_white_color));
                        tv_bottom_day.setTextColor(UIUtil.getColor(R.color.atom_bus_white_color));
                    } else { // 非选中
                        if (isWeekend || info.isHoliday) { // 周末、节假日
                            day.setTextColor(UIUtil.getColor(R.color.atom_bus_text_orange_color));
                        } else { // 正常
                            day.setTextColor(UIUtil.getColor(R.color.atom_bus_text_black_color));
                        }
                        // The label above the day is black only on a work day, and orange
                        // otherwise.
                        if (info.isWorkDay) {
                            tv_top_day.setTextColor(UIUtil.getColor(R.color.atom_bus_text_black_color));
                        } else {
                            tv_top_day.setTextColor(UIUtil.getColor(R.color.atom_bus_text_orange_color));
                        }
                        // When there is no presale, the mark below is not recoloured because it is
                        // already hidden.
                        if (info.isPresale) {
                            tv_bottom_day.setTextColor(UIUtil.getColor(R.color.atom_bus_text_orange_color));
                        }
                    }
                } else { // 不可用日期
                    day.setEnabled(false);
                    day.setTextColor(UIUtil.getColor(R.color.atom_bus_text_black_disable_color));
                    day.setBackgroundDrawable(null); // 取消背景

                    tv_top_day.setTextColor(UIUtil.getColor(R.color.atom_bus_text_black_disable_color));
                    tv_bottom_day.setTextColor(UIUtil.getColor(R.color.atom_bus_text_black_disable_color));
                }

                // 动态设置字体大小
                if (StringUtil.isNumber(info.displayName)) { // 数字，比如20号
                    // 20dip for numeric labels and 18dip for any other label, such as a relative
                    // day name.
                    day.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
                } else { // 非数字，比如今天、明天
                    day.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                }

            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            Object obj = v.getTag();
            // Only taps on views whose tag is a Day reach the listener, and nothing happens if no
            // listener is set.
            if (obj != null && obj instanceof Day) {
                Day day = (Day) obj;
                if (mListener != null) {
                    mListener.onCalendarClick(day);
                }
            }
        }
    }

    /**
     * Static, because it needs nothing from the adapter; it just puts the month string into the
     * header.
     */
    public static class CalendarTitleHolder extends TrainBaseHolder<String> {
        @From(R.id.atom_train_tv_calendar_header)
        private TextView tv_calendar_header;

        @Override
        protected View initView() {
            View convertView = UIUtil.inflate(R.layout.atom_train_calendar_title);
            Injector.inject(this, convertView);
            return convertView;
        }

        @Override
        public void refreshView() {
            tv_calendar_header.setText(mInfo);
        }
    }

}
