/*
 * Loads and saves IHistory objects in the Storage named "history": the object goes under its name
 * and its version under name + ".version". loadHistory checks the saved version first and only
 * then deserializes the object.
 */
package com.lantalio.atom.bus.activity.suggestion;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

/**
 * 历史记录的存取: 整个对象序列化后存在 Storage 里, 键是它的名字, 版本另存
 */
public class QHistory {

    private static final String STORAGE_NAME = "history";
    private static final String VERSION_SUFFIX = ".version";

    private static Storage storage() {
        return Storage.newStorage(QApplication.getContext(), STORAGE_NAME);
    }

    /**
     * 没存过或版本不同时返回新建的空记录
     */
    public static <T extends IHistory<?>> T loadHistory(Class<T> clazz) throws Exception {
        // Needs an accessible no-arg constructor; any failure here propagates out of loadHistory.
        T history = clazz.newInstance();
        Storage storage = storage();
        // A history that was never saved reads -1 here.
        if (storage.getInt(history.getHistoryName() + VERSION_SUFFIX, -1) != history.getHistoryVersion()) {
            return history;
        }
        return storage.getSerializable(history.getHistoryName(), clazz, history);
    }

    public static void saveHistory(IHistory<?> history) {
        Storage storage = storage();
        storage.putSerializable(history.getHistoryName(), history);
        storage.putInt(history.getHistoryName() + VERSION_SUFFIX, history.getHistoryVersion());
    }
}
