/*
 * Connects the screens to the ad network. loadAdOfType adds a banner to a screen's ad layout only
 * when that activity's isOptionEnabled is true. getInterstitialHelper builds one shared
 * InterstitialHelper on its first call. That first call also stores the application context on
 * InterstitialHelperBase and registers the audio receiver there, so later calls only point the
 * helper at a new activity. refresh and onInterstitialDone load a new interstitial once isReady
 * turns false.
 */
package com.DraviVel.Offline;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import adnetwork.BannerView;

/**
 * Puts the ad network's banners into the screens' ad layouts and holds the app's interstitial
 * helper.
 */
public final class AdManager {
    /**
     * Set up on the first getInterstitialHelper call.
     */
    static InterstitialHelper interstitialHelper = null;

    public static void loadAd(final AndromoActivity activity, final LinearLayout layout) {
        loadAdOfType(activity, layout, AdType.Kind.CONTENT);
    }

    /**
     * Shows a banner in the layout when the activity's ad setting enables ads. Otherwise the layout
     * is left hidden.
     */
    public static void loadAdOfType(final AndromoActivity activity, final LinearLayout layout, final AdType.Kind kind) {
        if (activity.isOptionEnabled()) {
            layout.addView(new BannerView(activity));
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the app's interstitial helper, ready to show over the given activity. The first call
     * sets it up and registers the audio receiver.
     */
    public static InterstitialHelper getInterstitialHelper(final Activity activity) {
        if (interstitialHelper == null) {
            // The application context holds the receiver, not the activity, so the receiver
            // outlives the screen that made the first call.
            InterstitialHelperBase.appContext = activity.getApplicationContext();
            InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
            final IntentFilter filter = new IntentFilter("");
            // The flags argument exists from TIRAMISU on. RECEIVER_NOT_EXPORTED limits the
            // receiver to broadcasts sent from inside this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                InterstitialHelperBase.appContext.registerReceiver(InterstitialHelperBase.audioReceiver, filter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                InterstitialHelperBase.appContext.registerReceiver(InterstitialHelperBase.audioReceiver, filter);
            }
            // With RUN_ON_DISMISS, menu actions run only after the interstitial is dismissed,
            // which AdsTest checks through the dashboard menu.
            interstitialHelper = new InterstitialHelper(AdState.RUN_ON_DISMISS);
            interstitialHelper.load();
        }
        // This is set on every call, so the helper shows over the latest caller. The caller must
        // be an AndromoActivity, because canShowFor casts it.
        interstitialHelper.activity = activity;
        return interstitialHelper;
    }

    /**
     * Loads a new interstitial when the last one has been shown, for the next request.
     */
    public static void refresh() {
        // This does nothing before the helper exists. While a loaded ad is still unshown, isReady
        // is true and nothing reloads.
        if (interstitialHelper != null && !interstitialHelper.isReady()) {
            interstitialHelper.load();
        }
    }

    public static void onInterstitialDone() {
        refresh();
    }
}
