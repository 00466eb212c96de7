package com.lantalio.atomenv.env.debug;

import static org.junit.Assert.assertEquals;

import com.lantalio.atom.bus.StandIn;
import com.lantalio.patch.util.StatisticsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Collections;
import java.util.concurrent.Callable;

import standin.server.BusServer;

/** The develop settings: the framework's requests go to the hotdog URL set there, read afresh for each request. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DevelopSettingTest {

    private static void waitForLogger(final BusServer server) throws Exception {
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests().contains("p_logger");
            }
        });
    }

    @Test
    public void aChangedHotdogUrlSendsTheNextRequestToTheNewServer() throws Exception {
        BusServer first = StandIn.startApp();
        BusServer second = BusServer.start();
        StatisticsUtils.getInstance().sendStatisticsRequest(StatisticsUtils.TYPE_DYM_STATUS);
        waitForLogger(first);

        DevelopSetting.getInstance().setHotDogUrl("http://127.0.0.1:" + second.getPort() + "/hotdog");
        StatisticsUtils.getInstance().sendStatisticsRequest(StatisticsUtils.TYPE_DYM_STATUS);
        waitForLogger(second);
        first.stop();
        second.stop();
        assertEquals(1, Collections.frequency(first.requests(), "p_logger"));
    }
}
