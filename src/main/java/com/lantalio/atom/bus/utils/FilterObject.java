/*
 * Pairs a display name with an optional IFilterAtom and a mutable selected flag, which FilterGroup
 * sets while matching expressions and reads when building its results.
 */
package com.lantalio.atom.bus.utils;

/**
 * One row of a {@link FilterGroup}: a filter option and whether it is chosen. The "不限" row has
 * no option (its atom is null) and stands for no restriction.
 */
public class FilterObject {

    private final String name;

    private final IFilterAtom atom;

    /**
     * Starts false; only setSelected changes it.
     */
    private boolean selected;

    public FilterObject(String name, IFilterAtom atom) {
        this.name = name;
        this.atom = atom;
    }

    public String getName() {
        return name;
    }

    public IFilterAtom getAtom() {
        return atom;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
