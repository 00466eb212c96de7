package com.lantalio.patch.model.response;

import java.io.Serializable;

/**
 * 定位得到的地址; LocationCache 缓存其中的 AddressDetail
 */
public class LocationResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public static class AddressDetail implements Serializable {

        private static final long serialVersionUID = 1L;

        public String cityName;

        public String cityUrl;

        public String street;

        /**
         * 缓存的时间 (毫秒)
         */
        public long time;
    }
}
