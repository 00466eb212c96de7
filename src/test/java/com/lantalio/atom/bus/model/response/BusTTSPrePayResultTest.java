package com.lantalio.atom.bus.model.response;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.lantalio.pay.outer.model.BasePrePayData;

import org.junit.Test;

/** The bus pre-pay reply as the cashier reads it: through BasePrePayData. */
public class BusTTSPrePayResultTest {

    @Test
    public void theTokenAndTheSuccessAddressReachThePayLayer() {
        BusTTSPrePayResult result = JSON.parseObject("{\"bstatus\":{\"code\":0,\"des\":\"\"},\"data\":{"
                + "\"payToken\":\"PTB1001\",\"domain\":\"bus\",\"succMatchURL\":\"http://127.0.0.1/pay/alipay/return\","
                + "\"payInfo\":{\"payURL\":\"http://127.0.0.1/pay/alipay?orderNo=B1001\"}}}", BusTTSPrePayResult.class);

        BasePrePayData data = result.getPrePayData();
        assertEquals("PTB1001", data.payToken);
        assertEquals("bus", data.domain);
        assertEquals("http://127.0.0.1/pay/alipay/return", data.succMatchURL);
        assertEquals("http://127.0.0.1/pay/alipay?orderNo=B1001", data.payInfo.payURL);
    }
}
