/*
 * Maps the dashboard's menu ids to deferred actions. Each action goes to the shared interstitial
 * helper's requestShow, which decides when it runs. Two ids open archive screens and one runs the
 * store intent.
 */
package com.DraviVel.Offline;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

/**
 * Runs the dashboard's menu items. Each runs through the interstitial helper, so the ad setting
 * decides whether an interstitial shows first.
 */
public final class MenuHandler {
    /**
     * @param activity Activity whose menu this is
     * @param item     MenuItem - the clicked menu item
     *
     * @return false for an item that is not one of the dashboard's
     */
    public static boolean handleItemSelected(final Activity activity, final MenuItem item) {
        // The action is built but not run here. When it runs depends on the helper's state, which
        // AdManager sets to RUN_ON_DISMISS.
        final Runnable action;
        switch (item.getItemId()) {
            case R.id.Html69067_menu_item: {
                action = startScreen(activity, Html69067.class);
                break;
            }
            case R.id.Html69084_menu_item: {
                action = startScreen(activity, Html69084.class);
                break;
            }
            case R.id.Market200188_menu_item: {
                action = new Runnable() {
                    @Override
                    public void run() {
                        new Market200188().runIntent(activity);
                    }
                };
                break;
            }
            default: {
                // Unknown ids return before the ad helper is touched, so no interstitial is set up
                // for them.
                return false;
            }
        }
        AdManager.getInterstitialHelper(activity).requestShow(action);
        return true;
    }

    /**
     * Captures the activity, so the intent starts from it when the helper runs the action later.
     */
    private static Runnable startScreen(final Activity activity, final Class<? extends Activity> screen) {
        return new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, screen));
            }
        };
    }
}
