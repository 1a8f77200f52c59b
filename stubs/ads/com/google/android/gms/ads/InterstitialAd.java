/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: no server is reached. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Loads a blank ad at once. */
    public void loadAd(AdRequest adRequest) {
        loaded = true;
        if (adListener != null) {
            // Synchronous here; the SDK calls back after an asynchronous load.
            adListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the blank ad, which closes at once. */
    public void show() {
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
