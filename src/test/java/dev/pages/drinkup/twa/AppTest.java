/*
 * Drives MainActivity under Robolectric as a user would. Helpers collect every TextView in the
 * activity's window, find one by its text, click it, and type into the first EditText. Assertions
 * then read the screen text, toasts, dialogs, started intents, the "drinkup" shared preferences
 * and scheduled alarms. Several tests seed preferences first, where "days" holds a JSON map from
 * ISO date to millilitres. Each test calls start() before any helper, because the helpers read the
 * activity it stores.
 */
package dev.pages.drinkup.twa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens' jobs, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Tests seed and read the app's stored state through this file, under the keys days, last_ml,
     * goal_ml, remind_on and remind_every.
     */
    static SharedPreferences prefs() { return RuntimeEnvironment.getApplication().getSharedPreferences("drinkup", Context.MODE_PRIVATE); }
    /**
     * LocalDate.toString gives the ISO yyyy-MM-dd form used as keys in the days JSON; day(1) is
     * yesterday.
     */
    static String day(int back) { return LocalDate.now().minusDays(back).toString(); }
    /**
     * DayOfWeek.toString is the upper-case enum name, so a Tuesday the 10th gives "TUE 10".
     */
    static String label(int back) { LocalDate d = LocalDate.now().minusDays(back); return d.getDayOfWeek().toString().substring(0, 3) + " " + d.getDayOfMonth(); }

    private Activity a;
    /**
     * setup() runs the activity through create, start and resume, so its views are laid out before
     * find() walks them; the helpers throw NullPointerException if start() has not run.
     */
    private Activity start() { return a = Robolectric.buildActivity(MainActivity.class).setup().get(); }

    /**
     * Depth-first, parent before children; Buttons and EditTexts extend TextView, so button labels
     * are collected and can be matched too.
     */
    private static void collect(View v, List<TextView> out) {
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
    private List<TextView> texts() { List<TextView> l = new ArrayList<>(); collect(a.getWindow().getDecorView(), l); return l; }
    /** The first text that is the given one, or that starts with it where it ends in "…". */
    private TextView find(String text) {
        // Every ellipsis is stripped; if the text had none, p equals text and only exact matches
        // count, otherwise any text starting with p matches, e.g. "Reminders are ON…" matches
        // anything beginning "Reminders are ON".
        String p = text.replace("\u2026", "");
        for (TextView t : texts()) if (t.getText().toString().equals(text) || (!p.equals(text) && t.getText().toString().startsWith(p))) return t;
        return null;
    }
    /**
     * The text is the assertion message, so a failed lookup names the missing label.
     */
    private void click(String text) { TextView t = find(text); assertNotNull(text, t); t.performClick(); }
    /**
     * Only the first EditText in walk order is set; with none on screen this silently does
     * nothing.
     */
    private void type(String s) { for (TextView t : texts()) if (t instanceof EditText) { t.setText(s); return; } }
    /**
     * Each call takes the next intent from the shadow's queue, so each click's launch is read
     * right after that click.
     */
    private Intent started() { return shadowOf(a).getNextStartedActivity(); }

    @Test public void homeShowsTotalAndSevenDays() {
        start();
        assertNotNull(find("0 / 2000 ml"));
        List<String> days = new ArrayList<>();
        // The pattern accepts a trailing suffix such as the goal tick, so all seven day lines
        // count whatever their totals.
        for (TextView t : texts()) if (t.getText().toString().matches(".+:  \\d+ ml.*")) days.add(t.getText().toString());
        assertEquals(7, days.size());
        assertEquals("Today:  0 ml", days.get(0));
    }

    @Test public void quickAddAndGoalCrossing() {
        start();
        // 250 + 350 gives the 600 asserted next.
        click("+250 ml"); click("+350 ml");
        assertNotNull(find("600 / 2000 ml"));
        // This replaces the whole days map, so today's 600 becomes 1850; the later totals (2100,
        // then 2250) show the add builds on the stored value.
        prefs().edit().putString("days", "{\"" + day(0) + "\":1850}").apply();
        click("+250 ml");
        // 1850 + 250 = 2100 crosses 2000, so a toast and a dialog are expected.
        assertEquals("Daily goal reached. Well done.", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The reset clears the recorded toast, so assertNull below sees only what the +150 tap
        // shows.
        ShadowDialog.getLatestDialog().dismiss(); ShadowToast.reset();
        click("+150 ml");
        assertNotNull(find("2250 / 2000 ml"));
        // 2100 + 150 is already past the goal, so no new toast or dialog appears; they come only
        // on crossing.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test public void customAmount() {
        start();
        type("300"); click("Add");
        assertNotNull(find("300 / 2000 ml"));
        // Empty input and 6000 are each rejected with a toast, and the total stays at 300.
        type(""); click("Add");
        assertEquals("Enter the amount in ml", ShadowToast.getTextOfLatestToast());
        type("6000"); click("Add");
        assertEquals("Enter an amount between 1 and 5000 ml", ShadowToast.getTextOfLatestToast());
        assertNotNull(find("300 / 2000 ml"));
    }

    @Test public void undoOncePerDrinkAndNeverBelowZero() {
        start();
        click("+150 ml"); click("+350 ml");
        // 150 + 350 = 500; undo takes back the 350, leaving 150.
        click("Undo last glass");
        assertNotNull(find("150 / 2000 ml"));
        // A second undo changes nothing: only the last drink can be taken back.
        click("Undo last glass");
        assertNotNull(find("150 / 2000 ml"));
        // 200 with a last glass of 350 would go to -150; the expected 0 shows the total is
        // clamped.
        prefs().edit().putString("days", "{\"" + day(0) + "\":200}").putInt("last_ml", 350).apply();
        click("Undo last glass");
        assertNotNull(find("0 / 2000 ml"));
    }

    @Test public void historyTicksDaysAtTheGoal() {
        // Seeded before start() so the first render reads it; 2000 exactly earns the tick and 1999
        // does not.
        prefs().edit().putString("days", "{\"" + day(1) + "\":2000,\"" + day(2) + "\":1999}").apply();
        start();
        assertNotNull(find(label(1) + ":  2000 ml  \u2713 goal"));
        assertNotNull(find(label(2) + ":  1999 ml"));
    }

    @Test public void goalIsSavedOnlyInRange() {
        start();
        click("Goal and reminders"); type("100"); click("Save goal");
        assertEquals("Choose a goal between 250 and 10000 ml", ShadowToast.getTextOfLatestToast());
        // The default 2000 passed to getInt is what comes back after the rejected 100, so the goal
        // is unchanged.
        assertEquals(2000, prefs().getInt("goal_ml", 2000));
        type("1500"); click("Save goal");
        assertEquals("Goal saved", ShadowToast.getTextOfLatestToast());
        assertNotNull(find("0 / 1500 ml"));
    }

    @Test public void remindersOnOffAndInterval() {
        start();
        AlarmManager am = a.getSystemService(AlarmManager.class);
        click("Goal and reminders"); click("Turn reminders on");
        assertNotNull(find("Reminders are ON\u2026"));
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        // The shadow exposes the intent wrapped in the alarm's PendingIntent, so the target
        // receiver is checked without firing it.
        Intent fired = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ReminderReceiver.class.getName(), fired.getComponent().getClassName());
        click("Every 3h");
        assertEquals(3, prefs().getInt("remind_every", 0));
        assertTrue(find("Reminders are ON\u2026").getText().toString().contains("every 3 hour(s)"));
        click("Turn reminders off");
        assertNotNull(find("Reminders are OFF\u2026"));
        // Turning reminders off leaves no alarm scheduled.
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
    }

    @Test public void aboutAndHouseBannerOpenTheSchool() {
        start();
        click("Maplebrook Academy:\u2026");
        // The banner tap is read before the About button's launch, since started() takes intents
        // in order.
        assertEquals("https://maplebrook.example", started().getDataString());
        click("About DrinkUp"); click("Visit our school");
        Intent i = started();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://maplebrook.example", i.getDataString());
        // Back returns to home, where the total shows again.
        click("Back");
        assertNotNull(find("0 / 2000 ml"));
    }
}
