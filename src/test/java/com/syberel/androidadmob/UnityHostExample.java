/*
 * Drives AdBannerController from system properties and prints the banner state after each step.
 * First it installs, then it calls each listed method, and then it optionally keeps the main
 * looper running for ad.seconds. After each step, report drains the looper and prints the banner's
 * visibility, ad unit and parent gravity. A missing property falls back to an empty string or to
 * 0.
 */
package com.syberel.androidadmob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the Unity player's part: it sets UnityPlayer.currentActivity, then creates the
 * plug-in and calls it by name, as a C# script does through AndroidJavaObject. Run it with
 * mvn -q test -Dtest=UnityHostExample -Dad.unit=... -Dad.position=... -Dad.device=... -Dad.calls=...
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // This sends the stub AdView's Log.d lines, which give the ad unit and test devices, to
        // stdout next to the reports.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;

        AdBannerController ads = new AdBannerController();
        ads.installAdMobForAndroid(System.getProperty("ad.unit", ""),
                Integer.getInteger("ad.position", 0), System.getProperty("ad.device", ""));
        report("installAdMobForAndroid", activity);
        // Splitting an empty string gives one empty entry, and that entry is skipped, as are
        // blanks from ",,".
        for (String call : System.getProperty("ad.calls", "").split(",")) {
            if (!call.isEmpty()) {
                // getMethod finds only public methods with no parameters. Any other name throws
                // and ends the run.
                AdBannerController.class.getMethod(call.trim()).invoke(ads);
                report(call, activity);
            }
        }
        // With ad.seconds at 0, end is now, so the loop is skipped. With 5, the looper is drained
        // every 100 ms for 5 s.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("ad.seconds", 0);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        report("end", activity);
    }

    static void report(String call, Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        AdView banner = activity.findViewById(AdBannerController.bannerViewId);
        // Gravity is printed in hex, so BOTTOM|START shows as 0x800053.
        System.out.println(banner == null ? call + ": no banner" : call + ": banner "
                + (banner.getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE") + ", ad unit "
                + banner.getAdUnitId() + ", gravity 0x"
                + Integer.toHexString(((RelativeLayout) banner.getParent()).getGravity()));
    }
}
