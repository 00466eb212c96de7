/*
 * Holds a serializable result whose nested data object carries one GlobalUCUserInfo, read through
 * getData().getUinfo(), which stays null until setUinfo or setUser stores a value.
 */
package com.lantalio.atomenv.uc.model;

import java.io.Serializable;

public class GlobalUCUserResult implements Serializable {
    public static final String TAG = "GlobalUCUserResult";
    private static final long serialVersionUID = 1L;

    private GlobalUserData data;

    public GlobalUserData getData() {
        return data;
    }

    public void setData(GlobalUserData data) {
        this.data = data;
    }

    public static class GlobalUserData implements Serializable {
        private static final long serialVersionUID = 1L;
        private GlobalUCUserInfo user = null;

        public GlobalUCUserInfo getUinfo() {
            return user;
        }

        public void setUinfo(GlobalUCUserInfo uinfo) {
            this.user = uinfo;
        }

        /**
         * Writes the same field as setUinfo, so either setter supplies what getUinfo returns, and
         * the later call replaces the earlier value.
         */
        public void setUser(GlobalUCUserInfo uinfo) {
            this.user = uinfo;
        }
    }
}
