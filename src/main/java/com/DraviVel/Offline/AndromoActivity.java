/*
 * Abstract base that every screen extends. onCreate calls setActivityContentView straight after
 * the superclass. Subclasses supply their class list, type, title and ad setting through the
 * abstract hooks. OptionsHelper turns a setting string into the boolean that isOptionEnabled
 * returns.
 */
package com.DraviVel.Offline;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base class of every screen. Sets the screen's content view and declares the hooks that the
 * screens answer.
 */
public abstract class AndromoActivity extends AppCompatActivity {
    /**
     * @return the activity class names of the app, relative to the package
     */
    public abstract String[] getActivityClasses();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    /**
     * @return whether the screen's ad setting enables ads
     */
    protected abstract boolean isOptionEnabled();

    protected abstract void setActivityContentView();

    /**
     * Called when the activity is created. Sets the content view, so that the screens find their
     * views right after this call.
     *
     * @param savedInstanceState Bundle - the saved state, if any
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The superclass runs first, so the compat window is set up before setActivityContentView
        // inflates the layout into it.
        super.onCreate(savedInstanceState);
        setActivityContentView();
    }

    /**
     * Reads the screens' option settings.
     */
    public static class OptionsHelper {
        /**
         * @param activity Activity whose setting this is
         * @param setting  String the screen's ad setting
         *
         * @return whether the setting enables ads; "none" does not
         */
        public boolean isEnabled(final Activity activity, final String setting) {
            // The constant goes first, so a null setting counts as enabled instead of throwing.
            // Any string but "none", for example "banner", enables ads.
            return !"none".equals(setting);
        }
    }
}
