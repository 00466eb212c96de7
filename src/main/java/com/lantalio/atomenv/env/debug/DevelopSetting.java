/*
 * Keeps development-only settings in one persistent key-value store opened through Storage, served
 * through ISettings from a single lazily created instance. Each setter writes one value under its
 * own key, and the matching getter reads it back. When a key has never been written, the getter
 * returns a built-in default: development URLs for the server addresses, fixed strings for the
 * schemes and cid, and 0, false or an empty string for the rest. DevelopEnvironment treats an
 * empty result as unset, so the empty defaults let the release values show through there.
 */
package com.lantalio.atomenv.env.debug;

import com.lantalio.atomenv.env.ISettings;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

public class DevelopSetting implements ISettings{

    /**
     * Keys for the stored location; cleanLocation clears both together.
     */
    private static final String DEVELOP_KEY_LOCATION_LONGITUDE = "develop_key_location_longitude";
    private static final String DEVELOP_KEY_LOCATION_LATITUDE  = "develop_key_location_latitude";
    /**
     * Within this class each key is used by a single getter/setter pair, so changing a key's
     * string leaves values saved under the old string unreachable.
     */
    public static final String DEVELOP_KEY_UID            = "develop_key_uid";
    public static final String DEVELOP_KEY_PID            = "develop_key_pid";
    public static final String DEVELOP_KEY_VID            = "develop_key_vid";
    public static final String DEVELOP_KEY_CID            = "develop_key_cid";
    public static final String DEVELOP_KEY_ASSERT_INT1    = "develop_key_assert_int1";
    public static final String DEVELOP_KEY_ASSERT_INT2    = "develop_key_assert_int2";
    public static final String DEVELOP_KEY_ASSERT_BOOLEAN = "develop_key_assert_boolean";
    public static final String DEVELOP_KEY_ASSERT_STRING = "develop_key_assert_string";
    public static final String DEVELOP_KEY_SHOW_BACKBUTTON = "develop_key_show_backbutton";
    public static final String DEVELOP_KEY_SHOW_UE_LOG = "develop_key_show_ue_log";
    /**
     * This key is read and written by isShowBaiduVoidLog and setShowBaiduVoidLog.
     */
    public static final String DEVELOP_KEY_SHOW_NLP_LOG = "develop_key_show_nlp_log";
    public static final String DEVELOP_KEY_MAC = "develop_key_mac";
    
    public static final String DEVELOP_KEY_SHOW_NETWORK_LOG = "develop_key_show_network_log";
    
    /**
     * Keys for the server URL overrides; each pairs with one default URL constant below, which its
     * getter returns while the key is unset.
     */
    private static final String DEVELOP_KEY_SERVER_URL_HOTDOG = "develop_key_server_url_hotdog";
    private static final String DEVELOP_KEY_SERVER_URL_CARPULL = "develop_key_server_url_carpull";
    private static final String DEVELOP_KEY_SERVER_URL_BAIDUVOICE = "develop_key_server_url_baiduvoice";
    private static final String DEVELOP_KEY_SERVER_URL_HOTELPIC = "develop_key_server_url_hotelpic";
    private static final String DEVELOP_KEY_SERVER_URL_LOCALLIFE = "develop_key_server_url_locallife";
    private static final String DEVELOP_KEY_SERVER_URL_CARTOUCH = "develop_key_server_url_cartouch";
    private static final String DEVELOP_KEY_SERVER_URL_PAY = "develop_key_server_url_pay";
    private static final String DEVELOP_KEY_SERVER_URL_OUTERCAR = "develop_key_server_url_outercar";
    
