package dev.pages.drinkup.twa;

public final class AdsConfig {
    /** This app has no AdMob ad units set up, so AdMob serves nothing and the house ads show. */
    static boolean admobLive() { return false; }

    private AdsConfig() {}
}
