/*
 * Supplies fixed values for the release build. isRelease is the only flag that returns true.
 * Identifiers, service addresses and scheme names are constant strings. The Uid alone comes from
 * the device.
 */
package com.lantalio.atomenv.env;

import android.os.Build;

import com.lantalio.atomenv.IEnvironment;

/**
 * 线上环境的取值
 */
public class ReleaseEnvironment implements IEnvironment {

    @Override
    public boolean isRelease() {
        return true;
    }

    @Override
    public boolean isBeta() {
        return false;
    }

    @Override
    public boolean isDev() {
        return false;
    }

    @Override
    public String getSid() {
        // Sid, Gid and Mac are empty strings here, so callers must handle empty text rather than
        // null.
        return "";
    }

    @Override
    public String getGid() {
        return "";
    }

    @Override
    public String getPid() {
        return "10010";
    }

    @Override
    public String getCid() {
        return "C1000";
    }

    @Override
    public String getVid() {
        return "60001001";
    }

    @Override
    public String getUid() {
        // The only value taken from the device rather than written as a literal.
        return Build.SERIAL;
    }

    @Override
    public String getHotDogUrl() {
        return "http://client.company.example/hb/h4/htd1/ca";
    }

    @Override
    public String getCarPullUrl() {
        return "http://capi.company.example/crypt/orderdetail";
    }

    @Override
    public String getBaiduVoiceUrl() {
        return "http://vop.baidu.com/server_api";
    }

    @Override
    public String getHotelUploadPicUrl() {
        return "http://client.company.example/hr4/upload/ud";
    }

    @Override
    public String getLocalLifeUrl() {
        return "http://touch.company.example";
    }

    @Override
    public String getCarAboutTouchUrl() {
        return "http://car.company.example/CharteredCar/about.jsp";
    }

    /**
     * The pay address alone uses https; the other service addresses here use plain http.
     */
    @Override
    public String getPayUrl() {
        return "https://mpkq.company.example";
    }

    @Override
    public String getOuterCarUrl() {
        return "http://intercar.company.example";
    }

    @Override
    public String getMac() {
        return "";
    }

    @Override
    public String getScheme() {
        // getScheme and getSchemeWap return the two custom URI scheme names, but GlobalEnv
        // forwards only getScheme.
        return "qunaraphone";
    }

    @Override
    public String getSchemeWap() {
        return "qunaraphonewap";
    }
}
