package com.midavex.solutions.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count shown over a corner of another view, such as the number of unread alerts on a
 * button. The target is moved into a frame, in its own place and with its own layout params, and
 * the badge is laid over it. The badge starts hidden: set the text and position, then show().
 */
public class BadgeView extends TextView
{
	/** Positions are frame gravities, so setBadgePosition takes any Gravity value. */
	public static final int POSITION_TOP_RIGHT = Gravity.TOP | Gravity.RIGHT;

	/** The frame that holds a target and its badges. */
	static class BadgeFrame extends FrameLayout
	{
		BadgeFrame(Context context)
		{
			super(context);
		}
	}

	View m_pTarget;

	public BadgeView(Context context, View target)
	{
		super(context);
		m_pTarget = target;

		float fDensity = getResources().getDisplayMetrics().density;
		int nPadding = (int)(5 * fDensity);

		GradientDrawable pBackground = new GradientDrawable();
		pBackground.setColor(Color.RED);
		pBackground.setCornerRadius(8 * fDensity);
		setBackground(pBackground);

		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		setPadding(nPadding, 0, nPadding, 0);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);

		applyTo(target);
		setBadgePosition(POSITION_TOP_RIGHT);
	}

	/**
	 * The first badge on a target wraps it in a BadgeFrame; later badges join that frame.
	 */
	void applyTo(View target)
	{
		BadgeFrame pFrame;
		if(target.getParent() instanceof BadgeFrame)
		{
			pFrame = (BadgeFrame)target.getParent();
		}
		else
		{
			ViewGroup pParent = (ViewGroup)target.getParent();
			ViewGroup.LayoutParams pParams = target.getLayoutParams();
			int nIndex = pParent.indexOfChild(target);

			pParent.removeView(target);
			pFrame = new BadgeFrame(getContext());
			pParent.addView(pFrame, nIndex, pParams);
			pFrame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		pFrame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setBadgePosition(int nPosition)
	{
		FrameLayout.LayoutParams pParams = (FrameLayout.LayoutParams)getLayoutParams();
		pParams.gravity = nPosition;
		setLayoutParams(pParams);
	}

	public void show()
	{
		setVisibility(View.VISIBLE);
	}

	public void hide()
	{
		setVisibility(View.GONE);
	}
}
