/*
 * Saves three orders through BusOrderListResult.saveLocalOrder, the third with an order number
 * that differs from the first only in letter case. It then reads the list two ways: as the raw
 * "bus_local_order_list" string from Storage, and as the parsed list from getLocalOrderList.
 */
package com.lantalio.atom.bus.model.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lantalio.atom.bus.StandIn;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.storage.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/** The device order store: guest orders kept through Goblin, newest first, each order once. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BusOrderListResultTest {

    /**
     * Builds an order with only the number and departure station set, so the read-back entry can
     * be matched on both fields.
     */
    private static BusOrderListResult.Order order(String orderNo) {
        BusOrderListResult.Order order = new BusOrderListResult.Order();
        order.orderNo = orderNo;
        order.depStation = "北京六里桥";
        return order;
    }

    @Test
    public void savedOrdersComeBackNewestFirstAndEachOnlyOnce() {
        StandIn.startApp().stop();
        BusOrderListResult.saveLocalOrder(QApplication.getContext(), order("B1001"));
        BusOrderListResult.saveLocalOrder(QApplication.getContext(), order("B1002"));
        BusOrderListResult.saveLocalOrder(QApplication.getContext(), order("b1001"));

        String stored = Storage.newStorage(QApplication.getContext()).getString("bus_local_order_list", "");
        // The raw stored string must not contain the order number as plain text, yet the parsed
        // list below still yields it, so getLocalOrderList decodes whatever form the save wrote.
        assertFalse(stored.contains("B1001"));
        List<BusOrderListResult.Order> orders = BusOrderListResult.getLocalOrderList().orders;
        // Trace: B1001 and then B1002 give [B1002, B1001]. The save of "b1001" counts as the same
        // order, so the count stays 2, B1001 keeps its place and its upper-case number, and its
        // departure station survives.
        assertEquals(2, orders.size());
        assertEquals("B1002", orders.get(0).orderNo);
        assertEquals("B1001", orders.get(1).orderNo);
        assertEquals("北京六里桥", orders.get(1).depStation);
    }
}
