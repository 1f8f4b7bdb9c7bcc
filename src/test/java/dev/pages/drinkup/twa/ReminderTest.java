/*
 * Checks that firing the alarm that Remind.schedule leaves makes ReminderReceiver post a
 * notification and re-arm when reminders are on, and do neither when off. It also checks where
 * Remind.nextRingMillis puts the next ring for given times of day.
 */
package dev.pages.drinkup.twa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Looper;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The alarm's ring, delivered by Android to ReminderReceiver, and the window it keeps to. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private Application app;
    private AlarmManager am;
    private NotificationManager nm;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        am = app.getSystemService(AlarmManager.class);
        nm = app.getSystemService(NotificationManager.class);
    }

    /** Schedules as the app does, then rings the alarm that Remind.schedule left. */
    private void ring(boolean on) throws Exception {
        // remind_on is set first so that schedule() arms an alarm whose PendingIntent can be
        // captured.
        AppTest.prefs().edit().putBoolean("remind_on", true).apply();
        Remind.schedule(app);
        PendingIntent op = shadowOf(am).getNextScheduledAlarm().operation;
        // Cancelling leaves the alarm list empty, so any alarm found afterwards was set by the
        // receiver.
        am.cancel(op);
        AppTest.prefs().edit().putBoolean("remind_on", on).apply();
        op.send();
        // send() queues the broadcast, and idling the main looper runs the receiver before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void ringPostsAndRearmsWhenOn() throws Exception {
        ring(true);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Time for some water", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("drinkup", n.getChannelId());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(am).getNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test public void ringIsSilentWhenOff() throws Exception {
        ring(false);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
    }

    private static long at(int dayOffset, int h, int m) {
        // Seconds and milliseconds are zeroed so the comparisons are exact, and Calendar's
        // leniency rolls a day offset past the month end.
        Calendar c = Calendar.getInstance(); c.set(2026, Calendar.MARCH, 10 + dayOffset, h, m, 0); c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test public void nextRingKeepsToTheWindow() {
        // The cases expect 5:00 to move to 8:00, 20:30 and 19:00 to move to 8:00 the next day, and
        // 10:15 to ring two hours later at 12:15.
        assertEquals(at(0, 8, 0), Remind.nextRingMillis(app, at(0, 5, 0)));
        assertEquals(at(1, 8, 0), Remind.nextRingMillis(app, at(0, 20, 30)));
        assertEquals(at(1, 8, 0), Remind.nextRingMillis(app, at(0, 19, 0)));
        assertEquals(at(0, 12, 15), Remind.nextRingMillis(app, at(0, 10, 15)));
    }
}
