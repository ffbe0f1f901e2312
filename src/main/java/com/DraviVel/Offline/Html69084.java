/*
 * Shows bundled HTML pages in a WebView and sends some links out to other apps. onCreate finds
 * this class's index in the activity class list and sets up the WebView. It installs a
 * ChromeClient, which answers geolocation prompts and database quota requests, and a PageClient,
 * which decides for each URL whether to dial, launch an intent, open a browser or load the page in
 * the view. The loading flag and refreshItem are shared: page start expands the refresh item, page
 * finish collapses it, and onCreateOptionsMenu expands it again if the menu is built during a
 * load. A geolocation prompt that needs the runtime permission is parked in pendingGeoCallback and
 * pendingOrigin until onRequestPermissionsResult answers it under request code 1.
 */
package com.DraviVel.Offline;

import android.Manifest;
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

public class Html69084 extends AndromoActivity 
{
	/**
	 * Static, so every instance shares it; isOptionEnabled asks it about the literal key "none".
	 */
	private static AndromoActivity.OptionsHelper helper = new AndromoActivity.OptionsHelper();
	WebView webView;
	MenuItem refreshItem;
	/**
	 * Position of this class in the activity_000_classes array, set by onCreate; -1 means not yet
	 * computed or not found.
	 */
	int activityIndex = -1;
	private int savedIndex = -1;
	
	/**
	 * When true, shouldOverrideUrlLoading sends non-asset links to the browser; nothing in this
	 * class changes it from false.
	 */
	private boolean externalLinks = false;
	/**
	 * True between onPageStarted and onPageFinished, so onCreateOptionsMenu can show the
	 * in-progress state if the menu is built mid-load.
	 */
	private boolean loading = false;
	
	/**
	 * Controls both the WebView geolocation setting in onCreate and whether the ChromeClient can
	 * grant a prompt; while false, every prompt is refused.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Drives built-in zoom, zoom support, overview mode and wide viewport together in onCreate.
	 */
	private boolean zoomEnabled = true;
	
