package com.DraviVel.Offline;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Runs a caller's action around an interstitial ad. getState decides whether it runs before
 * showing, after showing, on dismissal or on finish.
 */
public abstract class InterstitialHelperBase {
	static Context appContext = null;
	
	boolean active = true;
	
    static AudioItem pendingItem = null;
    static boolean awaitingPause = false;
    
    private Runnable pendingAction = null;
	
	protected abstract int getState();
	
	protected abstract boolean canShowFor(final Activity activity);
	
	/**
	 * The action runs at most once, because it is cleared after running.
	 */
	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}
	
	/**
	 * Stores the action to run around the interstitial and tries to show it. Depending on the state the action
	 * runs before showing, after showing, or once the interstitial is closed; it also runs if nothing is shown.
	 * 
	 * @param pendingAction
	 *            The action to run.
	 * @return The result of tryShow.
	 */
	public final boolean requestShow(final Runnable pendingAction) {
		// Replaces any action that has not run yet.
		this.pendingAction = pendingAction;
		
		// In RUN_BEFORE_SHOW the action runs and is cleared here, so the later runPendingAction
		// call finds nothing to run.
		if (getState() == AdState.RUN_BEFORE_SHOW) {
			runPendingAction();
			AdManager.onInterstitialDone();
		}
		
		final boolean show = tryShow();
		
		// When nothing is shown, the action runs now whatever the state.
		if (!show || getState() == AdState.RUN_AFTER_SHOW) {
			runPendingAction();
			AdManager.onInterstitialDone();
		}
		
		return show;
	}
	
	protected abstract boolean isReady();
	
	/**
	 * Actually show the appropriate ad.
	 */
	protected abstract boolean tryShow();
	
	protected abstract void load();
	
	protected void onClosed() {
	}
	

	/**
	 * Processing to run once an interstitial is dismissed
	 */
	protected final void onAdDismissed() 
	{
		
		// RUN_ON_FINISH also runs on dismissal. Whichever of onAdDismissed and onAdFinished comes
		// first runs the action; the other finds it cleared.
		if (getState() == AdState.RUN_ON_DISMISS || getState() == AdState.RUN_ON_FINISH) 
		{
			runPendingAction();
		}
		
		AdManager.onInterstitialDone();
	}
	
    
    protected final void onAdFinished() 
    {
    	if (getState() == AdState.RUN_ON_FINISH) 
		{
			runPendingAction();
		}
		
		AdManager.onInterstitialDone();
		
    }
	
	public static class AudioServiceReceiver extends BroadcastReceiver 
    {

        @Override
        public void onReceive(Context context, Intent intent) 
        {
            if(intent!=null && ("").equals(intent.getAction())) 
            {
                String audioStateValue = intent.getStringExtra("");
                // valueOf throws for null or for a name that is not an AudioState constant.
                AudioPlayback.AudioState audioState = AudioPlayback.AudioState.valueOf(audioStateValue);

                switch (audioState) 
                {
                    case Paused:
                        // Only the first Paused broadcast after awaitingPause is set records an
                        // item.
                        if (awaitingPause) {
                            pendingItem = intent.getParcelableExtra("");
                            awaitingPause = false;
                        }
                        break;


                    default:
                        return;
                }
            }
        }
    }

    static AudioServiceReceiver audioReceiver = null;
	
}
