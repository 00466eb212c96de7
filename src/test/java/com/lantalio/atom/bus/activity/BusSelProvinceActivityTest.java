/*
 * Walks the address form's region picker three levels deep against the BusServer and checks the
 * combined region it writes back. pick turns the intent that an activity started for a result into
 * a live activity of whatever class that intent names. It then waits for the server-fed list and
 * clicks the row with the wanted name. handBack then delivers each finished level's result to the
 * level that opened it, innermost first, as the system would.
 */
package com.lantalio.atom.bus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.StandIn;
import com.lantalio.atom.bus.protocol.BusDeliveryAddressProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import standin.server.BusServer;

/** Province → city → district from the address form's region row, each level from the server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BusSelProvinceActivityTest {

    /** Opens the screen the activity started for a result, waits for its list and taps the named row. */
    private static Activity pick(Activity from, String name) throws Exception {
        // Reads the latest start-for-result, so pick must run right after the click or row tap
        // that triggered it.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // The class is taken from the intent's component, so one helper serves every level.
        final Activity level = Robolectric.buildActivity(
                Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class),
                started.intent).setup().get();
        final ListView list = (ListView) level.findViewById(android.R.id.list);
        // The adapter is only set once the level's list has arrived from the server.
        StandIn.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are CodeAndName items, matched by exact name.
            if (name.equals(((BusDeliveryAddressProtocol.Result.CodeAndName) adapter.getItem(i)).name)) {
                // Returns the level just tapped; on the last level the tap finishes it, which
                // handBack then asserts.
                list.performItemClick(adapter.getView(i, null, list), i, i);
                return level;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Hands the finished screen's result to the one that opened it, as the system does. */
    private static void handBack(Activity finished, Activity opener, int requestCode) {
        // A level that has not finished has no result to hand back.
        assertTrue(finished.isFinishing());
        // receiveResult matches the finished screen's intent to the opener's pending request and
        // delivers its result code and data.
        shadowOf(opener).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    @Test
    public void walksProvinceCityDistrictAndReturnsAllThree() throws Exception {
        BusServer server = StandIn.startApp();
        Activity form = Robolectric.buildActivity(BusDeliveryAddressActivity.class).setup().get();
        // Tapping the region row starts the province level for a result.
        StandIn.click(form.findViewById(R.id.ll_paper_ticket_city));

        Activity provinces = pick(form, "江苏省");
        Activity cities = pick(provinces, "苏州市");
        // The city level shows the province chosen one level up.
        assertEquals("江苏省", ((TextView) cities.findViewById(R.id.address_province)).getText().toString());
        Activity districts = pick(cities, "姑苏区");
        // Innermost first, so each level holds its child's choice before passing its own result
        // up.
        handBack(districts, cities, 1);
        handBack(cities, provinces, 0);
        handBack(provinces, form, 0);
        // The server is stopped before asserting; its recorded params are still read afterwards.
        server.stop();

        assertEquals("江苏省/苏州市/姑苏区", ((TextView) form.findViewById(R.id.tv_paper_ticket_city)).getText().toString());
        // Index 2 is the third c_cGetAddress request, the district level after provinces and
        // cities.
        assertTrue(server.params("c_cGetAddress").get(2).contains("\"code\":\"320500\""));
    }
}
