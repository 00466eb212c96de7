/*
 * Starts the app-wide services (channel id, Volley, image loader, holiday calendar, activity
 * lifecycle logging, view tracing) and then downloads three bus city lists one after another, all
 * cities (2), then departure cities (1), then destination cities (5), caching each as JSON in the
 * "CityList" preferences. Each request goes to Request.startRequest with this object, and the
 * chain advances inside the NetworkListener callbacks, which track the step in
 * mCurrentRequestType. Failed city requests are retried through a counter that a successful
 * response resets. It also holds a process-wide located city that expires five minutes after it
 * was set.
 */
package com.lantalio.atom.bus;

import com.lantalio.atom.bus.common.manager.CalendarManager;
import com.lantalio.atom.bus.model.param.BusCityListParam;
import com.lantalio.atom.bus.model.response.BusCityListResult;
import com.lantalio.atom.bus.net.BusServiceMap;
import com.lantalio.atom.bus.net.Request;
import com.lantalio.atom.bus.net.VolleySingleton;
import com.lantalio.atom.bus.other.MyViewBinder;
import com.lantalio.atom.bus.utils.ReadChannelUtil;
import com.lantalio.atom.bus.utils.SharedPreferenceUtil;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.imagecache.ImageLoader;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.qav.QAV;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.MyActivityLifecycleCallback;

public class BusApp extends QApplication implements  NetworkListener {

    /**
     * Filled in onCreate from ReadChannelUtil and null before that; static, so other code can read
     * it without a context.
     */
    public static String channelId;

    /**
     * Caps the retries for one step of the city-list chain; with 3, a step that keeps failing is
     * attempted at most four times in total.
     */
    private final int CITY_REQUEST_RETRY_MAX_TIME = 3;
    /**
     * One counter for all three list types; it is reset only by a response with code 0, so each
     * step gets a fresh budget after the previous step succeeds.
     */
    private int cityRetryTime = 0;

    /**
     * -1 until onCreate sets 2; afterwards it holds the type of the request in flight, and
     * onMsgSearchComplete both reads it, to choose the cache key, and advances it 2 → 1 → 5.
     */
    private int mCurrentRequestType = -1;
    /**
     * 1000 * 60 * 5 = 300000 ms.
     */
    private static final int LOCATION_VALIDITY = 1000 * 60 * 5; // 定位城市5分钟有效
    private static String locationCity = null;
    /**
     * Starts at 0, so getLocationCity returns null until setLocationCity has been called, because
     * the current time minus 0 is far beyond 300000.
     */
    private static long locationTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        channelId = ReadChannelUtil.readChannel(this);

        VolleySingleton.initialize(this);
        ImageLoader.getInstance(this);

        // 初始化数据
        mCurrentRequestType = 2;
        // Only type 2 is requested here; types 1 and 5 are requested from onMsgSearchComplete once
        // the previous response succeeds.
        requestForBusCityList(mCurrentRequestType);

        CalendarManager.getInstance().loadHoliday();

        ((QApplication) QApplication.getContext()).registerActivityLifecycleCallbacks(new MyActivityLifecycleCallback(this));
        QAV.make(getContext())
           .setViewBinder(new MyViewBinder())
           .startTrace();
    }

    private void requestForBusCityList(int type){
        // Defaults to 0 when nothing is stored. All three types share this key, and each success
        // overwrites it before the next request, so types 1 and 5 send the version returned for
        // the previous step.
        int version = (int) SharedPreferenceUtil.getValue(this, "CityList", "city_list_version", 0);
        BusCityListParam param = new BusCityListParam();
        param.bizType = type;
        param.localVer = version;
        Request.startRequest(this, param, BusServiceMap.BUS_CITY_LIST);
    }

    public static String getLocationCity(){
        // Example: set at time T, a call at T+299999 returns the city, while a call at T+300001
        // clears it and returns null until setLocationCity runs again.
        if(System.currentTimeMillis() - locationTime > LOCATION_VALIDITY){
            //超过最长有效时间，有效期后不再获取有效的城市信息
            locationCity = null;
        }
        return locationCity;
    }

    public static void setLocationCity(String locationCity1){
        locationCity = locationCity1;
        // Restarts the five-minute window even when the new value is null.
        locationTime = System.currentTimeMillis();
    }

    @Override
    public void onNetStart(NetworkParam networkParam) {
    }

    @Override
    public void onNetEnd(NetworkParam networkParam) {

    }

    @Override
    public void onNetError(NetworkParam networkParam) {
        // Ignores errors from other requests; the null check guards the key access.
        if(networkParam != null && networkParam.key == BusServiceMap.BUS_CITY_LIST) {
            if(cityRetryTime < CITY_REQUEST_RETRY_MAX_TIME) {
                // Re-sends the type that failed, reading the version again, and only then
                // increments the counter.
                requestForBusCityList(mCurrentRequestType);
                cityRetryTime ++;
            }
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        if (networkParam.key == BusServiceMap.BUS_CITY_LIST) {
            // 汽车
            BusCityListResult result = (BusCityListResult) networkParam.result;
            // A non-zero code stores nothing, stops the chain and leaves cityRetryTime unchanged.
            if (result.bstatus.code == 0) {
                if (result.data != null){
                    // The version is saved even when coachCitys is empty.
                    SharedPreferenceUtil.putValue(this, "CityList", "city_list_version", result.data.latestVer);

                    // When the returned list is empty, the JSON cached earlier under the matching
                    // key stays as it was.
                    if (!ArrayUtils.isEmpty(result.data.coachCitys)) {
                        // 1、所有城市
                        // 2、出发城市
                        // 3、目的城市
                        if (mCurrentRequestType == 2) {
                            SharedPreferenceUtil.putValue(this, "CityList", "city_list_result", JsonUtils.toJsonString(result));
                        } else if (mCurrentRequestType == 1) {
                            SharedPreferenceUtil.putValue(this, "CityList", "city_list_from_result", JsonUtils.toJsonString(result));
                        } else if (mCurrentRequestType == 5) {
                            SharedPreferenceUtil.putValue(this, "CityList", "city_list_to_result", JsonUtils.toJsonString(result));
                        }
                    }
                }

                // Gives the next step its own three retries.
                cityRetryTime = 0;
                // 请求出发城市列表
                if (mCurrentRequestType == 2) {
                    mCurrentRequestType = 1;
                    requestForBusCityList(mCurrentRequestType);
                } else if (mCurrentRequestType == 1) {
                    // 请求目的城市列表
                    mCurrentRequestType = 5;
                    requestForBusCityList(mCurrentRequestType);
                }
            }
        }
    }

    @Override
    public void onNetCancel(NetworkParam networkParam) {

    }

    @Override
    public void onCacheHit(NetworkParam networkParam) {

    }

}
