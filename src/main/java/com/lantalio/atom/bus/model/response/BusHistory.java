/*
 * Keeps the last station-to-station search both in memory and in Storage. The single instance is
 * created lazily and loads all three values once, when it is first asked for. Each save method
 * updates the public field and then writes it back. Readers use the public fields directly, so
 * they see a saved value at once even if the write fails. A failed read or write is only logged.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;
import com.lantalio.tools.log.QLog;

/**
 * The last station-to-station search (departure, arrival, date "yyyy-MM-dd"), kept across
 * launches. Each field is "" when nothing was saved.
 */
public class BusHistory {

    private static final String TAG = "BusHistory";

    private static final String KEY_DEP = "bus_history_sta_to_sta_dep";

    private static final String KEY_ARR = "bus_history_sta_to_sta_arr";

    private static final String KEY_GO_DATE = "bus_history_go_date";

    /**
     * Created on the first getInstence call and kept for the process; later calls reuse it, so the
     * constructor reads Storage only once.
     */
    private static BusHistory instance;

    public String staToStaDep = "";

    public String staToStaArr = "";

    public String goDate = "";

    private BusHistory() {
        try {
            Storage storage = Storage.newStorage(QApplication.getContext());
            staToStaDep = storage.getString(KEY_DEP, "");
            staToStaArr = storage.getString(KEY_ARR, "");
            goDate = storage.getString(KEY_GO_DATE, "");
        } catch (Exception e) {
            // A history that cannot be read starts empty.
            QLog.e(TAG, e);
        }
    }

    public static BusHistory getInstence() {
        if (instance == null) {
            instance = new BusHistory();
        }
        return instance;
    }

    public void saveGoDate(String goDate) {
        // Null becomes "" so the field keeps its never-null rule, both in memory and in Storage.
        this.goDate = goDate == null ? "" : goDate;
        try {
            Storage.newStorage(QApplication.getContext()).putString(KEY_GO_DATE, this.goDate);
        } catch (Exception e) {
            QLog.e(TAG, e);
        }
    }

    public void saveStaToStaHistory(String dep, String arr) {
        staToStaDep = dep == null ? "" : dep;
        staToStaArr = arr == null ? "" : arr;
        try {
            Storage storage = Storage.newStorage(QApplication.getContext());
            storage.putString(KEY_DEP, staToStaDep);
            storage.putString(KEY_ARR, staToStaArr);
        } catch (Exception e) {
            QLog.e(TAG, e);
        }
    }
}
