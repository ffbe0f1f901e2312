/*
 * Robolectric tests for the app's custom views and its Glide setup, each using a Dashboard
 * activity as context. The texture-size views are drawn once on a software canvas, to check that
 * they stop drawing and keep the preset limits. The scrim layout gets insets through
 * fitSystemWindows, and single pixels are read to find the painted bands. The web view receives
 * raw touch events and hands a vertical drag to its NestedScrollView. Glide's decode format is
 * read by reflection.
 */
package com.DraviVel.Offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * The custom views and the Glide module.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Activity activity = Robolectric.buildActivity(Dashboard.class).setup().get();

    /**
     * An empty attribute set for the view constructors that take one, so no styled attributes
     * apply.
     */
    private final AttributeSet noAttributes = Robolectric.buildAttributeSet().build();

    /**
     * A canvas over a plain bitmap is not hardware-accelerated, which is the case the texture-size
     * test draws on.
     */
    private static Canvas softwareCanvas(final Bitmap bitmap) {
        return new Canvas(bitmap);
    }

    /**
     * EXACTLY specs force the given size whatever the content asks for, and layout places the view
     * at the origin.
     */
    private static void layOut(final View view, final int width, final int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void maxTextureSizeViewsDrawOnceAndKeepTheLimitsOnASoftwareCanvas() {
        // Marker values set in advance; the asserts at the end show that drawing on a software
        // canvas leaves them unchanged.
        TextureLimits.maxWidth = 1;
        TextureLimits.maxHeight = 2;
        final Canvas canvas = softwareCanvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));

        final FrameLayout parent = new FrameLayout(activity);
        final MaxTextureSizeView view = new MaxTextureSizeView(activity, noAttributes);
        // The view is given a parent so the test can see that it detaches itself on its first
        // draw.
        parent.addView(view);
        assertFalse(view.willNotDraw());
        view.draw(canvas);
        assertNull(view.getParent());
        // After that first draw the view reports willNotDraw, so it draws no more.
        assertTrue(view.willNotDraw());

        // The layout has no parent; only the willNotDraw switch is checked for it.
        final MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(activity, noAttributes);
        assertFalse(layout.willNotDraw());
        layout.draw(canvas);
        assertTrue(layout.willNotDraw());

        assertEquals(1, TextureLimits.maxWidth);
        assertEquals(2, TextureLimits.maxHeight);
    }

    @Test
    public void scrimDrawsOverTheInsetsOnceTheyAreGiven() {
        final AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.insetForeground, "#ffff0000").build();
        final ScrimInsetsFrameLayout scrim = new ScrimInsetsFrameLayout(activity, attributes);
        layOut(scrim, 100, 100);
        final Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        scrim.draw(softwareCanvas(bitmap));
        // With no insets given yet nothing is painted, so the top row stays fully transparent (0).
        assertEquals(0, bitmap.getPixel(50, 5));

        // Top inset 10 and bottom inset 20 on a 100-pixel view give red bands over rows 0–9 and
        // 80–99. So y=5 and y=90 are red, and y=50 between them stays 0.
        scrim.fitSystemWindows(new Rect(0, 10, 0, 20));
        scrim.draw(softwareCanvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(50, 5));
        assertEquals(Color.RED, bitmap.getPixel(50, 90));
        assertEquals(0, bitmap.getPixel(50, 50));
    }

    @Test
    public void nestedScrollWebViewOffersAVerticalDragToItsParent() {
        // A web view above 300 pixels of content in a scroll view 100 pixels high.
        final NestedScrollView parent = new NestedScrollView(activity);
        final LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        final NestedScrollWebView webView = new NestedScrollWebView(activity);
        content.addView(webView);
        content.addView(new View(activity), new LinearLayout.LayoutParams(100, 300));
        parent.addView(content);
        activity.setContentView(parent);
        layOut(parent, 100, 100);
        // Scrolling the parent down 50 first leaves it room to scroll back up during the drag.
        parent.scrollTo(0, 50);

        final long now = SystemClock.uptimeMillis();
        webView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 100, 0));
        // ACTION_DOWN starts a vertical nested scroll with the NestedScrollView ancestor.
        assertTrue(webView.hasNestedScrollingParent());
        // The finger moves down by 30 with the web view at its top: the parent scrolls up by 30.
        webView.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 50, 130, 0));
        assertEquals(0, webView.getScrollY());
        // The whole 30-pixel drag reaches the parent, which goes from 50 to 20, while the web view
        // stays at 0.
        assertEquals(20, parent.getScrollY());
        webView.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 50, 130, 0));
        // ACTION_UP ends the nested scroll, so the parent link is dropped.
        assertFalse(webView.hasNestedScrollingParent());
    }

    @Test
    public void glideAppliesTheModuleAndPrefersArgb8888() throws Exception {
        // getDecodeFormat is not public on Glide, hence the reflective lookup and setAccessible;
        // Glide.get builds the singleton with the app's module applied.
        final Method getDecodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        getDecodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, getDecodeFormat.invoke(Glide.get(activity)));
    }
}
