// Stand-in for Google Mobile Ads' InterstitialAd: an ad service is not rebuilt; a load reports, on the main
// thread as the real one does, that no ad loaded, so no interstitial ever exists to show.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError("No ad service: no ad loaded"));
            }
        });
    }

    public abstract void show(Activity activity);
}
