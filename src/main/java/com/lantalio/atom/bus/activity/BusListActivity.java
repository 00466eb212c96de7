/*
 * Shows the direct coach lines between two stations for one departure date, with paging, sorting,
 * a slide-out filter menu, a date bar and a map overlay of departure stations. Every search goes
 * out through Request.startRequest with busSta2StaParam and comes back in onMsgSearchComplete or
 * onNetError. The Integer ext passed with the request tags the call: 0 replaces the first page, 1
 * appends a load-more page and 6 is the calendar range lookup. sta2staResult holds the current
 * list data, and the adapters, filter groups, sort overlay and the price or status patches all
 * read or edit its coachLines in place. Tapping a line sends a separate booking request, whose
 * result either opens the order form or marks the tapped row. A static expiry time forces a
 * refresh before booking from stale data.
 */
package com.lantalio.atom.bus.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.ad.AdUtils;
import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.adapter.BusDirectListAdapter;
import com.lantalio.atom.bus.adapter.BusSortAdpter;
import com.lantalio.atom.bus.base.slidemenu.SlidingActivity;
import com.lantalio.atom.bus.common.utils.CalendarUtil;
import com.lantalio.atom.bus.common.utils.TagUtil;
import com.lantalio.atom.bus.fragment.TicketReserveFragment;
import com.lantalio.atom.bus.model.param.BusConstants;
import com.lantalio.atom.bus.model.param.BusDetailParam;
import com.lantalio.atom.bus.model.param.BusFaqParam;
import com.lantalio.atom.bus.model.param.BusSta2StaParam;
import com.lantalio.atom.bus.model.response.BusFaqResult;
import com.lantalio.atom.bus.model.response.BusLineCommon;
import com.lantalio.atom.bus.model.response.BusLineCommon.CoachLine;
import com.lantalio.atom.bus.model.response.BusOrderBookingResult;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;
import com.lantalio.atom.bus.model.response.BusSta2StaResult;
import com.lantalio.atom.bus.model.response.CoachLinesData;
import com.lantalio.atom.bus.model.response.CoachLinesData.SortRule;
import com.lantalio.atom.bus.model.response.CoachLinesData.StationInfo;
import com.lantalio.atom.bus.module.calendar.CalendarFragment;
import com.lantalio.atom.bus.module.calendar.CalendarFragment.EntryInfo;
import com.lantalio.atom.bus.net.BusServiceMap;
import com.lantalio.atom.bus.net.Request;
import com.lantalio.atom.bus.utils.CommonUtils;
import com.lantalio.atom.bus.utils.DialogManager;
import com.lantalio.atom.bus.utils.FilterGroup;
import com.lantalio.atom.bus.utils.FilterUtils;
import com.lantalio.atom.bus.view.BusBookingDialog;
import com.lantalio.atom.bus.view.StationsPopView;
import com.lantalio.framework.adapterwrapper.LoadMoreAdapter;
import com.lantalio.framework.adapterwrapper.LoadState;
import com.lantalio.framework.adapterwrapper.OnLoadMoreListener;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.TabCornerHost.QOnSelectedItemListener;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.framework.view.slidemenu.SlidingMenu;
import com.lantalio.patch.AdAdapterWrapper;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.util.DataUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.CheckUtils;
import com.lantalio.tools.DateTimeUtils;
import com.lantalio.tools.log.UELog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import qunar.sdk.location.QLocation;
import qunar.sdk.mapapi.QunarInfoWindow;
import qunar.sdk.mapapi.entity.QMarker;
import qunar.sdk.mapapi.listener.MapStatusChangeListener;

/**
 * @Description: 汽车直达列表Activity
 */

