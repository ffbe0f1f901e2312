/*
 * A WebView that acts as a nested scrolling child, reporting vertical touch drags to a scrolling
 * parent before and after it scrolls itself. Every NestedScrollingChild method forwards to a
 * NestedScrollingChildHelper that each constructor creates, always with the touch scroll type.
 * onTouchEvent tracks lastY and nestedOffsetY across a gesture, so that when the parent consumes
 * scroll and moves this view in the window, that movement is not read as finger travel.
 */
package com.DraviVel.Offline;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that passes its vertical touch scrolling on to a nested scrolling parent.
 */
public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    /**
     * Created by initChildHelper in every constructor; all nested scrolling calls go through it.
     */
    private NestedScrollingChildHelper childHelper;
    /**
     * Total window offset the parent has applied during the current gesture; it is reset on
     * ACTION_DOWN and added to each event's location.
     */
    private int nestedOffsetY;

    public static final String logTag = NestedScrollWebView.class.getSimpleName();

    /**
     *  Constructors
     * */
    public NestedScrollWebView(Context context) {
        super(context);
        initChildHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChildHelper();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initChildHelper();
    }

    /**
     *  NestedScrollingChildHelper implementation
     * */
    private void initChildHelper() {
        // The helper must exist before setNestedScrollingEnabled runs, because that override
        // forwards to it.
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // Always uses the touch type, matching hasNestedScrollingParent and stopNestedScroll.
        return childHelper.startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }


    /**
     *  Touch event to dispatch nested scroll
     * */
    private int lastY;
    /**
     * Variables for computing the travel.
     */
    private final int[] scrollOffset = new int[2];
    /**
     * The dispatch calls fill these arrays; index 1 holds the vertical pixels the parent consumed
     * or the distance this view moved in the window.
     */
    private final int[] scrollConsumed = new int[2];

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean returnValue = false;

        // Make a copy of the event to compute on that
        MotionEvent eventCopy = MotionEvent.obtain(event);
        int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture starts with no accumulated parent offset.
            nestedOffsetY = 0;
        }

        int y = (int) event.getY();
        // Shifts the event by the offset so far, so its coordinates stay in the gesture's starting
        // frame.
        event.offsetLocation(0, nestedOffsetY);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;

                // start NestedScroll on the vertical axis
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                returnValue = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive dy means the finger moved up, which asks to scroll the content down.
                int dy = lastY - y;

                // NestedPreScroll
                if (dispatchNestedPreScroll(0, dy, scrollConsumed, scrollOffset)) {
                    // The parent gets its share first; what it consumed is removed from dy, and
                    // its movement of this view is applied to the copy.
                    dy -= scrollConsumed[1];
                    eventCopy.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }

                int oldY = getScrollY();

                // Subtracting the window offset makes the next move measure finger travel, not
                // view movement.
                lastY = y - scrollOffset[1];

                // This view's own scroll cannot go below 0, and dy keeps only what the view could
                // not use; at scrollY 10 with dy -30, newScrollY is 0 and dy becomes -20 for the
                // parent.
                int newScrollY = Math.max(0, oldY + dy);
                dy -= newScrollY - oldY;

                // NestedScroll
                if (dispatchNestedScroll(0, newScrollY - dy, 0, dy, scrollOffset)) {
                    // The parent moved this view while consuming the leftover, so lastY and the
                    // copy shift by the same amount.
                    lastY -= scrollOffset[1];
                    eventCopy.offsetLocation(0, scrollOffset[1]);
                    nestedOffsetY += scrollOffset[1];
                }

                // The offset copy drives WebView's own scrolling and is recycled once it has been
                // handled.
                returnValue = super.onTouchEvent(eventCopy);
                eventCopy.recycle();
                break;
            case MotionEvent.ACTION_UP:
            // Ends the nested scroll when a second finger goes down or up, as well as on lift or
            // cancel.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // end NestedScroll
                stopNestedScroll();
                returnValue = super.onTouchEvent(event);
                break;
        }
        return returnValue;
    }
}
