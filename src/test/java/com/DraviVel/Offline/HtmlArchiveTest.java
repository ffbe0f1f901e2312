/*
 * Parameterized Robolectric tests that run once for each HTML archive screen, taking the class,
 * the asset folder name and the title resource as parameters. They check that each screen loads
 * index.html from its asset folder, a page named in an intent extra, or its restored history. They
 * check that links go to the matching apps, or fall back to the WebView when no app takes them.
 * They also check the loading indicator on the refresh item, back navigation through WebView
 * history, downloads going to an app, and the geolocation and database quota answers.
 */
package com.DraviVel.Offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.List;

/**
 * The jobs of the two HTML archive screens, each started as the app starts it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class HtmlArchiveTest {
    /**
     * The name pattern uses the second parameter, so each run is labelled with its archive name.
     */
    @Parameters(name = "{1}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][] {
                {Html69067.class, "Html69067", R.string.Html69067_activity_title},
                {Html69084.class, "Html69084", R.string.Html69084_activity_title}});
    }

    private final Class<? extends AndromoActivity> screen;
    private final String assets;
    private final int title;

    public HtmlArchiveTest(final Class<? extends AndromoActivity> screen, final String archive, final int title) {
        this.screen = screen;
        this.assets = "file:///android_asset/" + archive + "/";
        this.title = title;
    }

    private AndromoActivity start(final Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private AndromoActivity start() {
        // ACTION_MAIN with no extra stands for a plain launch, so the main page is expected.
        return start(new Intent(Intent.ACTION_MAIN));
    }

    private static WebView webView(final AndromoActivity activity) {
        return activity.findViewById(R.id.webView1);
    }

    private static ShadowWebView shadowWebView(final AndromoActivity activity) {
        return shadowOf(webView(activity));
    }

    private static Intent nextStarted(final AndromoActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensTheMainPageANamedPageOrTheSavedState() {
        final AndromoActivity activity = start();
        assertEquals(assets + "index.html", shadowWebView(activity).getLastLoadedUrl());
        assertEquals(activity.getString(title), activity.getTitle().toString());
        if (activity instanceof Html69084) {
            // Only Html69084 is checked for activityIndex, which is expected to be 1.
            assertEquals(1, ((Html69084) activity).activityIndex);
        }
        // The screens' ad setting is "none": the content ad layout stays hidden and empty.
        final LinearLayout ad = activity.findViewById(R.id.contentAdLayout);
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(0, ad.getChildCount());

        // A page extra with a leading slash resolves inside the asset folder without a doubled
        // slash.
        final Intent page = new Intent(Intent.ACTION_MAIN).putExtra("com.DraviVel.Offline.NAVIGATION_PAGE", "/page2.html");
        assertEquals(assets + "page2.html", shadowWebView(start(page)).getLastLoadedUrl());

        final ActivityController<? extends AndromoActivity> controller = Robolectric.buildActivity(screen).setup();
        shadowWebView(controller.get()).pushEntryToHistory(assets + "page2.html");
        // Recreating after a history entry was pushed checks that the WebView's page survives a
        // configuration change.
        controller.recreate();
        assertEquals(assets + "page2.html", webView(controller.get()).getUrl());
        // The base activity's view state goes into the bundle too.
        final Bundle state = new Bundle();
        controller.saveInstanceState(state);
        assertTrue(state.containsKey("android:viewHierarchyState"));
    }

    @Test
    public void linksOpenInTheirApps() {
        final AndromoActivity activity = start();
        final WebViewClient client = shadowWebView(activity).getWebViewClient();
        final WebView view = webView(activity);

        assertTrue(client.shouldOverrideUrlLoading(view, "https://play.google.com/store/apps/details?id=a.b"));
        assertEquals(Uri.parse("market://details?id=a.b"), nextStarted(activity).getData());

        assertTrue(client.shouldOverrideUrlLoading(view, "tel:123"));
        // tel: links go out as ACTION_DIAL rather than ACTION_VIEW.
        assertEquals(Intent.ACTION_DIAL, nextStarted(activity).getAction());

        // Mail, map, store and YouTube links go out unchanged as ACTION_VIEW intents.
        for (final String url : new String[] {"mailto:a@b.c", "geo:1,2", "market://details?id=a.b", "vnd.youtube:v"}) {
            assertTrue(client.shouldOverrideUrlLoading(view, url));
            final Intent intent = nextStarted(activity);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(url), intent.getData());
        }

        // Asset pages and web links stay in the WebView. about:blank is claimed without loading,
        // so the last loaded URL is still the web link.
        assertTrue(client.shouldOverrideUrlLoading(view, assets + "page2.html"));
        assertEquals(assets + "page2.html", shadowWebView(activity).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(view, "http://example.com/"));
        assertTrue(client.shouldOverrideUrlLoading(view, "about:blank"));
        assertEquals("http://example.com/", shadowWebView(activity).getLastLoadedUrl());
    }

    @Test
    public void linksThatNoAppTakesLoadInTheWebView() {
        final AndromoActivity activity = start();
        // With activity checking on, an intent that no app resolves throws
        // ActivityNotFoundException, as on a device with no matching apps.
        shadowOf(activity.getApplication()).checkActivities(true);
        final WebViewClient client = shadowWebView(activity).getWebViewClient();
        final WebView view = webView(activity);

        final String store = "https://play.google.com/store/apps/details?id=a.b";
        assertTrue(client.shouldOverrideUrlLoading(view, store));
        // The store link that could not open falls back to loading its https URL in the WebView.
        assertEquals(store, shadowWebView(activity).getLastLoadedUrl());

        for (final String url : new String[] {"mailto:a@b.c", "vnd.youtube:v"}) {
            assertTrue(client.shouldOverrideUrlLoading(view, url));
            assertEquals(url, shadowWebView(activity).getLastLoadedUrl());
        }

        assertTrue(client.shouldOverrideUrlLoading(view, "tel:123"));
        // A tel: link that no dialer takes shows a toast instead of loading.
        assertEquals(activity.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshShowsLoadingAndReloads() {
        // The activity is only created, so a page can start before the options menu exists.
        final ActivityController<? extends AndromoActivity> controller = Robolectric.buildActivity(screen).create();
        final WebViewClient client = shadowWebView(controller.get()).getWebViewClient();
        final WebView view = webView(controller.get());
        // The page starts loading before the menu is made.
        client.onPageStarted(view, assets + "index.html", null);
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        final AndromoActivity activity = controller.get();
        final MenuItem refresh = shadowOf(activity).getOptionsMenu().findItem(R.id.refresh);
        // The refresh item's expanded action view is the loading indicator. A page that started
        // before the menu was built must still show it.
        assertTrue(refresh.isActionViewExpanded());

        client.onPageFinished(view, assets + "index.html");
        // Finishing the page collapses the indicator, and the next page start expands it again.
        assertFalse(refresh.isActionViewExpanded());

        client.onPageStarted(view, assets + "page2.html", null);
        assertTrue(refresh.isActionViewExpanded());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
        // Clicking refresh reloads the WebView exactly once.
        assertEquals(1, shadowWebView(activity).getReloadInvocations());
    }

    @Test
    public void backGoesBackInTheWebViewThenLeaves() {
        final AndromoActivity activity = start();
        shadowWebView(activity).setCanGoBack(true);
        // With history available, the WebView consumes back and the activity stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowWebView(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowWebView(activity).setCanGoBack(false);
        // Without history, a full down and up pair goes to the default back handling, which
        // finishes the activity; goBack is not called again.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowWebView(activity).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadGoesToAnAppForItsTypeElseToTheBrowser() {
        final AndromoActivity activity = start();
        final String url = "https://example.com/a.pdf";
        // The listener's mime type becomes the intent's type, so an app that handles PDFs can take
        // it.
        shadowWebView(activity).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 1);
        Intent intent = nextStarted(activity);
        assertEquals(Uri.parse(url), intent.getData());
        assertEquals("application/pdf", intent.getType());

        Market200188Test.onlyWebLinksOpen(activity);
        // With only web links resolvable, the second attempt drops the type and opens the plain
        // URL.
        shadowWebView(activity).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 1);
        intent = nextStarted(activity);
        assertEquals(Uri.parse(url), intent.getData());
        assertEquals(null, intent.getType());
    }

    @Test
    public void geolocationIsRefusedAndTheDatabaseQuotaDoubled() {
        final WebChromeClient chrome = shadowWebView(start()).getWebChromeClient();
        final Object[] answer = new Object[3];
        // The callback records the answer the screen gives for the origin.
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", (origin, allow, retain) -> {
            answer[0] = origin;
            answer[1] = allow;
            answer[2] = retain;
        });
        // Location is denied, and the denial is not retained.
        assertEquals(Arrays.asList("https://example.com", false, false), Arrays.asList(answer));

        final long[] quota = new long[1];
        // With a current quota of 0 and an estimated size of 5, the screen grants 5 * 2 = 10,
        // twice the estimate.
        chrome.onExceededDatabaseQuota("https://example.com", "db", 0, 5, 0, newQuota -> quota[0] = newQuota);
        assertEquals(10, quota[0]);
    }
}
