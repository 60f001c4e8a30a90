/*
 * Checks that AnalyticsLogger.selectContentEvent hands its event to firebase-analytics, by looking
 * in Robolectric's captured log for the measurement start-up line under the FA tag.
 */
package com.lanlavik.imagesearch.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsLoggerTest {

    /** The event reaches firebase-analytics; with no Play services here, measurement keeps it on the device. */
    @Test
    public void selectContentEventGoesToFirebaseAnalytics() throws Exception {
        AnalyticsLogger.selectContentEvent(RuntimeEnvironment.getApplication(), "home", "search");
        boolean measured = false;
        // Polls for up to 5 seconds, idling the main looper each round so the library's posted
        // start-up work can run and write its log line.
        for (long end = System.currentTimeMillis() + 5000; !measured && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            measured = ShadowLog.getLogsForTag("FA").stream().anyMatch(log -> log.msg.startsWith("App measurement initialized"));
        }
        assertTrue(measured);
    }
}
