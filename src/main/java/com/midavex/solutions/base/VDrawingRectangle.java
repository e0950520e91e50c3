package com.midavex.solutions.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.midavex.solutions.R;

/**
 * Rectangle zone drawn over the map, kept square to the screen. Its corners go round clockwise
 * from the top left: point1 top left, point2 top right, point3 bottom right, point4 bottom left.
 * A marker sits on each corner: dragging one resizes the rectangle with the opposite corner held,
 * and dragging inside the rectangle moves it whole.
 */
public class VDrawingRectangle extends View {
	// initial color, the same as VDrawingCircle's
	private int paintColor = 0x220000ff;

	Paint paint;
	Paint ballPaint;
	Bitmap ball;

	public Point point1, point2, point3, point4;

	// corner being dragged: 1 to 4, 0 = the whole rectangle, -1 = nothing
	int dragId = -1;
	int lastX, lastY;

	public VDrawingRectangle(Context context) {
		super(context);
		init(context);
	}

	public VDrawingRectangle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VDrawingRectangle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	void init(Context context) {
		paint = new Paint();
		ballPaint = new Paint();
		setFocusable(true);
		ball = BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_my_location);
		// default center and half side, as VDrawingCircle's default center and radius
		clear(new Point(200, 200), 100);
	}

	/**
	 * Puts the rectangle back as a square around center, size pixels from center to each side.
	 */
	public void clear(Point center, int size) {
		point1 = new Point(center.x - size, center.y - size);
		point2 = new Point(center.x + size, center.y - size);
		point3 = new Point(center.x + size, center.y + size);
		point4 = new Point(center.x - size, center.y + size);
		dragId = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(paintColor);
		canvas.drawRect(Math.min(point1.x, point3.x), Math.min(point1.y, point3.y),
				Math.max(point1.x, point3.x), Math.max(point1.y, point3.y), paint);

		if (ball != null) {
			for (Point pt : new Point[] { point1, point2, point3, point4 })
				canvas.drawBitmap(ball, pt.x - ball.getWidth() / 2, pt.y - ball.getHeight() / 2, ballPaint);
		}
	}

	/** Returns the corner (1 to 4) within one marker width of (X, Y), or -1. */
	int findCorner(int X, int Y) {
		int reach = (ball != null) ? ball.getWidth() : 40;
		Point[] corners = { point1, point2, point3, point4 };
		for (int i = 0; i < corners.length; i++) {
			double distance = Math.sqrt((double) ((corners[i].x - X) * (corners[i].x - X) + (corners[i].y - Y) * (corners[i].y - Y)));
			if (distance < reach)
				return i + 1;
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int X = (int) event.getX();
		int Y = (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dragId = findCorner(X, Y);
				if (dragId == -1
						&& X >= Math.min(point1.x, point3.x) && X <= Math.max(point1.x, point3.x)
						&& Y >= Math.min(point1.y, point3.y) && Y <= Math.max(point1.y, point3.y))
					dragId = 0;
				lastX = X;
				lastY = Y;
				break;
			case MotionEvent.ACTION_MOVE:
				// each corner shares one side with each neighbour, so they follow it
				switch (dragId) {
					case 0:
						point1.offset(X - lastX, Y - lastY);
						point2.offset(X - lastX, Y - lastY);
						point3.offset(X - lastX, Y - lastY);
						point4.offset(X - lastX, Y - lastY);
						break;
					case 1:
						point1.set(X, Y);
						point2.y = Y;
						point4.x = X;
						break;
					case 2:
						point2.set(X, Y);
						point1.y = Y;
						point3.x = X;
						break;
					case 3:
						point3.set(X, Y);
						point2.x = X;
						point4.y = Y;
						break;
					case 4:
						point4.set(X, Y);
						point3.y = Y;
						point1.x = X;
						break;
				}
				lastX = X;
				lastY = Y;
				invalidate();
				break;
		}
		return true;
	}
}
