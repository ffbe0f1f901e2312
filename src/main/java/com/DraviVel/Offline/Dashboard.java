/*
 * Launcher screen built on DashboardActivity. It fills the hooks with its class array, the app
 * name as title and the dashboard_main layout, and it hides the action bar.
 */
package com.DraviVel.Offline;

/**
 * The app's top-level screen. Its menu opens the archive screens and the store link.
 */
public class Dashboard extends DashboardActivity {
    /**
     * Holds no state, so one instance serves every dashboard.
     */
    private static final AndromoActivity.OptionsHelper optionsHelper = new AndromoActivity.OptionsHelper();

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityType() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean isOptionEnabled() {
        // The setting is "none", so this returns false and shouldShowAds follows it. AdsTest
        // overrides this method to turn ads on.
        return optionsHelper.isEnabled(this, "none");
    }

    @Override
    protected void setActivityContentView() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    protected boolean shouldShowAds() {
        return isOptionEnabled();
    }

    @Override
    protected boolean shouldHideActionBar() {
        return true;
    }
}
