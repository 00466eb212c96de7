/*
 * Points the hotdog URL at a local HttpServer that answers every request with 503 and counts the
 * calls. It then sends a blocking LOGGER request through Request.startRequest using a
 * BusTextActivity's task callback. Once the error dialog shows the network-error text, its
 * positive button is pressed, and the test waits until the server has seen a second call and the
 * dialog is gone.
 */
package com.lantalio.patch.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.lantalio.atom.bus.StandIn;
import com.lantalio.atom.bus.activity.BusTextActivity;
import com.lantalio.atomenv.env.debug.DevelopSetting;
import com.lantalio.patch.R;
import com.lantalio.patch.model.param.BaseParam;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** The second request path: a blocking request that fails shows the retry dialog, and retry sends it again. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RequestTest {

    /**
     * ProgressDialog is an AlertDialog subclass and a blocking request shows one, so it is
     * skipped. Returns null until an error dialog has been shown, which the wait loops poll on.
     */
    private static AlertDialog errorDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void aFailedBlockingRequestOffersRetryWhichResendsIt() throws Exception {
        // The bus server is stopped at once, leaving the 503 server below as the only endpoint the
        // request can reach.
        StandIn.startApp().stop();
        final AtomicInteger calls = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back through getAddress().getPort(); a
        // backlog of 0 means the system default.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                calls.incrementAndGet();
                // A length of -1 sends the 503 with no body, and close completes the exchange, so
                // the client gets a definite failure instead of waiting.
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
            }
        });
        down.start();
        DevelopSetting.getInstance().setHotDogUrl("http://127.0.0.1:" + down.getAddress().getPort() + "/hotdog");
        Intent intent = new Intent().putExtra(BusTextActivity.MESSAGE, "订单号 B1001");
        // Built through setup so the activity is resumed and can show the request's progress and
        // error dialogs.
        BusTextActivity screen = Robolectric.buildActivity(BusTextActivity.class, intent).setup().get();

        // An empty BaseParam is enough here, since the server fails every call whatever is sent.
        Request.startRequest(screen.getTaskCallback(), new BaseParam(), PatchServiceMap.LOGGER, RequestFeature.BLOCK);
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return errorDialog() != null;
            }
        });
        AlertDialog dialog = errorDialog();
        assertEquals(screen.getString(R.string.pub_pat_net_network_error),
                org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());

        // The positive button is the retry. The wait for a count of 2 proves the same request went
        // out again rather than the dialog only closing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls.get() == 2;
            }
        });
        down.stop(0);
        // Only this first dialog is checked; the resent request also gets a 503.
        assertFalse(dialog.isShowing());
    }
}
