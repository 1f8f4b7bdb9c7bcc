// Stand-in for AdMob, an ad service that is not rebuilt here: it loads and shows nothing, so the
// app falls back to its house ads.
package dev.pages.drinkup.twa;

import android.app.Activity;
import android.widget.LinearLayout;

public final class Ads {
    static void init(Activity a) {}

    /** Adds no banner. */
    static void banner(Activity a, LinearLayout into) {}

    /** Shows nothing, so the caller shows the house interstitial. */
    static boolean showInterstitial(Activity a) { return false; }

    private Ads() {}
}
