/*
 * Pre-pay response whose data is exposed through getPrePayData as the shared BasePrePayData type;
 * TTSPrePayData adds no fields of its own.
 */
package com.lantalio.pay.outer.response;

import com.lantalio.pay.outer.model.BasePrePayData;

public class TTSPrePayResult extends BasePrePayResult {
    private static final long serialVersionUID = 1L;

    public TTSPrePayData data;

    @Override
    public BasePrePayData getPrePayData(){
        // Returns null when data was never filled.
        return data;
    }

    public static class TTSPrePayData extends BasePrePayData {
        private static final long serialVersionUID = 1L;
    }
}
