/*
 * Request parameters shared by pre-pay calls: the user id and WeChat app id are read once when an
 * instance is built, and each getLocation call refreshes location from the newest cached fix.
 */
package com.lantalio.pay.outer.param;

import android.location.Location;

import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.utils.chanel.wechat.WeChatUtils;

import qunar.sdk.location.LocationFacade;

public abstract class BasePrePayParam extends BaseCommonParam {
    
    private static final long serialVersionUID = 1L;
    
    public String userId = UCUtils.getInstance().getUserid();

    public String appId = WeChatUtils.getWechatAppID();

    public String location;
    
    public String payToken;
    
    //手机号非必传，根据需要选传。
    public String contactPhone;
    
    public String getLocation(){
        Location loc = LocationFacade.getNewestCacheLocation();
        if (loc != null){
            // Longitude comes first, e.g. longitude 120.5 and latitude 30.25 give "120.5,30.25";
            // with no cached fix the earlier value, possibly null, is returned.
            location = loc.getLongitude() + "," + loc.getLatitude();
        }
        return location;
    }
}