	/**
	 * Callback and origin of a geolocation prompt that waits on the runtime permission; they are
	 * set together and cleared together once onRequestPermissionsResult answers.
	 */
	private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingOrigin = null;
    
    
    /**
     * Calls a public no-argument WebView method by name through reflection so onPause and onResume
     * can forward to the WebView; a null webView is skipped, and a missing or failing method is
     * swallowed.
     */
    private void invokeWebViewMethod(String name) {
        if (webView != null) {
            try {
                WebView.class.getMethod(name).invoke(webView);
            } catch (NoSuchMethodException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
        }
	}
    
	/**
	 * Checks WebView geolocation prompts against the app's location permission and raises the
	 * database quota on request.
	 */
	private final class ChromeClient extends WebChromeClient
	{
		
		@Override
		public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) 
		{
			// With geolocation off, the origin is refused at once and the user is never asked.
			if (geolocationEnabled) 
			{
				if (ContextCompat.checkSelfPermission(Html69084.this, 
					Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) 
				{
					// Stored so that the dialog listeners and onRequestPermissionsResult can
					// answer this prompt later; a second prompt before that answer replaces them.
					pendingGeoCallback = callback;
	                pendingOrigin = origin;
	
	                // If the system says a rationale should be shown, explain first and request
	                // the permission only after the user taps OK.
	                if (ActivityCompat.shouldShowRequestPermissionRationale(Html69084.this, 
	                		Manifest.permission.ACCESS_FINE_LOCATION)) 
                    {
	                    final String message = getString(R.string.location_permission_request);
	
	                    final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
	                    {
	                        @Override
	                        public final void onClick(final DialogInterface dialog, final int which) 
	                        {
	                            switch (which) {
	                                case DialogInterface.BUTTON_POSITIVE:
	                                	// Request code 1 is the location permission request
	                                	ActivityCompat.requestPermissions(Html69084.this,
                                    		new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                                    		1);
	                                    break;
	
	                                case DialogInterface.BUTTON_NEGATIVE:
	                                    // Cancel refuses the origin; the last argument false means
	                                    // the choice is not kept for later prompts.
	                                    pendingGeoCallback.invoke(pendingOrigin, false, false);
	                                    break;
	                            }
	                        }
	                    };
	
	                    final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() 
	                    {
	                        @Override
	                        public final void onCancel(final DialogInterface dialog) 
	                        {
	                            // Dismissing the dialog without pressing a button counts as a
	                            // refusal.
	                            pendingGeoCallback.invoke(pendingOrigin, false, false);
	                        }
	                    };
	
	                    new AlertDialog.Builder(Html69084.this).setMessage(message)
	                        .setPositiveButton(android.R.string.ok, listener)
	                        .setNegativeButton(android.R.string.cancel, listener)
	                        .setOnCancelListener(cancelListener)
	                        .create().show();
                    }
	                else 
	                {
                    	// No rationale needed, so ask directly; the answer arrives in
                    	// onRequestPermissionsResult with code 1.
                    	ActivityCompat.requestPermissions(Html69084.this,
                    		new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                    		1);
	                }
                } 
				else 
				{
					// The permission is already held, so allow this origin without keeping the
					// decision.
					callback.invoke(origin, true, false);
                }
            } 
			else 
			{
                callback.invoke(origin, false, false);
            }
        }
		
		@Override
		public final void onExceededDatabaseQuota(final String url, final String databaseIdentifier,
			final long currentQuota, final long estimatedSize, final long totalUsedQuota, final WebStorage.QuotaUpdater quotaUpdater) 
		{
			// Grants twice the estimate; for example, an estimate of 5000 bytes gets a quota of
			// 10000 bytes.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}
	}

	
	@Override
	public final String[] getActivityClasses() {
		// The same array that onCreate scans to compute activityIndex.
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected final String getActivityType() 
	{
		return "HTML Archive";
	}
	
	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Html69084_activity_title);
	}
	
	@Override
	protected final boolean isOptionEnabled() {
		return helper.isEnabled(this, "none");
	}
	
	@Override
	protected final void setActivityContentView() {
		setContentView(R.layout.webview_main);
	}
	
	/**
	 * Expanding the refresh item's action view is the loading indicator; nothing happens until the
	 * options menu exists.
	 */
	protected final void updateRefreshItem() {
		if (refreshItem != null) {
			MenuItemCompat.expandActionView(refreshItem);
		}
	}
	
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		
	}
	
	/**
	 * Tracks page loads for the refresh item and decides, for each navigation, whether the URL
	 * leaves the app or loads in this WebView.
	 */
	private final class PageClient extends WebViewClient 
    {
        /**
         * Last URL that shouldOverrideUrlLoading dispatched; a navigation to about:blank reloads
         * it instead.
         */
        String lastUrl = "";

        @Override
        public final void onLoadResource(WebView view, String url) 
        {
    	}
        
        @Override
    	public final void onPageFinished(WebView view, String url) 
        {
        	// Clearing the flag before collapsing stops onCreateOptionsMenu from expanding the
        	// item again after the page is done.
        	loading = false;
        	if (refreshItem != null) {
        		MenuItemCompat.collapseActionView(refreshItem);
        	}
        	// Writes cookies set by the page to storage now instead of waiting for the periodic
        	// sync.
        	CookieSyncManager.getInstance().sync();
    	}
        
