/*
 * Each test runs Market200188.runIntent through a wrapped context whose resources answer
 * R.string.Market200188_sublink with a chosen link item. It then reads the data string of the
 * activity that was started, from the Robolectric shadow of the activity. The first test checks
 * store-app links, then checks the web links that replace them once only http and https resolve.
 * The second test switches the shared static ExternalLinks.store to Amazon and to the alternate
 * store. An @After hook puts that static back to Google Play for the next test.
 */
package com.DraviVel.Offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Market200188.runIntent for each store and link form.
 */
@RunWith(RobolectricTestRunner.class)
public class Market200188Test {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own freshly set-up
     * Dashboard.
     */
    private final Activity activity = Robolectric.buildActivity(Dashboard.class).setup().get();

    @After
    public void backToGooglePlay() {
        // ExternalLinks.store is static and outlives a test; without this reset, a test that
        // switched stores would leak into the next one.
        ExternalLinks.store = ExternalLinks.Store.GOOGLE_PLAY;
    }

    /**
     * Runs the store link with R.string.Market200188_sublink read as the given item.
     *
     * @return the link that was opened, or null
     */
    private String run(final String item) {
        final Resources real = activity.getResources();
        // Only getString(int) is overridden, so every resource id except the sublink falls through
        // to the real resources.
        final Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String getString(final int id) {
                return id == R.string.Market200188_sublink ? item : super.getString(id);
            }
        };
        // getApplicationContext returns the wrapper itself, so runIntent sees the substituted
        // resources even when it goes through the application context; started activities still
        // land on the wrapped activity's shadow.
        new Market200188().runIntent(new ContextWrapper(activity) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Resources getResources() {
                return resources;
            }
        });
        // getNextStartedActivity removes the intent from the shadow's queue, so each run sees only
        // its own start; null means nothing was started.
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    /**
     * From here on only the http and https links find an app.
     */
    static void onlyWebLinksOpen(final Activity activity) {
        shadowOf(activity.getApplication()).checkActivities(true);
        final ComponentName browser = new ComponentName("browser", "browser.Browser");
        final IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        // A made-up browser component with a VIEW/DEFAULT filter for http and https becomes the
        // only handler left.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void playLinksOpenTheStoreAppElseTheWebPage() {
        // Each row holds the sublink item, the link expected while store apps resolve, and the
        // link expected once only web links do.
        final String[][] links = {
                {"details?id=a.b", "market://details?id=a.b", "http://play.google.com/store/apps/details?id=a.b"},
                {"developer?id=Dev", "market://developer?id=Dev", "http://play.google.com/store/apps/developer?id=Dev"},
                {"dev?id=123", "market://dev?id=123", "https://play.google.com/store/apps/dev?id=123"},
                {"search?q=word", "market://search?q=word", "http://play.google.com/store/search?q=word"}};
        for (final String[] link : links) {
            assertEquals(link[1], run(link[0]));
        }
        // The restriction stays on this activity for the rest of the test, so the second loop sees
        // only web fallbacks.
        onlyWebLinksOpen(activity);
        for (final String[] link : links) {
            assertEquals(link[2], run(link[0]));
        }
    }

    @Test
    public void amazonAndAlternateStoreLinks() {
        ExternalLinks.store = ExternalLinks.Store.AMAZON;
        assertEquals("amzn://apps/android?p=a.b", run("details?id=a.b"));
        assertEquals("amzn://apps/android?s=Dev", run("developer?id=Dev"));
        // A dev?id= item has no Amazon form: nothing is started and the unable-to-open toast is
        // shown instead.
        assertNull(run("dev?id=123"));
        assertEquals(activity.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());

        ExternalLinks.store = ExternalLinks.Store.ALTERNATE;
        assertEquals("https://f-droid.org/packages/a.b/", run("details?id=a.b"));
        // The alternate store has no developer page form, so nothing is started.
        assertNull(run("developer?id=Dev"));

        // Once the amzn link cannot resolve, the Amazon details item falls back to its web page.
        onlyWebLinksOpen(activity);
        ExternalLinks.store = ExternalLinks.Store.AMAZON;
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=a.b", run("details?id=a.b"));
    }
}
