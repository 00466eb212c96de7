/*
 * Holds the common request fields that Request.getCommonParam fills from the device, stored ids
 * and the calling screen, then serializes to JSON with fastjson; fields it never sets keep these
 * defaults.
 */
package com.lantalio.atom.bus.net;

import com.lantalio.atom.bus.BusApp;

/**
 * 底层入参
 *
 */
public class CommonParamAdr {

    public String ke = "";

    public String cid = BusApp.channelId;

    /**
     * This value is kept unless a release build replaces it with TelephonyManager.getDeviceId().
     */
    public String uid = "865931028850782";

    public String gid = "";

    public String pid = "60010";

    public String vid = "60601002";

    public String mac = "";

    public String model = "";

    public String osVersion = "";
    /**
     * 用户相关
     */
    public String sid = "";

    public String t = "";

    public String ip = "";

    public String username = "";

    public String nt = "";

    public String mno = "";

    public String port = "";

    public String ref = "";

    public String latLog = "";

    public String lgtLog = "";

}
