/*
 * Fills a FilterGroup from the server's options, always with the no-limit row first. It also
 * attaches a BusFilterCheckboxLayout bound to that group to a given container.
 */
package com.lantalio.atom.bus.utils;

import android.content.Context;
import android.widget.LinearLayout;

import com.lantalio.atom.bus.view.BusFilterCheckboxLayout;

import java.util.List;

/**
 * Builds the filter groups of the coach list and their check rows.
 */
public class FilterUtils {

    public static final String NO_LIMIT = "不限";

    /**
     * Row 0 is "不限" (no restriction); then one row per option the server sent.
     */
    public static void fillFilterGroup(FilterGroup group, List<? extends IFilterAtom> atoms) {
        // Added before the null check, so even a group with no options has the row that
        // setSelectedByExpression falls back to.
        group.add(new FilterObject(NO_LIMIT, null));
        if (atoms == null) {
            return;
        }
        for (IFilterAtom atom : atoms) {
            group.add(new FilterObject(atom.getName(), atom));
        }
    }

    /**
     * Adds a check-row block for the group to the container.
     *
     * @param choiceMode BusFilterCheckboxLayout.SINGLE_CHOICE or MULTIPLE_CHOICE
     */
    public static void initFilterCheckBoxes(Context context, FilterGroup group, int choiceMode,
                                            LinearLayout container) {
        BusFilterCheckboxLayout layout = new BusFilterCheckboxLayout(context);
        layout.setChoiceMode(choiceMode);
        layout.setFilterGroup(group);
        // Each call adds one more block; the container is not cleared first.
        container.addView(layout);
    }
}