@SuppressWarnings("unchecked")
public class BusListActivity extends SlidingActivity implements
        QOnSelectedItemListener, OnLoadMoreListener, OnItemClickListener,
        OnCheckedChangeListener, OnRefreshListener<ListView>, NetworkListener {
    /**
     * Compared with coach.coachType in goToBookCoach; lines of this type get a confirmation dialog
     * before the booking request is sent.
     */
    private static final String COACH_TYPE_CROWDF = "crowdf";

    // 列表数据有效分钟数
    private static final int EXPIRE_MINUTE = 20;
    /**
     * Static, so every instance of this activity shares it. Each successful search (first page or
     * load-more) sets it to now plus EXPIRE_MINUTE, and a list tap after this moment asks for a
     * refresh instead of booking. It starts at class-load time, so until some search succeeds
     * every tap on a line prompts a refresh.
     */
    private static Calendar EXPIRE_TIME = DateTimeUtils.getCurrentDateTime();
    /**
     * Request code for the calendar fragment; onActivityResult reads the chosen date only for this
     * code.
     */
    private static final int REQUEST_CODE_RAILWAY_GODATE = 1;// 跳转到日历控件
    private static final int REQUEST_CODE_RAILWAY_DETAIL = 2;// 跳转到详情页面
    /**
     * Intrinsic height of the station marker drawable, stored by showStationPoint and added to in
     * onMarkerClick to place the info window above the marker.
     */
    private int markerHeight;

    /**
     * Main result list. Its header view holds the top tip, so header count must be subtracted from
     * click positions to index coachLines.
     */
    @From(R.id.lv_bus_direct)
    private PullToRefreshListView lv_bus_direct;
    /**
     * Wraps the line adapter, optionally through the ad wrapper, and calls onLoad when more rows
     * are wanted; rebuilt by initData on every successful first-page search.
     */
    private LoadMoreAdapter loadMoreAdapter;
    /**
     * Adapter over sta2staResult.data.coachLines, so in-place edits to that list show after
     * notifyDataSetChanged. Null until the first successful search, which refresh, onNetError and
     * the sort listener check for.
     */
    private BusDirectListAdapter busDirectListAdapter;

    @From(R.id.rl_bus_direct_sort)
    private RelativeLayout rl_bus_direct_sort;
    @From(R.id.tv_bus_direct_sort)
    private TextView tv_bus_direct_sort;
    /**
     * Its checked change reaches onCheckedChanged, which opens or closes the sliding filter menu.
     */
    @From(R.id.tg_bus_filter)
    private ToggleButton tg_bus_filter;
    // 日历
    @From(R.id.btn_previous)
    private View btn_previous;
    @From(R.id.btn_middle)
    private View btn_middle;
    @From(R.id.btn_next)
    private View btn_next;
    @From(R.id.tv_date)
    private TextView tv_date;
    @From(R.id.view_empty)
    private View view_empty;

    /**
     * Date bar and tab bar are hidden whenever a search returns no lines or a non-zero status, and
     * shown again by refreshUI.
     */
    @From(R.id.i_date_chooser)
    private View i_date_chooser;
    @From(R.id.rl_bus_tlist_direct)
    private View rl_bus_tlist_direct;
    @From(R.id.tvBusDep)
    private TextView tvBusType;
    /**
     * Sort rule list inside the bottom overlay; filled by showSortDialog and handled by the
     * listener set in onCreate.
     */
    @From(R.id.lvSort)
    private ListView lvSort;
    /**
     * Map panel that showDialogAnim and hideDialogAnim slide in and out.
     */
    @From(R.id.rl_mapView)
    private RelativeLayout rl_mapView;
    /**
     * Dim backdrop behind the map panel; its visibility marks the map overlay as open for
     * onBackPressed and both animation guards.
     */
    @From(R.id.ll_layer)
    private LinearLayout ll_layer;
    /**
     * Switches the map from one station to markers for all stations of the current result.
     */
    @From(R.id.iv_allStations)
    private ImageView iv_allStations;

    // 加载状态
    @From(R.id.pub_pat_btn_retry)
    private Button btn_retry;
    @From(R.id.pub_pat_fl_loading_has_list)
    private View flLoadingHasList;
    @From(R.id.pub_pat_ll_network_failed)
    private View llNetworkFailed;
    @From(R.id.ll_bus_search_failed)
    private LinearLayout ll_bus_search_failed;
    @From(R.id.pub_pat_rl_loading_container)
    private View rlLoadingContainer;
    @From(R.id.tx_filter_failed)
    private TextView tx_filter_failed;

    /**
     * Sliding filter menu; touch mode is set to 2 in initSlideMenu and again whenever a search
     * leaves no list.
     */
    private SlidingMenu menu;
    /**
     * Container for the filter check boxes, found in the menu's behind view by initSlideMenu, so
     * that method must run before any initFilterView call.
     */
    private LinearLayout ll_bus_filter_centerdata;
    /**
     * Created in initView from the list and its loading, network-failed and search-failed views;
     * each setViewShown call picks which view to show by number.
     */
    private BusinessStateHelper stateHelperDirect;

    /**
     * Current search criteria. Most changes clone it first so the object handed to earlier calls
     * keeps its old values, and pageIndex is reset to 0 before any first-page search.
     */
    private BusSta2StaParam busSta2StaParam;
    /**
     * Latest first-page result; load-more pages are appended to its coachLines, and sorting,
     * filtering, price and status updates all read it.
     */
    private BusSta2StaResult sta2staResult;
    /**
     * Booking request built in requestSta2StaDetailActivity, sent by goToBookCoach and passed on
     * to the order form.
     */
    private BusDetailParam detailParam;

    /**
     * Rebuilt from the filter data of each result; null until a result carries filter data, which
     * the confirm and close handlers check.
     */
    private FilterGroup filterDepTime, filterStation;
    /**
     * True until a calendar range lookup succeeds or the starting bundle says ranges are known;
     * while true, date limits use the stored preference instead of the three range fields.
     */
    private boolean needRequestCalendar = true;
    /**
     * Day counts from the range lookup, each clamped to 0 or more; their sum is how many days
     * after today the calendar shows and the next-day button allows.
     */
    private int preSaleRange = 0;
    private int preBookRange = 0;
    private int extShowPeriod = 0;

    /**
     * The sort tab's original text colors, read in onCreate and used to restore both tabs when the
     * overlay closes.
     */
    public ColorStateList tabColorSelector = null;
    /**
     * False only while the confirm button closes the menu itself, so the closed listener does not
     * send the same filter search a second time.
     */
    private boolean isMenuCancel = true;

    private BusSortAdpter sortAdpter;
    /**
     * Position of the last chosen sort rule; that rule is marked selected whenever the overlay
     * opens.
     */
    private int sortRuleIndex = 0;
    /**
     * Open flags of the bottom overlays; the back key closes an overlay instead of leaving while
     * either is set.
     */
    private boolean isSortShow = false;
    private boolean isBusTypeShow = false;
    /**
     * When true, the next onResume runs the first search; also written to the saved state.
     */
    private boolean isOnFirstResume = true;
    /**
     * Index into coachLines of the last tapped row (list position minus header count); refreshData
     * and checkIsPriceChange edit that row after a bounds check.
     */
    private int clickPosition = 0;
    /**
     * Set while a map panel slide runs, so show or hide calls made meanwhile are ignored.
     */
    private boolean isAnimationing = false;
    /**
     * Station details from the latest first-page result; convertStationData copies them into coach
     * lines and the map uses them for the all-stations view.
     */
    private List<StationInfo> stationInfos = new ArrayList<CoachLinesData.StationInfo>();
    /**
     * Last booking response; kept until onRestart so checkIsPriceChange can copy a changed price
     * into the list.
     */
    private BusOrderBookingResult orderBookingResult;
    /**
     * True while the map shows markers for all stations, false when focused on one; decides what a
     * marker tap and a zoom-out do.
     */
    private boolean isShowAllStations = false;
    private boolean clearTaskToBusMainPage = false;// 跳转到首页是否清除Task

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Everything below reads myBundle, which holds the starting extras or restored state.
        super.onCreate(savedInstanceState);
        ueLog = new UELog(this);
        // The behind view is the filter layout that initSlideMenu later searches for the confirm
        // and reset buttons and the filter container.
        setBehindContentView(R.layout.atom_bus_filter);
        setContentView(R.layout.atom_bus_list);
        busSta2StaParam = (BusSta2StaParam) myBundle.getSerializable("BusSta2StaParam");
        sta2staResult = (BusSta2StaResult) myBundle.getSerializable("s2sResult");
        isOnFirstResume = myBundle.getBoolean("isOnFirstResume", true);
        needRequestCalendar = myBundle.getBoolean("needRequestCalendar", true);
        clearTaskToBusMainPage = myBundle.getBoolean("clearTaskToBusMainPage");
        // The three ranges are taken from the bundle only when the caller says no lookup is
        // needed; otherwise they stay 0 until a BUS_FAQ response fills them.
        if (!needRequestCalendar) {
            preSaleRange = myBundle.getInt("preSaleRange");
            preBookRange = myBundle.getInt("preBookRange");
            extShowPeriod = myBundle.getInt("extShowPeriod");
        }
        myBundle.getString("sortText");
        // Without search criteria the activity finishes before any view is wired, so initView and
        // the listeners never run.
        if (busSta2StaParam == null) {
            finish();
            return;
        }
        // initView runs initDateChooserView, which reads busSta2StaParam.depDate, so the null
        // check above must come first.
        initView();
        initSlideMenu();
        sortAdpter = new BusSortAdpter(BusListActivity.this);
        lvSort.setAdapter(sortAdpter);
        lvSort.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismissBottomDialog();
                SortRule sortRule = (SortRule) parent.getItemAtPosition(position);
                // index stays null when the rule value is not numeric, and then the tap only
                // closes the overlay.
                Integer index = null;
                try {
                    index = Integer.parseInt(sortRule.value);
                } catch (NumberFormatException e) {
                }
                // Only a numeric value different from the current sort starts a search; picking
                // the active rule just closes the overlay.
                if (index != null && index != busSta2StaParam.sort) {
                    tv_bus_direct_sort.setText(sortRule.name);
                    busSta2StaParam = busSta2StaParam.clone();
                    // 重新刷新
                    busSta2StaParam.pageIndex = 0;
                    busSta2StaParam.sort = index;
                    // With no rows yet the full loading view is shown; otherwise the
                    // pull-to-refresh spinner runs over the old rows.
                    if (busDirectListAdapter == null || busDirectListAdapter.isEmpty()) {
                        stateHelperDirect.setViewShown(5);
                    } else {
                        lv_bus_direct.setRefreshing();
                    }

                    sortRuleIndex = position;
                    // Tagged 0, so the response replaces the first page; the loading dialog is
                    // dismissed in onMsgSearchComplete.
                    Request.startRequest(BusListActivity.this, busSta2StaParam, Integer.valueOf(0),
                            BusServiceMap.BUS_SEARCH_STATION_TO_STATION);
                    DialogManager.getInstance().showDialog(BusListActivity.this, "努力加载中...", false, null);

                }
            }
        });
        // Read after initView so the saved colors are the tab's layout defaults before any overlay
        // restyles it.
        tabColorSelector = tv_bus_direct_sort.getTextColors();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The sort label goes into myBundle, while the search, result and first-resume flag go
        // into outState under their own keys.
        myBundle.putSerializable("sortText", tv_bus_direct_sort.getText().toString());
        super.onSaveInstanceState(outState);
        outState.putSerializable("busSta2StaParam", busSta2StaParam);
        outState.putSerializable("s2sResult", sta2staResult);
        outState.putSerializable("isOnFirstResume", isOnFirstResume);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_RAILWAY_GODATE:
                // Null data leaves the date and the list unchanged.
                if (data != null) {
                    Calendar calendar = (Calendar) data.getSerializableExtra("date");
                    // The returned Calendar is reduced to yyyy-MM-dd, set as the new departure
                    // date, and a first-page search with loading view 5 follows.
                    String date = DateTimeUtils.printCalendarByPattern(calendar, "yyyy-MM-dd");
                    updateDateChooser(date);
                    dismissBottomDialog();
                    refresh(5);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 检查是否需要更新价格
        checkIsPriceChange();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume searches; the flag then flips so later resumes keep the current
        // list.
        if (isOnFirstResume) {
            refresh();
            isOnFirstResume = !isOnFirstResume;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back with an overlay open only closes it and reports the key as not handled.
            if (isSortShow || isBusTypeShow) {
                dismissBottomDialog();
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent != null) {
            int keyForPay = intent.getIntExtra("ACTION_EXIT_PAY", -1);
            // Both checks run on every new intent, so a pay-exit value of 4 and an order-fill
            // extra together start two first-page reloads.
            if (4 == keyForPay) {
                busSta2StaParam = busSta2StaParam.clone();
                busSta2StaParam.pageIndex = 0;
                refresh();
            }
            backFromOrderFill(intent);
        }
    }

    private void backFromOrderFill(Intent intent) {
        // The extra defaults to -1 when absent; any other value reloads page 0 with a cloned
        // param.
        int keyForOrderFill = intent.getIntExtra("ORDER_FILL_CHANGE_PRICE", -1);
        if (keyForOrderFill != -1) {
            busSta2StaParam = busSta2StaParam.clone();
            busSta2StaParam.pageIndex = 0;
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pub_pat_btn_retry:
                if (busSta2StaParam != null) {
                    refresh();
                }
                break;
            // 上一天
            case R.id.btn_previous:
                // Moves the departure date back one day; updateDateChooser also sets button
                // states, and refresh(5) runs the search.
                String dateAdded = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getDateAdd(
                        DateTimeUtils.getCalendar(busSta2StaParam.depDate), -1), "yyyy-MM-dd");
                updateDateChooser(dateAdded);
                dismissBottomDialog();
                refresh(5);
                break;
            // 打开日历
            case R.id.btn_middle:
                // While ranges are unknown a lookup is sent with ext 6, and its success or failure
                // handler opens the calendar; otherwise the calendar opens at once with the cached
                // ranges.
                if (needRequestCalendar) {
                    BusFaqParam faqParam = new BusFaqParam();
                    faqParam.type = 6;
                    faqParam.arrCity = busSta2StaParam.arr;
                    faqParam.depCity = busSta2StaParam.dep;
                    Request.startRequest(this, faqParam, Integer.valueOf(6), BusServiceMap.BUS_FAQ);
                    DialogManager.getInstance().showDialog(this, "努力加载中...", false, null);
                } else {
                    openCanlendar(true);
                }
                break;
            // 下一天
            case R.id.btn_next:
                String dateAdd = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getDateAdd(
                        DateTimeUtils.getCalendar(busSta2StaParam.depDate), 1), "yyyy-MM-dd");
                updateDateChooser(dateAdd);
                dismissBottomDialog();
                refresh(5);
                break;
            // 显示排序浮层
            case R.id.tv_bus_direct_sort:
                showSortDialog();
                break;
            // 点击排序浮层为空的地方，关闭浮层
            case R.id.rl_bus_direct_sort:
                dismissBottomDialog();
                break;
            // SlideMenuLayout的重置
            case R.id.tv_reset:
                // Rebuilds the check boxes from the last result's filter using a fresh param,
                // which clears the shown selections only; the search criteria change on confirm.
                ll_bus_filter_centerdata.removeAllViews();
                if (sta2staResult != null && sta2staResult.data != null && sta2staResult.data != null) {
                    initFilterView(sta2staResult.data.filter, new BusSta2StaParam());
                }
                break;
            // SlideMenuLayout的确认
            case R.id.tv_sure:
                dismissBottomDialog();
                // 筛选
                if (busSta2StaParam != null) {
                    // Selected filter values go into a clone with pageIndex 0; a group that was
                    // never built leaves its field as it was.
                    busSta2StaParam = busSta2StaParam.clone();
                    busSta2StaParam.pageIndex = 0;
                    if (filterDepTime != null) {
                        busSta2StaParam.fDepTimeRange = filterDepTime.getSelectedValueStr();
                    }
                    if (filterStation != null) {
                        busSta2StaParam.fDeptStation = filterStation.getSelectedValueStr();
                    }
                    tg_bus_filter.setOnCheckedChangeListener(null);
                    tg_bus_filter.setOnCheckedChangeListener(this);
                    // isMenuCancel is false only for the duration of toggle(), so the closed
                    // listener does not send this search again; refresh below sends it once.
                    isMenuCancel = false;
                    toggle();
                    isMenuCancel = true;
                    refresh();
                }
                break;
            case R.id.view_empty:
                // Tapping the empty area of the map overlay slides the panel away.
                hideDialogAnim();
                break;
            case R.id.iv_allStations:
                // Shows every station of the current result that has coordinates.
                showStationPoints(stationInfos);
                break;
            default:
                break;
        }
    }

    // 打开日历
    public void openCanlendar(boolean requestSuccess) {
        // Preselects the current departure date and starts the calendar at server time. After a
        // successful lookup its length is the sum of the three ranges, for example 10 + 5 + 0
        // gives 15 days; otherwise it is the stored preference, defaulting to
        // TicketReserveFragment.DATE_RANGE. The chosen date returns through onActivityResult.
        CalendarFragment.EntryInfo entryInfo = new EntryInfo();
        entryInfo.selectedDate = CalendarUtil.stringToCalendar(busSta2StaParam.depDate, "yyyy-MM-dd");
        entryInfo.startDate = CalendarUtil.getServerTime();
        // 请求是否成功
        if (requestSuccess) {// 成功
            entryInfo.dateRange = preSaleRange + preBookRange + extShowPeriod;
        } else {
            entryInfo.dateRange = DataUtils.getPreferences("BusStation2StationPreSaLePeriod",
                    TicketReserveFragment.DATE_RANGE);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(TagUtil.getTag(CalendarFragment.EntryInfo.class), entryInfo);
        startFragmentForResult(CalendarFragment.class, bundle, REQUEST_CODE_RAILWAY_GODATE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Ad rows and the load-more row carry their own click handling, so the tap is forwarded
        // with performClick.
        if (item instanceof AdUtils.AdAdapter || item instanceof LoadState) {
            view.performClick();
        }
    }

    // tab切换时关闭浮层
    @Override
    public void onItemSelected(View v, int layoutId) {
        // Switching tabs closes any open bottom overlay.
        dismissBottomDialog();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The menu toggles only once a result exists, since the filter is built from that result.
        if (sta2staResult != null) {
            toggle();
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // The loading dialog is dismissed for every response, whatever its key.
        DialogManager.getInstance().dismissDialog(this);
        if (param.key == BusServiceMap.BUS_SEARCH_STATION_TO_STATION) {
            // Re-enables the three controls that refresh disabled while the search was in flight.
            tv_bus_direct_sort.setEnabled(true);
            tvBusType.setEnabled(true);
            tg_bus_filter.setEnabled(true);
            // ext 0 replaces the list with a first page, ext 1 appends a load-more page.
            switch ((Integer) param.ext) {
                case 0:
                    sta2staResult = (BusSta2StaResult) param.result;
                    // Status 0 resets the expiry window; any other code hides the tab and date
                    // bars and shows a failure view.
                    if (sta2staResult.bstatus.code == 0) {
                        // 更新到期时间
                        EXPIRE_TIME = DateTimeUtils.getCurrentDateTime();
                        EXPIRE_TIME.add(Calendar.MINUTE, EXPIRE_MINUTE);
                        if (sta2staResult.data != null) {
                            refreshUI();
                            // stationInfos is cleared and refilled before initData, whose
                            // convertStationData reads it to fill the new lines.
                            stationInfos.clear();
                            // 保存基本站点信息
                            if (!ArrayUtils.isEmpty(sta2staResult.data.stationInfos)) {
                                stationInfos.addAll(sta2staResult.data.stationInfos);
                            }
                            // An empty line list empties the adapter, shows state 2 and hides the
                            // tab and date bars.
                            if (ArrayUtils.isEmpty(sta2staResult.data.coachLines)) {
                                if (busDirectListAdapter != null) {
                                    busDirectListAdapter.clear();
                                }
                                stateHelperDirect.setViewShown(2);
                                rl_bus_tlist_direct.setVisibility(View.GONE);
                                i_date_chooser.setVisibility(View.GONE);
                                menu.setTouchModeAbove(2);
                            } else {
                                stateHelperDirect.setViewShown(1);
                                settopTip(sta2staResult.data.topTip);
                            }
                            // The sort label shows the first rule the server marks as selected.
                            if (CheckUtils.isExist(sta2staResult.data.sortRules)) {
                                for (SortRule sortRule : sta2staResult.data.sortRules) {
                                    if (sortRule.selected) {
                                        tv_bus_direct_sort.setText("排序(" + sortRule.name + ")");
                                        break;
                                    }
                                }
                            }
                            tvBusType.setCompoundDrawablesWithIntrinsicBounds(0,
                                    R.drawable.atom_bus_traintype_check_selector, 0, 0);
                            // Check boxes are rebuilt with the current criteria so the filters
                            // already applied stay checked.
                            ll_bus_filter_centerdata.removeAllViews();
                            initFilterView(sta2staResult.data.filter, busSta2StaParam);
                        }
                        lv_bus_direct.onRefreshComplete();
                        // With null data initData keeps the old adapters; only the pull spinner
                        // stops.
                        initData();
                    } else if (sta2staResult.bstatus.code == 10001) {
                        menu.setTouchModeAbove(2);
                        stateHelperDirect.setViewShown(2);
                        tx_filter_failed.setText(R.string.atom_bus_no_result_try_train);
                        rl_bus_tlist_direct.setVisibility(View.GONE);
                        i_date_chooser.setVisibility(View.GONE);
                    } else if (sta2staResult.bstatus.code == 10002) {
                        menu.setTouchModeAbove(2);
                        stateHelperDirect.setViewShown(2);
                        tx_filter_failed.setText(sta2staResult.bstatus.des);
                        rl_bus_tlist_direct.setVisibility(View.GONE);
                        i_date_chooser.setVisibility(View.GONE);
                    } else if (sta2staResult.bstatus.code == 10000
                            || sta2staResult.bstatus.code == -1) {
                        menu.setTouchModeAbove(2);
                        stateHelperDirect.setViewShown(2);
                        tx_filter_failed.setText(sta2staResult.bstatus.des);
                        rl_bus_tlist_direct.setVisibility(View.GONE);
                        i_date_chooser.setVisibility(View.GONE);
                    } else {
                        menu.setTouchModeAbove(2);
                        rl_bus_tlist_direct.setVisibility(View.GONE);
                        i_date_chooser.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(sta2staResult.bstatus.des)) {
                            stateHelperDirect.setViewShown(2);
                            tx_filter_failed.setText(sta2staResult.bstatus.des);
                        } else {
                            stateHelperDirect.setViewShown(3);
                        }
                    }
                    break;
                case 1:
                    BusSta2StaResult s2sResult = (BusSta2StaResult) param.result;
                    // A load-more page first gets station details from the first page's
                    // stationInfos, then is appended to the existing list, and the server total is
                    // taken from the new page.
                    if (s2sResult.bstatus.code == 0) {
                        // 更新到期时间
                        EXPIRE_TIME = DateTimeUtils.getCurrentDateTime();
                        EXPIRE_TIME.add(Calendar.MINUTE, EXPIRE_MINUTE);
                        // 补充城际站基本信息
                        convertStationData(s2sResult.data.coachLines);
                        sta2staResult.data.coachLines.addAll(s2sResult.data.coachLines);
                        sta2staResult.data.count = s2sResult.data.count;

                        // Passes the row count now in the adapter and the server total to the
                        // load-more wrapper.
                        loadMoreAdapter
                                .setTotalCount(busDirectListAdapter.getCount(), sta2staResult.data.count);
                        sta2staResult.data.topTip = s2sResult.data.topTip;
                        settopTip(sta2staResult.data.topTip);
                    } else {
                        // A failed page sets the load-more row to FAILED and leaves the current
                        // list untouched.
                        loadMoreAdapter.setState(LoadState.FAILED);
                    }
                    break;
                default:
                    break;
            }
            // 购票前获取详细信息返回值
        } else if (param.key == BusServiceMap.BUS_ORDER_BOOKING) {
            orderBookingResult = (BusOrderBookingResult) param.result;
            // Codes 0 and 12008 with a coach open the order form with the response and
            // detailParam; with data but no coach nothing happens. Other codes show the server
            // text, and confirming marks the tapped row through refreshData.
            if (orderBookingResult.bstatus.code == 0
                    || orderBookingResult.bstatus.code == 12008) {
                if (orderBookingResult.data != null && orderBookingResult.data.coach != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BusOrderBookingResult", orderBookingResult);
                    bundle.putSerializable("param", detailParam);
                    qStartActivity(BusOrderFillActivity.class, bundle);
                } else if (orderBookingResult.data != null) {
                }
            } else {
                showDlgAndRefresh(R.string.atom_bus_notice, orderBookingResult.bstatus.des);
            }
        } else if (param.key == BusServiceMap.BUS_FAQ) {
            BusFaqResult result = (BusFaqResult) param.result;
            if (result.bstatus.code == 0 && result.data != null) {
                // Each range is clamped at 0; for example 10, -1 and 3 become 10, 0 and 3, a
                // 13-day calendar. A non-zero code or null data leaves the calendar closed.
                if (result.data.preSalePeriod >= 0) {// 当可售时间区间数据合理时，更新可售时间区间
                    preSaleRange = result.data.preSalePeriod;
                } else {
                    preSaleRange = 0;
                }
                if (result.data.preBookPeriod >= 0) {// 当预售时间区间数据合理时，更新可预售时间区间
                    preBookRange = result.data.preBookPeriod;
                } else {
                    preBookRange = 0;
                }
                if (result.data.extShowPeriod >= 0) {
                    extShowPeriod = result.data.extShowPeriod;
                } else {
                    extShowPeriod = 0;
                }
                // Later calendar taps and date limits use these ranges without another lookup.
                needRequestCalendar = false;
                openCanlendar(true);
            }
        }

    }

    private void checkIsPriceChange() {
        // Runs only for a 12008 response. The booked price is copied onto row clickPosition when
        // every holder is present and the index is in range, and the response is then cleared, so
        // each response is applied at most once.
        if (orderBookingResult != null && orderBookingResult.bstatus.code == 12008) {
            if (orderBookingResult.data != null
                    && orderBookingResult.data.coach != null
                    && !TextUtils.isEmpty(orderBookingResult.data.coach.price)
                    && sta2staResult != null
                    && sta2staResult.data != null
                    && !ArrayUtils.isEmpty(sta2staResult.data.coachLines)
                    && clickPosition >= 0
                    && clickPosition < sta2staResult.data.coachLines.size()) {
                // 更新价格
                sta2staResult.data.coachLines.get(clickPosition).coach.price = orderBookingResult.data.coach.price;
                busDirectListAdapter.notifyDataSetChanged();
            }
            orderBookingResult = null;
        }
    }

    // 弹框提示，确认后只更新Adapter，不重新请求
    private void showDlgAndRefresh(int title, String desc) {
        // Not cancelable, so the dialog only closes through its button, which then patches the
        // list without a new search.
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(desc)
                .setPositiveButton(R.string.atom_bus_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        refreshData();
                    }
                }).setCancelable(false).show();
    }

    // 更新Adapter即可
    private void refreshData() {
        // No-ticket sets the tapped row's status to -4 with a fixed label; info-change or
        // sale-time-limit sets -1 with another; other codes leave the row. Indexes outside
        // coachLines are skipped.
        if (orderBookingResult != null) {
            if (orderBookingResult.bstatus.code == BusOrderBookingResult.BOOKING_FAIL_CODE_NO_TICKET) {
                if (clickPosition >= 0 && clickPosition < sta2staResult.data.coachLines.size()) {
                    sta2staResult.data.coachLines.get(clickPosition).status = -4;
                    sta2staResult.data.coachLines.get(clickPosition).statusDes = "无票";
                    busDirectListAdapter.notifyDataSetChanged();
                }
            } else if (orderBookingResult.bstatus.code == BusOrderBookingResult.BOOKING_FAIL_CODE_INFO_CHANGE
                    || orderBookingResult.bstatus.code == BusOrderBookingResult.BOOKING_FAIL_CODE_SALE_TIME_LIMIT) {
                if (clickPosition >= 0 && clickPosition < sta2staResult.data.coachLines.size()) {
                    sta2staResult.data.coachLines.get(clickPosition).status = -1;
                    sta2staResult.data.coachLines.get(clickPosition).statusDes = "不可预定";
                    busDirectListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onNetError(NetworkParam param) {
        // Errors without an Integer ext go to the base handler.
        if (param == null || param.ext == null) {
            super.onNetError(param);
            return;
        }
        DialogManager.getInstance().dismissDialog(this);
        switch ((Integer) param.ext) {
            // A failed first page shows state 4 over existing rows or state 3 with none, and stops
            // the pull spinner.
            case 0:
                if (busDirectListAdapter != null && !busDirectListAdapter.isEmpty()) {
                    stateHelperDirect.setViewShown(4);
                } else {
                    stateHelperDirect.setViewShown(3);
                }
                lv_bus_direct.onRefreshComplete();
                break;
            case 1:
                loadMoreAdapter.setState(LoadState.FAILED);
                break;
            // A failed range lookup keeps needRequestCalendar true and opens the calendar with the
            // stored default range.
            case 6:
                needRequestCalendar = true;
                openCanlendar(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoad(AdapterView<?> view) {
        if (busSta2StaParam != null) {
            // 从已加载的条数继续加载
            busSta2StaParam.pageIndex = sta2staResult.data.coachLines.size();
            Request.startRequest(this, busSta2StaParam, Integer.valueOf(1),
                    BusServiceMap.BUS_SEARCH_STATION_TO_STATION);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // 重置页码
        busSta2StaParam = busSta2StaParam.clone();
        busSta2StaParam.pageIndex = 0;
        refresh();
    }

    private void refresh() {
        refresh(-1);
    }

    /**
     * Disables the sort, type and filter controls until a search response re-enables them. With no
     * rows the loading view 5 always shows; with rows, style 5 or 6 goes to the state helper and
     * anything else, including the -1 from refresh(), starts the pull spinner. The request is
     * always tagged 0.
     */
    private void refresh(int style) {
        tv_bus_direct_sort.setEnabled(false);
        tvBusType.setEnabled(false);
        tg_bus_filter.setEnabled(false);
        if (busDirectListAdapter == null || busDirectListAdapter.isEmpty()) {
            stateHelperDirect.setViewShown(5);
        } else {
            switch (style) {
                case 5:
                    stateHelperDirect.setViewShown(5);
                    break;
                case 6:
                    stateHelperDirect.setViewShown(6);
                    break;
                default:
                    lv_bus_direct.setRefreshing();
                    break;
            }
        }
        Request.startRequest(this, busSta2StaParam, Integer.valueOf(0),
                BusServiceMap.BUS_SEARCH_STATION_TO_STATION);
    }

    /**
     * Shows the tab and date bars that an empty or failed search hid.
     */
    private void refreshUI() {
        rl_bus_tlist_direct.setVisibility(View.VISIBLE);
        i_date_chooser.setVisibility(View.VISIBLE);
    }

    // 初始化
    private void initView() {
        // 日历
        initDateChooserView();
        // The state helper needs the views bound before this call.
        stateHelperDirect = new BusinessStateHelper(this, lv_bus_direct, rlLoadingContainer,
                llNetworkFailed, ll_bus_search_failed, flLoadingHasList);
        // 筛选开关
        tg_bus_filter.setOnCheckedChangeListener(this);
        // 显示排序浮层
        tv_bus_direct_sort.setOnClickListener(new QOnClickListener(this));
        tvBusType.setOnClickListener(new QOnClickListener(this));
        // 点击排序浮层为空的地方，关闭浮层
        rl_bus_direct_sort.setOnClickListener(new QOnClickListener(this));
        // 列表项点击，数据过期时提示刷新
        lv_bus_direct.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Computed before the ad and load-more check, so tapping those rows also
                // overwrites clickPosition.
                clickPosition = position - ((ListView) lv_bus_direct.getRefreshableView()).getHeaderViewsCount();

                Object item = parent.getItemAtPosition(position);
                if (item instanceof AdUtils.AdAdapter || item instanceof LoadState) {
                    view.performClick();
                    return;
                }

                // 只有时间在到期之前才能预定，否则刷新
                if (DateTimeUtils.getCurrentDateTime().before(EXPIRE_TIME)) {
                    requestSta2StaDetailActivity(item, position);
                } else {
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.atom_bus_notice)
                            .setMessage(
                                    getContext().getResources().getString(
                                            R.string.atom_bus_alertdialog_refersh_msg))
                            .setPositiveButton(R.string.atom_bus_sure,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            refresh();
                                        }
                                    }).setNegativeButton(R.string.atom_bus_cancel, null).create()
                            .show();
                }
            }
        });
        // 上拉下拉刷新
        lv_bus_direct.setOnRefreshListener(this);
        btn_retry.setOnClickListener(new QOnClickListener(this));
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The header holds the top tip, whose views are kept in fields here, so settopTip only
        // works after initView. It is added as not selectable.
        View directHeaderView = mInflater.inflate(R.layout.atom_bus_recommend_flight, null);
        ll_bus_tip = (LinearLayout) directHeaderView.findViewById(R.id.ll_bus_tip);
        ll_bus_tip_content = (TextView) directHeaderView.findViewById(R.id.ll_bus_tip_content);
        ll_bus_tip.setVisibility(View.GONE);
        lv_bus_direct.getRefreshableView().addHeaderView(directHeaderView, null, false);

        if (busSta2StaParam != null) {
            String departStatTemp = busSta2StaParam.dep;
            String arriveStatTemp = busSta2StaParam.arr;
            // Station names longer than 5 characters become their first 4 plus "...", for example
            // 7 characters become 4 plus "..."; a 5-character name stays whole.
            if (departStatTemp.length() > 5) {
                departStatTemp = departStatTemp.substring(0, 4) + "...";
            }
            if (arriveStatTemp.length() > 5) {
                arriveStatTemp = arriveStatTemp.substring(0, 4) + "...";
            }
            setTitleBar(departStatTemp + CommonUtils.getArrowString() + arriveStatTemp, true);
        }

        view_empty.setOnClickListener(this);
        iv_allStations.setOnClickListener(new QOnClickListener(this));
    }

    private void initData() {
        // Null data keeps the previous adapters.
        if (sta2staResult.data != null) {
            // Fills station details into the lines before the adapter is built on the same list.
            convertStationData(sta2staResult.data.coachLines);
            busDirectListAdapter = new BusDirectListAdapter(BusListActivity.this,
                    sta2staResult.data.coachLines);

            // The list is wrapped with AdAdapterWrapper using getAdType(15) only when the AdType
            // enum has at least 16 constants; otherwise the line adapter goes straight into
            // LoadMoreAdapter.
            if (AdUtils.AdType.values().length >= 16) {
                loadMoreAdapter = new LoadMoreAdapter(BusListActivity.this, new AdAdapterWrapper(
                        busDirectListAdapter, BusListActivity.this,
                        AdUtils.AdType.getAdType(15), busSta2StaParam.dep,
                        busSta2StaParam.arr), sta2staResult.data.count);
            } else {
                loadMoreAdapter = new LoadMoreAdapter(BusListActivity.this, busDirectListAdapter,
                        sta2staResult.data.count);
            }
            // Starts the load-more wrapper with the rows shown and the server total.
            loadMoreAdapter.setTotalCount(busDirectListAdapter.getCount(),
                    sta2staResult.data.count);
            loadMoreAdapter.setOnLoadMoreListener(this);
            lv_bus_direct.setAdapter(loadMoreAdapter);
        }
    }

    // 直达点击 请求预订信息
    private void requestSta2StaDetailActivity(Object item, int position) {
        // Only coach line rows are handled; any such tap marks the row read, even when its status
        // allows no booking.
        if (item instanceof BusLineCommon.CoachLine) {
            final BusLineCommon.CoachLine busInfo = (BusLineCommon.CoachLine) item;
            busInfo.isReaded = true;

            detailParam = new BusDetailParam();
            // detailParam.coach refers to the row's own coach object, so the depCity and arrCity
            // set here also change the list item.
            detailParam.coach = busInfo.coach;
            detailParam.coach.depCity = sta2staResult.data.depCity;
            detailParam.coach.arrCity = sta2staResult.data.arrCity;
            detailParam.extParam = busInfo.extParam;
            detailParam.agent = busInfo.agent;
            // 根据状态判断
            if (BusConstants.BusStateType.ENABLE_BOOK.getValue() == busInfo.status) {
                goToBookCoach(busInfo);
            } else if (busInfo.status == BusConstants.BusStateType.ADVANCEBOOK.getValue()) {
                new AlertDialog.Builder(BusListActivity.this.getContext())
                        .setMessage(busInfo.coach.preSellTip)
                        .setPositiveButton("继续预定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                goToBookCoach(busInfo);
                            }
                        })
                        .setNegativeButton("重新选择", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // 刷新
                                refresh();
                            }
                        }).show();
            }
        }
    }

    public void goToBookCoach(BusLineCommon.CoachLine busInfo) {
        // Lines of the crowdf type send the booking request only from the dialog's confirm button;
        // others send it at once. Either way a loading dialog stays up until onMsgSearchComplete.
        if (COACH_TYPE_CROWDF.equals(busInfo.coach.coachType)) {
            final BusBookingDialog dialog = new BusBookingDialog(this, busInfo);
            dialog.show();
            TextView tvSure = dialog.getButtonSure();
            tvSure.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Request.startRequest(BusListActivity.this, detailParam,
                            BusServiceMap.BUS_ORDER_BOOKING);
                    DialogManager.getInstance().showDialog(BusListActivity.this, "努力加载中...", false,
                            null);
                }
            });
        } else {
            Request.startRequest(BusListActivity.this, detailParam, BusServiceMap.BUS_ORDER_BOOKING);
            DialogManager.getInstance().showDialog(BusListActivity.this, "努力加载中...", false, null);
        }
    }

    // 展示公交排序浮层
    private void showSortDialog() {
        // Opens only when closed and sort rules exist, and a second tap closes it; it reads
        // sta2staResult.data, so it needs a loaded result.
        if (!isSortShow && CheckUtils.isExist(sta2staResult.data.sortRules)) {
            isSortShow = true;
            isBusTypeShow = false;
            tvBusType.setBackgroundResource(R.drawable.pub_pat_tab_while_item_bg_selector);
            tvBusType.setTextColor(tabColorSelector);
            lvSort.setVisibility(View.VISIBLE);
            rl_bus_direct_sort.setVisibility(View.VISIBLE);
            tv_bus_direct_sort
                    .setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            R.drawable.atom_bus_hotel_filter_recommends_pressed,
                            0, 0);
            tv_bus_direct_sort.setTextColor(getResources().getColorStateList(
                    R.color.atom_bus_background_color_blue));
            // The last chosen rule is marked selected before the list is handed to the adapter.
            sta2staResult.data.sortRules.get(sortRuleIndex).selected = true;
            sortAdpter.setData(sta2staResult.data.sortRules);
            tv_bus_direct_sort.setBackgroundResource(R.drawable.pub_pat_tab_while_item_bg_select);
        } else if (isSortShow) {
            dismissBottomDialog();
        }
    }

    // 让浮层消失的方法
    private void dismissBottomDialog() {
        // Clears both overlay flags, hides the overlay container and restores both tabs'
        // background and saved text colors; lvSort keeps its own visibility inside the hidden
        // container.
        isSortShow = false;
        isBusTypeShow = false;
        rl_bus_direct_sort.setVisibility(View.GONE);
        tv_bus_direct_sort.setCompoundDrawablesWithIntrinsicBounds(0,
                R.drawable.atom_bus_hotel_filter_recommends_selector, 0, 0);
        tv_bus_direct_sort.setBackgroundResource(R.drawable.pub_pat_tab_while_item_bg_selector);
        tv_bus_direct_sort.setTextColor(tabColorSelector);
        tvBusType.setBackgroundResource(R.drawable.pub_pat_tab_while_item_bg_selector);
        tvBusType.setTextColor(tabColorSelector);
    }

    // 日历初始化
    private void initDateChooserView() {
        btn_previous.setOnClickListener(new QOnClickListener(this));
        btn_middle.setOnClickListener(new QOnClickListener(this));
        btn_next.setOnClickListener(new QOnClickListener(this));

        // compute the date and show it
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(busSta2StaParam.depDate)) {
            try {
                calendar = DateTimeUtils.getCalendar(busSta2StaParam.depDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tv_date.setText(busSta2StaParam.depDate + " "
                + DateTimeUtils.getWeekDayFromCalendar(calendar));
        // updateDateChooser then rewrites the text, sets button states and normalises the stored
        // date.
        updateDateChooser(busSta2StaParam.depDate);
    }

    // 更新日历
    private void updateDateChooser(String date) {
        // Null or empty dates change nothing.
        if (date == null || "".equals(date)) {
            return;
        }
        // 最早可选日期为今天
        Calendar minCalendar = DateTimeUtils.getCurrentDateTime();
        Calendar selectedCalender = DateTimeUtils.getCalendar(date, minCalendar);
        // 可以预定的最晚日期
        Calendar maxCalendar = DateTimeUtils.getCurrentDateTime();
        if (!needRequestCalendar) {// 成功
            maxCalendar.add(Calendar.DAY_OF_MONTH, (preSaleRange + preBookRange + extShowPeriod));
        } else {
            maxCalendar.add(Calendar.DAY_OF_MONTH, DataUtils.getPreferences(
                    "BusStation2StationPreSaLePeriod", TicketReserveFragment.DATE_RANGE));
        }
        // 清除时分秒
        DateTimeUtils.cleanCalendarTime(minCalendar);
        DateTimeUtils.cleanCalendarTime(selectedCalender);
        DateTimeUtils.cleanCalendarTime(maxCalendar);

        btn_previous.setEnabled(true);
        btn_next.setEnabled(true);
        // With ranges 10, 5 and 0, next-day is disabled when the chosen date is exactly today plus
        // 15 and previous-day when it is today; only an exact match disables a button.
        if (selectedCalender.equals(minCalendar)) {
            btn_previous.setEnabled(false);
        }
        if (selectedCalender.equals(maxCalendar)) {
            btn_next.setEnabled(false);
        }

        // Writes the date into a clone with pageIndex 0 but sends no search; callers call refresh
        // themselves.
        busSta2StaParam = busSta2StaParam.clone();
        busSta2StaParam.pageIndex = 0;
        busSta2StaParam.depDate = DateTimeUtils.printCalendarByPattern(selectedCalender,
                "yyyy-MM-dd");
        tv_date.setText(busSta2StaParam.depDate + " "
                + DateTimeUtils.getWeekDayFromCalendar(selectedCalender));
    }

    // 滑动筛选浮层的初始化
    private void initSlideMenu() {
        // The menu is set up with no behind width and touch mode 2; the flags and sizes come from
        // resources and fixed values.
        menu = getSlidingMenu();
        menu.setShadowWidthRes(R.dimen.pub_pat_shadow_width);
        menu.setShadowDrawable(R.drawable.pub_pat_shadow);
        menu.setBehindWidth(0);
        menu.setShadowWidth(BitmapHelper.dip2px(3.0f));
        menu.setBehindOffsetRes(R.dimen.pub_pat_slidingmenu_offset);
        menu.setMode(1);
        menu.setTouchModeAbove(2);
        menu.setBehindScrollScale(0.0f);
        menu.setFadeEnabled(false);
        // Runs when the menu closes by any path other than the confirm button, and only once a
        // result with data exists.
        menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                // 筛选
                if (isMenuCancel && sta2staResult != null && sta2staResult.data != null
                        && sta2staResult.data != null) {
                    dismissBottomDialog();
                    if (busSta2StaParam != null) {
                        if (filterDepTime != null && filterStation != null) {
                            // Filters apply only when at least one group has a selection, changing
                            // the param in place; clearing every box and closing sends no search.
                            if (!TextUtils.isEmpty(filterDepTime.getSelectedValueStr()) || !TextUtils.isEmpty(filterStation.getSelectedValueStr())) {
                                busSta2StaParam.pageIndex = 0;
                                busSta2StaParam.fDepTimeRange = filterDepTime.getSelectedValueStr();
                                busSta2StaParam.fDeptStation = filterStation.getSelectedValueStr();
                                refresh();
                            }
                        }
                    } else {
                        // With no search criteria the check boxes are rebuilt with empty
                        // selections.
                        ll_bus_filter_centerdata.removeAllViews();
                        initFilterView(sta2staResult.data.filter, new BusSta2StaParam());
                    }
                }
            }
        });

        // Both buttons sit in the filter layout set as the behind view in onCreate and send their
        // clicks to onClick.
        Button tvSure = (Button) menu.findViewById(R.id.tv_sure);
        Button tvReset = (Button) menu.findViewById(R.id.tv_reset);
        ll_bus_filter_centerdata = (LinearLayout) menu.findViewById(R.id.ll_bus_filter_centerdata);
        tvSure.setOnClickListener(new QOnClickListener(this));
        tvReset.setOnClickListener(new QOnClickListener(this));
    }

    private void initFilterView(BusLineCommon.BusFilter filterData,
                                BusSta2StaParam searchFilterData) {

        // Groups are rebuilt only when filter data is present; otherwise the previous groups are
        // reused, and if none were ever built nothing is drawn.
        if (filterData != null) {
            filterDepTime = new FilterGroup("选择发车时段", false);
            FilterUtils.fillFilterGroup(filterDepTime, filterData.deptTimeRange);
            filterStation = new FilterGroup("选择发车站", false);
            FilterUtils.fillFilterGroup(filterStation, filterData.deptStation);
        }
        if (filterDepTime == null || filterStation == null) {
            return;
        }
        // Selections come from comma-separated values stored in the given param.
        filterDepTime.setSelectedByExpression(searchFilterData.fDepTimeRange, ",");
        filterStation.setSelectedByExpression(searchFilterData.fDeptStation, ",");
        // Check boxes are appended to the container, so callers clear it first to avoid
        // duplicates.
        FilterUtils.initFilterCheckBoxes(BusListActivity.this, filterDepTime, 1,
                ll_bus_filter_centerdata);
        FilterUtils.initFilterCheckBoxes(BusListActivity.this, filterStation, 1,
                ll_bus_filter_centerdata);
        ll_bus_filter_centerdata.requestLayout();
    }

    // 给城际站添加基本信息
    private void convertStationData(ArrayList<BusLineCommon.CoachLine> coachLines){
        // For each named station, copies name, address, phone and coordinates into every line
        // whose departure station has that name. Lines with no match keep their fields, and if two
        // stations share a name the later one wins. Cost grows with stations times lines.
        if (!ArrayUtils.isEmpty(coachLines) && !ArrayUtils.isEmpty(stationInfos)) {
            for (StationInfo station : stationInfos) {
                if (!TextUtils.isEmpty(station.name)){
                    for (CoachLine coachLine : coachLines) {
                        if (coachLine.coach != null &&
                                !TextUtils.isEmpty(coachLine.coach.depStation) &&
                                station.name.equals(coachLine.coach.depStation)) {
                            coachLine.coach.name = station.name;
                            coachLine.coach.address = station.address;
                            coachLine.coach.telephone = station.telephone;
                            coachLine.coach.lng = station.lng;
                            coachLine.coach.lat = station.lat;
                        }
                    }
                }
            }
        }
    }

    public void showDialogAnim(final BusOrderSubmitResult.Coach coach) {
        // Stops the flip gesture while the map is up; hideDialogAnim turns it back on.
        flipActivityHelper.setCanFlip(false);
        // Ignored while a slide runs or the overlay is already visible.
        if (!isAnimationing && ll_layer.getVisibility() != View.VISIBLE) {
            ll_layer.setVisibility(View.VISIBLE);
            // Moves the panel from one own-height below its place up to its place over 250 ms.
            TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f);
            anim.setDuration(250L);
            // Returns the input unchanged, so the motion is linear, and uses each step to fade the
            // backdrop in.
            anim.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    setLayerBackground(input);
                    return input;
                }
            });
            anim.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimationing = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the slide ends, the coach's station details become a StationInfo that
                    // the map centres on.
                    isAnimationing = false;
                    StationInfo stationInfo = new StationInfo();
                    stationInfo.name = coach.name;
                    stationInfo.address = coach.address;
                    stationInfo.telephone = coach.telephone;
                    stationInfo.lat = coach.lat;
                    stationInfo.lng = coach.lng;
                    showStationPoint(stationInfo);
                }
            });
            rl_mapView.startAnimation(anim);
        }

    }

    public void hideDialogAnim() {
        // Re-enables the flip gesture even when the call is then ignored.
        flipActivityHelper.setCanFlip(true);
        if (!isAnimationing && ll_layer.getVisibility() != View.GONE) {
            TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                    0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                    1.0f);
            anim.setDuration(250L);
            anim.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // Fades the backdrop out as the panel slides down.
                    setLayerBackground(1 - input);
                    return input;
                }
            });
            anim.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimationing = true;
                    // The layer stays visible during the slide and is hidden, with the map
                    // cleared, only when it ends.
                    ll_layer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimationing = false;
                    ll_layer.setVisibility(View.GONE);
                    // 清除地图
                    qunarMap.clear();
                }
            });
            rl_mapView.startAnimation(anim);
        }
    }

    private LinearLayout ll_bus_tip;
    private TextView ll_bus_tip_content;
    private UELog ueLog;
    private void settopTip(String tip) {
        // A null or empty tip hides the tip row and clears its text.
        if (tip != null && tip.length() > 0){
            ll_bus_tip.setVisibility(View.VISIBLE);
            ll_bus_tip_content.setText(tip);
        }else{
            ll_bus_tip.setVisibility(View.GONE);
            ll_bus_tip_content.setText("");
        }
        // Both views are invalidated so the tip change redraws even from a non-UI thread.
        ll_bus_tip.postInvalidate();
        lv_bus_direct.postInvalidate();
    }

    private void setLayerBackground(float changeValue) {
        // The base alpha is 0x88, which is 136; at 0.5 the alpha is 68, giving 0x44000000, black
        // at 68 of 255 opacity. Zero RGB bits keep the backdrop black.
        int baseAlpha = 0x88000000 >>> 24;
        int alpha = (int) (baseAlpha * changeValue);
        int color = alpha << 24;
        ll_layer.setBackgroundColor(color);
    }

    // 用于显示单个站点
    private void showStationPoint(StationInfo stationInfo) {
        // A station needs both latitude and longitude; otherwise nothing is drawn.
        if(TextUtils.isEmpty(stationInfo.lat) || TextUtils.isEmpty(stationInfo.lng)){
            return;
        }
        QLocation gpoint = new QLocation(Double.valueOf(stationInfo.lat), Double.valueOf(stationInfo.lng));

        QMarker stationMarker = new QMarker(gpoint , R.drawable.atom_bus_marker_station);
        Drawable markerDrawable = getResources().getDrawable(R.drawable.atom_bus_marker_station);
        // Kept so the info window opened by onMarkerClick sits above this marker.
        markerHeight = markerDrawable.getIntrinsicHeight();
        stationMarker.setData(stationInfo);
        // Centres on the station with zoom 18 and an animated move.
        qunarMapControl.setMapCenterZoom(stationMarker.position, 18, true, 300);
        qunarMap.addMarker(stationMarker);
        // The flag is cleared before onMarkerClick so that call opens the info window instead of
        // refocusing.
        isShowAllStations = false;
        onMarkerClick(stationMarker);
    }

    // 用于显示所有站点
    private void showStationPoints(List<StationInfo> stationInfos) {
        // Clears the map first; with an empty list it stays clear and the mode flag is left as it
        // was.
        qunarMap.clear();
        if (!ArrayUtils.isEmpty(stationInfos)) {

            List<QMarker> markers = new ArrayList<>();
            for (StationInfo stationInfo : stationInfos) {
                // Stations without coordinates get no marker.
                if(TextUtils.isEmpty(stationInfo.lat) || TextUtils.isEmpty(stationInfo.lng)){
                    continue;
                }
                QLocation gpoint = new QLocation(Double.valueOf(stationInfo.lat), Double.valueOf(stationInfo.lng));

                StationsPopView stationsPopView = new StationsPopView(this);
                stationsPopView.setData(stationInfo.name);

                // Each marker shows a label view with the station name and carries the StationInfo
                // for taps.
                QMarker stationMarker = new QMarker(gpoint, stationsPopView);
                stationMarker.setData(stationInfo);
                markers.add(stationMarker);
            }
            qunarMap.addMarkers(markers, false);
            isShowAllStations = true;
        }
    }

    @Override
    protected void onMapLoadFinish() {
        super.onMapLoadFinish();
        qunarMap.setOnMapStatusChangeListener(new MapStatusChangeListener() {
            @Override
            public void onMapStatusChange(QLocation qLocation, float v) {

            }

            @Override
            public void onMapStatusChangeFinish(QLocation qLocation, float zoom) {
                // Zooming out below 14 while focused on one station switches to the all-stations
                // view.
                if (zoom < 14 && !isShowAllStations) {
                    showStationPoints(stationInfos);
                }
            }

            @Override
            public void onMapStatusChangeStart(QLocation qLocation, float v) {

            }
        });
    }

    @Override
    public void onMarkerClick(QMarker markerView) {
        super.onMarkerClick(markerView);
        // Taps on markers without StationInfo data are ignored.
        if(qunarMap == null || markerView.getData() == null || !(markerView.getData() instanceof StationInfo)){
            return;
        }
        StationInfo stationInfo = (StationInfo) markerView.getData();
        // In the all-stations view a tap clears the map and focuses that station; showStationPoint
        // then calls back here with the flag false, which opens its info window.
        if (isShowAllStations) {
            qunarMap.clear();
            showStationPoint(stationInfo);
            try {
                ueLog.log(getClass().getSimpleName(), "onMarkerClick" + stationInfo.name);
            }catch (Exception e){
                e.printStackTrace();
            }

        } else {
            // 自定义气泡 弹出InfoWindow
            View popupView = View.inflate(this, R.layout.atom_bus_station_popview, null);
            ImageView view = (ImageView) popupView.findViewById(R.id.iv_selectStation);
            TextView tv_stationName = (TextView) popupView.findViewById(R.id.tv_stationName);
            TextView tv_stationAddress = (TextView) popupView.findViewById(R.id.tv_stationAddress);

            tv_stationName.setText(stationInfo.name);
            tv_stationAddress.setText(stationInfo.address);

            // The window is raised by the last measured marker height plus 10.
            QunarInfoWindow infoWindow = new QunarInfoWindow(popupView, markerView, stationInfo, markerHeight + 10, this);
            qunarMap.showInfoWindow(infoWindow);

        }
    }

    @Override
    public void onInfoWindowClick(Object callbackData) {
        super.onInfoWindowClick(callbackData);
        // A tap on a station info window filters the list by that station.
        if(callbackData == null || !(callbackData instanceof StationInfo)){
            return;
        }
        StationInfo infoWindow =  (StationInfo) callbackData;
        searchStation(infoWindow.name);
    }

    private void searchStation(String stationName) {
        // Needs search criteria and a non-empty station name.
        if (busSta2StaParam == null || TextUtils.isEmpty(stationName)) {
            return;
        }

        try {
            ueLog.log(getClass().getSimpleName(), "onInfoWindowClick" + stationName);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Replaces the departure-station filter with this one name, searches from page 0 and
        // slides the map away.
        busSta2StaParam = busSta2StaParam.clone();
        busSta2StaParam.pageIndex = 0;
        busSta2StaParam.fDeptStation = stationName;
        refresh();
        hideDialogAnim();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the map overlay; otherwise it either returns to the search page and
        // finishes or uses the default behaviour.
        if (ll_layer.getVisibility() == View.VISIBLE) {
            hideDialogAnim();
        } else {
            if (clearTaskToBusMainPage){
                backToActivity(BusSearchMainActivity.class);
                finish();
            }else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the map markers before the base class tears down.
        if (qunarMap != null) {
            qunarMap.clear();
        }
        super.onDestroy();
    }

}
