/*
 * Response model whose data carries one extra string; the nested data class implements BaseData
 * like the other result payloads.
 */
package com.lantalio.atom.bus.model.response;

import com.lantalio.patch.model.response.BaseResult;

public class BusOrderDealResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public BusOrderDealData data;

    public static class BusOrderDealData implements BaseData {

        private static final long serialVersionUID = 1L;

        // 目前可忽略
        public String extra;
    }
}
