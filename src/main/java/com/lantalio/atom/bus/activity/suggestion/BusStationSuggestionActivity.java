/*
 * Lets the user pick a bus city or station, either from a sectioned list (located city, recent
 * picks, hot entries and the full catalogue) or by typing a keyword that fetches suggestions, and
 * returns the choice to the caller as a Serializable under "result" with RESULT_OK. onCreate
 * builds the views, then initData assembles the sections off the main thread and hands them back
 * in a CITY_LIST_DATA message, after which makeIndexBar installs the adapter and the side index.
 * Typing is debounced: each change cancels any pending MSG_START_NETWORK and posts a new one 300
 * ms later, unless the static keyword cache already holds the answer. Responses arrive in
 * onMsgSearchComplete, which drops stale keywords and fills the cache. Location runs alongside:
 * startLocation moves locationState between its states and writes status text into the shared
 * gpsCity row that heads the list.
 */
package com.lantalio.atom.bus.activity.suggestion;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantalio.atom.bus.BusApp;
import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.adapter.BusCityListAdapter;
import com.lantalio.atom.bus.adapter.BusResultListAdapter;
import com.lantalio.atom.bus.model.BusCityHistory;
import com.lantalio.atom.bus.model.param.BusSuggestionParam;
import com.lantalio.atom.bus.model.response.BusCityListResult;
import com.lantalio.atom.bus.model.response.BusCityListResult.CoachCity;
import com.lantalio.atom.bus.model.response.BusCityListResult.CoachCityBar;
import com.lantalio.atom.bus.model.response.BusLocationResult;
import com.lantalio.atom.bus.model.response.BusSuggestionResult;
import com.lantalio.atom.bus.model.response.BusSuggestionResult.Suggests;
import com.lantalio.atom.bus.net.BusServiceMap;
import com.lantalio.atom.bus.net.Request;
import com.lantalio.atom.bus.utils.BusGoblin;
import com.lantalio.atom.bus.utils.SharedPreferenceUtil;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.suggestion.AmazingListView;
import com.lantalio.framework.suggestion.Pair;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.model.param.LocationParam;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.storage.Storage;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.UELog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import qunar.sdk.location.LocationFacade;
import qunar.sdk.location.QLocation;
import qunar.sdk.location.QunarGPSLocationListener;
import qunar.sdk.location.QunarGPSLocationTimeoutCallback;

