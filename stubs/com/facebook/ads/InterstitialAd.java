// Stand-in for the Facebook Audience Network SDK, which is not served here: lets the app run,
// loads and shows no ads.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    /**
     * Loads nothing and never calls the listener; the SDK does both.
     */
    public void loadAd() {
    }

    public void show() {
    }
}
