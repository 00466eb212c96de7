package com.lantalio.tools.log;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugClerkTest {

    @Test
    public void openedClerkLogsUnderTheCallersTagAndFormatsOnlyWithArguments() {
        Context context = RuntimeEnvironment.getApplication();
        QLog.GlobalContext.setAppContext(context);
        QLog.open(new DebugClerk(context));

        QLog.i("Pay", "retry %d", 2);
        QLog.d("Pay", "100% paid");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Pay");
        assertEquals(2, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("retry 2", logs.get(0).msg);
        assertEquals("100% paid", logs.get(1).msg);
    }
}
