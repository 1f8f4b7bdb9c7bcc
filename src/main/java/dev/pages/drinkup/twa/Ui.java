/*
 * Static helpers that build the views MainActivity lays out in code. Sizes are given in dp and
 * turned into pixels with the screen density, then cut to int.
 */
package dev.pages.drinkup.twa;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public final class Ui {

    /**
     * Example: 16 dp at density 2.0 gives 32.0 px; callers cast to int, which truncates.
     */
    public static float dp(Activity a, float v) { return v * a.getResources().getDisplayMetrics().density; }

    public static LinearLayout column(Activity a) {
        LinearLayout l = new LinearLayout(a); l.setOrientation(LinearLayout.VERTICAL); return l;
    }

    /**
     * Full width and wrapped height.
     */
    public static LinearLayout.LayoutParams wrap() { return new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT); }

    /**
     * Side margins get the full value and top and bottom get half: 4 dp at density 2.75 gives m =
     * 11 px on the sides and 5 px above and below.
     */
    public static LinearLayout.LayoutParams wrapM(Activity a, int dpMargin) {
        LinearLayout.LayoutParams lp = wrap(); int m = (int) dp(a, dpMargin); lp.setMargins(m, m/2, m, m/2); return lp;
    }

    /**
     * setTextSize with one argument takes scaled pixels, so the size follows the user's font
     * scale.
     */
    public static TextView tv(Activity a, String text, float sp, int color, boolean bold) {
        TextView t = new TextView(a); t.setText(text); t.setTextSize(sp); t.setTextColor(color);
        if (bold) t.setTypeface(Typeface.DEFAULT_BOLD); return t;
    }

    public static Button btn(Activity a, String label, int bg, int fg) {
        Button b = new Button(a); b.setText(label); b.setTextColor(fg); b.setTextSize(15); b.setAllCaps(false);
        // The rounded GradientDrawable replaces the platform button background, and
        // setAllCaps(false) keeps the labels as written.
        GradientDrawable d = new GradientDrawable(); d.setColor(bg); d.setCornerRadius(dp(a, 10)); b.setBackground(d);
        b.setPadding((int) dp(a, 14), (int) dp(a, 10), (int) dp(a, 14), (int) dp(a, 10));
        return b;
    }

    public static View gap(Activity a, int dpHeight) {
        // A 1 px wide spacer whose height is the given dp.
        View v = new View(a); v.setLayoutParams(new LinearLayout.LayoutParams(1, (int) dp(a, dpHeight))); return v;
    }

    public static void center(TextView t) { t.setGravity(Gravity.CENTER); }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public static int col(String hex) { return Color.parseColor(hex); }

    private Ui() {}
}
