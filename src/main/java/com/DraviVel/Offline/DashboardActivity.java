package com.DraviVel.Offline;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

/**
 * Base class for top-level activities. Adds the 'Share' options menu item and can load an
 * advertisement into the content ad layout.
 */
public abstract class DashboardActivity extends AndromoActivity {
    /**
     * Called when the activity is created.
     *
     * @param savedInstanceState Bundle - not used.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the action bar is kept, this class's position in the activity list is looked up
        // only while selectedIndex is still -1, so at most once per instance.
        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        } else {
            // Find out the index of the dashboard activity
            if (selectedIndex == -1) {
                final String[] activities = getActivityClasses();
                final String className = this.getClass().getName();
                final String packagePrefix = this.getPackageName() + ".";
                // Entries are class names relative to the package; for example, entry "Main" in
                // package "com.x" matches the class "com.x.Main". The first match wins, and with
                // no match the index stays -1.
                for (int i = 0; i < activities.length; i++) {
                    if (className.equals(packagePrefix + activities[i])) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        }

        if (shouldShowAds()) {
            // Load the advertisement
            AdManager.loadAd(this, findViewById(R.id.contentAdLayout));
        }

        // The refresh runs whether or not this activity loaded an ad.
        AdManager.refresh();
    }

    /**
     * Whether an advertisement should be loaded into the content ad layout of this activity.
     *
     * @return boolean indication whether an advertisement should be loaded
     */
    protected abstract boolean shouldShowAds();

    /**
     * Whether the action bar should be configured for a dashboard without looking up the index
     * of this activity.
     *
     * @return boolean indication whether the action bar should be configured
     */
    protected abstract boolean shouldHideActionBar();

    /**
     * Called when the activity is being destroyed. Releases the image view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping both drawables and the field lets the images be released with the activity. The
        // null check covers a view that was never set.
        if (contentImage != null) {
            contentImage.setImageDrawable(null);
            contentImage.setBackgroundDrawable(null);
            contentImage = null;
        }
    }

    /**
     * Called when the user sends the activity into a background state.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Called when system returns from the background state or when a new instance of the activity is
     * being created.
     */
    @Override
    protected void onResume() {
        super.onResume();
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
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added in code after inflating, with the id that onOptionsItemSelected
        // matches. This runs on every menu creation.
        final MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        // Apply the base class options last
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called when the user clicks on one of the menu items.
     *
     * @param item MenuItem - the clicked menu item
     *
     * @return boolean indication that the menu item was handled
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final boolean result;

        // Let super handle anything not handled by this class
        switch (item.getItemId()) {
            // Share is consumed here. Other ids go to MenuHandler first and reach the base class
            // only if it reports them unhandled.
            case R.id.share: {
                startActivity(ExternalLinks.createShareIntent(this));
                result = true;
                break;
            }
            default: {
                if (MenuHandler.handleItemSelected(this, item)) {
                    result = true;
                } else {
                    result = super.onOptionsItemSelected(item);
                }
                break;
            }
        }

        return result;
    }

    /**
     * Handles Back button press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * -1 means not looked up yet, or this class is not in the activity list.
     */
    int selectedIndex = -1;
    /**
     * Image view released when the activity is destroyed.
     */
    private ImageView contentImage;
}
