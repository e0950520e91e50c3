package com.midavex.solutions.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.midavex.solutions.R;

import java.util.ArrayList;

public class VDrawingCircle extends View {
	// drawing and canvas paint
	Paint paint;
	// initial color
	private int paintColor = 0x220000ff;

	// default radius
	public int radius;

	// default center
	public Point center;

	// which ball is being dragged: 1 = center ball, 2 = radius ball
	int groupId = -1;
	// array of canvas painting elements
	private ArrayList<ColorBall> colorballs = new ArrayList<ColorBall>();
	// id of the ball currently touched
	private int balID = 0;
	Canvas canvas;

	Paint ballPaint;

	public VDrawingCircle(Context context) {
		super(context);
		paint = new Paint();
		setFocusable(true);
		canvas = new Canvas();
		center = new Point();
		center.x = 200;
		center.y = 200;
		radius = 100;
		// add two pt to canvas
		colorballs.add(new ColorBall(context, R.drawable.marker_my_location, center, 0));
		colorballs.add(new ColorBall(context, R.drawable.marker_my_location, new Point(center.x, center.y + radius), 1));
	}

	public VDrawingCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		ballPaint = new Paint();
		setFocusable(true);
		canvas = new Canvas();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		center = new Point();
		center.x = 200;
		center.y = 200;
		radius = 100;
		// add two pt to canvas
		colorballs.add(new ColorBall(context, R.drawable.marker_my_location, center, 0));
		colorballs.add(new ColorBall(context, R.drawable.marker_my_location, new Point(center.x, center.y + radius), 1));
	}

	public VDrawingCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		ballPaint = new Paint();
		setFocusable(true);
		canvas = new Canvas();
		center = new Point();
		center.x = 200;
		center.y = 200;
		radius = 100;
		// add two pt to canvas
		colorballs.add(new ColorBall(context, R.drawable.marker_my_location, center, 0));
		colorballs.add(new ColorBall(context, R.drawable.marker_my_location, new Point(center.x, center.y + radius), 1));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.parseColor("#00000000"));
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(10);
		canvas.drawPaint(paint);
		paint.setColor(paintColor);
		// draw the circle around the center ball
		canvas.drawCircle(colorballs.get(0).getX(), colorballs.get(0).getY(), radius, paint);
		// iterate given ball list
		for (ColorBall ball : colorballs) {
			// draw the ball bitmap
			canvas.drawBitmap(ball.getBitmap(), ball.getX() - ball.getWidthOfBall() / 2, ball.getY() - ball.getHeightOfBall() / 2, ballPaint);
		}
	}

	// drag the center ball to move the circle, or the radius ball to resize it
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int eventaction = event.getAction();
		int X = (int) event.getX();
		int Y = (int) event.getY();
		switch (eventaction) {
			case MotionEvent.ACTION_DOWN:
				// Reset on every press, so a drag that began off both balls moves nothing.
				balID = -1;
				groupId = -1;
				for (ColorBall ball : colorballs)
				{
					// compare two distance
					int centerX = ball.getX() + ball.getWidthOfBall() / 2;
					int centerY = ball.getY() + ball.getHeightOfBall() / 2;
					paint.setColor(Color.CYAN);
					// calculate the distance from the touch to the center of the ball
					double radCircle = Math.sqrt((double) (((centerX - X) * (centerX - X)) + (centerY - Y) * (centerY - Y)));
					// A touch counts as a hit within one ball width of the computed ball center.
					if (radCircle < ball.getWidthOfBall())
					{
						balID = ball.getID();
						if (balID == 0)
							groupId = 1;
						else {
							groupId = 2;

							Point pt = getCenter();
							if ( m_pListener  != null )
							{
								int m = getRadius();
								m_pListener.onRadiusChanged(pt, m);
							}
						}

						invalidate();
						// Stops at the first hit. Ball 0 comes first in the list, so it wins when
						// the two balls overlap.
						break;
					}
					invalidate();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// check if there is any touched ball
				if ( balID > -1 ) {
					// move the coordinate
					colorballs.get(balID).setX(colorballs.get(balID).getWidthOfBall() / 2 + X);
					colorballs.get(balID).setY(colorballs.get(balID).getHeightOfBall() / 2 + Y);
					paint.setColor(Color.CYAN);
					if (groupId == 1) {
						// move the radius ball along with the center ball
						colorballs.get(1).setX(colorballs.get(0).getX() + colorballs.get(0).getWidthOfBall() / 2);
						colorballs.get(1).setY(colorballs.get(0).getY() + colorballs.get(0).getHeightOfBall() / 2 + radius);
						// center now shares the center ball's Point, so later drags update it too.
						center =  colorballs.get(0).point ;
					}
					else {
						// Only the vertical gap counts, because the radius ball is always kept
						// directly below the center ball.
						radius = Math.abs(colorballs.get(1).getY() - colorballs.get(0).getY());
						// keep a minimum radius
						if (radius < colorballs.get(0).getHeightOfBall() * 2)
							radius = colorballs.get(0).getHeightOfBall() * 2;

						colorballs.get(1).setX(colorballs.get(0).getX() + colorballs.get(0).getWidthOfBall() / 2);
						colorballs.get(1).setY(colorballs.get(0).getY() + colorballs.get(0).getHeightOfBall() / 2 + radius);

						Point pt = getCenter();
						if ( m_pListener  != null )
						{
							int m = getRadius();
							m_pListener.onRadiusChanged(pt, m);
						}
					}

					invalidate();
				}
				break;
		}
		invalidate();
		return true;
	}

	public static class ColorBall {
		Bitmap bitmap;
		Context mContext;

		Point point;
		static int countCircleId = 0;
		int id;

		public ColorBall(Context context, int resourceId, Point point, int id) {
			this.id = id;
			System.out.println("Bal ID : " + id);
			bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
			mContext = context;
			// Stores the given center as is, so point is the ball's center.
			// setX and setY subtract half the bitmap size from the value they are given.
			this.point = new Point(point.x, point.y);
		}

		public int getWidthOfBall() {
			return bitmap.getWidth();
		}

		public int getHeightOfBall() {
			return bitmap.getHeight();
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public int getX() {
			return point.x;
		}

		public int getY() {
			return point.y;
		}

		public int getID() {
			return id;
		}

		public void setX(int x) {
			point.x = x - getWidthOfBall() / 2;
		}

		public void setY(int y) {
			point.y = y - getHeightOfBall() / 2;
		}
	}

	public  interface onRadiusChangedListener
	{
		public void onRadiusChanged(Point pt, int r);
	}

	onRadiusChangedListener m_pListener;
	public void setOnRadiusChangedListener(onRadiusChangedListener pListener)
	{
		m_pListener = pListener;
	}

	public Point getCenter()
	{
		// Returns the center ball's own Point object, not a copy, so writing to it moves the ball.
		return colorballs.get(0).point;
	}

	public void clear(Point pt, int r)
	{
		center = pt;
		radius = r;

		// The rebuild must keep index 0 as the center ball and index 1 as the radius ball, because
		// touch handling looks balls up by id.
		colorballs.clear();
		colorballs.add(new ColorBall(getContext(), R.drawable.marker_my_location, center, 0));
		colorballs.add(new ColorBall(getContext(), R.drawable.marker_my_location, new Point(center.x, center.y + radius), 1));
	}
	public int getRadius()
	{
		return radius;
	}
}
