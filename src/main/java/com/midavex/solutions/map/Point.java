package com.midavex.solutions.map;

/**
 * A point on a plane, for Polygon. For map positions x is the longitude and y the latitude.
 */
public class Point
{
	public float x;
	public float y;

	public Point(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
}
