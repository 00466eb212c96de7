/*
 * Pairs a display name with a scheme URL and holds a fixed table of sample entries, which
 * SchemeFragment lists by name and copies into its input field.
 */
package com.lantalio.pay.inner.config;

public class Scheme {
    /**
     * Package-private, so SchemeFragment in the same package reads both fields directly.
     */
    String mName;
    String mScheme;

    public static final Scheme[] SCHEME_DATA=new Scheme[]{
            new Scheme("扫码主页", "http://mpay.payapp.example/qr?module=scan"),
            new Scheme("账户余额", "http://mpay.payapp.example/wallet?module=balance"),
            new Scheme("账户银行卡", "http://mpay.payapp.example/wallet?module=bank"),
            new Scheme("找回密码", "http://mpay.payapp.example/findPassword?userId=144&phone=10000000000&aim=aim_find_password"),
            new Scheme("红包", "http://mpay.payapp.example/redPacket"),
            new Scheme("浏览器", "http://mpay.payapp.example/web?url=http://www.baidu.com&jumpUpUrl=http://www.payapp.example"),
            new Scheme("收银台", "http://mpay.payapp.example/cashier?type=Test2"),
    };

    public Scheme(String name, String scheme) {
        mName = name;
        mScheme = scheme;
    }
}
