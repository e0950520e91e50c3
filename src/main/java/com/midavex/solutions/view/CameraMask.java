package com.midavex.solutions.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: it dims everything outside a frame where the subject should
 * be, and colours the frame's outline with the focus state. Mask mode 1 frames a licence plate
 * (a wide rectangle), mode 2 a face (an upright oval); any other mode draws nothing.
 */
public class CameraMask extends View
{
	static final int MASK_PLATE = 1;
	static final int MASK_FACE = 2;

	static final int COLOR_SHADE = 0x80000000;
	static final int COLOR_FOCUSING = Color.WHITE;
	static final int COLOR_SUCCESS = Color.GREEN;
	static final int COLOR_FAIL = Color.RED;

	int m_nMaskMode = 0;
	int m_nOrientation = 0;
	int m_nFrameColor = COLOR_FOCUSING;

	Paint m_pShadePaint;
	Paint m_pFramePaint;

	public CameraMask(Context context)
	{
		super(context);
		init();
	}

	public CameraMask(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public CameraMask(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	void init()
	{
		m_pShadePaint = new Paint();
		m_pShadePaint.setColor(COLOR_SHADE);
		m_pShadePaint.setStyle(Paint.Style.FILL);

		m_pFramePaint = new Paint();
		m_pFramePaint.setAntiAlias(true);
		m_pFramePaint.setStyle(Paint.Style.STROKE);
		m_pFramePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	public void setMaskMode(int nMode)
	{
		m_nMaskMode = nMode;
		invalidate();
	}

	/**
	 * degree is how far the device is turned clockwise. At 90 or 270 the device is held sideways,
	 * so the frame is turned a quarter to stay level with the subject. Values of 360 and above
	 * wrap.
	 */
	public void setOrientation(int degree)
	{
		m_nOrientation = ((degree % 360) + 360) % 360;
		invalidate();
	}

	/** Focusing has started. */
	public void showStart()
	{
		m_nFrameColor = COLOR_FOCUSING;
		invalidate();
	}

	/** Focus succeeded. */
	public void showSuccess()
	{
		m_nFrameColor = COLOR_SUCCESS;
		invalidate();
	}

	/** Focus failed. */
	public void showFail()
	{
		m_nFrameColor = COLOR_FAIL;
		invalidate();
	}

	/**
	 * The frame is centred. A plate frame is 80% of the width across and a quarter of that high; a
	 * face frame is 60% of the width across and 4/3 of that high. Held sideways, the two sides swap.
	 */
	RectF getFrame(int nWidth, int nHeight)
	{
		float fAcross, fHigh;
		if(m_nMaskMode == MASK_PLATE)
		{
			fAcross = nWidth * 0.8f;
			fHigh = fAcross / 4;
		}
		else
		{
			fAcross = nWidth * 0.6f;
			fHigh = fAcross * 4 / 3;
		}

		if(m_nOrientation == 90 || m_nOrientation == 270)
		{
			float fSwap = fAcross;
			fAcross = fHigh;
			fHigh = fSwap;
		}

		float fLeft = (nWidth - fAcross) / 2;
		float fTop = (nHeight - fHigh) / 2;
		return new RectF(fLeft, fTop, fLeft + fAcross, fTop + fHigh);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if(m_nMaskMode != MASK_PLATE && m_nMaskMode != MASK_FACE)
			return;

		RectF frame = getFrame(getWidth(), getHeight());

		Path pFrame = new Path();
		if(m_nMaskMode == MASK_PLATE)
			pFrame.addRect(frame, Path.Direction.CW);
		else
			pFrame.addOval(frame, Path.Direction.CW);

		// The shade covers the whole view less the frame.
		Path pShade = new Path();
		pShade.setFillType(Path.FillType.EVEN_ODD);
		pShade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		pShade.addPath(pFrame);
		canvas.drawPath(pShade, m_pShadePaint);

		m_pFramePaint.setColor(m_nFrameColor);
		canvas.drawPath(pFrame, m_pFramePaint);
	}
}
