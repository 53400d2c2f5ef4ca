/*
 * Robolectric tests for AdBannerController. Each test sets UnityPlayer.currentActivity to a fresh
 * activity, drives the controller through its public calls, and then finds the banner by
 * bannerViewId. Before each lookup, banner() drains the main looper, because the stub AdView posts
 * its load result there. An empty ad unit id makes the stub's load fail, which the retry tests
 * rely on. The static refresh rate and any pending timer are reset after each test.
 */
package com.syberel.androidadmob;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdBannerControllerTest {
    /**
     * Matches the stub's ca-app-pub-<digits>/<digits> pattern, so loads with it succeed.
     */
    static final String UNIT = "ca-app-pub-1234/5678";

    Activity activity;
    AdBannerController ads;

    /**
     * The gravity loop also calls this, so each position gets its own activity and controller.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        ads = new AdBannerController();
    }

    @After
    public void tearDown() throws Exception {
        // Stops a retry left by a failing test from firing during a later test.
        ads.cancelRefreshTimer();
        // The field is static, so a rate set by one test would carry into later tests.
        setRefreshRate(300000);
    }

    AdView banner() {
        // Without this, the posted load result and any work queued by the last call would not have
        // run yet.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(AdBannerController.bannerViewId);
    }

    static void setRefreshRate(int millis) throws Exception {
        Field rate = AdBannerController.class.getDeclaredField("BANNER_REFRESH_RATE");
        rate.setAccessible(true);
        // The null target works only because the field is static.
        rate.setInt(null, millis);
    }

    @Test
    public void installPlacesHiddenBannerByPositionAndReusesIt() {
        // Position 6 is expected to leave the layout at RelativeLayout's own default gravity.
        int defaultGravity = new RelativeLayout(activity).getGravity();
        int[][] gravities = {{0, Gravity.TOP}, {1, Gravity.BOTTOM}, {2, Gravity.TOP | Gravity.LEFT},
                {3, Gravity.TOP | Gravity.RIGHT}, {4, Gravity.BOTTOM | Gravity.LEFT},
                {5, Gravity.BOTTOM | Gravity.RIGHT}, {6, defaultGravity}};
        for (int[] positionAndGravity : gravities) {
            setUp();
            ads.installAdMobForAndroid(UNIT, positionAndGravity[0], "DEVICE");
            AdView banner = banner();
            // Passing the expected value through setGravity normalises it the same way, for
            // example Gravity.BOTTOM becomes BOTTOM|START.
            RelativeLayout expected = new RelativeLayout(activity);
            expected.setGravity(positionAndGravity[1]);
            assertEquals(expected.getGravity(), ((RelativeLayout) banner.getParent()).getGravity());
            assertEquals(UNIT, banner.getAdUnitId());
            assertEquals(View.GONE, banner.getVisibility());
        }
        // At this point ads is the controller from the last setUp (position 6). Installing again
        // must reuse its banner rather than add a second layout.
        ads.showAd();
        ads.installAdMobForAndroid(UNIT, 1, "DEVICE");
        banner();
        // A content view that was never set starts empty, so a count of 1 means only the banner's
        // layout was added.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        ads.hideAd();
        assertEquals(View.GONE, banner().getVisibility());
    }

    @Test
    public void showBeforeLoadShowsLoadedBanner() {
        // The show request comes before any load, so the controller must remember it until the
        // load finishes.
        ads.showAd();
        ads.installAdMobForAndroid(UNIT, 1, "DEVICE");
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void hideAfterShowKeepsLoadedBannerHidden() {
        ads.installAdMobForAndroid(UNIT, 1, "DEVICE");
        ads.showAd();
        ads.hideAd();
        assertEquals(View.GONE, banner().getVisibility());
    }

    @Test
    public void refreshReplacesBannerInItsLayout() {
        ads.installAdMobForAndroid(UNIT, 1, "DEVICE");
        AdView old = banner();
        int gravity = ((RelativeLayout) old.getParent()).getGravity();
        ads.refreshAd();
        AdView fresh = banner();
        // The old view must be detached, and a new one with the same ad unit must sit under the
        // same gravity.
        assertNull(old.getParent());
        assertNotSame(old, fresh);
        assertEquals(gravity, ((RelativeLayout) fresh.getParent()).getGravity());
        assertEquals(UNIT, fresh.getAdUnitId());
    }

    @Test
    public void failedLoadRetriesAfterRefreshRate() throws Exception {
        setRefreshRate(200);
        // The empty id fails in the stub, so the controller should schedule a new banner after the
        // 200 ms rate.
        ads.installAdMobForAndroid("", 1, "DEVICE");
        AdView old = banner();
        // The test polls in real time for at most 100 × 50 ms = 5 s. Each pass calls banner(),
        // which also runs any posted work.
        for (int i = 0; i < 100 && banner() == old; i++) {
            Thread.sleep(50);
        }
        assertNotSame(old, banner());
    }

    @Test
    public void cancelStopsPendingRetry() throws Exception {
        setRefreshRate(200);
        ads.installAdMobForAndroid("", 1, "DEVICE");
        AdView old = banner();
        ads.cancelRefreshTimer();
        // 600 ms spans three 200 ms periods, so a banner that is still the same shows that no
        // retry ran.
        Thread.sleep(600);
        assertSame(old, banner());
    }
}
