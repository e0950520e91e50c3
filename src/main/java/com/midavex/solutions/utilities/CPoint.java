package com.midavex.solutions.utilities;

/**
 * A mutable point. The no-arg constructor leaves x and y at Java's default of 0.
 */
public class CPoint 
{
	public int x;
	public int y;

	// Constructors
	// create an uninitialized point
	public CPoint()
	{ 
		/*no need init*/ 
	}
	// create from two integers
	public CPoint(int initX, int initY)
	{ 
		x = initX; y = initY; 
	}
	
	// create from another point	
	public CPoint( CPoint initPoint)
	{ 
		x = initPoint.x; y = initPoint.y; 
	}
	

	/**
	 * All Offset overloads change this point in place.
	 */
	public void Offset(int xOffset, int yOffset)
	{ x += xOffset; y += yOffset; }
	public void Offset(CPoint point)
	{ x += point.x; y += point.y; }
	public void Offset(CSize size)
	{ x += size.cx; y += size.cy; }
	
	public void ZeroMemory()
	{
		x = 0;
		y = 0;
	}
	public void Copy( CPoint p)
	{
		x = p.x;
		y = p.y;
	}

}
