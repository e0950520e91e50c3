package com.midavex.solutions.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView for looking at one picture: the picture starts fitted and centred, two fingers
 * zoom it (up to MAX_ZOOM times the fitted size, never below it) and one finger moves it. The
 * picture is kept on screen: an edge never leaves a gap while the picture is larger than the view,
 * and a side smaller than the view stays centred.
 */
public class VZoomableImageView extends ImageView
{
	static final float MAX_ZOOM = 4.0f;

	Matrix m_pMatrix = new Matrix();
	float m_fFitScale = 1.0f;
	ScaleGestureDetector m_pScaleDetector;
	float m_fLastX, m_fLastY;
	int m_nActivePointer = -1;

	public VZoomableImageView(Context context)
	{
		super(context);
		init(context);
	}

	public VZoomableImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public VZoomableImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	void init(Context context)
	{
		setScaleType(ScaleType.MATRIX);
		m_pScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm)
	{
		super.setImageBitmap(bm);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Fits the whole picture in the view and centres it. */
	void fitImage()
	{
		Drawable pDrawable = getDrawable();
		int nViewWidth = getWidth();
		int nViewHeight = getHeight();
		if(pDrawable == null || nViewWidth == 0 || nViewHeight == 0 || pDrawable.getIntrinsicWidth() <= 0 || pDrawable.getIntrinsicHeight() <= 0)
			return;

		float fWidth = pDrawable.getIntrinsicWidth();
		float fHeight = pDrawable.getIntrinsicHeight();
		m_fFitScale = Math.min(nViewWidth / fWidth, nViewHeight / fHeight);

		m_pMatrix.reset();
		m_pMatrix.setScale(m_fFitScale, m_fFitScale);
		m_pMatrix.postTranslate((nViewWidth - fWidth * m_fFitScale) / 2, (nViewHeight - fHeight * m_fFitScale) / 2);
		setImageMatrix(m_pMatrix);
	}

	float getCurrentScale()
	{
		float[] values = new float[9];
		m_pMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Scales about (fX, fY), held between the fitted size and MAX_ZOOM times it. */
	void zoom(float fFactor, float fX, float fY)
	{
		if(getDrawable() == null)
			return;

		float fScale = getCurrentScale();
		float fNewScale = Math.max(m_fFitScale, Math.min(fScale * fFactor, m_fFitScale * MAX_ZOOM));
		float fApplied = fNewScale / fScale;

		m_pMatrix.postScale(fApplied, fApplied, fX, fY);
		keepOnScreen();
		setImageMatrix(m_pMatrix);
	}

	void move(float fDx, float fDy)
	{
		if(getDrawable() == null)
			return;

		m_pMatrix.postTranslate(fDx, fDy);
		keepOnScreen();
		setImageMatrix(m_pMatrix);
	}

	void keepOnScreen()
	{
		Drawable pDrawable = getDrawable();
		RectF rect = new RectF(0, 0, pDrawable.getIntrinsicWidth(), pDrawable.getIntrinsicHeight());
		m_pMatrix.mapRect(rect);

		float fDx = 0, fDy = 0;
		int nViewWidth = getWidth();
		int nViewHeight = getHeight();

		if(rect.width() <= nViewWidth)
			fDx = (nViewWidth - rect.width()) / 2 - rect.left;
		else if(rect.left > 0)
			fDx = -rect.left;
		else if(rect.right < nViewWidth)
			fDx = nViewWidth - rect.right;

		if(rect.height() <= nViewHeight)
			fDy = (nViewHeight - rect.height()) / 2 - rect.top;
		else if(rect.top > 0)
			fDy = -rect.top;
		else if(rect.bottom < nViewHeight)
			fDy = nViewHeight - rect.bottom;

		m_pMatrix.postTranslate(fDx, fDy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		m_pScaleDetector.onTouchEvent(event);

		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				m_nActivePointer = event.getPointerId(0);
				m_fLastX = event.getX();
				m_fLastY = event.getY();
				break;

			case MotionEvent.ACTION_MOVE:
			{
				int nIndex = event.findPointerIndex(m_nActivePointer);
				if(nIndex < 0)
					break;
				float fX = event.getX(nIndex);
				float fY = event.getY(nIndex);
				// While two fingers zoom, the picture only follows the zoom.
				if(!m_pScaleDetector.isInProgress())
					move(fX - m_fLastX, fY - m_fLastY);
				m_fLastX = fX;
				m_fLastY = fY;
				break;
			}

			case MotionEvent.ACTION_POINTER_UP:
			{
				// When the tracked finger lifts, the other one takes over.
				int nIndex = event.getActionIndex();
				if(event.getPointerId(nIndex) == m_nActivePointer)
				{
					int nOther = (nIndex == 0) ? 1 : 0;
					m_nActivePointer = event.getPointerId(nOther);
					m_fLastX = event.getX(nOther);
					m_fLastY = event.getY(nOther);
				}
				break;
			}

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				m_nActivePointer = -1;
				break;
		}
		return true;
	}
}
