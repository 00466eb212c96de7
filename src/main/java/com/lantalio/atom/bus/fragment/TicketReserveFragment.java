/*
 * Shows the bus station-to-station search form: departure and arrival stations, departure date,
 * tip texts and a short list of recent searches. On creation it restores the last stations and
 * date from BusHistory and sends an FAQ request of type 2, whose reply refreshes the cached tip
 * texts and the stored pre-sale period. Changing a station sets needRequestCalendar, so the next
 * tap on the date first fetches the bookable range with an FAQ request of type 6. The reply, or a
 * network error, then opens CalendarFragment with either the fetched range or a stored fallback.
 * Picker results come back through onActivityResult by request code, and Search stores the
 * histories before starting BusListActivity.
 */
package com.lantalio.atom.bus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.activity.BusListActivity;
import com.lantalio.atom.bus.activity.suggestion.BusStationSuggestionActivity;
import com.lantalio.atom.bus.activity.suggestion.BusStationSuggestionHistory;
import com.lantalio.atom.bus.common.utils.CalendarUtil;
import com.lantalio.atom.bus.common.utils.TagUtil;
import com.lantalio.atom.bus.model.BusCityHistory;
import com.lantalio.atom.bus.model.param.BusFaqParam;
import com.lantalio.atom.bus.model.param.BusSta2StaParam;
import com.lantalio.atom.bus.model.response.BusCityListResult;
import com.lantalio.atom.bus.model.response.BusFaqResult;
import com.lantalio.atom.bus.model.response.BusHistory;
import com.lantalio.atom.bus.model.response.BusSuggestionResult;
import com.lantalio.atom.bus.module.calendar.CalendarFragment;
import com.lantalio.atom.bus.net.BusServiceMap;
import com.lantalio.atom.bus.net.Request;
import com.lantalio.atom.bus.utils.AnimationUtils;
import com.lantalio.atom.bus.utils.CommonUtils;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.DataUtils;
import com.lantalio.storage.Storage;
import com.lantalio.tools.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 预定票界面 
 * */
public class TicketReserveFragment extends BaseBusFragmentWithTitleBar {

