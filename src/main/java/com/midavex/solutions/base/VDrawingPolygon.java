package com.midavex.solutions.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Freehand zone drawn over the map: every touch point (down and move) is added to m_PointList,
 * and the points are drawn as a filled outline closed back to the first point. Lifting the finger
 * and touching again goes on from the last point; clear() starts over.
 */
public class VDrawingPolygon extends View {
	// initial color, the same as VDrawingCircle's
	private int paintColor = 0x220000ff;
	private int lineColor = 0xff0000ff;

	Paint paint;

	// the drawn points in screen pixels
	public List<PointF> m_PointList = new ArrayList<PointF>();

	public VDrawingPolygon(Context context) {
		super(context);
		paint = new Paint();
		setFocusable(true);
	}

	public VDrawingPolygon(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		setFocusable(true);
	}

	public VDrawingPolygon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		setFocusable(true);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (m_PointList.isEmpty())
			return;

		Path path = new Path();
		path.moveTo(m_PointList.get(0).x, m_PointList.get(0).y);
		for (int i = 1; i < m_PointList.size(); i++)
			path.lineTo(m_PointList.get(i).x, m_PointList.get(i).y);
		path.close();

		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(paintColor);
		canvas.drawPath(path, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(lineColor);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				m_PointList.add(new PointF(event.getX(), event.getY()));
				invalidate();
				break;
		}
		return true;
	}

	public void clear()
	{
		m_PointList.clear();
		invalidate();
	}
}
