package com.DraviVel.Offline;

/**
 * The attribute arrays that the custom views read.
 */
final class Styles {
    static final class Styleable {
        /**
         * insetForeground at index 0.
         */
        static final int[] ScrimInsetsFrameLayout = R.styleable.ScrimInsetsFrameLayout;
    }
}