    @From(R.id.view_dept_city)
    private View il_bus_from_city;
    @From(R.id.view_arr_city)
    private View il_bus_to_city;
    @From(R.id.btn_bus_search)
    private View btn_bus_search;// 查询按钮
    @From(R.id.il_bus_date_from_et)
    private TextView il_bus_date_from_et;// 去程时间
    @From(R.id.il_bus_item_from_date)
    private LinearLayout ll_bus_item_from_date;// 去程时间Layout
    @From(R.id.il_bus_weekday_from_et)
    private TextView il_bus_weekday_from_et;// 去程星期
    @From(R.id.tv_dep_city)
    private TextView tv_dep_city;// 出发地
    @From(R.id.tv_arr_city)
    private TextView tv_arr_city;// 目的地
    @From(R.id.btn_swap)
    private Button iv_bus_change;// 交换出发地目的地事件的view
    @From(R.id.atom_bus_tv_tips)
    private TextView atom_bus_tv_tips;
    @From(R.id.tv_tip)
    private TextView tv_tip;
    @From(R.id.tv_tip_content)
    private TextView tv_tip_content;
    @From(R.id.ll_history)
    private LinearLayout ll_history;
    /**
     * Filled only by a successful type 6 FAQ reply, with negatives clamped to 0; their sum is the
     * calendar's day range and is passed on to BusListActivity.
     */
    private int preSaleRange = 0, preBookRange = 0, extShowPeriod = 0; // 预售期，预定期,延期售票期
    /**
     * These request codes are matched in onActivityResult: 1 and 2 for the station pickers, 5 for
     * the calendar.
     */
    private static final int REQUEST_CODE_BUS_FROM_CITY = 1;
    private static final int REQUEST_CODE_BUS_TO_CITY = 2;
    private static final int REQUEST_CODE_RAILWAY_GODATE = 5;
    private SearchHistory searchHistory;
    private List<TextView> textViewList;
    /**
     * 预定区间
     */
    public static int DATE_RANGE = 30;
    /**
     * Set to true whenever a station may have changed and false after a successful range reply; it
     * decides whether tapping the date fetches the range first or opens the calendar at once.
     */
    private boolean needRequestCalendar = true;// 是否需要请求区间，默认为true

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
        setTitleBar("汽车票", false);
        initListener();
        dealWithSta2StaTip();
        // Type 2 asks for tip texts and the pre-sale period; the 2 passed as the third argument
        // matches the ext == 2 branch in onMsgSearchComplete.
        BusFaqParam faqParam = new BusFaqParam();
        faqParam.type = 2;
        Request.startRequest(this, faqParam, 2, BusServiceMap.BUS_FAQ);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateViewWithTitleBar(inflater, container, R.layout.activity_main_ticket_reserve);
    }

    private void initListener() {
        btn_bus_search.setOnClickListener(new QOnClickListener(this));
        iv_bus_change.setOnClickListener(new QOnClickListener(this));
        il_bus_from_city.setOnClickListener(new QOnClickListener(this));
        il_bus_to_city.setOnClickListener(new QOnClickListener(this));
        ll_bus_item_from_date.setOnClickListener(new QOnClickListener(this));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so a search added in requestBusListActivity shows up when the
        // user comes back from the list screen.
        showSearchHistory();
    }

    /**
     * Storage key for the recent searches, kept as one string of entries each followed by ';'.
     */
    private final static String SEARCH_HISTORY = "SEARCH_HISTORY";
    private final int SEARCH_HISTORY_MAX_NUM = 3;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initData(Bundle savedInstanceState) {
        // An empty saved station falls back to a fixed default pair, so the form never opens blank
        // on first use.
        tv_dep_city
                .setText("".equals(BusHistory.getInstence().staToStaDep) ? "上海"
                        : BusHistory.getInstence().staToStaDep);
        tv_arr_city
                .setText("".equals(BusHistory.getInstence().staToStaArr) ? "苏州"
                        : BusHistory.getInstence().staToStaArr);
        // The saved go date is kept only if it is today or later; otherwise the form shows
        // tomorrow.
        Calendar depCalender = calculateGoDate(BusHistory.getInstence().goDate);
        il_bus_date_from_et.setText(DateTimeUtils.printCalendarByPattern(
                depCalender, "yyyy-MM-dd"));
        il_bus_weekday_from_et.setText(DateTimeUtils
                .getWeekDayFromCalendar(depCalender));
        // Server time is the reference for the "tomorrow" or "day after" suffix, so the label
        // follows the server's day rather than the device clock.
        setTextWithTomorrow(CalendarUtil.getServerTime(), depCalender);
    }

    /**
     * 计算代日的预设置
     *
     * @param goDate 选择的日期
     * @return 返回一个calendar对象。选择的日期比当前日期在前或者为空时，返回当前日期加一天
     */
    private Calendar calculateGoDate(String goDate) {
        // Example: a saved date of yesterday, or no saved date at all, gives the current time plus
        // one day; a saved date equal to today is kept. The comparison is made only after both
        // calendars pass through cleanCalendarTime, so today's date counts as equal rather than
        // earlier.
        Calendar depCalender = DateTimeUtils.getCurrentDateTime();
        if (goDate != null && !"".equals(goDate)) {
            Calendar tempDepCalender = DateTimeUtils.getCalendar(goDate,
                    depCalender);
            DateTimeUtils.cleanCalendarTime(tempDepCalender);
            Calendar curCalendar = DateTimeUtils.getCurrentDateTime();
            DateTimeUtils.cleanCalendarTime(curCalendar);
            if (tempDepCalender.after(curCalendar)
                    || tempDepCalender.equals(curCalendar)) {
                depCalender = tempDepCalender;
            } else {
                depCalender = DateTimeUtils.getCurrentDateTime();
                depCalender.add(Calendar.DATE, 1);
            }
        } else {
            depCalender.add(Calendar.DATE, 1);
        }
        return depCalender;
    }

    private void setTextWithTomorrow(Calendar serverTime, Calendar localTime) {
        if(null == serverTime || null == localTime) {
            return;
        }
        // Compares only the day-of-month fields: server day 14 and selected day 15 append "(明天)",
        // day 16 appends "(后天)", and any other gap leaves the weekday text unchanged. The suffix
        // is appended to the text already set, so callers must set the weekday first.
        if ((localTime.get(Calendar.DAY_OF_MONTH) - serverTime.get(Calendar.DAY_OF_MONTH)) == 1) {
            il_bus_weekday_from_et.setText(il_bus_weekday_from_et.getText().toString() + "  (明天)");
        } else if((localTime.get(Calendar.DAY_OF_MONTH) - serverTime.get(Calendar.DAY_OF_MONTH)) == 2) {
            il_bus_weekday_from_et.setText(il_bus_weekday_from_et.getText().toString() + "  (后天)");
        }
    }

    private void showSearchHistory() {
        // Old rows are removed first so repeated resumes do not stack duplicate entries.
        ll_history.removeAllViews();
        // A new SearchHistory is built from Storage each time, so the list mirrors whatever addHis
        // last saved.
        searchHistory = new SearchHistory(getContext(), SEARCH_HISTORY_MAX_NUM);
        if (searchHistory.getHis().size() > 0) {
            ll_history.setVisibility(View.VISIBLE);
            textViewList = new ArrayList<TextView>();
            // Each entry reads dep + arrow + arr, as built in requestBusListActivity; tapping one
            // fills both stations from the two halves of the split.
            for (final String s : searchHistory.getHis()) {
                final TextView tvHis = new TextView(getContext());
                tvHis.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                tvHis.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                tvHis.setTextColor(0xFF7F8081);
                tvHis.setPadding(0, 25, 0, 0);
                tvHis.setText(s);
                ll_history.addView(tvHis);
                textViewList.add(tvHis);

                tvHis.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the tapped entry stays highlighted, marking which history entry the
                        // form currently matches.
                        clrHistoryTextColor();
                        tvHis.setTextColor(TicketReserveFragment.this.getResources().getColor(R.color.pub_pat_titlebar_title_pressed_color));
                        String ss[] = s.split(CommonUtils.getArrowString());
                        String depCity = tv_dep_city.getText().toString();
                        String arrCity = tv_arr_city.getText().toString();
                        // The range is re-requested only when either station actually differs from
                        // what the form already shows.
                        if(!depCity.equals(ss[0]) || !arrCity.equals(ss[1])) {
                            needRequestCalendar = true;// 如果城市改变了，则需要重新请求区间
                        }
                        tv_dep_city.setText(ss[0]);
                        tv_arr_city.setText(ss[1]);
                    }
                });
            }
        }
    }

    private void clrHistoryTextColor() {
        // Nothing to reset before the history has been shown, or when it was empty.
        if (textViewList == null || textViewList.size() <= 0) {
            return;
        }
        for (TextView t : textViewList) {
            if (t != null)
                t.setTextColor(0xFF7F8081);
        }
    }

    @Override
    public void onClick(View view) {
        // Each handled case finishes before super.onClick is still called with the same view.
        switch (view.getId()) {
            case R.id.btn_bus_search:
                requestBusListActivity();
                break;
            case R.id.btn_swap:
                AnimationUtils.changeCity(tv_dep_city, tv_arr_city, iv_bus_change);
                // Any swap makes the cached range stale, since the range depends on the station
                // pair.
                needRequestCalendar = true;// 如果城市改变了，则需要重新请求区间
                break;
            case R.id.view_dept_city:
                Bundle bundle1 = new Bundle();
                // The picker gets type 1 for departure and 2 for arrival; its choice returns in
                // onActivityResult under the matching request code.
                bundle1.putInt("type", 1);
                qStartActivityForResult(BusStationSuggestionActivity.class, bundle1, REQUEST_CODE_BUS_FROM_CITY);
                break;
            case R.id.view_arr_city:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", 2);
                qStartActivityForResult(BusStationSuggestionActivity.class, bundle2, REQUEST_CODE_BUS_TO_CITY);
                break;
            case R.id.il_bus_item_from_date:
                // With a stale or unknown range, a type 6 request goes out and the calendar opens
                // only once the reply or error arrives; otherwise the cached range is used at
                // once.
                if(needRequestCalendar) {
                    // 请求区间
                    BusFaqParam faqParam = new BusFaqParam();
                    faqParam.type = 6;
                    faqParam.arrCity = tv_arr_city.getText().toString();
                    faqParam.depCity = tv_dep_city.getText().toString();
                    Request.startRequest(this, faqParam, 6, BusServiceMap.BUS_FAQ);
                } else {
                    openCalenderFragment(true);
                }
                break;
        }
        super.onClick(view);
    }

    public void openCalenderFragment(boolean requestSuccess) {
        // The calendar is preselected with the date already on the form, or with now if that text
        // is empty.
        String dateStr = il_bus_date_from_et.getText().toString();
        Calendar calendar;
        if (TextUtils.isEmpty(dateStr)) {
            calendar = DateTimeUtils.getCurrentDateTime();
        } else {
            calendar = DateTimeUtils.getCalendar(dateStr);
        }

        CalendarFragment.EntryInfo entryInfo = new CalendarFragment.EntryInfo();
        entryInfo.selectedDate = calendar;
        entryInfo.startDate = CalendarUtil.getServerTime();
        if (requestSuccess) {
            // Example: preSale 20, preBook 5 and extShow 3 days give a 28-day range from server
            // time. A failed request instead uses the stored pre-sale period, or DATE_RANGE of 30
            // when none was stored.
            entryInfo.dateRange = preSaleRange + preBookRange + extShowPeriod;
        } else {
            entryInfo.dateRange = DataUtils.getPreferences("BusStation2StationPreSaLePeriod", DATE_RANGE);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable(
                TagUtil.getTag(CalendarFragment.EntryInfo.class),
                entryInfo);
        startFragmentForResult(
                CalendarFragment.class, bundle,
                REQUEST_CODE_RAILWAY_GODATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the form unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_BUS_FROM_CITY:
                    if (data != null) {
                        BusCityListResult.CoachCity city = null;
                        // The previous text is captured before the label is overwritten so it can
                        // be compared with the new choice.
                        String t = tv_dep_city.getText().toString();
                        // The picker may return either a typed keyword (Suggests) or a listed city
                        // (CoachCity); a keyword is wrapped in a new CoachCity carrying only the
                        // name so both kinds can be added to BusCityHistory.
                        if (data.getSerializableExtra("result") instanceof BusSuggestionResult.Suggests) {
                            BusSuggestionResult.Suggests s = (BusSuggestionResult.Suggests) data.getSerializableExtra("result");
                            if (s != null && !TextUtils.isEmpty(s.key)) {
                                tv_dep_city.setText(s.key);
                                city = new BusCityListResult.CoachCity();
                                city.name = s.key;
                            }
                        } else if (data.getSerializableExtra("result") instanceof BusCityListResult.CoachCity) {
                            city = (BusCityListResult.CoachCity) data.getSerializableExtra("result");
                            if (city != null && !TextUtils.isEmpty(city.name)) {
                                tv_dep_city.setText(city.name);
                            }
                        }
                        if (city != null) {
                            BusCityHistory.getInstance().addHistory(city);
                            if(!city.equals(t)) {
                                needRequestCalendar = true;// 如果城市改变了，则需要重新请求区间
                            }
                        }
                        // A newly picked station may no longer match the highlighted history
                        // entry, so all highlights are cleared.
                        clrHistoryTextColor();
                    }
                    break;
                case REQUEST_CODE_BUS_TO_CITY:
                    if (data != null) {
                        BusCityListResult.CoachCity city = null;
                        // Same handling as the departure picker, applied to the arrival label.
                        String t = tv_arr_city.getText().toString();
                        if (data.getSerializableExtra("result") instanceof BusSuggestionResult.Suggests) {
                            BusSuggestionResult.Suggests s = (BusSuggestionResult.Suggests) data.getSerializableExtra("result");
                            if (s != null && !TextUtils.isEmpty(s.key)) {
                                tv_arr_city.setText(s.key);
                                city = new BusCityListResult.CoachCity();
                                city.name = s.key;
                            }
                        } else if (data.getSerializableExtra("result") instanceof BusCityListResult.CoachCity) {
                            city = (BusCityListResult.CoachCity) data.getSerializableExtra("result");
                            if (city != null && !TextUtils.isEmpty(city.name)) {
                                tv_arr_city.setText(city.name);
                            }
                        }
                        if (city != null) {
                            BusCityHistory.getInstance().addHistory(city);
                            if(!city.equals(t)) {
                                needRequestCalendar = true;// 如果城市改变了，则需要重新请求区间
                            }
                        }
                    }
                    clrHistoryTextColor();
                    break;
                case REQUEST_CODE_RAILWAY_GODATE:
                    if (data != null) {
                        // The chosen date is shown as yyyy-MM-dd with its weekday and suffix, and
                        // saved through BusHistory so initData restores it next time.
                        Calendar selected = (Calendar) data.getSerializableExtra("date");
                        String dateStr = DateTimeUtils.printCalendarByPattern(selected, "yyyy-MM-dd");
                        il_bus_date_from_et.setText(dateStr);
                        il_bus_weekday_from_et.setText(DateTimeUtils.getWeekDayFromCalendar(selected));
                        setTextWithTomorrow(CalendarUtil.getServerTime(), selected);
                        BusHistory.getInstence().saveGoDate(dateStr);
                    }
                    break;
            }
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Both FAQ request types reach here; ext tells them apart as 2 (tips) or 6 (calendar
        // range).
        if (param.key == BusServiceMap.BUS_FAQ) {
            BusFaqResult result = ((BusFaqResult) param.result);
            int ext = (Integer) param.ext;
            // The top tip title and top tip are written for either type and whatever the status
            // code; a missing value stores "" so dealWithSta2StaTip hides the view.
            if (result.data != null && !TextUtils.isEmpty(result.data.title)) {
                DataUtils.putPreferences("BusStation2StationTopTipTitle", result.data.title);
            } else {
                DataUtils.putPreferences("BusStation2StationTopTipTitle", "");
            }

            if (result.data != null && !TextUtils.isEmpty(result.data.topTip)) {
                DataUtils.putPreferences("BusStation2StationTopTip", result.data.topTip);
            } else {
                DataUtils.putPreferences("BusStation2StationTopTip", "");
            }
            // The remaining fields are used only when the status code is 0 and data is present.
            if (result.bstatus.code == 0 && result.data != null) {
                if (ext == 2) {
                    // Only the first content entry is kept as the tip title and body.
                    if (result.data.contents != null && result.data.contents.size() > 0) {
                        DataUtils.putPreferences("BusStation2StationTipTitle", result.data.contents.get(0).title);
                        DataUtils.putPreferences("BusStation2StationTip", result.data.contents.get(0).content);
                    }
                    // A period of 0 or less leaves the previously stored pre-sale period in place,
                    // and that value is the calendar's fallback range.
                    if (result.data.preSalePeriod > 0) {
                        DataUtils.putPreferences("BusStation2StationPreSaLePeriod", result.data.preSalePeriod);
                    }
                    dealWithSta2StaTip();
                } else if (ext == 6) {
                    // 需要弹出日历
                    if(result.data.preSalePeriod >= 0) {
                        preSaleRange = result.data.preSalePeriod;
                    } else {
                        preSaleRange = 0;
                    }

                    if(result.data.preBookPeriod >= 0) {
                        preBookRange = result.data.preBookPeriod;
                    } else {
                        preBookRange = 0;
                    }

                    if(result.data.extShowPeriod >= 0) {
                        extShowPeriod = result.data.extShowPeriod;
                    } else {
                        extShowPeriod = 0;
                    }

                    // The range now matches the current stations, so later date taps skip the
                    // request until a station changes again.
                    needRequestCalendar = false;
                    openCalenderFragment(true);
                }
            } else if (ext == 6) {
                openCalenderFragment(false);
            }
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        // Without an ext there is no way to tell which request failed, so the default handling
        // runs.
        if(param == null || param.ext == null) {
            super.onNetError(param);
            return;
        }
        int ext = (Integer) param.ext;
        // When ext is set, super is not called; only a failed range request is handled here. It
        // opens the calendar with the fallback range and leaves the flag set, so the next date tap
        // asks again.
        if (ext == 6 && param.key == BusServiceMap.BUS_FAQ) {
            needRequestCalendar = true;
            openCalenderFragment(false);
        }
    }

    private void requestBusListActivity() {
        // 检查参数是否OK
        if (!checkSToSValues()) {
            return;
        }
        BusSuggestionResult.Suggests suggests1 = new BusSuggestionResult.Suggests();
        suggests1.key = tv_dep_city.getText().toString();
        suggests1.display = suggests1.key;
        BusSuggestionResult.Suggests suggests2 = new BusSuggestionResult.Suggests();
        suggests2.key = tv_arr_city.getText().toString();
        suggests2.display = suggests2.key;
        // The stations are saved to BusHistory, which initData reads to fill the form on the next
        // launch.
        BusHistory.getInstence().saveStaToStaHistory(suggests1.key, suggests2.key);
        // add suggest history
        BusStationSuggestionHistory.getInstance().addHistory(suggests1);
        BusStationSuggestionHistory.getInstance().addHistory(suggests2);
        BusSta2StaParam trainSta2StaParam = new BusSta2StaParam();
        trainSta2StaParam.dep = tv_dep_city.getText().toString();
        trainSta2StaParam.arr = tv_arr_city.getText().toString();
        trainSta2StaParam.depDate = il_bus_date_from_et.getText().toString();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BusSta2StaParam", trainSta2StaParam);
        // The list screen receives the flag, plus the three ranges only when they are already
        // known for this station pair.
        bundle.putBoolean("needRequestCalendar", needRequestCalendar);
        if(!needRequestCalendar) {
            bundle.putInt("preSaleRange", preSaleRange);
            bundle.putInt("preBookRange", preBookRange);
            bundle.putInt("extShowPeriod", extShowPeriod);
        }

        qStartActivity(BusListActivity.class, bundle);
        // The search history may not have been built yet if onResume has not run, so one is
        // created on demand.
        if(searchHistory == null) {
            searchHistory = new SearchHistory(getContext(), SEARCH_HISTORY_MAX_NUM);
        }
        // The entry is stored after the list screen starts; it appears at the top once onResume
        // rebuilds the list.
        searchHistory.addHis(tv_dep_city.getText().toString() + CommonUtils.getArrowString() + tv_arr_city.getText().toString());
    }

    private boolean checkSToSValues() {
        // The departure is checked before the arrival, so only one alert shows at a time, and
        // false stops the search.
        if (tv_dep_city.getText().length() < 1) {
            qShowAlertMessage(getString(R.string.atom_bus_notice), getString(R.string.atom_bus_search_input_depart_station_null));
        } else if (tv_arr_city.getText().length() < 1) {
            qShowAlertMessage(getString(R.string.atom_bus_notice), getString(R.string.atom_bus_search_input_arrive_station_null));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The stations, date text, flag and three ranges are saved under the same keys that
        // requestBusListActivity passes on.
        BusSta2StaParam busSta2StaParam = new BusSta2StaParam();
        busSta2StaParam.dep = tv_dep_city.getText().toString();
        busSta2StaParam.arr = tv_arr_city.getText().toString();
        outState.putSerializable("BusSta2StaParam", busSta2StaParam);
        outState.putSerializable("goDate", il_bus_date_from_et.getText().toString());
        outState.putBoolean("needRequestCalendar", needRequestCalendar);
        outState.putInt("preSaleRange", preSaleRange);
        outState.putInt("preBookRange", preBookRange);
        outState.putInt("extShowPeriod", extShowPeriod);
    }

    private void dealWithSta2StaTip() {
        // The three texts come from preferences written by onMsgSearchComplete, so creation shows
        // the cached values and the FAQ reply refreshes them.
        String sta2staTipTitle = DataUtils.getPreferences("BusStation2StationTipTitle", "");
        String sta2staTipContent = DataUtils.getPreferences("BusStation2StationTip", "");
        String sta2staTip = DataUtils.getPreferences("BusStation2StationTopTip", "");
        // Nothing is touched unless the top tip view was found; each view is shown only for a
        // non-empty text and is otherwise hidden and cleared.
        if (atom_bus_tv_tips != null) {
            if (sta2staTip != null && sta2staTip.length() > 0) {
                atom_bus_tv_tips.setVisibility(View.VISIBLE);
                atom_bus_tv_tips.setText(sta2staTip);
            } else {
                atom_bus_tv_tips.setVisibility(View.GONE);
                atom_bus_tv_tips.setText("");
            }
            if (sta2staTipTitle != null && sta2staTipTitle.length() > 0) {
                tv_tip.setVisibility(View.VISIBLE);
                tv_tip.setText(sta2staTipTitle);
            } else {
                tv_tip.setVisibility(View.GONE);
                tv_tip.setText("");
            }

            if (sta2staTipContent != null && sta2staTipContent.length() > 0) {
                tv_tip_content.setVisibility(View.VISIBLE);
                tv_tip_content.setText(sta2staTipContent);
            } else {
                tv_tip_content.setVisibility(View.GONE);
                tv_tip_content.setText("");
            }
        }
    }

    /**
     * Keeps the most recent searches, newest first, in memory and mirrors each change into Storage
     * as one ';'-joined string.
     */
    class SearchHistory {
        private Context context;
        private int maxSize;
        private List<String> list;

        /**
         * Loads the stored string, skips empty pieces and stops at SEARCH_HISTORY_MAX_NUM entries.
         * An entry that itself contains ';' would be read back as separate pieces.
         */
        public SearchHistory(Context context, int maxSize) {
            this.context = context;
            this.maxSize = maxSize;
            list = new ArrayList<String>(maxSize);
            String historys = Storage.newStorage(context).getString(TicketReserveFragment.SEARCH_HISTORY, "");

            if (!TextUtils.isEmpty(historys)) {
                String[] arr = historys.split(";");
                for (String h : arr) {
                    if (!TextUtils.isEmpty(h)) {
                        list.add(h);
                        if (list.size() >= SEARCH_HISTORY_MAX_NUM) {
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Example with maxSize 3: [A,B,C] plus D drops C to give [D,A,B], while [D,A,B] plus B
         * moves B to the front to give [B,D,A]. The result is then saved as "B;D;A;".
         */
        public void addHis(String his) {
            if (list.contains(his)) {
                list.remove(his);
                list.add(0, his);
            } else {
                if (list.size() >= maxSize) {
                    list.remove(maxSize - 1);
                }
                list.add(0, his);
            }

            StringBuilder sb = new StringBuilder();
            for (String s : list) {
                sb.append(s).append(";");
            }
            Storage.newStorage(context).putString(TicketReserveFragment.SEARCH_HISTORY, sb.toString());
        }

        public List<String> getHis() {
            return list;
        }
    }
}
