/*
 * Supplies the development build's environment values on top of ReleaseEnvironment. The three mode
 * flags mark this as the development mode, and two identifiers are fixed strings. Every other
 * getter reads the DevelopSetting singleton, which stores values entered at runtime. When that
 * setting is null or empty, the getter falls back to the inherited release value, so emptying a
 * setting brings the release value back.
 */
package com.lantalio.atomenv.env.debug;

import android.text.TextUtils;

import com.lantalio.atomenv.env.ReleaseEnvironment;

public class DevelopEnvironment extends ReleaseEnvironment {

    /**
     * Of the three mode flags, only isDev returns true here.
     */
    @Override
    public boolean isRelease() {
        return false;
    }

    @Override
    public boolean isBeta() {
        return false;
    }

    @Override
    public boolean isDev() {
        return true;
    }

    /**
     * These two identifiers are fixed for the development build and, unlike the values below, are
     * never read from DevelopSetting.
     */
    @Override
    public String getSid() {
        return "ED964E8E-0233-086C-895B-5ED30BE82C0F";
    }

    @Override
    public String getGid() {
        return "715CAA06-9A8B-72A8-4BCA-FEA2C963A42B";
    }

    //==== following can be changed.

    @Override
    public String getPid() {
        // TextUtils.isEmpty is true for both null and an empty string, so either one sends the
        // call to the release value.
        return TextUtils.isEmpty(DevelopSetting.getInstance().getPid()) ?
                super.getPid() : DevelopSetting.getInstance().getPid();
    }

    @Override
    public String getCid() {
        // Here the fallback is the literal "beta" rather than the inherited value.
        // DevelopSetting.getCid already returns "dev" when nothing is stored, so this branch is
        // reached only when the setting yields null or an empty string.
        return TextUtils.isEmpty(DevelopSetting.getInstance().getCid()) ?
                "beta" : DevelopSetting.getInstance().getCid();
    }

    @Override
    public String getVid() {
        return TextUtils.isEmpty(DevelopSetting.getInstance().getVid()) ?
                super.getVid() : DevelopSetting.getInstance().getVid();
    }

    @Override
    public String getUid() {
        return TextUtils.isEmpty(DevelopSetting.getInstance().getUid()) ?
                super.getUid() : DevelopSetting.getInstance().getUid();
    }

    /**
     * DevelopSetting returns its own development URL when no value is stored, so the inherited URL
     * is used only when the stored value is null or empty.
     */
    @Override
    public String getHotDogUrl() {
        return TextUtils.isEmpty(DevelopSetting.getInstance().getHotDogUrl()) ?
                super.getHotDogUrl() : DevelopSetting.getInstance().getHotDogUrl();
    }
    
    @Override
    public String getCarPullUrl() {
        return TextUtils.isEmpty(DevelopSetting.getInstance().getCarPullUrl()) ?
                super.getCarPullUrl() : DevelopSetting.getInstance().getCarPullUrl();
    }
    
    @Override
    public String getBaiduVoiceUrl() {
        return TextUtils.isEmpty(DevelopSetting.getInstance().getBaiduVoiceUrl()) ?
                super.getBaiduVoiceUrl() : DevelopSetting.getInstance().getBaiduVoiceUrl();
    }
    
    @Override
    public String getHotelUploadPicUrl() {
        return TextUtils.isEmpty(DevelopSetting.getInstance().getHotelUploadPicUrl()) ?
                super.getHotelUploadPicUrl() : DevelopSetting.getInstance().getHotelUploadPicUrl();
    }
    
    @Override
    public String getLocalLifeUrl() {
        return TextUtils.isEmpty(DevelopSetting.getInstance().getLocalLifeUrl()) ?
                super.getLocalLifeUrl() : DevelopSetting.getInstance().getLocalLifeUrl();
    }
    @Override
    public String getCarAboutTouchUrl() {
        return TextUtils.isEmpty(DevelopSetting.getInstance().getCarAboutTouchUrl()) ?
                super.getCarAboutTouchUrl() : DevelopSetting.getInstance().getCarAboutTouchUrl();
    }
    
    @Override
    public String getPayUrl() {
        return TextUtils.isEmpty(DevelopSetting.getInstance().getPayUrl()) ?
                super.getPayUrl() : DevelopSetting.getInstance().getPayUrl();
    }
    
    @Override
    public String getOuterCarUrl() {
        return TextUtils.isEmpty(DevelopSetting.getInstance().getOuterCarUrl()) ?
                super.getOuterCarUrl() : DevelopSetting.getInstance().getOuterCarUrl();
    }
    
    @Override
    public String getMac() {
        return TextUtils.isEmpty(DevelopSetting.getInstance().getMac()) ?
                super.getMac() : DevelopSetting.getInstance().getMac();
    }

    /**
     * DevelopSetting gives both schemes non-empty defaults, so the release scheme is returned only
     * for a null or empty stored value.
     */
    @Override
    public String getScheme() {
        return TextUtils.isEmpty(DevelopSetting.getInstance().getScheme()) ?
                super.getScheme() : DevelopSetting.getInstance().getScheme();
    }

    @Override
    public String getSchemeWap() {
        return TextUtils.isEmpty(DevelopSetting.getInstance().getSchemeWap()) ?
                super.getSchemeWap() : DevelopSetting.getInstance().getSchemeWap();
    }
}
