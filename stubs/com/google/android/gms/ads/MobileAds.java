// Stand-in for Google Mobile Ads' MobileAds (not served here): initialising only logs under "Ads".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
        // Unlike the SDK, this starts no ad services.
        Log.i("Ads", "Mobile ads initialized for " + applicationCode);
    }
}
