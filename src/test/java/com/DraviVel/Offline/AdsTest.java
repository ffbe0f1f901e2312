/*
 * Robolectric tests of the ad wiring. They check that content banners follow the ad setting, that
 * requestShow runs its action at the moment AdState names, and that the audio receiver records a
 * paused item only while a pause is awaited. Interstitials show as dialogs, so ShadowDialog tells
 * whether one is up. Dismissing the dialog and idling the main looper delivers the dismiss
 * callback. Each test starts by resetting the helper and the static fields on
 * InterstitialHelperBase, because static state persists between tests in one process.
 */
package com.DraviVel.Offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adnetwork.BannerView;

/**
 * Content ads, the interstitial helper and its audio receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * A dashboard whose ad setting enables ads; the app's own screens say "none".
     */
    public static class AdsDashboard extends Dashboard {
        /**
         * Any setting but "none" enables ads, which lets the dashboard run with ads on.
         */
        @Override
        protected boolean isOptionEnabled() {
            return new OptionsHelper().isEnabled(this, "banner");
        }
    }

    @Before
    public void freshHelper() {
        // These fields are static, so without this reset one test's helper or awaited pause would
        // carry into the next test.
        AdManager.interstitialHelper = null;
        InterstitialHelperBase.awaitingPause = false;
        InterstitialHelperBase.pendingItem = null;
    }

    private static boolean interstitialShowing() {
        // Only the most recent dialog is checked, so an older, dismissed one does not count.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    private static void dismissInterstitial() {
        ShadowDialog.getLatestDialog().dismiss();
        // Idling runs the queued dismiss callbacks, so any deferred action has run before the test
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contentAdShowsOnlyWhenTheSettingEnablesAds() {
        // setup drives the activity to resumed, so the ad layout has been filled by this point.
        LinearLayout ad = Robolectric.buildActivity(AdsDashboard.class).setup().get().findViewById(R.id.contentAdLayout);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(ad.getChildAt(0) instanceof BannerView);

        // The plain dashboard's setting is "none", so its layout stays GONE with no banner.
        ad = Robolectric.buildActivity(Dashboard.class).setup().get().findViewById(R.id.contentAdLayout);
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(0, ad.getChildCount());
    }

    /**
     * Requests an interstitial over the activity.
     *
     * @return for each run of the action, whether an interstitial showed then
     */
    private static List<Boolean> request(final AndromoActivity activity, final int state) {
        // A new helper for each call, not AdManager's shared one, so each state is tried on its
        // own.
        final InterstitialHelper helper = new InterstitialHelper(state);
        helper.activity = activity;
        helper.load();
        final List<Boolean> runs = new ArrayList<>();
        // The action records whether a dialog is up when it runs. requestShow must return true
        // only for AdsDashboard, where ads are on.
        assertEquals(activity instanceof AdsDashboard, helper.requestShow(() -> runs.add(interstitialShowing())));
        return runs;
    }

    @Test
    public void requestShowRunsTheActionAsTheStateSays() {
        final AdsDashboard ads = Robolectric.buildActivity(AdsDashboard.class).setup().get();
        // RUN_BEFORE_SHOW runs the action once before the dialog appears, so it records false, and
        // the dialog is up afterwards.
        assertEquals(Collections.singletonList(false), request(ads, AdState.RUN_BEFORE_SHOW));
        assertTrue(interstitialShowing());
        dismissInterstitial();
        // RUN_AFTER_SHOW runs the action once with the dialog already up, so it records true.
        assertEquals(Collections.singletonList(true), request(ads, AdState.RUN_AFTER_SHOW));
        dismissInterstitial();
        // Both states hold the action until dismissal. The list stays empty until then, and
        // afterwards it reads false because the dialog has closed.
        for (final int state : new int[] {AdState.RUN_ON_DISMISS, AdState.RUN_ON_FINISH}) {
            final List<Boolean> runs = request(ads, state);
            assertEquals(Collections.emptyList(), runs);
            dismissInterstitial();
            assertEquals(Collections.singletonList(false), runs);
        }

        // With the setting "none" nothing shows and the action runs at once.
        final Dashboard none = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Ads are off here, so requestShow returns false and the action runs at once with no
        // dialog.
        assertEquals(Collections.singletonList(false), request(none, AdState.RUN_ON_DISMISS));

        // The dashboard's navigation waits for the interstitial to be dismissed.
        assertTrue(shadowOf(ads).clickMenuItem(R.id.Html69067_menu_item));
        assertTrue(interstitialShowing());
        // Nothing has started while the interstitial is up, because the menu action waits for
        // dismissal.
        assertNull(shadowOf(ads).getNextStartedActivity());
        dismissInterstitial();
        assertEquals(new ComponentName(ads, Html69067.class), shadowOf(ads).getNextStartedActivity().getComponent());
    }

    @Test
    public void receiverRecordsThePausedItemOnlyOnceWhileAPauseIsAwaited() {
        final AdsDashboard ads = Robolectric.buildActivity(AdsDashboard.class).setup().get();
        final Intent paused = new Intent("").putExtra("", AudioPlayback.AudioState.Paused.name());
        final AudioItem item = new AudioItem();

        // No pause is awaited yet.
        InterstitialHelperBase.pendingItem = item;
        // The first call registers the receiver, so the broadcast below reaches it.
        AdManager.getInterstitialHelper(ads);
        ads.sendBroadcast(paused);
        shadowOf(Looper.getMainLooper()).idle();
        // With no pause awaited, the receiver leaves pendingItem as it was set.
        assertSame(item, InterstitialHelperBase.pendingItem);

        // Showing an interstitial awaits a pause; the first Paused broadcast records the item it carries.
        assertTrue(AdManager.getInterstitialHelper(ads).requestShow(() -> { }));
        assertTrue(InterstitialHelperBase.awaitingPause);
        ads.sendBroadcast(paused);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver replaced pendingItem with the item from the broadcast, which carries none,
        // and it stopped waiting.
        assertNull(InterstitialHelperBase.pendingItem);
        assertFalse(InterstitialHelperBase.awaitingPause);

        // A second Paused broadcast no longer counts, so the item set again stays in place.
        InterstitialHelperBase.pendingItem = item;
        ads.sendBroadcast(paused);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(item, InterstitialHelperBase.pendingItem);
    }
}
