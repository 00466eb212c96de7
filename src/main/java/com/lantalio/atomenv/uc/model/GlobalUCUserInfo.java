package com.lantalio.atomenv.uc.model;

import java.io.Serializable;

/**
 * 全局保存的用户中心用户信息, 字段与 patch 的 UserInfo 相同
 */
public class GlobalUCUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 登录后的 cookie; the JSON key is "UCookie" as written here.
     */
    public UserCookie UCookie;

    /**
     * 手机号: value 为完整号码, display 为脱敏后的显示
     */
    public DisplayValue phoneObj;

    /**
     * 邮箱: value 为完整地址, display 为脱敏后的显示
     */
    public DisplayValue emailObj;

    public String uname;

    public String uuid;

    public String userid;

    /** 头像地址 */
    public String imageurl;

    /** 手机号码前缀, 例如 86 */
    public String prenum;

    /** 显示名 */
    public String displayName;

    /** 要修改的手机 */
    public String modifyPhone;

    /**
     * cookie 过期时间, epoch milliseconds as decimal text
     */
    public String exptime;

    public String phone;

    /**
     * 激活状态
     */
    public int isactive;

    public static class UserCookie implements Serializable {
        private static final long serialVersionUID = 1L;

        public String qcookie;

        public String vcookie;

        public String tcookie;
    }

    /**
     * A value with the text shown for it, e.g. a masked phone number.
     */
    public static class DisplayValue implements Serializable {
        private static final long serialVersionUID = 1L;

        public String display;

        public String value;
    }
}
