/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: no server is reached. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** In dp. */
    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Fixed 50 dp height here; the SDK derives it from the width.
        return new AdSize(width, 50);
    }
}
