package com.midavex.solutions.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text runs upwards, read from bottom to top, as in a narrow column of a
 * timeline. It measures as a TextView with width and height swapped.
 */
public class VerticalTextView extends TextView
{
	public VerticalTextView(Context context)
	{
		super(context);
	}

	public VerticalTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VerticalTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();

		canvas.save();
		// Turned a quarter anticlockwise about the bottom-left corner, the text's top edge lies
		// along the view's left side.
		canvas.translate(0, getHeight());
		canvas.rotate(-90);
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		getLayout().draw(canvas);
		canvas.restore();
	}
}
