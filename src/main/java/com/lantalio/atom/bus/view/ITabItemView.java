/*
 * A tab supplies its own view and reacts to selection; TabItemsPanel calls onSelected and
 * onUnSelected.
 */
package com.lantalio.atom.bus.view;

import android.view.View;

/**
 * One tab of a {@link TabItemsPanel}.
 */
public interface ITabItemView {

    /**
     * 标识: the panel selects a tab by it ({@link TabItemsPanel#activeTab(String)})
     */
    String getIden();

    View getItemView();

    void onSelected();

    void onUnSelected();
}
