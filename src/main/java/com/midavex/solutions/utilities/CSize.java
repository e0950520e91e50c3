package com.midavex.solutions.utilities;

/**
 * A plain width and height pair. The no-arg constructor leaves cx and cy at 0.
 */
public class CSize 
{
	public int cx;
	public int cy;

	// Constructors
	// construct an uninitialized size
	public CSize()
	{ /* no need initialize*/ }
	// create from two integers
	public CSize(int initCX, int initCY)
	{ cx = initCX; cy = initCY; }
	// create from another size
	public CSize( CSize initSize)
	{ cx = initSize.cx; cy = initSize.cy; }
}