        @Override
    	public final void onPageStarted(WebView view, String url, Bitmap favicon) 
        {
        	loading = true;
        	updateRefreshItem();
    	}
        
        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
        {
        }
        
        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url)
        {
        	return super.shouldInterceptRequest(view, url);
        }
        
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) 
        {
        	
        	String scheme = null;
        	
        	// URLs that are null or empty skip all scheme handling and go straight to the
        	// externalLinks checks below.
        	if (url != null && !url.equals("")) 
        	{
        		Uri uri = Uri.parse(url);
        		
        		if (uri != null) 
        		{
        			scheme = uri.getScheme();
        		}
        		
    			// If openExternally declines the link, the scheme checks below still run.
    			if (ExternalLinks.isHandledExternally(url)) 
    			{
    				if (ExternalLinks.openExternally(Html69084.this, url)) 
    				{
    					return true;
    				}
    			}
    			
    			if (scheme != null) 
    			{
    				// Phone links open the dialer with the number filled in rather than placing a
    				// call; in every case the WebView does not load the tel: URL.
    				if (scheme.equals("tel")) 
    				{
    					try 
    					{
    						Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
    						startActivity(callIntent);
    						
    						lastUrl = url;
    						return true;
    					} 
    					catch (Exception ex) 
    					{
    						// No dialer app is available: tell the user, and still report the URL
    						// as handled so the WebView does not try to load it.
    						Toast.makeText(getApplicationContext(), R.string.dialer_not_available, Toast.LENGTH_SHORT).show();
    						
    						return true;
    					}
    				}
    				else if (scheme.equals("mailto") || scheme.equals("geo") || scheme.equals("market")) 
    				{
    					try 
    					{
    						// mailto, geo and market links go to whatever app handles ACTION_VIEW;
    						// if none is found, the URL loads in the WebView instead.
    						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    						startActivity(intent);
    						
    						lastUrl = url;
    						return true;
	           			} 
	    				catch (Exception ignored) 
	    				{
	    					view.loadUrl(url);
    						lastUrl = url;
    						
    						return true;
    					}
    				}
    				else if (scheme.equals("vnd.youtube")) 
    				{
    					try 
    					{
    						// vnd.youtube links follow the same view-or-load-in-place pattern as
    						// the branch above.
    						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    						startActivity(intent);
    						
    						lastUrl = url;
    						return true;
	           			} 
	    				catch (Exception ignored) 
	    				{
	    					view.loadUrl(url);
    						lastUrl = url;
    						
    						return true;
    					}
    				}
    			}
        	}
        	
        	// With externalLinks set, asset pages stay in the WebView and every other URL goes to
        	// the browser; the URL loads in the view instead if no browser is found or anything
        	// throws.
        	if (externalLinks) 
        	{
	        	try 
	        	{
		        	if (!URLUtil.isAssetUrl(url)) 
		        	{
		        		try 
		        		{
		        			ExternalLinks.openInBrowser(view.getContext(), url);
		        			
		        			lastUrl = url;
		        			return true;
		        		} 
		        		catch (ActivityNotFoundException ignored) 
		        		{
		        			view.loadUrl(url);
		        			
		        			lastUrl = url;
		        			return true;
		        		}
		        	}
		        	else 
		        	{
		        		view.loadUrl(url);
		    			
		    			lastUrl = url;
		    			return true;
		        	}
	        	} 
	        	catch (Exception ignored) 
	        	{
	        		view.loadUrl(url);
	    			
	    			lastUrl = url;
	    			return true;
	        	}
        	}
        	else if (!url.equals("file:///android_asset/webkit/")) 
        	{
        		// A navigation to about:blank becomes a reload of lastUrl, and lastUrl is left as
        		// it was.
        		if (!url.equals("about:blank")) 
        		{
        			// Every other URL is loaded explicitly and reported as handled, so this method
        			// records each navigation in lastUrl.
        			view.loadUrl(url);
	    			lastUrl = url;
        		}
        		else 
        		{
        			view.loadUrl(lastUrl);
        		}
	    		
	    		return true;
        	}
        	else 
        	{
        		return false;
        	}    	
        }
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		
		// Kept so that the page load callbacks can expand and collapse it.
		refreshItem = menu.findItem(R.id.refresh);
		
		// A page may already be loading when the menu is first built, so the in-progress state is
		// applied again.
		if (loading) {
			updateRefreshItem();
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// activityIndex starts at -1, so every new instance runs this lookup.
		if (activityIndex == -1) {
			
			// Work out what index we are at....
			
			String[] activityClasses = getResources().getStringArray(R.array.activity_000_classes);
			String className = getClass().getName();
			String basePackageName = getPackageName() + ".";
			
			boolean found = false;
			
			// Linear scan; the first matching entry wins, so a later duplicate is never chosen.
			for (int i = 0; i < activityClasses.length; i++) {
				// Entries are class names relative to the package. For example, the entry
				// Html69084 matches com.DraviVel.Offline.Html69084 when the package is
				// com.DraviVel.Offline.
				if (className.equals(basePackageName + activityClasses[i])) {
					found = true;
					activityIndex = i;
					break;
				}
			}
			
			if (!found) {
				activityIndex = -1;
			}
			
		}
		
		setTitle(R.string.Html69084_activity_title);
		
		// Must run before the CookieSyncManager.getInstance() calls in onPause, onResume and
		// onPageFinished, which use this instance.
		CookieSyncManager.createInstance(this);

		
		webView = findViewById(R.id.webView1);
		
		webView.setWebChromeClient(new ChromeClient());
		
		// The WebView setting is switched on only when the flag allows it; the ChromeClient checks
		// the same flag again for each prompt.
		if (geolocationEnabled) 
		{
    		webView.getSettings().setGeolocationEnabled(true);
    	}
		
		webView.setWebViewClient(new PageClient());
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		
		webView.getSettings().setDatabaseEnabled(true);
		// Database files go in the app's private databases directory, whose path is built from the
		// package name.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);

		// On Lollipop and newer, mixed HTTP and HTTPS content is allowed in compatibility mode and
		// third-party cookies are accepted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		
		if( Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1  ) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Zoom gestures work when zoom is enabled, but the on-screen zoom buttons stay hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);		
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Hand the download to an app that can view it
				Intent viewIntent = new Intent(Intent.ACTION_VIEW);
				// Giving the intent the download's MIME type lets the system choose a viewer app
				// for that type.
				viewIntent.setDataAndType(Uri.parse(url), mimetype);
				
				try {
					startActivity(viewIntent);
				} catch (ActivityNotFoundException ex) {
					// No viewer available - open the url externally instead
					ExternalLinks.openInBrowser(webView.getContext(), url);
				}
			}
		});
		
		// Open a page inside this archive if one was passed in
		String page = "";
		Intent currentIntent = getIntent();
		if (currentIntent != null) {
			// A path inside the archive's asset folder, appended to the asset prefix unchanged.
			page = currentIntent.getStringExtra("com.DraviVel.Offline.NAVIGATION_PAGE");
		}
		
		if (page != null && !page.equals("")) {
			String targetLocation = "file:///android_asset/Html69084" + page;
			webView.loadUrl(targetLocation);
		}
		else if (savedInstanceState != null) {
			// Restores the back and forward history that onSaveInstanceState stored.
			webView.restoreState(savedInstanceState);
		}
		else {
			webView.loadUrl(getString(R.string.Html69084_webview_content)); 
		}

		AdManager.loadAdOfType(this, findViewById(R.id.contentAdLayout), AdType.Kind.CONTENT);
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
	}
    
	@Override
	protected void onPause() 
	{
		super.onPause();
        // Lets the WebView pause its own work while the activity is in the background; onResume
        // resumes it.
        invokeWebViewMethod("onPause");
		
		// Cookie syncing stops while the activity is paused and restarts in onResume.
		CookieSyncManager.getInstance().stopSync();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
        invokeWebViewMethod("onResume");
		
		CookieSyncManager.getInstance().startSync();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The WebView history goes into the bundle too. onCreate restores it when the intent
		// names no page.
		webView.saveState(outState);
	}
	
	
	@Override
	protected void onStart() {
		
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Handle the back button if necessary
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
	    {
	    	// Back steps through the WebView history first; only when there is no history does the
	    	// key go to the default handling.
	    	webView.goBack();
	        return true;
	    }
	    else
	    {
	    	return super.onKeyDown(keyCode, event);
	    }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		
		switch (item.getItemId()) {
			case R.id.refresh: {
				if (webView != null) {
					// Reloads the current page; the item counts as handled even when webView is
					// null.
					webView.reload();
				}
				handled = true;
				break;
			}
			default: {
				handled = super.onOptionsItemSelected(item);
				break;
			}
		}
		
		return handled;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Location permission request
            case 1:
                // Only answers when a prompt is parked; otherwise code 1 falls through to the
                // default handling.
                if (pendingGeoCallback != null && pendingOrigin != null) {
                    // An empty grantResults, as when the request is interrupted, counts as a
                    // refusal.
                    final boolean allow = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    pendingGeoCallback.invoke(pendingOrigin, allow, false);

                    // Cleared so that a later result cannot answer the same prompt twice.
                    pendingGeoCallback = null;
                    pendingOrigin = null;
                    break;
                }
                // No pending request - fall through to the default handling

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
