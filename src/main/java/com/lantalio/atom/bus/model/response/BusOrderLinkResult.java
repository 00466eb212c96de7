/*
 * Response model whose data holds a list of order-number strings; both data and the list stay null
 * until set.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.util.List;

public class BusOrderLinkResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public BusOrderLinkData data;

    public static class BusOrderLinkData implements BaseData {

        private static final long serialVersionUID = 1L;

        public List<String> boundOrderNos;
    }
}
