/*
 * Response model whose data holds a list of area strings; both data and the list stay null until
 * set.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 快递可达地区的返回值
 * 
 */
public class BusDeliveryAddressResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public AddressData data;

    public static class AddressData implements Serializable {
        // 可达地区列表
        public List<String> areas;
    }
}
