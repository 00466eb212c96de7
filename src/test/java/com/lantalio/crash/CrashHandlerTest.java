/*
 * Installs a recording default handler, starts the app so its crash handler wraps that handler,
 * then lets a worker thread die from an uncaught IllegalStateException. Afterwards it reads the
 * key list "crash_keys" from the crash storage, looks up the report stored under that key and
 * checks it names the exception. It also checks that the recording handler received the throwable
 * exactly once.
 */
package com.lantalio.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lantalio.atom.bus.StandIn;
import com.lantalio.storage.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The crash handler the start installs (QApplication.onCreate): an uncaught exception is stored as a
 * report in Storage "qunar_crash", then handed to the handler that was there before, the platform's.
 * CrashHandler is one per process and keeps the first Application and handler it is given, so this
 * class runs alone in its own JVM (the pom's surefire execution "crash"), where its start is the first.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CrashHandlerTest {

    @Test
    public void anUncaughtExceptionIsStoredAsAReportThenHandedToThePlatform() throws Exception {
        // Records what reaches the earlier default handler, so the test can count how many times
        // the crash was passed on.
        final List<Throwable> platform = new ArrayList<Throwable>();
        // Android always has a default handler (it ends the process); the JVM has none.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                platform.add(ex);
            }
        });
        StandIn.startApp().stop();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("seat map lost");
            }
        });
        worker.start();
        // The uncaught handler runs on the dying thread before it ends, so join waits until the
        // report is stored and passed on.
        worker.join();

        Storage crashes = Storage.newStorage(RuntimeEnvironment.getApplication(), "qunar_crash");
        // The trimmed key list is used whole as one key, which works only because exactly one
        // crash has been stored in this JVM.
        String key = crashes.getString("crash_keys", "").trim();
        assertTrue(crashes.getString(key, "").contains("IllegalStateException: seat map lost"));
        // Exactly one call shows the exception was still handed on after being stored, neither
        // swallowed nor passed twice.
        assertEquals(1, platform.size());
    }
}
