/*
 * Holds the bound tabs in a list parallel to its children. bindData replaces both, click handlers
 * only unselect, and selecting is left to the listener or to activeTab, which matches by getIden.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantalio.atom.bus.utils.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs. A tap hands the tab to the listener and unselects the others; the listener
 * selects the tapped one.
 */
public class TabItemsPanel extends LinearLayout {

    private final List<ITabItemView> items = new ArrayList<ITabItemView>();

    private Action<ITabItemView> onItemClickListener;

    public TabItemsPanel(Context context) {
        super(context);
    }

    public TabItemsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(Action<ITabItemView> listener) {
        this.onItemClickListener = listener;
    }

    public void bindData(List<ITabItemView> tabs) {
        // Old children and tabs are dropped first, so calling bindData again replaces them instead
        // of appending; a null list leaves the panel empty.
        removeAllViews();
        items.clear();
        if (tabs == null) {
            return;
        }
        for (final ITabItemView item : tabs) {
            items.add(item);
            View view = item.getItemView();
            // A view can have only one parent, so it is detached from any previous one before it
            // is added here.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs before the listener so the listener's selection is not undone; with no
                    // listener set, a tap only unselects.
                    unselectOthers(item);
                    if (onItemClickListener != null) {
                        onItemClickListener.execute(item);
                    }
                }
            });
        }
    }

    /**
     * Selects the tab whose {@link ITabItemView#getIden()} is iden, the others are unselected.
     */
    public void activeTab(String iden) {
        for (ITabItemView item : items) {
            // Compared with equals on each tab's identifier, so every tab whose identifier matches
            // is selected.
            if (item.getIden().equals(iden)) {
                item.onSelected();
            } else {
                item.onUnSelected();
            }
        }
    }

    private void unselectOthers(ITabItemView selected) {
        for (ITabItemView item : items) {
            if (item != selected) {
                item.onUnSelected();
            }
        }
    }
}
