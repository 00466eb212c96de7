/*
 * Contract for a serializable history that QHistory stores under its name, with the version
 * guarding against reading stale data.
 */
package com.lantalio.atom.bus.activity.suggestion;

import java.io.Serializable;

/**
 * 一份历史记录, 由 {@link QHistory} 按 {@link #getHistoryName()} 存取
 */
public interface IHistory<T> extends Serializable {

    void addHistory(T item);

    int getCount();

    /**
     * 存下的版本与此不同时, 读出的是一份空记录
     */
    int getHistoryVersion();

    String getHistoryName();
}
