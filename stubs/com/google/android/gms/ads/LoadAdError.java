// Stand-in for Google Mobile Ads' LoadAdError: an ad service is not rebuilt; every load fails with this.
package com.google.android.gms.ads;

public class LoadAdError {

    private final String message;

    /**
     * Only a message; the real error also carries a code and a domain.
     */
    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
