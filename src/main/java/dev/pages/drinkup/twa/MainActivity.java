/*
 * Builds a one-activity water log entirely in code: a fixed header, a scrolling body that home,
 * settingsScreen and aboutScreen each clear and refill, and a banner slot at the bottom. Daily
 * totals live in the "drinkup" SharedPreferences as one JSON string under "days", keyed by
 * LocalDate.toString() dates (yyyy-MM-dd) with millilitres as values, next to goal_ml and last_ml.
 * Every redraw re-reads these preferences instead of caching them. The settings screen writes
 * remind_on and remind_every to the same file and then calls Remind.schedule, so the alarm follows
 * the stored state.
 */
package dev.pages.drinkup.twa;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.time.LocalDate;
import java.util.Locale;

import org.json.JSONObject;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class MainActivity extends Activity {

    /**
     * ARGB colours; the leading 0xFF alpha byte makes each one fully opaque.
     */
    static final int NAVY = 0xFF12204A, GOLD = 0xFFC9A227, CREAM = 0xFFFFF8EC, INK = 0xFF1A1A2E, GREY = 0xFF6B6B7A, GREEN = 0xFF2E7D32, BLUE = 0xFF0097A7;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // HouseAds.init runs on every start, Ads.init only when AdsConfig.admobLive() is true; the
        // same check below decides which of the two fills the banner slot.
        HouseAds.init(this);
        if (AdsConfig.admobLive()) Ads.init(this);
        LinearLayout root = Ui.column(this); root.setBackgroundColor(CREAM);
        LinearLayout head = Ui.column(this); head.setBackgroundColor(NAVY);
        head.setPadding((int) Ui.dp(this, 16), (int) Ui.dp(this, 14), (int) Ui.dp(this, 16), (int) Ui.dp(this, 10));
        head.addView(Ui.tv(this, "DrinkUp", 21, Color.WHITE, true));
        head.addView(Ui.tv(this, "Water, remembered kindly.", 13, GOLD, false));
        root.addView(head);
        // body is assigned here, before home() at the end of onCreate fills it; home dereferences
        // body, so calling it earlier would throw a NullPointerException.
        ScrollView sv = new ScrollView(this); body = Ui.column(this);
        body.setPadding((int) Ui.dp(this, 14), (int) Ui.dp(this, 12), (int) Ui.dp(this, 14), (int) Ui.dp(this, 12));
        sv.addView(body);
        // Height 0 with weight 1 gives the scroll area all the height left after the header and
        // banner, which keeps the banner pinned at the bottom.
        root.addView(sv, new LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f));
        LinearLayout banner = Ui.column(this); root.addView(banner);
        if (AdsConfig.admobLive()) { Ads.banner(this, banner); }
        else { View ha = HouseAds.banner(this); if (ha != null) banner.addView(ha); }

        setContentView(root);
        home();
    }

    /**
     * The only container the screens rewrite; each screen method starts with removeAllViews so the
     * previous screen's views do not pile up.
     */
    private LinearLayout body;

    /**
     * A missing key yields "{}" and unparsable JSON yields an empty object, so callers always get
     * a map and damaged data reads as zero intake.
     */
    private JSONObject days() {
        SharedPreferences p = getSharedPreferences("drinkup", MODE_PRIVATE);
        try { return new JSONObject(p.getString("days", "{}")); } catch (Exception e) { return new JSONObject(); }
    }
    private int goal() { return getSharedPreferences("drinkup", MODE_PRIVATE).getInt("goal_ml", 2000); }
    /**
     * Days with no entry count as 0, so a fresh day starts at 0 without any reset step.
     */
    private int todayMl() { return days().optInt(LocalDate.now().toString(), 0); }
    /**
     * Reads, changes and writes back the whole day map. A negative ml (from undo) subtracts, and
     * last_ml is only stored for positive amounts, so the undo call does not overwrite it.
     * Example: today 500, addMl(250) stores 750 and last_ml 250. A JSONException from put is
     * swallowed and the amount is dropped.
     */
    private void addMl(int ml) {
        try {
            JSONObject d = days(); String k = LocalDate.now().toString();
            d.put(k, d.optInt(k, 0) + ml);
            SharedPreferences p = getSharedPreferences("drinkup", MODE_PRIVATE);
            SharedPreferences.Editor e = p.edit(); e.putString("days", d.toString());
            if (ml > 0) e.putInt("last_ml", ml);
            e.apply();
        } catch (Exception ignored) {}
    }

    private void home() {
        body.removeAllViews();
        // Read once per redraw; the click handlers capture this goal, and a new goal only takes
        // effect through settings, which ends in home().
        int goal = goal(), today = todayMl();
        TextView total = Ui.tv(this, today + " / " + goal + " ml", 26, NAVY, true);
        Ui.center(total); body.addView(total, Ui.wrapM(this, 4));
        ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // Progress is clamped to the goal: 2600 of 2000 shows a full bar while the text still
        // reads 2600 / 2000.
        bar.setMax(goal); bar.setProgress(Math.min(today, goal));
        body.addView(bar, Ui.wrapM(this, 4));
        if (today >= goal) {
            TextView done = Ui.tv(this, "Goal reached today. Well done.", 15, GREEN, true);
            Ui.center(done); body.addView(done, Ui.wrapM(this, 2));
        }
        body.addView(Ui.tv(this, "Add a drink", 15, NAVY, true), Ui.wrapM(this, 4));
        LinearLayout row = new LinearLayout(this); row.setOrientation(LinearLayout.HORIZONTAL);
        int[] amounts = {150, 250, 350};
        // ml is effectively final inside each iteration, so each button's handler keeps its own
        // amount.
        for (int ml : amounts) {
            Button b = Ui.btn(this, "+" + ml + " ml", BLUE, Color.WHITE);
            // The toast and interstitial fire only on the tap that crosses the goal. With goal
            // 2000, 1850 + 250 gives 2100 and a previous 1850, so it fires; later taps start at or
            // above 2000. If the Ads interstitial is shown, the house one is not; home() redraws either way.
            b.setOnClickListener(v -> { addMl(ml); if (todayMl() >= goal && (todayMl() - ml) < goal) { Toast.makeText(this, "Daily goal reached. Well done.", Toast.LENGTH_LONG).show(); if (!(AdsConfig.admobLive() && Ads.showInterstitial(this))) HouseAds.showInterstitial(this); } home(); });
            // Width 0 with weight 1 splits the row into three equal buttons.
            row.addView(b, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f));
        }
        body.addView(row, Ui.wrapM(this, 2));
        EditText custom = new EditText(this); custom.setHint("Custom ml"); custom.setInputType(InputType.TYPE_CLASS_NUMBER);
        body.addView(custom, Ui.wrapM(this, 2));
        LinearLayout row2 = new LinearLayout(this); row2.setOrientation(LinearLayout.HORIZONTAL);
        Button addCustom = Ui.btn(this, "Add", BLUE, Color.WHITE);
        // Only 1..5000 is logged; 0 or a value above 5000 gets the range toast, while empty text
        // or a number too large for int throws NumberFormatException and gets the "Enter the
        // amount" toast.
        addCustom.setOnClickListener(v -> { try { int ml = Integer.parseInt(custom.getText().toString().trim()); if (ml > 0 && ml <= 5000) { addMl(ml); home(); } else Toast.makeText(this, "Enter an amount between 1 and 5000 ml", Toast.LENGTH_SHORT).show(); } catch (Exception e) { Toast.makeText(this, "Enter the amount in ml", Toast.LENGTH_SHORT).show(); } });
        row2.addView(addCustom);
        Button undo = Ui.btn(this, "Undo last glass", NAVY, Color.WHITE);
        // Removes last_ml but never more than today's total, so the total cannot go negative: last
        // 350 with today 200 subtracts 200. last_ml is then set to 0, so a second tap does nothing
        // until another drink is logged.
        undo.setOnClickListener(v -> { int last = getSharedPreferences("drinkup", MODE_PRIVATE).getInt("last_ml", 0); if (last > 0) { addMl(-Math.min(last, todayMl())); getSharedPreferences("drinkup", MODE_PRIVATE).edit().putInt("last_ml", 0).apply(); } home(); });
        row2.addView(undo);
        body.addView(row2, Ui.wrapM(this, 2));
        body.addView(Ui.tv(this, "Last 7 days", 15, NAVY, true), Ui.wrapM(this, 6));
        // Walks back from today (i = 0) to six days ago, reading the map once for all seven rows.
        JSONObject d = days(); LocalDate t = LocalDate.now();
        for (int i = 0; i < 7; i++) {
            LocalDate day = t.minusDays(i);
            int v = d.optInt(day.toString(), 0);
            // getDayOfWeek().toString() gives the enum name such as MONDAY, cut to three letters
            // and joined with the day of month, e.g. "MON 3", in English whatever the device
            // language.
            String label = (i == 0) ? "Today" : day.getDayOfWeek().toString().substring(0, 3) + " " + day.getDayOfMonth();
            // The tick compares each past day with the current goal, not the goal that held on
            // that day.
            body.addView(Ui.tv(this, label + ":  " + v + " ml" + (v >= goal ? "  \u2713 goal" : ""), 13, INK, false), Ui.wrapM(this, 1));
        }
        Button settings = Ui.btn(this, "Goal and reminders", NAVY, Color.WHITE);
        settings.setOnClickListener(v -> settingsScreen());
        body.addView(settings, Ui.wrapM(this, 6));
        TextView about = Ui.tv(this, "About DrinkUp", 13, NAVY, true); Ui.center(about);
        about.setOnClickListener(v -> aboutScreen());
        body.addView(about, Ui.wrapM(this, 8));
    }

    /**
     * A static page; its only actions are HouseAds.visit and Back, which returns to home.
     */
    private void aboutScreen() {
        body.removeAllViews();
        body.addView(Ui.tv(this, "About DrinkUp", 18, NAVY, true), Ui.wrapM(this, 4));
        body.addView(Ui.tv(this, "DrinkUp is a gentle water companion: a daily goal, one-tap logging and kind reminders, all kept on your phone. It makes no medical claims; it simply helps you remember the glass.", 14, INK, false), Ui.wrapM(this, 4));
        body.addView(Ui.tv(this, "From our house", 15, NAVY, true), Ui.wrapM(this, 6));
        body.addView(Ui.tv(this, "DrinkUp comes from the same house as Maplebrook Academy, our online school: real teachers and real lessons for children, secondary students, exam candidates and university students, with music and language schools too, all learned from home.", 14, INK, false), Ui.wrapM(this, 4));
        Button school = Ui.btn(this, "Visit our school", NAVY, Color.WHITE);
        school.setOnClickListener(v -> HouseAds.visit(this));
        body.addView(school, Ui.wrapM(this, 4));
        Button back = Ui.btn(this, "Back", BLUE, Color.WHITE);
        back.setOnClickListener(v -> home()); body.addView(back, Ui.wrapM(this, 4));
    }

    /**
     * Redraws itself after each reminder change, so the status line and toggle label show the
     * newly stored values.
     */
    private void settingsScreen() {
        body.removeAllViews();
        body.addView(Ui.tv(this, "Goal and reminders", 18, NAVY, true), Ui.wrapM(this, 4));
        EditText goalE = new EditText(this); goalE.setHint("Daily goal in ml (e.g. 2000)");
        goalE.setInputType(InputType.TYPE_CLASS_NUMBER); goalE.setText(Integer.toString(goal()));
        body.addView(goalE, Ui.wrapM(this, 4));

        boolean on = Remind.enabled(this);
        // Locale.UK fixes the digit formatting, e.g. start hour 8 shows as "08:00"; the start and
        // end hours are only read here, so they stay at Remind's defaults unless set elsewhere.
        body.addView(Ui.tv(this, "Reminders are " + (on ? "ON" : "OFF") + ". When on, DrinkUp rings every " + Remind.intervalHours(this) + " hour(s) between " + String.format(Locale.UK, "%02d:00", Remind.startHour(this)) + " and " + String.format(Locale.UK, "%02d:00", Remind.endHour(this)) + ".", 13, INK, false), Ui.wrapM(this, 4));

        LinearLayout rrow = new LinearLayout(this); rrow.setOrientation(LinearLayout.HORIZONTAL);
        Button toggle = Ui.btn(this, on ? "Turn reminders off" : "Turn reminders on", BLUE, Color.WHITE);
        toggle.setOnClickListener(v -> {
            // The new state comes from the stored flag, not the captured on, and is written before
            // Remind.schedule because schedule reads enabled() to choose between setting and
            // cancelling the alarm.
            boolean nowOn = !Remind.enabled(this);
            getSharedPreferences("drinkup", MODE_PRIVATE).edit().putBoolean("remind_on", nowOn).apply();
            // POST_NOTIFICATIONS is a runtime permission only from API 33; the request is not
            // awaited, so the alarm is scheduled whatever the user answers.
            if (nowOn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                try { requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1); } catch (Exception ignored) {}
            }
            Remind.schedule(this); settingsScreen();
        });
        rrow.addView(toggle, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f));
        body.addView(rrow, Ui.wrapM(this, 2));

        LinearLayout ir = new LinearLayout(this); ir.setOrientation(LinearLayout.HORIZONTAL);
        // Each button stores 1, 2 or 3 in remind_every and reschedules, so the next ring is
        // counted from now with the new interval.
        for (int h : new int[]{1, 2, 3}) {
            Button iv = Ui.btn(this, "Every " + h + "h", NAVY, Color.WHITE);
            iv.setOnClickListener(v -> { getSharedPreferences("drinkup", MODE_PRIVATE).edit().putInt("remind_every", h).apply(); Remind.schedule(this); settingsScreen(); });
            ir.addView(iv, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f));
        }
        body.addView(ir, Ui.wrapM(this, 2));

        Button save = Ui.btn(this, "Save goal", BLUE, Color.WHITE);
        // Accepts 250..10000 inclusive and returns to home on success; any other value or
        // unparsable text keeps the settings screen with a toast.
        save.setOnClickListener(v -> { try { int g = Integer.parseInt(goalE.getText().toString().trim()); if (g >= 250 && g <= 10000) { getSharedPreferences("drinkup", MODE_PRIVATE).edit().putInt("goal_ml", g).apply(); Toast.makeText(this, "Goal saved", Toast.LENGTH_SHORT).show(); home(); } else Toast.makeText(this, "Choose a goal between 250 and 10000 ml", Toast.LENGTH_SHORT).show(); } catch (Exception e) { Toast.makeText(this, "Enter the goal in ml", Toast.LENGTH_SHORT).show(); } });
        body.addView(save, Ui.wrapM(this, 4));
        Button back = Ui.btn(this, "Back", NAVY, Color.WHITE);
        back.setOnClickListener(v -> home()); body.addView(back, Ui.wrapM(this, 4));
    }
}
