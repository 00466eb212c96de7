/*
 * Keeps a short most-recent-first list of bus station suggestions, shared through one lazily
 * created static instance and persisted through QHistory under the name and version this class
 * reports. getInstance first tries to load the saved list and falls back to an empty one on any
 * exception. addHistory either moves an existing entry to the front or trims the tail and inserts
 * at the front. Only that insert path and clear write the list back.
 */
package com.lantalio.atom.bus.activity.suggestion;

import com.lantalio.atom.bus.model.response.BusSuggestionResult;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 汽车票 车站 历史记录
 */
public class BusStationSuggestionHistory implements
        IHistory<BusSuggestionResult.Suggests>, Serializable {
    private static BusStationSuggestionHistory instance;

    /**
     * The trim loop runs before the insert, and only while the size exceeds this value, so the
     * list can reach 5 entries. At size 4 nothing is removed and the add makes 5; at size 5 one
     * entry is dropped first and the add makes 5 again.
     */
    private final int MAX_SIZE = 4;
    private final LinkedList<BusSuggestionResult.Suggests> stations;

    public BusStationSuggestionHistory() {
        stations = new LinkedList<BusSuggestionResult.Suggests>();
    }

    public static BusStationSuggestionHistory getInstance() {
        if (instance == null) {
            try {
                instance = QHistory.loadHistory(BusStationSuggestionHistory.class);
            } catch (Exception e) {
                instance = new BusStationSuggestionHistory();
            }
        }
        return instance;
    }

    @Override
    public void addHistory(BusSuggestionResult.Suggests city) {
        // contains and remove rely on the suggestion's equals, and a match is moved to the front
        // without saving.
        if (stations.contains(city)) {
            stations.remove(city);
            stations.addFirst(city);
        } else {
            while (stations.size() > MAX_SIZE) {
                stations.removeLast();
            }

            stations.addFirst(city);

            QHistory.saveHistory(this);
        }
    }

    public BusSuggestionResult.Suggests[] getStations() {
        return stations.toArray(new BusSuggestionResult.Suggests[stations.size()]);
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    public void clear() {
        stations.clear();
        QHistory.saveHistory(this);
    }

    /**
     * Replaces the contents with the array's entries in order, and does not save.
     */
    public void setStations(BusSuggestionResult.Suggests[] stations) {
        this.stations.clear();
        this.stations.addAll(ArrayUtils.asReadOnlyList(stations));
    }

    @Override
    public int getHistoryVersion() {
        return 1;
    }

    @Override
    public String getHistoryName() {
        return "BusStationSuggestion.history";
    }
}
