/*
 * Holds a user-centre login response as a BaseResult subclass. Its data field wraps a UserData,
 * which holds the UserInfo through a getter and setter pair.
 */
package com.lantalio.patch.model.response.uc;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 用户中心登录结果, 整个对象以 JSON 保存为当前登录状态
 */
public class UserResult extends BaseResult {

    /**
     * Kept fixed so that saved serialized forms stay readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    public static final String TAG = "UserResult";

    /**
     * Stays null when the JSON has no data part.
     */
    public UserData data;

    /**
     * The user is kept behind getUser/setUser, so it is read and written under the JSON key
     * "user".
     */
    public static class UserData implements BaseData {

        private static final long serialVersionUID = 1L;

        /**
         * Starts null, so getUser returns null until setUser runs or parsing fills it.
         */
        private UserInfo user = null;

        public UserData() {
        }

        public UserInfo getUser() {
            return user;
        }

        public void setUser(UserInfo user) {
            this.user = user;
        }
    }
}
