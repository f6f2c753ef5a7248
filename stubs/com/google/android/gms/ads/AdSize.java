// Stand-in for Google Mobile Ads' AdSize: an ad service is not rebuilt; a size has nothing to tell.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // width is ignored; the real method builds an adaptive banner size from it.
        return new AdSize();
    }
}
