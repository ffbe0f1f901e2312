package com.DraviVel.Offline;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout 
{
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// Layouts skip onDraw by default; clearing the flag makes onDraw run so the limits can be
		// read.
		setWillNotDraw(false);
	}
	
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		setWillNotDraw(false);
	}
	

	// Used to get the max texture size
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// Limits come only from a hardware-accelerated canvas. On a software canvas TextureLimits
		// is left unchanged, and drawing still turns off afterwards.
		if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) && canvas.isHardwareAccelerated())
		{
			// Record the maximum bitmap width and height
			TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
			TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
		}		
		
		// Only do this once
		setWillNotDraw(true);
	}
}
