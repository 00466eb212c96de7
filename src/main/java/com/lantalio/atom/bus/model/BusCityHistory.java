/*
 * Keeps up to six recently chosen CoachCity entries in a lazily created singleton. The constructor
 * reads a JSON array from the default Storage under bus_city_history, addHistory reorders and
 * trims the list, and every change writes the whole list back as JSON.
 */
package com.lantalio.atom.bus.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.bus.model.response.BusCityListResult.CoachCity;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;
import com.lantalio.tools.log.QLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 汽车票 城市或车站 历史记录: the cities last chosen, newest first, kept across launches.
 */
public class BusCityHistory {

    private static final String TAG = "BusCityHistory";

    private static final String KEY = "bus_city_history";

    private static final int MAX_SIZE = 6;

    private static BusCityHistory instance;

    private final LinkedList<CoachCity> cities = new LinkedList<CoachCity>();

    private BusCityHistory() {
        try {
            // Reads the default Storage, not the "history" one QHistory uses; a missing key gives
            // "" and so an empty list.
            String json = Storage.newStorage(QApplication.getContext()).getString(KEY, "");
            if (!TextUtils.isEmpty(json)) {
                List<CoachCity> saved = JSON.parseArray(json, CoachCity.class);
                if (saved != null) {
                    cities.addAll(saved);
                }
            }
        } catch (Exception e) {
            // A history that cannot be read starts empty.
            QLog.e(TAG, e);
        }
    }

    public static BusCityHistory getInstance() {
        if (instance == null) {
            instance = new BusCityHistory();
        }
        return instance;
    }

    /**
     * Puts the city first; one with the same name moves up instead of being added twice.
     */
    public void addHistory(CoachCity city) {
        if (city == null || TextUtils.isEmpty(city.name)) {
            return;
        }
        Iterator<CoachCity> it = cities.iterator();
        while (it.hasNext()) {
            // Every entry with that name is removed, and the new object, with its current fields,
            // takes the front.
            if (city.name.equals(it.next().name)) {
                it.remove();
            }
        }
        cities.addFirst(city);
        // Trimming from the end drops the oldest entry. With A to F saved, adding G gives G, A, B,
        // C, D, E, while adding D gives D, A, B, C, E, F.
        while (cities.size() > MAX_SIZE) {
            cities.removeLast();
        }
        save();
    }

    public LinkedList<CoachCity> getCities() {
        // Returns a copy, so callers cannot change the saved order or size.
        return new LinkedList<CoachCity>(cities);
    }

    private void save() {
        try {
            Storage.newStorage(QApplication.getContext()).putString(KEY, JSON.toJSONString(cities));
        } catch (Exception e) {
            QLog.e(TAG, e);
        }
    }
}
