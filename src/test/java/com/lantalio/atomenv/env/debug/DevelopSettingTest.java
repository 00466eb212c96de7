/*
 * Starts the app against one BusServer, then points DevelopSetting's hotdog URL at a second server
 * after startup and opens the wallet balance link. The p_accountBalance request must show up at
 * the second server and never at the first, so the URL in effect at startup is not the one used.
 */
package com.lantalio.atomenv.env.debug;

import static org.junit.Assert.assertFalse;

import com.lantalio.atom.bus.StandIn;
import com.lantalio.pay.inner.activity.core.PayLinksTest;
import com.lantalio.pay.inner.activity.manager.balance.UCBalanceDispatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.Callable;

import standin.server.BusServer;

/** The develop settings: the app's hotdog requests go to the hotdog URL set there, read afresh for each request. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DevelopSettingTest {

    @Test
    public void aChangedHotdogUrlSendsTheWalletsRequestToTheNewServer() throws Exception {
        BusServer first = StandIn.startApp();
        final BusServer second = BusServer.start();
        // Stores the u1001 sign-in so the wallet screen has an account to request a balance for.
        PayLinksTest.signIn();
        DevelopSetting.getInstance().setHotDogUrl("http://127.0.0.1:" + second.getPort() + "/hotdog");

        PayLinksTest.next(PayLinksTest.open("http://mpay.example/wallet?module=balance"), UCBalanceDispatchActivity.class);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polling lasts until the second server has seen the balance service, because the
                // screen sends it in the background.
                return second.requests().contains("p_accountBalance");
            }
        });
        // Both servers are stopped before the final check; requests() still reports what each one
        // received.
        first.stop();
        second.stop();
        assertFalse(first.requests().contains("p_accountBalance"));
    }
}
