/*
 * Starts the app's launcher activity in Robolectric and prints its title and each options-menu
 * item to standard output. It asserts nothing; it only fails if the launch intent, the class
 * lookup or the activity setup fails.
 */
package com.DraviVel.Offline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric: resolves the MAIN/LAUNCHER activity from the manifest, starts it
 * and prints what the screen shows, its title and its options-menu items. The README names the
 * command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws ClassNotFoundException {
        final Context context = RuntimeEnvironment.getApplication();
        final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The component's class name is loaded by reflection; asSubclass throws ClassCastException
        // if that class is not an Activity.
        final Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The launch intent is passed in so the activity's getIntent() returns it; setup() drives
        // it through create, start and resume.
        final Activity activity = Robolectric.buildActivity(screen, launch).setup().get();

        System.out.println("Screen: " + activity.getTitle());
        final Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu item: " + menu.getItem(i).getTitle());
        }
    }
}
