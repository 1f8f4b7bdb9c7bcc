package dev.pages.drinkup.twa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/** The app's own ads, for the house's online school, Maplebrook Academy. */
public final class HouseAds {
    static final String SCHOOL_URL = "https://maplebrook.example";

    /** House ads are built in and need nothing loaded. */
    static void init(Activity a) {}

    /** Opens the school's page in a browser, for the house ads and About's "Visit our school". */
    static void visit(Activity a) {
        try { a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SCHOOL_URL))); } catch (Exception e) { Toast.makeText(a, "No browser is available on this phone", Toast.LENGTH_LONG).show(); }
    }

    /** The strip under every screen: one line for the school; a tap opens its page. */
    static View banner(Activity a) {
        TextView t = Ui.tv(a, "Maplebrook Academy: real teachers, real lessons, from home. Visit \u203A", 13, Color.WHITE, true);
        t.setBackgroundColor(MainActivity.NAVY); Ui.center(t);
        t.setPadding((int) Ui.dp(a, 10), (int) Ui.dp(a, 10), (int) Ui.dp(a, 10), (int) Ui.dp(a, 10));
        t.setOnClickListener(v -> visit(a));
        return t;
    }

    /** A dialog over the home screen with a few words for the school, a visit button and a close button. */
    static void showInterstitial(Activity a) {
        Dialog d = new Dialog(a); d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout col = Ui.column(a); col.setBackgroundColor(MainActivity.CREAM);
        col.setPadding((int) Ui.dp(a, 18), (int) Ui.dp(a, 16), (int) Ui.dp(a, 18), (int) Ui.dp(a, 16));
        col.addView(Ui.tv(a, "Maplebrook Academy", 20, MainActivity.NAVY, true), Ui.wrapM(a, 4));
        col.addView(Ui.tv(a, "Real teachers and real lessons for every age, from primary to university, with music and languages too, all learned from home.", 14, MainActivity.INK, false), Ui.wrapM(a, 4));
        Button go = Ui.btn(a, "Visit our school", MainActivity.NAVY, Color.WHITE);
        go.setOnClickListener(v -> { d.dismiss(); visit(a); });
        col.addView(go, Ui.wrapM(a, 4));
        Button close = Ui.btn(a, "Close", MainActivity.GOLD, MainActivity.INK);
        close.setOnClickListener(v -> d.dismiss());
        col.addView(close, Ui.wrapM(a, 4));
        d.setContentView(col); d.show();
    }

    private HouseAds() {}
}
