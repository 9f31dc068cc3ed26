/*
 * Stand-in for the ad request of Google's mobile ads library (see InterstitialAd beside it):
 * a request with no targeting, made by its Builder.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