    /**
     * Built-in development URLs returned by the URL getters when no override is stored; this class
     * never writes them to storage.
     */
    private static final String carAboutTouchUrl = "http://carbeta.company.example/CharteredCar/about.jsp";
    private static final String locallifeUrl = "http://wapdev8.wap.cn6.company.example";
    private static final String hotelUploadPicUrl = "http://clientdev.wap.cn6.company.example/hr4/upload/ud";
    private static final String baiduVoiceUrl = "http://audiotest.baidu.com:8187/echo.fcgi";
    private static final String carPullUrl = "http://capibeta.company.example/crypt/orderdetail";
    private static final String hotdogUrl = "http://clientdev.wap.cn6.company.example/hb/h4/htd1/ca";
    private static final String payUrl = "https://mpkqbeta.company.example";
    private static final String outerCarUrl = "http://intercar.beta.company.example";
    
    public static final String DEVELOP_KEY_SPLASH_TIME = "develop_key_splash_time";
    
    /*
     * 开屏广告显示时间
     */
    public static final String DEVELOP_KEY_SPLASH_TIME_AD = "develop_key_splash_time_ad";
    public static final String DEVELOP_KEY_SCHEME    = "develop_key_scheme";
    public static final String DEVELOP_KEY_SCHEMEWAP = "develop_key_schemewap";

    /**
     * One store is shared by every getter and setter. It is opened when the single instance is
     * constructed, so QApplication.getContext() is evaluated at the first getInstance call, not at
     * class load.
     */
    protected Storage storage_develop = Storage.newStorage(
            QApplication.getContext(), "qunar_develop");

    private static DevelopSetting instance = null;

    /**
     * Private, so getInstance is the only way to obtain an instance and all callers share one
     * store.
     */
    private DevelopSetting() {

    }

    /**
     * The unsynchronized check skips the lock once the instance exists. The second check inside
     * the lock stops two threads that both saw null from each constructing an instance.
     */
    public static DevelopSetting getInstance() {
        if (null == instance) {
            synchronized (DevelopSetting.class) {
                if (null == instance) {
                    instance = new DevelopSetting();
                }
            }
        }
        return instance;
    }
    
  @Override
  public void setHotDogUrl(String url) {
      storage_develop.putString(DEVELOP_KEY_SERVER_URL_HOTDOG, url);
  }
  @Override
  public String getHotDogUrl() {
      // Returns hotdogUrl when the key has never been written, so DevelopEnvironment gets a
      // non-empty value and reaches its release fallback only if the stored value is empty.
      return storage_develop.getString(DEVELOP_KEY_SERVER_URL_HOTDOG, hotdogUrl);
  }

  @Override
    public void setCarPullUrl(String url) {
        storage_develop.putString(DEVELOP_KEY_SERVER_URL_CARPULL, url);
    }
    @Override
    public String getCarPullUrl() {
        return storage_develop.getString(DEVELOP_KEY_SERVER_URL_CARPULL, carPullUrl);
    }
    
    @Override
    public void setBaiduVoiceUrl(String url) {
        storage_develop.putString(DEVELOP_KEY_SERVER_URL_BAIDUVOICE, url);
    }
    @Override
    public String getBaiduVoiceUrl() {
        return storage_develop.getString(DEVELOP_KEY_SERVER_URL_BAIDUVOICE, baiduVoiceUrl);
    }
    @Override
    public void setHotelPicUrl(String url) {
        // Writes the key that getHotelUploadPicUrl reads, so the two differently named methods
        // still form one pair.
        storage_develop.putString(DEVELOP_KEY_SERVER_URL_HOTELPIC, url);
    }
    @Override
    public String getHotelUploadPicUrl() {
        return storage_develop.getString(DEVELOP_KEY_SERVER_URL_HOTELPIC, hotelUploadPicUrl);
    }
    @Override
    public void setLocalLifeUrl(String url) {
        storage_develop.putString(DEVELOP_KEY_SERVER_URL_LOCALLIFE, url);
    }
    @Override
    public String getLocalLifeUrl() {
        return storage_develop.getString(DEVELOP_KEY_SERVER_URL_LOCALLIFE, locallifeUrl);
    }
    @Override
    public void setCarTouchUrl(String url) {
        // Same pairing: setCarTouchUrl and getCarAboutTouchUrl share the cartouch key.
        storage_develop.putString(DEVELOP_KEY_SERVER_URL_CARTOUCH, url);
    }
    @Override
    public String getCarAboutTouchUrl() {
        return storage_develop.getString(DEVELOP_KEY_SERVER_URL_CARTOUCH, carAboutTouchUrl);
    }
    
