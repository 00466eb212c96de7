/*
 * Takes a snapshot of device facts when it is constructed, using SysUtils and the display metrics:
 * an identifier, screen size in pixels, version name, a network description and the locale, all
 * kept in public fields. The context is kept only for the two live queries, SIM operator and
 * active network, which read system services on every call rather than using the snapshot.
 */
package com.lantalio.pay.inner.global.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.Serializable;
import java.util.Locale;

public class DeviceInfo implements Serializable {

    public String imei;
    public int screenWidth;
    public int screenHeight;
    public String versionName;// app版本号
    public String networkInfo;// 网络环境
    public Locale locale; // 本地语言
    
    /**
     * Transient, so a deserialized copy has a null context and only its snapshot fields stay
     * usable.
     */
    private transient Context mContext;
    
    public static DeviceInfo newInstance(Context context) {
        return new DeviceInfo(context);
    }

    private DeviceInfo(Context context) {
        
        mContext = context;
        imei = SysUtils.getIMEI(mContext);
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        screenHeight =  mContext.getResources().getDisplayMetrics().heightPixels;
        versionName = SysUtils.getVersionName(context);
        networkInfo = SysUtils.getNetworkInfo(context);
        locale = SysUtils.getLocale(context);
    }
    
    /**
     * sim卡名称
     * @return 
     * 46000 中国移动
     * 46001 中国联通
     * 46003 中国电信         
     * 
     */
    public String getSimOperator(){
        TelephonyManager telManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telManager.getSimOperator();
        return operator;
    }
    
    /**
     * 网络详细信息
     * @return 类型名$子类型名，无网络时为null
     */
    public  String getNetworkInfoDesc(){
        
        ConnectivityManager connMgr = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        // An active mobile network yields something like MOBILE$LTE; with no active network the
        // result is null rather than an empty string.
        if(info != null){
           return info.getTypeName() + "$" + info.getSubtypeName();
        }
        else{
            return null;
        }
    }

}
