// Stand-in for the Google Mobile Ads SDK, which is not served here: an interstitial that counts as
// loaded once asked to load, and whose show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        // Counts as loaded at once; in the SDK this happens only after a fetch succeeds.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
    }
}
