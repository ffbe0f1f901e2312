/*
 * A FrameLayout that paints its insetForeground drawable over the four system-window inset strips
 * after drawing its children. fitSystemWindows keeps a copy of the insets, consumes them, and
 * turns drawing on only when a drawable was set from XML. The drawable's callback is attached
 * while the view is in a window, so its invalidations reach this view.
 */
package com.DraviVel.Offline;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame layout that draws a foreground drawable over the areas covered by the system window insets.
 */
public class ScrimInsetsFrameLayout extends FrameLayout {
    /**
     * Read from the insetForeground attribute in init; while it is null, no inset painting
     * happens.
     */
    private Drawable insetForeground;

    /**
     * Null until fitSystemWindows first runs, so draw paints no strips before then.
     */
    private Rect insets;
    /**
     * Reused for all four strips so that draw allocates nothing.
     */
    private Rect tempRect = new Rect();
    private OnInsetsCallback insetsCallback;

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);

    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray array = context.obtainStyledAttributes(
                attrs,
                R.styleable.ScrimInsetsFrameLayout,
                defStyle, 0);
        if (array == null) {
            return;
        }

        insetForeground = array.getDrawable(R.styleable.ScrimInsetsFrameLayout_insetForeground);

        array.recycle();
        // Drawing stays off until fitSystemWindows supplies insets to paint.
        setWillNotDraw(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int width = getWidth();
        int height = getHeight();
        if (insets != null && insetForeground != null) {
            // Top and bottom strips span the full width, and left and right strips span only the
            // space between them, so corners are painted once; with height 1920 and insets top 63
            // and bottom 126, the left strip runs from y 63 to 1794.
            int sc = canvas.save();
            // Offsets by the scroll position so the strips stay fixed to the view's edges while
            // the content scrolls.
            canvas.translate(getScrollX(), getScrollY());

            // Top
            tempRect.set(0, 0, width, insets.top);
            insetForeground.setBounds(tempRect);
            insetForeground.draw(canvas);

            // Bottom
            tempRect.set(0, height - insets.bottom, width, height);
            insetForeground.setBounds(tempRect);
            insetForeground.draw(canvas);

            // Left
            tempRect.set(0, insets.top, insets.left, height - insets.bottom);
            insetForeground.setBounds(tempRect);
            insetForeground.draw(canvas);

            // Right
            tempRect.set(width - insets.right, insets.top, width, height - insets.bottom);
            insetForeground.setBounds(tempRect);
            insetForeground.draw(canvas);

            canvas.restoreToCount(sc);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        this.insets = new Rect(insets);
        setWillNotDraw(insetForeground == null);
        ViewCompat.postInvalidateOnAnimation(this);

        // Returning true consumes the insets.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (insetForeground != null) {
            // Lets an animated or state-changing drawable invalidate this view; the callback is
            // removed on detach so the drawable no longer refers to the view.
            insetForeground.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (insetForeground != null) {
            insetForeground.setCallback(null);
        }
    }

    public interface OnInsetsCallback {

    }

    public void setOnInsetsCallback(OnInsetsCallback callback) {
        insetsCallback = callback;
    }
}