    @Override
    public void setPayUrl(String url) {
        storage_develop.putString(DEVELOP_KEY_SERVER_URL_PAY, url);
    }
    @Override
    public String getPayUrl() {
        return storage_develop.getString(DEVELOP_KEY_SERVER_URL_PAY, payUrl);
    }
    
    @Override
    public void setOuterCarUrl(String url) {
        storage_develop.putString(DEVELOP_KEY_SERVER_URL_OUTERCAR, url);
    }
    @Override
    public String getOuterCarUrl() {
        return storage_develop.getString(DEVELOP_KEY_SERVER_URL_OUTERCAR, outerCarUrl);
    }
    /**
     * just for dev.
     *
     * @param longitude
     */

    @Override
    public void setLongitude(String longitude) {
        // The string is stored as given, with no parsing or range check.
        storage_develop.putString(DEVELOP_KEY_LOCATION_LONGITUDE, longitude);
    }

    @Override
    public String getLongitude() {
        // An empty string means no location, both before the first write and after cleanLocation.
        return storage_develop.getString(DEVELOP_KEY_LOCATION_LONGITUDE, "");
    }

    @Override
    public void setLatitude(String latitude) {
        storage_develop.putString(DEVELOP_KEY_LOCATION_LATITUDE, latitude);
    }

    @Override
    public String getLatitude() {
        return storage_develop.getString(DEVELOP_KEY_LOCATION_LATITUDE, "");
    }

    @Override
    public void cleanLocation() {
        // Removes both keys so latitude and longitude become unset together and both getters
        // return the empty default.
        storage_develop.remove(DEVELOP_KEY_LOCATION_LATITUDE);
        storage_develop.remove(DEVELOP_KEY_LOCATION_LONGITUDE);
    }

    @Override
    public String getUid() {
        // Empty by default, which DevelopEnvironment.getUid treats as unset and replaces with the
        // release value; pid, vid and mac below behave the same way.
        return storage_develop.getString(DEVELOP_KEY_UID, "");
    }

    @Override
    public void setUid(String uid) {
        storage_develop.putString(DEVELOP_KEY_UID, uid);
    }

    @Override
    public String getPid() {
        return storage_develop.getString(DEVELOP_KEY_PID, "");
    }

    @Override
    public void setPid(String pid) {
        storage_develop.putString(DEVELOP_KEY_PID, pid);
    }

    @Override
    public String getVid() {
        return storage_develop.getString(DEVELOP_KEY_VID, "");
    }

    @Override
    public void setVid(String vid) {
        storage_develop.putString(DEVELOP_KEY_VID, vid);
    }

    @Override
    public String getCid() {
        // Unlike the other identifiers this defaults to "dev", so DevelopEnvironment's "beta"
        // fallback does not apply before a value is stored.
        return storage_develop.getString(DEVELOP_KEY_CID, "dev");
    }

    @Override
    public void setCid(String cid) {
        storage_develop.putString(DEVELOP_KEY_CID, cid);
    }

    @Override
    public int getInt1() {
        // Returns 0 both before any write and after removeInt1, so a stored 0 cannot be told apart
        // from no value.
        return storage_develop.getInt(DEVELOP_KEY_ASSERT_INT1, 0);
    }

    @Override
    public void setInt1(int value) {
        storage_develop.putInt(DEVELOP_KEY_ASSERT_INT1, value);
    }

    @Override
    public void removeInt1() {
        storage_develop.remove(DEVELOP_KEY_ASSERT_INT1);
    }

    @Override
    public int getInt2() {
        // Behaves like the first integer under its own key: 0 when absent or removed.
        return storage_develop.getInt(DEVELOP_KEY_ASSERT_INT2, 0);
    }

    @Override
    public void setInt2(int value) {
        storage_develop.putInt(DEVELOP_KEY_ASSERT_INT2, value);
    }

