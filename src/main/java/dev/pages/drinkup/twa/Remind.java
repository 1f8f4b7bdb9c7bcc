/*
 * Keeps one chained alarm that broadcasts to ReminderReceiver, which calls schedule again after
 * each ring, so one alarm leads to the next. All settings come from the "drinkup" preferences
 * MainActivity writes, with defaults of every 2 hours between 8 and 21.
 */
package dev.pages.drinkup.twa;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Calendar;

/** Gentle hydration reminders, rung only between the start and end hours. */
public final class Remind {
    /**
     * Must match the preference file name MainActivity uses, or the toggle and interval would not
     * reach these readers.
     */
    static final String PREFS = "drinkup";
    static final int REQ = 7901;

    static SharedPreferences prefs(Context c) { return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE); }
    static boolean enabled(Context c) { return prefs(c).getBoolean("remind_on", false); }
    static int intervalHours(Context c) { return prefs(c).getInt("remind_every", 2); }
    static int startHour(Context c) { return prefs(c).getInt("remind_from", 8); }
    static int endHour(Context c) { return prefs(c).getInt("remind_to", 21); }

    /** Next ring time at least one interval ahead, moved into the start..end hour window. */
    static long nextRingMillis(Context c, long fromMillis) {
        // Example with interval 2, window 8..21: from 20:30 the candidate is 22:30, hour 22 is at
        // or past 21, so it becomes 08:00:00 the next day; from 05:10 it becomes 07:10, then 08:00
        // the same day; 14:15 gives 16:15, which is kept. Milliseconds are left as they were.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(fromMillis);
        cal.add(Calendar.HOUR_OF_DAY, intervalHours(c));
        int s = startHour(c), e = endHour(c);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        if (hour < s) { cal.set(Calendar.HOUR_OF_DAY, s); cal.set(Calendar.MINUTE, 0); cal.set(Calendar.SECOND, 0); }
        else if (hour >= e) { cal.add(Calendar.DAY_OF_YEAR, 1); cal.set(Calendar.HOUR_OF_DAY, s); cal.set(Calendar.MINUTE, 0); cal.set(Calendar.SECOND, 0); }
        // Guarantees the result is strictly after fromMillis, so an alarm is never set in the
        // past.
        if (cal.getTimeInMillis() <= fromMillis) cal.add(Calendar.HOUR_OF_DAY, 1);
        return cal.getTimeInMillis();
    }

    static void schedule(Context c) {
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;
        // The fixed REQ and the same Intent make getBroadcast return the same PendingIntent each
        // time, so a new alarm replaces the old one and cancel finds it; FLAG_IMMUTABLE is
        // required for PendingIntents from API 31.
        PendingIntent op = PendingIntent.getBroadcast(c, REQ, new Intent(c, ReminderReceiver.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        if (!enabled(c)) { am.cancel(op); return; }
        long when = nextRingMillis(c, System.currentTimeMillis());
        try {
            // From API 31 exact alarms need special access; without it the inexact call is used
            // and may ring later. If the exact call throws, the inexact one is tried, and if that
            // fails too no alarm is left until schedule runs again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when, op);
            else am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when, op);
        } catch (Exception e) {
            try { am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when, op); } catch (Exception ignored) {}
        }
    }

    private Remind() {}
}
