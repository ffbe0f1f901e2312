/*
 * Int codes kept by InterstitialHelper and returned by getState. They choose when a requested
 * action runs relative to the interstitial.
 */
package com.DraviVel.Offline;

/**
 * When InterstitialHelperBase runs a caller's action.
 */
public final class AdState {
    public static final int RUN_BEFORE_SHOW = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_ON_DISMISS = 2;
    public static final int RUN_ON_FINISH = 3;
}
