// Stand-in for Google Mobile Ads' AdView: an ad service is not rebuilt; the banner shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Checks nothing; the real loadAd throws unless the ad size and the ad unit id were set first.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public void destroy() {
    }
}
