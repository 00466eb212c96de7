/*
 * Single-method callback that receives one value and returns nothing.
 */
package com.lantalio.atom.bus.utils;

/**
 * A callback that is handed one item, e.g. the tab a {@code TabItemsPanel} row was tapped on.
 */
public interface Action<T> {

    void execute(T t);
}
