/*
 * Ordered list of FilterObject rows under a name, with the selection state stored on the rows
 * themselves. Callers fill it (FilterUtils adds the no-limit row first) and restore a choice from
 * a saved expression string with setSelectedByExpression. They read the choice back either as row
 * names for display or as joined expressions to send.
 */
package com.lantalio.atom.bus.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of filter rows. Row 0 is "不限" (no restriction, see {@link FilterUtils}); the
 * other rows carry the options the server offered.
 */
public class FilterGroup {

    /**
     * Joins row names for display only; expressions use each atom's own delimiter.
     */
    private static final String NAME_DELIMITER = ",";

    private final String name;

    /**
     * 单选: only the first row that matches an expression is chosen
     */
    private final boolean singleChoice;

    private final List<FilterObject> items = new ArrayList<FilterObject>();

    public FilterGroup(String name, boolean singleChoice) {
        this.name = name;
        this.singleChoice = singleChoice;
    }

    public String getName() {
        return name;
    }

    public void add(FilterObject item) {
        items.add(item);
    }

    public int size() {
        return items.size();
    }

    public FilterObject get(int index) {
        return items.get(index);
    }

    /**
     * Returns the first chosen row in list order, or null when none is chosen.
     */
    public FilterObject getFirstSelected() {
        for (FilterObject item : items) {
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }

    /**
     * The names of the chosen rows, e.g. "不限" or "06:00-12:00,12:00-18:00".
     */
    public String getSelectedDescript() {
        StringBuilder sb = new StringBuilder();
        for (FilterObject item : items) {
            if (item.isSelected()) {
                if (sb.length() > 0) {
                    sb.append(NAME_DELIMITER);
                }
                sb.append(item.getName());
            }
        }
        return sb.toString();
    }

    /**
     * The chosen options' expressions joined by their delimiter; "" when nothing but "不限" is
     * chosen.
     */
    public String getSelectedValueStr() {
        StringBuilder sb = new StringBuilder();
        for (FilterObject item : items) {
            IFilterAtom atom = item.getAtom();
            // The no-limit row has no atom, so it adds nothing even when chosen, and an empty
            // result means no restriction.
            if (item.isSelected() && atom != null) {
                if (sb.length() > 0) {
                    // The separator comes from the atom being appended; for example, expressions a
                    // and b with delimiter ";" give "a;b".
                    sb.append(atom.getDelimiter());
                }
                sb.append(atom.getExpression());
            }
        }
        return sb.toString();
    }

    /**
     * Chooses the rows whose expression is one of those in expr; with none of them (or an empty
     * expr) row 0, "不限", is chosen.
     */
    public void setSelectedByExpression(String expr, String delimiter) {
        boolean any = false;
        // String.split treats delimiter as a regular expression, not as literal text.
        String[] values = TextUtils.isEmpty(expr) ? new String[0] : expr.split(delimiter);
        for (FilterObject item : items) {
            boolean match = false;
            // In single-choice mode, once one row has matched, the remaining rows skip the
            // comparison and are cleared.
            if (item.getAtom() != null && !(singleChoice && any)) {
                for (String value : values) {
                    if (item.getAtom().equalsByExpression(value)) {
                        match = true;
                        break;
                    }
                }
            }
            item.setSelected(match);
            any |= match;
        }
        // Falls back to row 0 so a group is never left with nothing chosen, unless it has no rows.
        if (!any && !items.isEmpty()) {
            items.get(0).setSelected(true);
        }
    }
}
