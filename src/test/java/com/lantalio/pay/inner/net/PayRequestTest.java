package com.lantalio.pay.inner.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lantalio.atom.bus.StandIn;
import com.lantalio.atom.bus.activity.BusTextActivity;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.pay.inner.data.param.CardBinParam;
import com.lantalio.pay.inner.data.response.CardBinResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.Callable;

import standin.server.BusServer;

/** The pay server path (SecureDataBuilder over PayNetHttpConductor) that every cashier pay call takes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PayRequestTest {

    @Test
    public void theCardBinRequestComesBackAsTheBanksNewCardItem() throws Exception {
        BusServer server = StandIn.startApp();
        BusTextActivity screen = Robolectric.buildActivity(BusTextActivity.class,
                new Intent().putExtra(BusTextActivity.MESSAGE, "订单号 B1001")).setup().get();
        CardBinParam param = new CardBinParam();
        param.cardNo = "6225880112345678";
        param.orderNo = "B1001";
        param.amount = "58.00";
        final NetworkParam request = Request.getRequest(param, PayServiceMap.TTS_CARD_BIN);
        request.dataBuilder = PayDataBuilder.createDataBuilder(request,
                "http://127.0.0.1:" + server.getPort() + "/pay/cardbin", true);

        Request.startRequest(screen.getTaskCallback(), request);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return request.result != null;
            }
        });

        CardBinResult result = (CardBinResult) request.result;
        assertEquals(0, result.status);
        assertEquals("招商银行", result.data.nocardPayItem.name);
        assertEquals("true", result.data.nocardPayItem.bankNeedFields.telCode.valid);
        assertTrue(result.data.nocardPayItem.sendVcodeInfo.url.endsWith("/pay/telcode"));
        assertTrue(server.params("pay/cardbin").get(0).contains("&cardNo=6225880112345678&"));
        server.stop();
    }
}
