/*
 * A mutable counterpart of IEnvironment, made of get/set pairs for server addresses, identifiers,
 * scheme names, location, splash timing and log display flags.
 */
package com.lantalio.atomenv.env;

/**
 * 开发设置: 可在运行时修改的服务器地址, 设备标识和调试开关
 */
public interface ISettings {

    void setHotDogUrl(String url);

    String getHotDogUrl();

    void setCarPullUrl(String url);

    String getCarPullUrl();

    void setBaiduVoiceUrl(String url);

    String getBaiduVoiceUrl();

    /**
     * The setter and getter names differ here (setHotelPicUrl versus getHotelUploadPicUrl), so
     * search for both when renaming.
     */
    void setHotelPicUrl(String url);

    String getHotelUploadPicUrl();

    void setLocalLifeUrl(String url);

    String getLocalLifeUrl();

    /**
     * The names differ here too: setCarTouchUrl pairs with getCarAboutTouchUrl.
     */
    void setCarTouchUrl(String url);

    String getCarAboutTouchUrl();

    void setPayUrl(String url);

    String getPayUrl();

    void setOuterCarUrl(String url);

    String getOuterCarUrl();

    void setLongitude(String longitude);

    String getLongitude();

    void setLatitude(String latitude);

    String getLatitude();

    void cleanLocation();

    String getUid();

    void setUid(String uid);

    String getPid();

    void setPid(String pid);

    String getVid();

    void setVid(String vid);

    String getCid();

    void setCid(String cid);

    /**
     * Two generic int slots, each with its own remove method. The interface gives them no meaning.
     */
    int getInt1();

    void setInt1(int value);

    void removeInt1();

    int getInt2();

    void setInt2(int value);

    void removeInt2();

    /**
     * These generic boolean and string slots have setters but no remove methods.
     */
    boolean getBool();

    void setBool(boolean flag);

    String getString();

    void setString(String str);

    boolean isShowBackButton();

    void setShowBackButton(boolean flag);

    boolean isShowUELog();

    void setShowUELog(boolean flag);

    boolean isShowBaiduVoidLog();

    void setShowBaiduVoidLog(boolean flag);

    void setMac(String mac);

    String getMac();

    boolean isShowNetWorkLog();

    void setShowNetWorkLog(boolean flag);

    /**
     * Splash values are plain ints, and the interface fixes no unit for them.
     */
    int getSplashTime();

    void setSplashTime(int time);

    int getSplashAdTime();

    void setSplashAdTime(int time);

    String getScheme();

    void setScheme(String scheme);

    String getSchemeWap();

    void setSchemeWap(String schemewap);
}
