/*
 * Maps each position of an order status bar item (first, middle, last) and each of its states
 * (previous, current, future) to a drawable resource used as that item's background. That gives
 * nine constants, and each one passes its drawable id to the constructor.
 */
package com.lantalio.atom.bus.model;

import com.lantalio.atom.bus.R;

public enum OrderStatuslineItemType {

    //enum(<enum常量>(<实参>))
    FIRST_PREVIOUS(R.drawable.atom_bus_orderstatebaritem_first_previous),
    FIRST_CURRENT(R.drawable.atom_bus_orderstatebaritem_first_current),
    FIRST_FUTURE(R.drawable.atom_bus_orderstatebaritem_first_future),

    MIDDLE_PREVIOUS(R.drawable.atom_bus_orderstatebaritem_middle_previous),
    MIDDLE_CURRENT(R.drawable.atom_bus_orderstatebaritem_middle_current),
    MIDDLE_FUTURE(R.drawable.atom_bus_orderstatebaritem_middle_future),

    LAST_PREVIOUS(R.drawable.atom_bus_orderstatebaritem_last_previous),
    LAST_CURRENT(R.drawable.atom_bus_orderstatebaritem_last_current),
    LAST_FUTURE(R.drawable.atom_bus_orderstatebaritem_last_future);

    /**
     * Set once per constant and returned unchanged by getBackgroundId.
     */
    private final int backgroundId;

    //拥有带参数的构造器, 需要写上行的实参
    OrderStatuslineItemType(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public int getBackgroundId() {
        return backgroundId;
    }
}
