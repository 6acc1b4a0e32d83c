// Stand-in for the Google Mobile Ads SDK, which is not served here: lets the app run, shows no ads.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
