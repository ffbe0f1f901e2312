/*
 * Concrete helper over the ad network's Interstitial. load builds and loads a new ad whose
 * dismissal calls onAdDismissed. isReady reports whether an ad is loaded, and tryShow shows it
 * over the current activity. Before showing, it sets awaitingPause so the audio receiver records
 * the next pause.
 */
package com.DraviVel.Offline;

import android.app.Activity;

import adnetwork.Interstitial;

/**
 * The app's interstitial helper: shows the ad network's interstitial over the activity that it is
 * given, when that activity's ad setting allows it.
 */
public class InterstitialHelper extends InterstitialHelperBase {
    /**
     * The AdState that says when the pending action runs.
     */
    private final int state;

    /**
     * The activity that the interstitial shows over.
     */
    Activity activity;

    private Interstitial interstitial;

    InterstitialHelper(final int state) {
        this.state = state;
    }

    @Override
    protected int getState() {
        return state;
    }

    @Override
    protected boolean canShowFor(final Activity activity) {
        return ((AndromoActivity) activity).isOptionEnabled();
    }

    @Override
    protected boolean isReady() {
        return interstitial != null && interstitial.isLoaded();
    }

    @Override
    protected boolean tryShow() {
        // Returns false with no side effects when no ad is loaded or the activity's setting turns
        // ads off.
        if (!isReady() || !canShowFor(activity)) {
            return false;
        }
        awaitingPause = true;
        interstitial.show(activity);
        return true;
    }

    @Override
    protected void load() {
        // Each load replaces the previous instance, so every ad has its own listener.
        interstitial = new Interstitial(new Interstitial.Listener() {
            @Override
            public void onDismissed() {
                onAdDismissed();
            }
        });
        interstitial.load();
    }
}
