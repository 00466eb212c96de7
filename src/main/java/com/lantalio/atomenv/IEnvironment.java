/*
 * ReleaseEnvironment implements this interface with literals, and GlobalEnv wraps one instance,
 * exposing only some getters. A new method here must be added to every implementation.
 */
package com.lantalio.atomenv;

/**
 * 运行环境: 版本类型, 设备和渠道标识, 各服务器地址
 */
public interface IEnvironment {

    boolean isRelease();

    boolean isBeta();

    boolean isDev();

    String getSid();

    String getGid();

    String getPid();

    String getCid();

    String getVid();

    String getUid();

    String getHotDogUrl();

    String getCarPullUrl();

    String getBaiduVoiceUrl();

    String getHotelUploadPicUrl();

    String getLocalLifeUrl();

    String getCarAboutTouchUrl();

    String getPayUrl();

    String getOuterCarUrl();

    String getMac();

    String getScheme();

    String getSchemeWap();
}
