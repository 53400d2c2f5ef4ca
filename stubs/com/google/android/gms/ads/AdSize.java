// Stand-in for the Google Mobile Ads SDK's AdSize (not served here): only what the plug-in uses.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Carries no width or height, unlike the SDK's SMART_BANNER.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
