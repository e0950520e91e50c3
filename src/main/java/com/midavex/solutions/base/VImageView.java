package com.midavex.solutions.base;

import android.content.Context;
import android.util.AttributeSet;

import com.midavex.solutions.widget.VZoomableImageView;

/**
 * The picture viewer of the MobileCompanion screens (ViewCommonImage). It is the same zoomable
 * viewer as widget.VZoomableImageView, under the name those screens use.
 */
public class VImageView extends VZoomableImageView
{
	public VImageView(Context context)
	{
		super(context);
	}

	public VImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
