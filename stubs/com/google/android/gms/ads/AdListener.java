// Stand-in for the Google Mobile Ads SDK's AdListener (not served here): the callbacks the
// plug-in overrides, which do nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
