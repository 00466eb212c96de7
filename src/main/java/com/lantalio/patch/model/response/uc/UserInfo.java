package com.lantalio.patch.model.response.uc;

import com.lantalio.patch.model.response.DisplayAndValue;

import java.io.Serializable;

/**
 * 用户中心返回的登录用户信息
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 登录后的 cookie; the JSON key is "UCookie" as written here.
     */
    public UserCookie UCookie;

    /**
     * 手机号: value 为完整号码, display 为脱敏后的显示
     */
    public DisplayAndValue phoneObj;

    /**
     * 邮箱: value 为完整地址, display 为脱敏后的显示
     */
    public DisplayAndValue emailObj;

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
}
