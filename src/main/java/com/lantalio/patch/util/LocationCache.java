/*
 * Keeps the last saved address detail both in memory and in Storage under a fixed key. Reads load
 * it from storage lazily, saving stamps the current time and writes both copies, and clear empties
 * both. The name, URL and street getters return null when nothing is cached.
 */
package com.lantalio.patch.util;

import android.content.Context;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.model.response.LocationResult;
import com.lantalio.storage.Storage;

public class LocationCache {

    private static final String SAVE_KEY = "CityCache2014";
    private static final long UPDATE_INTERVAL = 5 * 60 * 1000;

    private static LocationCache instance = null;

    private LocationResult.AddressDetail addressDetail;

    private Storage storage;

    private LocationCache(Context context) {
        storage = Storage.newStorage(context);
    }

    public static LocationCache getInstance() {
        if (null == instance) {
            synchronized (LocationCache.class) {
                if (null == instance) {
                    instance = new LocationCache(QApplication.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * 获取缓存的城市名称
     */
    public String getCityName() {
        LocationResult.AddressDetail addressDetail = getAddressDetail();
        return addressDetail == null ? null : addressDetail.cityName;
    }

    /**
     * 获取缓存的城市
     */
    public String getCityUrl() {
        LocationResult.AddressDetail addressDetail = getAddressDetail();
        return addressDetail == null ? null : addressDetail.cityUrl;
    }

    /**
     * 获取缓存的街道名
     */
    public String getStreet() {
        LocationResult.AddressDetail addressDetail = getAddressDetail();
        return addressDetail == null ? null : addressDetail.street;
    }

    /**
     * 获取缓存详细地址
     */
    public LocationResult.AddressDetail getAddressDetail() {
        // Loads from storage only while the field is null, so an empty store is queried again on
        // every call.
        if (addressDetail == null) {
            addressDetail = (LocationResult.AddressDetail) storage.getSerializable(SAVE_KEY, null);
        }
        return addressDetail;
    }

    /**
     * 缓存详细地址
     */
    public void saveAddressDetail(LocationResult.AddressDetail addressDetail) {
        // Stamps and keeps the caller's own object rather than a copy, and a null argument throws
        // NullPointerException.
        addressDetail.time = System.currentTimeMillis();
        this.addressDetail = addressDetail;
        storage.putSerializable(SAVE_KEY, addressDetail);
    }

    public void clear() {
        addressDetail = null;
        storage.remove(SAVE_KEY);
    }
}
