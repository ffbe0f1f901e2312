/*
 * Stand-in for the ad network, which is a service and not rebuilt here: an interstitial that loads
 * at once, shows as a plain dialog and reports its dismissal.
 */
package adnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class Interstitial {
    public interface Listener {
        void onDismissed();
    }

    private final Listener listener;

    private boolean loaded = false;

    public Interstitial(final Listener listener) {
        this.listener = listener;
    }

    public void load() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the dialog; an interstitial shows once.
     */
    public void show(final Activity activity) {
        loaded = false;
        new AlertDialog.Builder(activity)
                .setMessage("Ad")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(final DialogInterface dialog) {
                        listener.onDismissed();
                    }
                })
                .show();
    }
}
