/*
 * Drives the server picker from its preset list to the home screen it opens. Url.HOST and Url.PORT
 * are static values shared with the app, so the port that StandIn.startApp left in Url.PORT is
 * saved first. Both values are then overwritten with another host and port, and the confirm click
 * is expected to write the typed pair back. The intent that the picker starts is followed into
 * BusSearchMainActivity, and the server must then see c_cInit from it.
 */
package com.lantalio.atom.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.StandIn;
import com.lantalio.atom.bus.global.Url;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.server.BusServer;

/** The server picker: the typed host:port becomes the app's server, then home opens on it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConfigureActivityTest {

    @Test
    public void theTypedServerIsUsedByTheHomeScreenItOpens() throws Exception {
        BusServer server = StandIn.startApp();
        try {
            // The saved port is the one the started server was reached on, so the typed address
            // below can point back at it.
            String port = Url.PORT;
            Url.HOST = "coach.client.travel.example";
            Url.PORT = "80";
            ConfigureActivity picker = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
            ListView presets = (ListView) picker.findViewById(R.id.configure_lv_server);
            assertEquals(2, presets.getAdapter().getCount());
            // Row 1 of the two presets must read "线上".
            assertEquals("线上", ((TextView) presets.getAdapter().getView(1, null, presets)).getText().toString());

            ((TextView) picker.findViewById(R.id.configure_et_input_server)).setText("127.0.0.1:" + port);
            picker.findViewById(R.id.configure_btn_confirm).performClick();

            assertEquals("127.0.0.1", Url.HOST);
            assertEquals(port, Url.PORT);
            assertTrue(picker.isFinishing());
            Intent home = shadowOf(picker).getNextStartedActivity();
            assertEquals(BusSearchMainActivity.class.getName(), home.getComponent().getClassName());
            Robolectric.buildActivity(BusSearchMainActivity.class, home).setup();
            // c_cInit reaches the server only if the home screen builds its requests from the new
            // Url values and not the overwritten ones.
            StandIn.waitFor(() -> server.requests().contains("c_cInit"));
        } finally {
            // The stop sits in finally, so a failed assertion still shuts down the server this
            // test started.
            server.stop();
        }
    }
}