    @Override
    public void removeInt2() {
        storage_develop.remove(DEVELOP_KEY_ASSERT_INT2);
    }

    @Override
    public boolean getBool() {
        // False when absent; no remove method exists for this flag, so a stored value stays until
        // overwritten.
        return storage_develop.getBoolean(DEVELOP_KEY_ASSERT_BOOLEAN, false);
    }

    @Override
    public void setBool(boolean flag) {
        storage_develop.putBoolean(DEVELOP_KEY_ASSERT_BOOLEAN, flag);
    }

    @Override
    public String getString() {
        return storage_develop.getString(DEVELOP_KEY_ASSERT_STRING, "");
    }

    @Override
    public void setString(String str) {
        storage_develop.putString(DEVELOP_KEY_ASSERT_STRING, str);
    }

    @Override
    public boolean isShowBackButton() {
        // All the show-flags below default to false, so each one stays off until its setter stores
        // true.
        return storage_develop.getBoolean(DEVELOP_KEY_SHOW_BACKBUTTON, false);
    }

    @Override
    public void setShowBackButton(boolean flag) {
        storage_develop.putBoolean(DEVELOP_KEY_SHOW_BACKBUTTON, flag);
    }


    @Override
    public boolean isShowUELog() {
        return storage_develop.getBoolean(DEVELOP_KEY_SHOW_UE_LOG, false);
    }

    @Override
    public void setShowUELog(boolean flag) {
        storage_develop.putBoolean(DEVELOP_KEY_SHOW_UE_LOG, flag);
    }

    @Override
    public boolean isShowBaiduVoidLog() {
        return storage_develop.getBoolean(DEVELOP_KEY_SHOW_NLP_LOG, false);
    }

    @Override
    public void setShowBaiduVoidLog(boolean flag) {
        storage_develop.putBoolean(DEVELOP_KEY_SHOW_NLP_LOG, flag);
    }
    
    @Override
    public void setMac(String mac) {
        storage_develop.putString(DEVELOP_KEY_MAC, mac);
    }
    @Override
    public String getMac() {
        return storage_develop.getString(DEVELOP_KEY_MAC, "");
    }

    @Override
    public boolean isShowNetWorkLog() {
        return storage_develop.getBoolean(DEVELOP_KEY_SHOW_NETWORK_LOG, false);
    }

    @Override
    public void setShowNetWorkLog(boolean flag) {
        storage_develop.putBoolean(DEVELOP_KEY_SHOW_NETWORK_LOG, flag);
    }
    
    @Override
    public int getSplashTime() {
        // Returns 2000 when nothing is stored; otherwise whatever setSplashTime last stored, with
        // no range check.
        return storage_develop.getInt(DEVELOP_KEY_SPLASH_TIME, 2000);
    }
    
    @Override
    public void setSplashTime(int time) {
        storage_develop.putInt(DEVELOP_KEY_SPLASH_TIME, time);
    }
    
    
    @Override
    public int getSplashAdTime() {
        // Same pattern under the ad key, with a default of 3000.
        return storage_develop.getInt(DEVELOP_KEY_SPLASH_TIME_AD, 3000);
    }
    
    @Override
    public void setSplashAdTime(int time) {
        storage_develop.putInt(DEVELOP_KEY_SPLASH_TIME_AD, time);
    }
    
    @Override
    public String getScheme() {
        // Falls back to a fixed non-empty string when the key is unset; getSchemeWap below does
        // the same with its own default.
        return storage_develop.getString(DEVELOP_KEY_SCHEME, "qunaraphone");
    }
    
    @Override
    public void setScheme(String scheme) {
        storage_develop.putString(DEVELOP_KEY_SCHEME, scheme);
    }
    
    @Override
    public String getSchemeWap() {
        return storage_develop.getString(DEVELOP_KEY_SCHEMEWAP, "qunaraphonewap");
    }
    
    @Override
    public void setSchemeWap(String schemewap) {
        storage_develop.putString(DEVELOP_KEY_SCHEMEWAP, schemewap);
    }

}
