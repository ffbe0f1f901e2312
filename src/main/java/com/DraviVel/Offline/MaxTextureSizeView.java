package com.DraviVel.Offline;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reads the texture limits on its first draw and then removes itself from its parent.
 */
public class MaxTextureSizeView extends View 
{
	public MaxTextureSizeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		setWillNotDraw(false);
	}
		
	public MaxTextureSizeView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		setWillNotDraw(false);
	}
	

	// Used to get the max texture size
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// The view leaves its parent after the first draw whether or not the limits were read. Its
		// parent must be a ViewGroup at that point.
		if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) && canvas.isHardwareAccelerated())
		{
			// Set the maxTextureWidth and Height - then remove ourselves
			TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
			TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
		}
		
		// Only do this once
		((ViewGroup)getParent()).removeView(this);
		setWillNotDraw(true);
	}
}
