/*
 * Checks that after StandIn.startApp, QLog writes through android.util.Log under the tag it is
 * given and at the level of the method called. It runs formatting only when arguments follow, so
 * "100% paid" passes through unchanged.
 */
package com.lantalio.tools.log;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import com.lantalio.atom.bus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DebugClerkTest {

    @Test
    public void startOpensTheDebugClerkWhichLogsUnderTheCallersTagAndFormatsOnlyWithArguments() {
        // Stopping the app at once still leaves QLog logging.
        StandIn.startApp().stop();
        QLog.i("Pay", "retry %d", 2);
        QLog.d("Pay", "100% paid");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Pay");
        assertEquals(2, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("retry 2", logs.get(0).msg);
        assertEquals("100% paid", logs.get(1).msg);
    }
}
