package com.DraviVel.Offline;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html69067 extends AndromoActivity {

    /**
     * Helper for checking activity options.
     */
    private static final AndromoActivity.OptionsHelper optionsHelper = new AndromoActivity.OptionsHelper();

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected final String getActivityType() {
        return "HTML Archive";
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Html69067_activity_title);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean isOptionEnabled() {
        return optionsHelper.isEnabled(this, "none");
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected final void setActivityContentView() {
        setContentView(R.layout.webview_main);
    }


    /**
     * Set in onCreate. Until then it is null, which is why invokeWebViewMethod and the refresh
     * action check it.
     */
    WebView webView;

    int pageIndex = -1;

    private int pendingIndex = -1;

    // Whether to open non-asset links in an external browser
    private boolean openExternally = false;

    private MenuItem refreshItem;

    /**
     * Records a load in progress, so a menu created after onPageStarted still shows the loading
     * state at once.
     */
    private boolean loading = false;

    /**
     * While false, the WebView geolocation setting stays off and every geolocation prompt is
     * answered with a refusal.
     */
    private boolean geolocationEnabled = false;

    /**
     * This one flag drives built-in zoom, zoom support, overview mode and wide viewport together.
     */
    private boolean zoomEnabled = true;

    // Callback and origin of a geolocation request waiting for the permission result
    private GeolocationPermissions.Callback pendingGeoCallback = null;

    /**
     * Set together with pendingGeoCallback and cleared together with it once the permission result
     * is delivered.
     */
    private String pendingGeoOrigin = null;

    /**
     * Calls the no-argument WebView method with the given name, such as WebView.onPause() or WebView.onResume()
     *
     * @param name String name of the method to call
     */
    private void invokeWebViewMethod(final String name) {
        // The method is looked up by name at run time. A misspelt or missing name does nothing,
        // because the lookup failure is swallowed.
        if (webView != null) {
            try {
                final Method requestedMethod = WebView.class.getMethod(name);   // Call method depending on parameter
                // Exceptions thrown inside the WebView method arrive wrapped in
                // InvocationTargetException and are dropped as well.
                requestedMethod.invoke(webView);
            } catch (final NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
                // If this method is not available, there is nothing to do
            }
        }
    }

    /**
     * Updates the refresh menu item while a page is loading.
     */
    protected final void showLoading() {
        // Null until the options menu has been created; onCreateOptionsMenu calls this again if a
        // load is still running.
        if (refreshItem != null) {
            MenuItemCompat.expandActionView(refreshItem);
        }
    }

    /**
     * Handles Back button press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Called when the activity is created.
     *
     * @param savedInstanceState Bundle - the saved state of the web view, if any
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Call parent's onCreate
        super.onCreate(savedInstanceState);
        setTitle(R.string.Html69067_activity_title);

        // Must run before any CookieSyncManager.getInstance() call, such as in onResume, onPause
        // and onPageFinished, which would otherwise throw.
        CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);

        // Both clients are attached before any URL is loaded below, so the first load already goes
        // through them.
        webView.setWebChromeClient(new ChromeClient());

        // Enable geolocation features
        if (geolocationEnabled) {
            // ChromeClient also checks the flag on every prompt, so both must agree for location
            // to be given to a page.
            webView.getSettings().setGeolocationEnabled(true);
        }

        webView.setWebViewClient(new WebClient());

        // Set basic settings needed for this activity
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setLightTouchEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);
        // Database files go in the app's private databases directory, which is built from the
        // package name.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");

        webView.getSettings().setDomStorageEnabled(true);

        // Enable mixed mode on API level 21 or higher and third party cookies
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Both calls exist only from API 21, hence the guard.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // Enable plugins
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            // ECLAIR_MR1 is API 7, so plugins are enabled on API 8 and above.
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // Enable manual zoom
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);

        // Hide the on-screen zoom controls
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // A download goes to an app registered for its URL and MIME type. If none exists, the URL
        // is passed to ExternalLinks.openInBrowser instead.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
                                        final String mimetype, final long contentLength) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (final ActivityNotFoundException e) {
                    // No activity for viewing this URL type - open in browser
                    ExternalLinks.openInBrowser(webView.getContext(), url);
                }
            }
        });

        // This stays "" with no intent, and becomes null from getStringExtra when the extra is
        // absent. Both cases fall to the else branch.
        String page = "";
        // Load the intended page details
        final Intent intent = getIntent();
        if (intent != null) {
            page = intent.getStringExtra("com.DraviVel.Offline.NAVIGATION_PAGE");
        }

        if (page != null && !page.equals("")) {
            // Relative link was passed as the parameter - prepend it with the app's asset folder location
            page = "file:///android_asset/Html69067" + page;
            webView.loadUrl(page);
        } else {
            // There was no parameter - check for last saved Bundle state
            if (savedInstanceState != null) {
                // Restore the web view's state
                webView.restoreState(savedInstanceState);
            } else {
                // Show the main page
                webView.loadUrl(getString(R.string.Html69067_webview_content));
            }
        }

        // The content ad is loaded after the WebView is fully set up and its first page requested.
        AdManager.loadAdOfType(this, findViewById(R.id.contentAdLayout), AdType.Kind.CONTENT);
    }

    /**
     * Creates the options menu.
     *
     * @param menu Menu
     *
     * @return boolean indication that the menu was successfully created
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Get a menu inflater and inflate the options menu
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        // Kept so the WebClient callbacks can toggle it later. A load that started before the menu
        // existed is shown now.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading) {
            showLoading();
        }

        // Apply the base class options last
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called when the activity is being destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handle KeyEvent on other key presses. If the key is Back navigate to previous open page (if one
     * exists).
     *
     * @param keyCode int number of the key pressed
     * @param event   KeyEvent describing the event
     *
     * @return boolean indicating whether the key event was consumed
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result;

        // Navigate to previous URL if one exists
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            // Back first walks the WebView history. Only when there is no earlier page does the
            // key go to the activity's default handling.
            webView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Called when the user clicks on a menu item. The refresh item reloads the web view; all other
     * items are handled by super().
     *
     * @param item MenuItem - the clicked menu item
     *
     * @return boolean indication that the user click was handled
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final boolean result;

        // Handle click on the menu action
        switch (item.getItemId()) {
            // The click counts as handled even when there is no WebView to reload.
            case R.id.refresh: {
                if (webView != null) {
                    webView.reload();
                }
                result = true;
                break;
            }
            default: {
                // Give the event to the base class
                result = super.onOptionsItemSelected(item);
                break;
            }
        }

        return result;
    }

    /**
     * Web client that loads pages and hands special links to other apps.
     */
    private final class WebClient extends WebViewClient {
        /**
         * Last URL loaded by this client; loaded again when about:blank is requested.
         */
        String lastUrl = "";

        @Override
        public final void onLoadResource(final WebView view, final String url) {
        }

        /**
         * Notify the host application that a page has finished loading.
         *
         * @param view WebView that changed visibility state
         * @param url  URL of the page that got loaded
         */
        @Override
        public final void onPageFinished(final WebView view, final String url) {
            // Cleared before the item is updated, so a menu recreated after this point does not
            // show the loading state.
            loading = false;
            if (refreshItem != null) {
                // Cookies are synced after every page so that values set by the page reach
                // persistent storage without waiting for the periodic sync.
                MenuItemCompat.collapseActionView(refreshItem);
            }

            // Ensure cookies persistence
            CookieSyncManager.getInstance().sync();
        }

        /**
         * Notify the host application that a page started to load.
         *
         * @param view    WebView that changed visibility state
         * @param url     URL of the page that is loading
         * @param favicon Bitmap of the favicon for the loading page
         */
        @Override
        public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            // Set before showLoading so a menu that does not exist yet can pick the state up when
            // it is created.
            loading = true;
            showLoading();
        }

        /**
         * Failed loads keep whatever the WebView shows by itself; no state is changed here.
         */
        @Override
        public final void onReceivedError(final WebView view, final int errorCode, final String description,
                                          final String failingUrl) {
            // Errors are ignored
        }

        /**
         * Notify the host application of a resource request and allow the application to return the data.
         *
         * @param view WebView that is requesting the resource
         * @param url  String containing the URL of the requested resource
         *
         * @return A WebResourceResponse containing the response data, or null if the application chooses to handle the request
         */
        @Override
        public final WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Give the host application a chance to take over the control when a new URL is about to be loaded
         * in the current WebView. If WebViewClient is not provided, by default WebView will ask Activity
         * Manager to choose the proper handler for the URL. If WebViewClient is provided, return true means
         * the host application handles the URL, while return false means the current WebView handles it.
         *
         * @param view WebView - the WebView that is initiating the callback
         * @param url  String - the URL to be loaded
         *
         * @return boolean true to cancel the current load, otherwise return false
         */
        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            boolean returnCode;
            // Check if there is a special URL that is handled outside the WebView
            Uri uri;

            // A null or empty URL yields no scheme, so none of the scheme branches below can match
            // it.
            if (url == null || url.equals("")) {
                uri = null;
            } else {
                uri = Uri.parse(url);
            }

            String protocol = null;
            if (uri != null) {
                protocol = uri.getScheme();
            }

            // ExternalLinks is checked first. If it claims the URL but fails to open it, the
            // checks go on to the scheme branches.
            if (url != null && !url.equals("") && ExternalLinks.isHandledExternally(url)
                    && ExternalLinks.openExternally(Html69067.this, url)) {
                // The link was handled outside the WebView
                returnCode = true;
            } else if (protocol != null && (protocol.equals("tel"))) {
                // tel links are always consumed. When no dialer starts, a toast is shown and
                // lastUrl is left unchanged.
                try {
                    // Initiate a call using the inbuilt dialer
                    final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    lastUrl = url;
                    returnCode = true;
                } catch (final Exception ignored) {
                    Toast.makeText(getApplicationContext(), R.string.dialer_not_available, Toast.LENGTH_SHORT).show();
                    returnCode = true;
                }
            } else if (protocol != null && (protocol.equals("mailto") || protocol.equals("geo") || protocol.equals("market"))) {
                // If no app takes the link, the WebView tries to load it itself. Either way the
                // link is consumed.
                try {
                    // Open the link in a matching app
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    lastUrl = url;
                    returnCode = true;
                } catch (final Exception ignored) {
                    // Let the WebView process the action
                    view.loadUrl(url);
                    lastUrl = url;
                    returnCode = true;
                }
            } else if (protocol != null && (protocol.equals("vnd.youtube"))) {
                // If no app plays the video, the WebView loads the link instead.
                try {
                    // Initiate playing of the Youtube video
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    lastUrl = url;
                    returnCode = true;
                } catch (final Exception ignored) {
                    // Let the WebView process the action
                    view.loadUrl(url);
                    lastUrl = url;
                    returnCode = true;
                }
            } else if (openExternally) {
                // Asset pages stay in the WebView and other links go to a browser. Any failure
                // along the way falls back to loading the URL in the WebView.
                try {
                    // Check if the URL is an asset URL
                    if (!URLUtil.isAssetUrl(url)) {
                        try {
                            // Open the link in an external browser
                            ExternalLinks.openInBrowser(view.getContext(), url);

                            // WebView was not needed, so set last URL to current URL
                            lastUrl = url;
                            returnCode = true;
                        } catch (final ActivityNotFoundException ignored) {
                            // No browser exists - load the page in WebView
                            view.loadUrl(url);
                            lastUrl = url;
                            returnCode = true;
                        }
                    } else {
                        // Load the page in WebView
                        view.loadUrl(url);
                        lastUrl = url;
                        returnCode = true;
                    }
                } catch (final Exception ignored) {
                    view.loadUrl(url);
                    lastUrl = url;
                    returnCode = true;
                }
            } else {
                // This is the only path that returns false, letting the WebView load the URL
                // without the app loading it too.
                if (url.equals("file:///android_asset/webkit/")) {
                    // The WebView is trying to load an internal page - let it load that page
                    returnCode = false;
                } else if (url.equals("about:blank")) {
                    // The WebView is trying to load a blank page - load the previous URL instead
                    view.loadUrl(lastUrl);
                    // lastUrl is left untouched here, so repeated blank requests keep returning to
                    // the same page.
                    returnCode = true;
                } else {
                    // Load the page in the WebView
                    view.loadUrl(url);
                    lastUrl = url;
                    // The URL was loaded by hand, so true stops the WebView from starting a second
                    // load of the same URL.
                    returnCode = true;
                }
            }

            return returnCode;
        }
    }

    /**
     * Handles database quota and geolocation requests of the web pages.
     */
    private final class ChromeClient extends WebChromeClient {
        /**
         * Called when there is no quota for the current database size.
         *
         * @param url                  URL string for the web page that is requesting more space
         * @param databaseIdentifier   String identifying the database
         * @param currentQuota         long for the current size of the storage
         * @param estimatedSize        long for the estimated size of the database
         * @param totalUsedQuota       long for the system's total space used
         * @param quotaUpdater         WebStorage.QuotaUpdater handling the request
         */
        @Override
        public final void onExceededDatabaseQuota(final String url, final String databaseIdentifier,
                                                  final long currentQuota, final long estimatedSize,
                                                  final long totalUsedQuota, final WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimate, for example a 5 MB estimate raises the quota to 10 MB.
            quotaUpdater.updateQuota(2L * estimatedSize);    // Double the estimated amount of required space
        }

        /**
         * Notify the host application that web content from the specified origin is attempting to use the
         * Geolocation API, but no permission state is currently set for that origin.
         * <p>
         * If the location permission has not been granted, it is requested at runtime, with a rationale
         * dialog when needed.
         *
         * @param origin   String describing the origin of the web content attempting to use the Geolocation API
         * @param callback GeolocationPermissions.Callback to use to set the permission state for the origin
         */
        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The callback's third argument is false on every path, so a decision is not retained
            // and each new prompt is checked again.
            final int geoPermission;

            // Check if geolocation is enabled
            if (geolocationEnabled) {

                geoPermission = ContextCompat.checkSelfPermission(Html69067.this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION);

                if (geoPermission == PackageManager.PERMISSION_GRANTED) {
                    // Location permission is already granted
                    callback.invoke(origin, true, false);
                } else {
                    // Save the callback and origin to use when the request is finished
                    pendingGeoCallback = callback;
                    // Only one request is held. A newer prompt before the result arrives replaces
                    // this one.
                    pendingGeoOrigin = origin;

                    // Shown when the user has denied the permission before; the dialog decides
                    // whether the system request is made at all.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html69067.this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // Need to provide a rationale for the permission request
                        final String message = getString(R.string.location_permission_request);
                        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_NEGATIVE: {
                                        // Declining in the rationale dialog refuses the page
                                        // without asking the system.
                                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                        break;
                                    }
                                    // Request code 1 must match the case in
                                    // onRequestPermissionsResult, which delivers the result to the
                                    // pending callback.
                                    case DialogInterface.BUTTON_POSITIVE: {
                                        // Shows the permission request for ungranted permissions
                                        ActivityCompat.requestPermissions(Html69067.this,
                                                new String[] {
                                                        android.Manifest.permission.ACCESS_FINE_LOCATION
                                                }, 1);

                                        break;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                        };

                        // Add a handler for cancel event
                        final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(final DialogInterface dialog) {
                                // Dismissing the dialog counts as a refusal.
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };

                        // Show the rationale dialog
                        new AlertDialog.Builder(Html69067.this)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, listener)
                            .setNegativeButton(android.R.string.cancel, listener)
                            .setOnCancelListener(cancelListener)
                            .create().show();
                    } else {
                        // Same request code 1 as the dialog path, so both end in
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(Html69067.this,
                                new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION },
                                1);
                    }
                }
            } else {
                // Geolocation is disabled
                callback.invoke(origin, false, false);
            }
        }
    }

    /**
     * Handler for runtime permission requests on Android Marshmallow or newer.
     *
     * @param requestCode  code of the permission request; 1 for the geolocation request
     * @param permissions  names of the requested permissions
     * @param grantResults results for the corresponding permissions ({@link PackageManager#PERMISSION_GRANTED} or
     *                     {@link PackageManager#PERMISSION_DENIED})
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        final boolean granted;

        switch (requestCode) {
            // Code 1 is the geolocation request made in ChromeClient.
            case 1: {
                // Geolocation permission request
                if (pendingGeoCallback != null && pendingGeoOrigin != null) {
                    // An empty result array, as from an interrupted request, counts as a denial.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                    } else {
                        granted = false;
                    }

                    // Notify the web viewer of the results
                    pendingGeoCallback.invoke(pendingGeoOrigin, granted, false);
                    // Cleared after use, so a later result with code 1 does not answer the same
                    // callback twice.
                    pendingGeoCallback = null;

                    // Nullify the origin variable
                    pendingGeoOrigin = null;

                    // The break is reached only with a pending request. Otherwise control falls
                    // through to default.
                    break;
                }

                // Without a pending request, fall through to the super function
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Called when system returns from the background state or when a new instance of the activity is
     * being created.
     */
    @Override
    protected void onResume() {
        // Runs after the activity resumes; cookie syncing stays active only while the activity is
        // in the foreground.
        super.onResume();

        // Resume the web viewer
        invokeWebViewMethod("onResume");

        // Start synchronizing the cookies between the session and persistent storage
        CookieSyncManager.getInstance().startSync();
    }

    /**
     * Called when the user sends the activity into a background state.
     */
    @Override
    protected void onPause() {
        // Pauses the WebView, then stops cookie syncing until the next onResume.
        super.onPause();

        // Pause the web viewer
        invokeWebViewMethod("onPause");

        // Stop synchronizing the cookies
        CookieSyncManager.getInstance().stopSync();
    }

    /**
     * Called when the activity is saving its state. Saves the web view's state.
     *
     * @param savedInstanceState Bundle that should be filled with the saved state
     */
    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Save the web viewer's state
        webView.saveState(savedInstanceState);
    }

    /**
     * The activity is starting. Notify that it's visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The activity is exiting. Notify that it's no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }
}
