/*
 * Static holder written by the views that measure the limit. Readers must treat 0 as not yet
 * known.
 */
package com.DraviVel.Offline;

/**
 * The largest bitmap that the hardware-accelerated canvas takes, recorded by MaxTextureSizeView and
 * MaxTextureSizeLinearLayout on their first hardware-accelerated draw; 0 until then.
 */
public final class TextureLimits {
    public static int maxWidth = 0;
    public static int maxHeight = 0;
}
