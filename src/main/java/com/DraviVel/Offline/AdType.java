/*
 * Holds the ad kinds that can be passed to AdManager.loadAdOfType; CONTENT is the only one.
 */
package com.DraviVel.Offline;

/**
 * The kinds of ad that AdManager loads.
 */
public final class AdType {
    public enum Kind { CONTENT }
}
