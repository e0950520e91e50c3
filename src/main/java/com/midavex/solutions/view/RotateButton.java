package com.midavex.solutions.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A camera-screen button that turns with the device, so its picture stays upright while the
 * screen itself is locked in portrait. Presses and clicks go to one OnButtonListener.
 */
public class RotateButton extends ImageView
{
	public interface OnButtonListener
	{
		/** The button was clicked. */
		public void onButtonClick(RotateButton button);

		/** The button was pressed (true) or released (false). */
		public void onButtonFocus(RotateButton button, boolean bFocus);
	}

	OnButtonListener m_pListener;
	int m_nOrientation = 0;

	public RotateButton(Context context)
	{
		super(context);
		setClickable(true);
	}

	public RotateButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setClickable(true);
	}

	public RotateButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setClickable(true);
	}

	public void setOnButtonListener(OnButtonListener listener)
	{
		m_pListener = listener;
	}

	/**
	 * degree is how far the device is turned clockwise; the button turns back by the same amount.
	 * Values of 360 and above wrap, so 450 acts as 90.
	 */
	public void setOrientation(int degree)
	{
		m_nOrientation = ((degree % 360) + 360) % 360;
		setRotation(-m_nOrientation);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(m_pListener != null)
		{
			switch(event.getActionMasked())
			{
				case MotionEvent.ACTION_DOWN:
					m_pListener.onButtonFocus(this, true);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					m_pListener.onButtonFocus(this, false);
					break;
			}
		}
		// The view's own handling keeps the pressed state and calls performClick on release.
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick()
	{
		boolean bHandled = super.performClick();
		if(m_pListener != null)
		{
			m_pListener.onButtonClick(this);
			bHandled = true;
		}
		return bHandled;
	}
}
