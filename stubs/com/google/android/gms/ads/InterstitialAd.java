// Stand-in for Google Mobile Ads' InterstitialAd (not served here): a load only logs, and no ad is
// ever loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "Interstitial ad requested for " + adUnitId);
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * The SDK shows a loaded ad full-screen; this does nothing.
     */
    public void show() {
    }
}
