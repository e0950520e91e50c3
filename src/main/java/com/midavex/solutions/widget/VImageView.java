package com.midavex.solutions.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that reports double taps to a VImageListener, for example to open the full-size
 * picture.
 */
public class VImageView extends ImageView
{
	public interface VImageListener
	{
		/** The view was double-tapped. */
		public void onDoubleTouch(View v);

		/** The context for the tap detector; null gives the system's default tap distances. */
		public Context getContext();
	}

	VImageListener m_pListener;
	GestureDetector m_pGestureDetector;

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

	public void setOnListener(VImageListener listener)
	{
		m_pListener = listener;
		m_pGestureDetector = new GestureDetector(listener.getContext(), new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				m_pListener.onDoubleTouch(VImageView.this);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Without a listener the view behaves as a plain ImageView.
		if(m_pGestureDetector == null)
			return super.onTouchEvent(event);

		m_pGestureDetector.onTouchEvent(event);
		return true;
	}
}
