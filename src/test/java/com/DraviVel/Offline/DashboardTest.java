/*
 * Robolectric tests of the dashboard as the system launches it. The launcher intent names
 * Dashboard, and the title and four menu items come from resources. Share starts a text
 * ACTION_SEND carrying the app's store link. The archive and rate items start their targets. With
 * the dashboard's "none" setting no interstitial shows, so menu actions start their activities at
 * once.
 */
package com.DraviVel.Offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on the dashboard, its share item and its navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private static Dashboard start() {
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    @Test
    public void appStartsOnTheDashboardWithItsTitleAndMenu() {
        // Asks the package manager for the launch intent, so the manifest's launcher entry is what
        // gets checked.
        final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.DraviVel.Offline");
        assertEquals(Dashboard.class.getName(), launch.getComponent().getClassName());

        // Started with the launch intent, as the system would start it.
        final Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, launch).setup().get();
        assertEquals("Offline", dashboard.getTitle().toString());
        final Menu menu = shadowOf(dashboard).getOptionsMenu();
        // Three navigation items plus Share.
        assertEquals(4, menu.size());
        assertEquals("Archive 69067", menu.findItem(R.id.Html69067_menu_item).getTitle().toString());
        assertEquals("Archive 69084", menu.findItem(R.id.Html69084_menu_item).getTitle().toString());
        assertEquals("Rate this app", menu.findItem(R.id.Market200188_menu_item).getTitle().toString());
        assertEquals("Share", menu.findItem(R.id.share).getTitle().toString());
    }

    @Test
    public void shareStartsTheShareIntentWithTheMessage() {
        final Dashboard dashboard = start();
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
        final Intent share = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(dashboard.getString(R.string.share_message), share.getStringExtra(Intent.EXTRA_TEXT));
        // The share message must point at this app's own store page.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.DraviVel.Offline"));
    }

    @Test
    public void menuItemsOpenTheirScreensAndTheStoreLink() {
        final Dashboard dashboard = start();
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.Html69067_menu_item));
        // No interstitial holds the action, so the screen starts immediately after the click.
        assertEquals(new ComponentName(dashboard, Html69067.class), shadowOf(dashboard).getNextStartedActivity().getComponent());
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.Html69084_menu_item));
        assertEquals(new ComponentName(dashboard, Html69084.class), shadowOf(dashboard).getNextStartedActivity().getComponent());
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.Market200188_menu_item));
        assertEquals(Uri.parse("market://details?id=com.DraviVel.Offline"), shadowOf(dashboard).getNextStartedActivity().getData());

        // An item that is not the dashboard's goes to the base class, which does not handle it.
        assertFalse(shadowOf(dashboard).clickMenuItem(R.id.refresh));
        // No activity was started for the unhandled id.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }
}
