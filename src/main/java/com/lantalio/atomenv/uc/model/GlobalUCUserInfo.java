/*
 * Adds no fields to UserInfo; the fixed serialVersionUID pins its serial version.
 */
package com.lantalio.atomenv.uc.model;

import com.lantalio.patch.model.response.uc.UserInfo;

/**
 * 全局保存的用户中心用户信息, 与用户中心返回的 UserInfo 相同
 */
public class GlobalUCUserInfo extends UserInfo {
    private static final long serialVersionUID = 1L;
}