public class BusStationSuggestionActivity extends BaseFlipActivity
        implements AdapterView.OnItemClickListener, QunarGPSLocationListener, NetworkListener {
    public static final String TAG = BusStationSuggestionActivity.class.getSimpleName();
    private static final int CITY_LIST_DATA = 0;
    /**
     * Static, so it is shared by every instance of this screen for the life of the process.
     * LruCache's default sizeOf counts each entry as 1, so this holds up to 4096 keywords. Keys
     * are "$" plus the keyword, and the value is the suggestion list, which may be empty to mark a
     * keyword with no matches.
     */
    public static final LruCache<String, ArrayList<Suggests>> busSuggestionCache =
            new LruCache<String, ArrayList<Suggests>>(4096);
    /**
     * Message codes handled by the Callback from genCallback; CITY_LIST_DATA above is the third,
     * carrying the section list built by initData.
     */
    private static final int MSG_START_NETWORK = 1;
    private static final int MSG_HIDE_SOFT_INPUT = 2;
    /**
     * Values for locationState. onItemClick reads them to decide whether tapping the located-city
     * row retries, shows a wait message, or returns the city.
     */
    private static final int LOCATION_STATE_SUCCEED = 0;
    private static final int LOCATION_STATE_FAILED = 1;
    private static final int LOCATION_STATE_LOADING = 2;
    private static final int LOCATION_STATE_CLOSED = 3;
    private static final int LOCATION_STATE_NETWORK_ERROR = 4;
    @From(R.id.atom_bus_result)
    private AmazingListView listView;
    @From(R.id.atom_bus_ll_city_list)
    private LinearLayout llCityList;
    @From(R.id.atom_bus_sideIndex)
    private LinearLayout llSideIndex;
    @From(R.id.atom_bus_ll_suggest)
    private LinearLayout llSuggest;
    @From(R.id.atom_bus_suggest_result)
    private ListView lvResult;
    private BusCityListAdapter adapter;
    private BusResultListAdapter resultAdapter;
    /**
     * Chooses which stored hot list initData reads: 1 for departure, 2 for arrival. It stays 0
     * when the intent has no extras, and then no hot section is shown.
     */
    private int type;
    private int sideHeight;
    private TextView clearView;
    private TextView emptyView;
    private LinearLayout footerView;
    /**
     * Pixel height of one side index label, recomputed at each touch from the bar's current
     * height.
     */
    private int heightPerItem;
    private ImageView ivDelete;
    private Button titleRightBtn;
    private UELog ueLog;
    private EditText editText;
    private ProgressBar progressCircle;
    private BusSuggestionResult rsResult;
    private BusSuggestionParam rsParam;
    /**
     * Stored station suggestions shown in lvResult while the search box is empty; null or empty
     * hides the clear-history footer text.
     */
    private Suggests[] history = null;
    // for gps
    private CoachCity gpsCity;
    /**
     * Starts at 0, which equals LOCATION_STATE_SUCCEED, until startLocation assigns another state.
     */
    private int locationState;
    private LocationFacade locationHelper;

    public BusStationSuggestionActivity() {
        type = 0;
    }

    /**
     * Builds a Callback that dispatches by msg.what: it starts the debounced suggestion request,
     * installs the city sections prepared on the worker thread, or hides the keyboard.
     */
    protected Callback genCallback() {

        Callback callback = new Callback() {

            @Override
            public boolean handleMessage(Message msg) {


                switch (msg.what) {
                    case MSG_START_NETWORK:
                        // Sends whatever rsParam holds when the delayed message fires; the text
                        // watcher replaces rsParam on every edit, so this is always the latest
                        // keyword.
                        Request.startRequest(BusStationSuggestionActivity.this, rsParam, BusServiceMap.BUS_SUGGESTION_STATION);
                        progressCircle.setVisibility(View.VISIBLE);
                        break;
                    case CITY_LIST_DATA:
                        // The list built by initData; it is applied here rather than on the worker
                        // thread because adapter and view changes must run on the main thread.
                        ArrayList<Pair<String, List<CoachCity>>> data = (ArrayList<Pair<String, List<CoachCity>>>) msg.obj;
                        adapter.setData(data);
                        makeIndexBar();
                        break;
                    case MSG_HIDE_SOFT_INPUT:
                        hideSoftInput();
                        break;
                    default:
                        break;
                }


                // Returning false lets the Handler also run its own handleMessage after this
                // Callback, as Android's Handler contract defines.
                return false;
            }
        };

        return callback;
    }

    /**
     * Order matters: the views and adapters must exist before the text watcher fires, gpsCity must
     * exist before initData puts it in the first section, and adapter must exist before
     * startLocation calls notifyDataSetChanged.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 类型：1 取出发城市的热门列表，2 取到达城市的热门列表
        if (getIntent().getExtras() != null) {
            // getInt returns 0 when the key is absent, which leaves the hot section out.
            type = getIntent().getExtras().getInt("type");
        }
        setContentView(R.layout.atom_bus_city_list);
        llSideIndex.setBackgroundColor(0xffffffff);
        ueLog = new UELog(getContext());
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(this);
        listView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.atom_bus_item_header, listView, false));
        listView.setDivider(new ColorDrawable(0xffc7ced4));
        listView.setDividerHeight(BitmapHelper.iPXToPX(1.0F));
        adapter = new BusCityListAdapter(getContext());
        adapter.setListView(listView);

        // add footer view
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Label inside the footer; setFooterViewVisibility shows or hides only this text, while
        // the footer view itself stays attached to lvResult.
        clearView = new TextView(QApplication.getContext());
        clearView.setGravity(Gravity.CENTER_HORIZONTAL);
        clearView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        clearView.setPadding(0, BitmapHelper.px(10.0F), 0, BitmapHelper.px(10.0F));
        clearView.setTextColor(getResources().getColor(R.color.atom_bus_background_color_blue));
        clearView.setText("清空历史记录");

        footerView = new LinearLayout(QApplication.getContext());
        footerView.setLayoutParams(layoutParams);
        footerView.setOrientation(LinearLayout.VERTICAL);
        footerView.setClickable(true);
        footerView.setBackgroundResource(R.drawable.atom_bus_button_white_color_selector);
        // Clicks on the footer reach this activity's onClick, which compares the view id with
        // footerView to clear the history.
        footerView.setOnClickListener(new QOnClickListener(this));

        footerView.addView(clearView);
        setTitleBarForSearch(this, true, true);
        editText = mTitleBar.getSearchEditText();
        ivDelete = mTitleBar.getDeleteButton();
        titleRightBtn = mTitleBar.getBtnSearch();
        titleRightBtn.setText("确定");
        titleRightBtn.setVisibility(View.GONE);
        progressCircle = (ProgressBar) mTitleBar.findViewById(R.id.pub_pat_title_progressCircle);
        lvResult.setFooterDividersEnabled(true);
        // The footer is added as a selectable item, so it is also part of lvResult's item
        // positions.
        lvResult.addFooterView(footerView, null, true);
        resultAdapter = new BusResultListAdapter(this);
        lvResult.setAdapter(resultAdapter);
        lvResult.setCacheColorHint(0);
        lvResult.setOnItemClickListener(this);
        setEmptyView();

        rsParam = new BusSuggestionParam();
        // Loaded once here; the empty-text branch of the watcher reuses this array, and onClick
        // sets it to null after clearing.
        history = BusStationSuggestionHistory.getInstance().getStations();
        editText.setHint("城市、车站的中文或拼音");
        setFooterViewVisibility(history != null && history.length > 0);
        // Keywords are capped at 50 characters before they reach the cache key or the request.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hiding is posted as a message rather than done directly, so it runs after the
                // focus change has finished.
                if (!hasFocus) {
                    mHandler.sendEmptyMessage(MSG_HIDE_SOFT_INPUT);
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancels any request still waiting from an earlier keystroke, so only text that
                // stays unchanged for 300 ms reaches the network.
                mHandler.removeMessages(MSG_START_NETWORK);
                // Empty text shows the sectioned city list and restores the stored history in the
                // result list, together with its clear footer when that history is not empty.
                if (s.length() == 0) {
                    llCityList.setVisibility(View.VISIBLE);
                    llSuggest.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    ivDelete.setVisibility(View.GONE);
                    titleRightBtn.setVisibility(View.GONE);
                    progressCircle.setVisibility(View.GONE);
                    resultAdapter.setData(history);
                    setFooterViewVisibility(history != null && history.length > 0);
                } else {
                    setFooterViewVisibility(false);
                    ivDelete.setVisibility(View.VISIBLE);
                    titleRightBtn.setVisibility(View.VISIBLE);
                    lvResult.setVisibility(View.VISIBLE);
                    // A fresh param object per keystroke, so a request already sent keeps its own
                    // keyword and onMsgSearchComplete can compare it with the current text.
                    rsParam = new BusSuggestionParam();
                    rsParam.keyword = s.toString();

                    // A cache hit, including an empty list from an earlier search, is shown at
                    // once with no request; for example typing a keyword again after deleting a
                    // letter reuses its stored list.
                    ArrayList<Suggests> cache = busSuggestionCache.get("$" + rsParam.keyword);

                    if (cache != null) {
                        llCityList.setVisibility(View.GONE);
                        llSuggest.setVisibility(View.VISIBLE);
                        resultAdapter.setData(cache);
                        if (cache.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }

                    } else {
                        // On a miss, the request waits 300 ms and is cancelled if another
                        // character arrives first.
                        mHandler.sendEmptyMessageDelayed(MSG_START_NETWORK, 300);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Setting the text fires the watcher registered above, so the initial visibility of the
        // panels comes from its branches.
        editText.setText(rsParam.keyword);
        gpsCity = new CoachCity();
        // initData reads preferences and parses JSON, so it runs on a plain thread and returns its
        // result through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }).start();
        startLocation();
    }

    /**
     * initiate data
     */
    private void initData() {
        // Sections are built in display order: located city, history, hot entries for the current
        // type, then every other catalogue section.
        ArrayList<Pair<String, List<CoachCity>>> data = new ArrayList<Pair<String, List<CoachCity>>>();
        LinkedList<CoachCity> gps = new LinkedList<CoachCity>();
        gps.add(gpsCity);
        data.add(new Pair<String, List<CoachCity>>("定位城市", gps));

        /**
         * 历史记录
         */
        LinkedList<CoachCity> history = BusCityHistory.getInstance().getCities();
        // With more than one history city, entries are packed three per row into name1..name3 and
        // cno1..cno3. For example 5 cities give one full row from indexes 0 to 2 and a leftover
        // row from indexes 3 and 4, added after the loop; a single city is added as is.
        if (!ArrayUtils.isEmpty(history)) {
            if (history.size() > 1) {
                LinkedList<CoachCity> histroyCopy = new LinkedList<CoachCity>();
                CoachCity historyCity = null;
                for (int i = 0; i < history.size(); i++) {
                    if (i % 3 == 0) {
                        historyCity = new CoachCity();
                        historyCity.cno1 = history.get(i).cno;
                        historyCity.name1 = history.get(i).name;
                    } else if (i % 3 == 1 && history != null) {
                        historyCity.cno2 = history.get(i).cno;
                        historyCity.name2 = history.get(i).name;
                    } else if (i % 3 == 2 && history != null) {
                        historyCity.cno3 = history.get(i).cno;
                        historyCity.name3 = history.get(i).name;
                        histroyCopy.add(historyCity);
                        historyCity = null;
                    }
                }
                if (historyCity != null) {
                    histroyCopy.add(historyCity);
                }
                data.add(new Pair<String, List<CoachCity>>("历史城市或车站", histroyCopy));
            } else
                data.add(new Pair<String, List<CoachCity>>("历史城市或车站", history));
        }
        Storage.newStorage(getContext());
        String busHotCities = null;
        // 热门城市/车站
        if (type == 1) {
            // Stored values are passed through BusGoblin.da before parsing; an empty default skips
            // the section.
            busHotCities = (String) SharedPreferenceUtil.getValue(this, "CityList", "city_list_from_result", "");
        } else if (type == 2) {
            busHotCities = (String) SharedPreferenceUtil.getValue(this, "CityList", "city_list_to_result", "");
        }
        if (!TextUtils.isEmpty(busHotCities)) {
            BusCityListResult busCityListResult = null;
            try {
                // A parse failure is swallowed and leaves the result null, so that section is
                // simply left out.
                busCityListResult = JsonUtils.parseObject(BusGoblin.da(busHotCities), BusCityListResult.class);
            } catch (Exception e) {
            }
            if (busCityListResult != null && busCityListResult.data != null
                    && !ArrayUtils.isEmpty(busCityListResult.data.coachCitys)) {
                for (int i = 0; i < busCityListResult.data.coachCitys.size(); i++) {
                    CoachCityBar coachCity = busCityListResult.data.coachCitys.get(i);
                    // Only sections whose title starts with "热门" are taken from the hot list, and
                    // they use the same three-per-row packing as history.
                    if (!TextUtils.isEmpty(coachCity.title) && !ArrayUtils.isEmpty(coachCity.citys)
                            && coachCity.title.startsWith("热门")) {
                        if (coachCity.citys.size() > 1) {
                            LinkedList<CoachCity> hot = new LinkedList<CoachCity>();
                            CoachCity hotCity = null;
                            for (int j = 0; j < coachCity.citys.size(); j++) {
                                if (j % 3 == 0) {
                                    hotCity = new CoachCity();
                                    hotCity.cno1 = coachCity.citys.get(j).cno;
                                    hotCity.name1 = coachCity.citys.get(j).name;
                                } else if (j % 3 == 1 && hotCity != null) {
                                    hotCity.cno2 = coachCity.citys.get(j).cno;
                                    hotCity.name2 = coachCity.citys.get(j).name;
                                } else if (j % 3 == 2 && hotCity != null) {
                                    hotCity.cno3 = coachCity.citys.get(j).cno;
                                    hotCity.name3 = coachCity.citys.get(j).name;
                                    hot.add(hotCity);
                                    hotCity = null;
                                }
                            }
                            if (hotCity != null) {
                                hot.add(hotCity);
                            }
                            data.add(new Pair<String, List<CoachCity>>(coachCity.title, hot));
                        } else
                            data.add(new Pair<String, List<CoachCity>>(coachCity.title, coachCity.citys));
                    }
                }
            }
        }
        // 全部城市/车站
        String busCities = (String) SharedPreferenceUtil.getValue(this, "CityList", "city_list_result", "");
        if (!TextUtils.isEmpty(busCities)) {
            BusCityListResult busCityListResult = null;
            try {
                busCityListResult = JsonUtils.parseObject(BusGoblin.da(busCities), BusCityListResult.class);
            } catch (Exception e) {
            }
            if (busCityListResult != null && busCityListResult.data != null
                    && !ArrayUtils.isEmpty(busCityListResult.data.coachCitys)) {
                for (int i = 0; i < busCityListResult.data.coachCitys.size(); i++) {
                    CoachCityBar coachCity = busCityListResult.data.coachCitys.get(i);
                    // The full catalogue excludes titles starting with "热门", so hot sections come
                    // only from the type-specific list and are not listed twice.
                    if (!TextUtils.isEmpty(coachCity.title) && !ArrayUtils.isEmpty(coachCity.citys)
                            && !coachCity.title.startsWith("热门")) {
                        data.add(new Pair<String, List<CoachCity>>(coachCity.title, coachCity.citys));
                    }
                }
            }
        }

        // Hands the sections to the main thread, where the CITY_LIST_DATA case sets the adapter
        // data and builds the index bar.
        Message msg = Message.obtain(mHandler, CITY_LIST_DATA, data);
        mHandler.sendMessage(msg);
    }

    /**
     * 判断网络是否可用
     */
    public boolean isNetworkConnected() {
        // Returns false when there is no active network; otherwise it reports whether that network
        // is available.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    /*
     * Location
     */

    /**
     * 开始定位
     */
    private void startLocation() {

        // Without a network, no location attempt is made and the row tells the user to check
        // connectivity; tapping it later calls this method again.
        if (!isNetworkConnected()) {
            locationState = LOCATION_STATE_NETWORK_ERROR;
            gpsCity.name = "定位失败，请确保网络畅通";
            adapter.notifyDataSetChanged();
        } else {
            // 没有实例则创建
            if (locationHelper == null) {
                // Created once and reused by later retries and by permission callbacks.
                locationHelper = new LocationFacade(getContext(), BusStationSuggestionActivity.this, myBundle);
            }
            // 已经定位过了，则返回
            String locationCity = BusApp.getLocationCity();
            // A city already stored in BusApp is reused without a new fix; false keeps
            // handleGpsSucceed from writing the same value back.
            if (locationCity != null) {
                gpsCity.name = locationCity;
                handleGpsSucceed(false);
                return;
            }
            // 定位设备已打开
            if (locationHelper.isLocationEnabled(this)) {
                locationState = LOCATION_STATE_LOADING;
                gpsCity.name = "正在定位您所在城市";
                adapter.notifyDataSetChanged();
                // Waits up to 30000 ms for a fix; a timeout marks the row as failed, while a fix
                // arrives in onReceiveLocation.
                locationHelper.startQunarGPSLocation(30000, new QunarGPSLocationTimeoutCallback() {
                    @Override
                    public void locationTimeOutCallback() {
                        handleGpsFailed();
                    }
                });
            } else {// 定位未打开
                locationState = LOCATION_STATE_CLOSED;
                gpsCity.name = "请打开定位以确定您的位置";
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * GPS定位失败，其他失败也会走这里
     */
    private void handleGpsFailed() {
        // Reached on timeout, on a non-zero status from the city lookup, and on a network error
        // for that lookup.
        locationState = LOCATION_STATE_FAILED;
        gpsCity.name = "定位失败";
        adapter.notifyDataSetChanged();
    }

    /**
     * GPS定位成功
     */
    private void handleGpsSucceed(boolean reset) {
        // reset is true only when the name came from a fresh lookup, which stores it in BusApp so
        // later screens can skip locating.
        locationState = LOCATION_STATE_SUCCEED;
        if (reset) {
            BusApp.setLocationCity(gpsCity.name);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Clicks are told apart by comparing view ids with the delete button, the confirm button and
     * the history footer.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ivDelete.getId()) {
            ueLog.log(TAG, "cancelSearchStationFromSuggestion");
            // Clearing the text triggers the watcher's empty branch, which restores the city list.
            editText.setText("");
            hideSoftInput();
        } else if (v.getId() == titleRightBtn.getId()) {
            ueLog.log(TAG, "searchBusStationFromSuggestion");
            // The confirm button returns the raw typed text as both key and display, without
            // picking a suggestion.
            Suggests s = new Suggests();
            s.key = editText.getText().toString();
            s.display = s.key;
            qBackForResult(s);
        } else if (v.getId() == footerView.getId()) {
            // Clears stored history and the shown list, then hides the footer text because history
            // is now null.
            BusStationSuggestionHistory.getInstance().clear();
            history = null;
            emptyView.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            titleRightBtn.setVisibility(View.GONE);
            resultAdapter.setData(history);
            resultAdapter.notifyDataSetChanged();
            setFooterViewVisibility(history != null && history.length > 0);
        }

    }

    /**
     * Wraps the choice in a Bundle under "result" and finishes with RESULT_OK.
     */
    private void qBackForResult(Suggests suggests) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", suggests);
        qBackForResult(RESULT_OK, bundle);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // lvResult holds typed suggestions or history; listView holds the sectioned city list.
        if (parent == lvResult) {
            ueLog.log(TAG, "suggestionResultViaSearchingClicked");
            Suggests suggests = (Suggests) lvResult.getItemAtPosition(position);
            qBackForResult(suggests);
        } else if (parent == listView) {
            ueLog.log(TAG, "suggestionItemClicked");
            // Position 0 is the located-city row: failed, closed or network-error states retry
            // startLocation, loading shows a wait message, and only the succeeded state falls
            // through to return it.
            if (position == 0) {
                if (locationState == LOCATION_STATE_FAILED || locationState == LOCATION_STATE_NETWORK_ERROR
                        || locationState == LOCATION_STATE_CLOSED) {
                    startLocation();
                    return;
                } else if (locationState == LOCATION_STATE_LOADING) {
                    showToast("正在定位，请稍候");
                    return;
                }
            }
            Bundle bundle = new Bundle();
            CoachCity coachCity = (CoachCity) listView.getItemAtPosition(position);
            // A row whose name is empty does not close the screen.
            if (!TextUtils.isEmpty(coachCity.name)) {
                bundle.putSerializable("result", coachCity);
                qBackForResult(RESULT_OK, bundle);
            }
        }

    }

    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // 车站联想请求
        if (param.key == BusServiceMap.BUS_SUGGESTION_STATION) {
            rsResult = (BusSuggestionResult) param.result;
            BusSuggestionParam reqParam = (BusSuggestionParam) param.param;
            // A response for a keyword that no longer matches the text box is dropped, apart from
            // hiding the spinner, so slow replies cannot overwrite newer results.
            if (!TextUtils.equals(reqParam.keyword, editText.getText().toString())) {
                progressCircle.setVisibility(View.GONE);
                return;
            }
            llCityList.setVisibility(View.GONE);
            llSuggest.setVisibility(View.VISIBLE);
            // Code 0 shows and caches the list; code 11000 only shows the empty message and is not
            // cached, so the keyword is requested again next time; other codes leave the list
            // unchanged.
            if (rsResult.bstatus.code == 0) {
                progressCircle.setVisibility(View.GONE);
                ArrayList<Suggests> list = rsResult.data.suggests;
                resultAdapter.setData(list);
                setFooterViewVisibility(false);
                if (list == null || list.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // The result is cached under the keyword carried by the request's own param, not
                // the current field text. An empty or null list is stored as an empty list, so the
                // same keyword is not requested again.
                busSuggestionCache.put("$" + reqParam.keyword, list == null ? new ArrayList<Suggests>() : list);
            } else if (rsResult.bstatus.code == 11000) {
                emptyView.setVisibility(View.VISIBLE);
            }

            // The spinner is hidden after any matching suggestion reply, whatever its status.
            progressCircle.setVisibility(View.GONE);
        } else if (param.key == BusServiceMap.BUS_LOCATION) {
            BusLocationResult result = (BusLocationResult) param.result;
            // A non-zero status is treated like a failed fix; otherwise the returned city becomes
            // the row name and is stored in BusApp.
            if (result.bstatus.code != 0) {
                handleGpsFailed();
            } else {
                gpsCity.name = result.data.city;
                handleGpsSucceed(true);
            }
        }
    }

    public void onNetError(NetworkParam param) {
        super.onNetError(param);
        // Only the location lookup reacts to network errors here; a failed suggestion request is
        // left to the base class.
        if (param.key == BusServiceMap.BUS_LOCATION) {
            handleGpsFailed();
        }
    }

    /**
     * handle the side index
     */
    private void makeIndexBar() {
        // Runs after initData's sections are set on the adapter; an empty section list swaps to
        // the suggestion panel.
        if (adapter != null) {
            List<Pair<String, List<CoachCity>>> data = adapter.getData();
            if (ArrayUtils.isEmpty(data)) {
                llCityList.setVisibility(View.GONE);
                llSuggest.setVisibility(View.VISIBLE);
            }
            // 侧边栏的布局
            sideHeight = llSideIndex.getHeight(); // 侧边栏的高度
            // The adapter is attached only now, after its data is set.
            listView.setAdapter(adapter);
            llSideIndex.removeAllViews();// 清除
            for (int i = 0; i < data.size(); i++) {
                TextView letter = new TextView(this);
                String text;
                // Three fixed section titles get shortened labels; every other title is used as it
                // stands.
                if ("定位城市".equals(data.get(i).first)) {
                    text = "定位";
                } else if ("历史城市或车站".equals(data.get(i).first)) {
                    text = "历史";
                } else if ("热门城市".equals(data.get(i).first)) {
                    text = "热门";
                } else {
                    text = data.get(i).first;
                }
                letter.setText(text);
                letter.setGravity(Gravity.CENTER);
                letter.setTextColor(0xff1ba9ba);
                letter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                // Weight 1.0 on each label splits the bar height evenly, which is what the touch
                // math relies on.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
                letter.setLayoutParams(params);
                llSideIndex.addView(letter);
            }
            if (adapter.getData().size() > 0) {
                // Each index label gets an equal share of the side bar height, which is read again
                // at each touch: the labels can be built before the bar is first laid out, while
                // its height is still 0. For example, 600 px and 20 sections give 30 px each, so
                // a touch at y = 95 selects section 3.
                heightPerItem = sideHeight / llSideIndex.getChildCount();// 每个字母所占的高度
                // The delegate's own rectangle is empty because onTouchEvent is overridden; every
                // action, including moves, jumps the list, and returning true consumes the event.
                llSideIndex.setTouchDelegate(new TouchDelegate(new Rect(), llSideIndex) {

                    @Override
                    public boolean onTouchEvent(MotionEvent event) {
                        int action = event.getAction(); // 点击相关事件
                        switch (action) {
                            default:// 其他操作
                                heightPerItem = llSideIndex.getHeight() / llSideIndex.getChildCount();
                                int position = (int) (event.getY() / heightPerItem);// y值/每个字母的高度
                                // The touched label index is a section number; the adapter turns
                                // it into the first list position of that section.
                                int selectedPosition = adapter.getPositionForSection(position); // 得到当前字母在数据中的位置
                                listView.setSelection(selectedPosition);// listView移动到制定位置

                        }
                        return true;
                    }
                });
            }
        }
    }

    private void setEmptyView() {
        // Added to lvResult's parent rather than set as the list's empty view, so its visibility
        // is switched by hand in the watcher, the search handler and onClick.
        emptyView = new TextView(this);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setText("暂未收录此城市/车站");
        emptyView.setTextColor(0xff787878);
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        emptyView.setPadding(0, BitmapHelper.px(30.0F), 0, 0);
        ((ViewGroup) (lvResult.getParent())).addView(emptyView);
    }

    private void setFooterViewVisibility(boolean visibile) {
        if (visibile) {
            // Footer dividers are toggled together with the label, so an empty footer draws no
            // divider line.
            lvResult.setFooterDividersEnabled(true);
            clearView.setVisibility(View.VISIBLE);
        } else {
            lvResult.setFooterDividersEnabled(false);
            clearView.setVisibility(View.GONE);
        }
        footerView.postInvalidate();
    }

    @Override
    public void onReceiveLocation(QLocation location) {
        // Coordinates are sent as strings to a lookup request; the city name arrives in
        // onMsgSearchComplete under BUS_LOCATION.
        LocationParam param = new LocationParam();
        param.latitude = String.valueOf(location.getLatitude());
        param.longitude = String.valueOf(location.getLongitude());
        Request.startRequest(this, param, BusServiceMap.BUS_LOCATION);
    }

    //定位权限请求
    public void requestPermission(@NonNull String[] permissions, int requestCode){
        // requestPermissions exists only from API 23 (M); on older devices this call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    //定位权限请求返回处理
    public void onRequestPermissionResult(int requestCode, @NonNull String[] permissions,
                                          @NonNull int[] grantResults) {
        // Results are forwarded only once startLocation has created the helper; before that they
        // are ignored.
        if(locationHelper!=null) {
            locationHelper.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

}
