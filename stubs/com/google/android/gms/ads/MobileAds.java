// Stand-in for the Google Mobile Ads SDK, which is not served here: lets the app run, shows no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
