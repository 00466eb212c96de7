/*
 * Response model for an order list, plus a local order cache kept in Storage under one key. The
 * cache is a BusOrderListData serialized with fastjson. It goes through Goblin.ea before being
 * stored and through Goblin.da after being read. Every change reads the whole list with
 * getLocalOrderList, edits it in memory and writes the whole list back through insertLocalOrders.
 * Because that method skips empty lists, the delete methods clear the key themselves when nothing
 * is left.
 */
package com.lantalio.atom.bus.model.response;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.storage.Storage;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import qunar.lego.utils.Goblin;

public class BusOrderListResult extends BaseResult {

    public static final String TAG = "BusOrderListResult";

    private static final long serialVersionUID = 1L;

    public BusOrderListData data;

    public static final int OPERATE_REQUEST_CODE = 597;

    private static final String OPERATE_SCHEME_PREFIX = "http://mob.order.example/handle_order?param=";

    // ==== 本地订单逻辑 =====================================================================================
    public static BusOrderListData getLocalOrderList() {
        // An empty stored value yields a new BusOrderListData with an empty orders list. Stored
        // text becomes bytes with the platform default charset, the same charset insertLocalOrders
        // uses when it builds the string.
        BusOrderListData busOrderListData;
        String localOrderListStr = Storage.newStorage(QApplication.getContext()).getString(
                "bus_local_order_list", "");
        if (!TextUtils.isEmpty(localOrderListStr)) {
            // 本地有缓存的订单信息,需要先进行解码后进行解析
            byte[] orderByteList = Goblin.da(localOrderListStr.getBytes());
            busOrderListData = JSON.parseObject(orderByteList, BusOrderListData.class);
        } else {
            // 本地没有有缓存的订单信息,默认返回0长度订单列表
            busOrderListData = new BusOrderListData();
        }
        return busOrderListData;
    }

    /**
     * 保存在本地需要在客人端显示的订单信息
     * 
     * @param order
     */
    public static void saveLocalOrder(Context context, Order order) {
        if (order == null) {
            QLog.w(BusOrderListResult.TAG, "in saveLocalOrder() returned, order = null !");
            return;
        }
        // Guards against a null result or a null orders list before adding to it.
        BusOrderListData orderListData = getLocalOrderList();
        if (orderListData == null) {
            orderListData = new BusOrderListData();
        }
        if (orderListData.orders == null) {
            orderListData.orders = new ArrayList<Order>();
        }

        // The duplicate check ignores case on orderNo and leaves the stored entry as it was. For
        // example, with "AB12" stored, saving "ab12" returns without writing anything.
        for (Order o : orderListData.orders) {

            if (o.orderNo.equalsIgnoreCase(order.orderNo)) {
                return;
            }
        }

        // Inserting at index 0 keeps the most recently saved order first.
        orderListData.orders.add(0, order);
        insertLocalOrders(orderListData);
    }

    /**
     * 把需要在本地进行缓存的订单信息进行编码然后保存在客人端
     * 
     * @param orderListData
     */
    public static void insertLocalOrders(BusOrderListData orderListData) {
        // Writes nothing for a null or empty list, so this method cannot clear the cache. Callers
        // that empty the list clear the key directly.
        if (orderListData == null || ArrayUtils.isEmpty(orderListData.orders)) {
            QLog.w(BusOrderListResult.class.getSimpleName(), "in insertLocalOrders() returned, orderListData = null or orderListData.orders = null !");
            return;
        }

        // After a failure in serializing or storing, the next getLocalOrderList returns an empty
        // list, so every cached order is dropped rather than the old data kept.
        try {
            Storage.newStorage(QApplication.getContext()).putString("bus_local_order_list",
                    new String(Goblin.ea(JSON.toJSONString(orderListData).getBytes())));
        } catch (Exception e) {
            // 保存异常, 直接 把 bus_local_order_list 清空
            Storage.newStorage(QApplication.getContext()).putString("bus_local_order_list",
                    "");
        }
    }

    /**
     * 从本地订单列表中删除指定订单
     * @param orderId
     */
    public static void deleteLocalOrderByOrderId(String orderId){
        BusOrderListData orderListData = getLocalOrderList();
        if(orderListData == null || ArrayUtils.isEmpty(orderListData.orders)){
            return;
        }
        Order deleteOrder = null;
        // The match is exact and case-sensitive, unlike saveLocalOrder: with "AB12" stored,
        // deleting "ab12" removes nothing. Only the first match is removed, and the list is
        // written back even when nothing matched.
        for(Order order : orderListData.orders){
            if(order.orderNo.equals(orderId)){
                deleteOrder = order;
                break;
            }
        }
        
        if(deleteOrder != null){
            orderListData.orders.remove(deleteOrder);
        }
       
        if(orderListData.orders.isEmpty()){
            // 列表已空, insertLocalOrders 不会保存, 直接清空本地缓存
            Storage.newStorage(QApplication.getContext()).putString("bus_local_order_list", "");
            return;
        }
        insertLocalOrders(orderListData);
    }
    
    /**
     * 从本地订单列表中删除订单号在列表中的订单
     * @param succIds
     */
    public static void deleteLocalOrderByOrderIds(List<String> succIds){
        BusOrderListData orderListData = getLocalOrderList();
        if(orderListData != null && !ArrayUtils.isEmpty(orderListData.orders)){

            // Matches are collected first and removed afterwards, because removing inside the
            // for-each loop would throw ConcurrentModificationException. succIds must be non-null
            // whenever the cache is non-empty. Every order whose number it contains is removed,
            // duplicates included.
            List<Order> deleteOrderList = new ArrayList<Order>();
            for(Order order : orderListData.orders){
                if(succIds.contains(order.orderNo)){ // 订单号在列表中，则将其删除
                    deleteOrderList.add(order);
                }
            }
            
            // Order does not override equals, so removeAll matches by identity. That works because
            // the collected objects come from this same list.
            orderListData.orders.removeAll(deleteOrderList);
            
            if(orderListData.orders.isEmpty()){
                // 列表已空, insertLocalOrders 不会保存, 直接清空本地缓存
                Storage.newStorage(QApplication.getContext()).putString("bus_local_order_list", "");
                return;
            }
            insertLocalOrders(orderListData);
        }
    }
    
    
    public static class BusOrderListData implements BaseData {

        private static final long serialVersionUID = 1L;

        public int pageIndex;

        public int pageSize;

        public int tcount;

        public String startDate;

        public String endDate;

        /**
         * Starts as an empty list, which getLocalOrderList returns as-is when nothing is stored.
         */
        public List<Order> orders = new ArrayList<Order>();

    }

    public static class Order implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The local cache methods match on this value when saving and deleting.
         */
        public String orderNo;

        public String depTime;

        public String depStation;

        public String arrStation;

        public String bookTime;

        public String orderPrice;

        public String orderStatus;

        public String contactPhone;

        public String agentName;
        
        public String extParam;

        public int orderStatusColor;

        public List<BusOrderAction> orderActions;
    }

    public static class AllOrderData implements Serializable {

        public String orderData;

        public String id;
    }

    private static class OrderParam implements Serializable {

        public String orderData;

        public String orderAction;

        public String orderName;

        public String key;

        public List<String> deleteKeys;
    }
}
