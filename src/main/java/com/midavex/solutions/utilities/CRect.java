package com.midavex.solutions.utilities;

/**
 * right and bottom are coordinates, not sizes. Width and height are differences and turn negative
 * if the sides are swapped.
 */
public class CRect 
{
	public int left;
	public int top;
	public int right;
	public int bottom;

	/**
	 * Byte size of four ints, which is 16.
	 */
	public static int Sizeof_CRect()
	{
		return 4*CGlobalFunction.g_Sizeof_int;
	}
	// Constructors
	// uninitialized rectangle
	public CRect() 
	{
	}	
	// from left, top, right, and bottom
	public CRect(int l, int t, int r, int b)
	{ left = l; top = t; right = r; bottom = b; }
	// copy constructor
	public CRect( CRect srcRect)
	{ left = srcRect.left; top = srcRect.top;
	  right = srcRect.right; bottom = srcRect.bottom; }
	// from a point and size
	public  CRect( CPoint point, CSize size)
	{ left = point.x; top = point.y; right = left + size.cx; bottom = top + size.cy; }
	// from two points
	public  CRect( CPoint topLeft, CPoint bottomRight)
	{ left = topLeft.x; top = topLeft.y;
		right = bottomRight.x; bottom = bottomRight.y; }

	// Attributes (in addition to CRect members)
	
	// retrieves the width
	public int Width() { 
		return right - left; 	}
	
	// returns the height
	public int Height() { 
		return bottom - top; }
	
	// returns the size
	public CSize Size() { 
		CSize s = new CSize(right - left, bottom - top);
		return s;    }
	
	// reference to the top-left point
	public CPoint TopLeft() { return new CPoint(left, top);  }
	
	// reference to the bottom-right point
	public CPoint BottomRight() { return new CPoint(right, bottom); }
	// returns the center point
	public CPoint CenterPoint() {
		// Integer division truncates toward zero. For example, (1+4)/2 = 2 and (-5+0)/2 = -2.
		return new CPoint((left + right) / 2, (top + bottom) / 2); }

	// swap the left and right
	public void SwapLeftRight() { SwapLeftRight(this); }
	/**
	 * Swaps the sides of the argument, which is this rectangle only when this is passed.
	 */
	public void SwapLeftRight( CRect lpRect)
	{ int temp = lpRect.left; lpRect.left = lpRect.right; lpRect.right = temp; }

	// returns TRUE if rectangle has no area
	public boolean IsRectEmpty()
	{ return (left>=right || top>=bottom); }
	// returns TRUE if all coordinates are 0
	public boolean IsRectNull()
	{ return (left == 0 && right == 0 && top == 0 && bottom == 0); }
	// returns TRUE if point is within rectangle
	public boolean PtInRect( CPoint point)
	{
		// All four edges are inclusive, so a point on right or bottom counts as inside. For
		// example, (10,10) is inside (0,0,10,10).
		return (point.x <= right && point.x >= left && point.y <=bottom && point.y >= top);
	}

	// set rectangle from left, top, right, and bottom
	public void SetRect(int x1, int y1, int x2, int y2)
	{ left = x1; top = y1; right = x2; bottom = y2; }
	public void SetRect( CPoint topLeft, CPoint bottomRight)
	{ SetRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y); }

	// empty the rectangle
	public void SetRectEmpty()
	{ left = 0; right = 0; top = 0; bottom = 0; }
	// copy from another rectangle
	public void CopyRect( CRect lpSrcRect)
	{ SetRect(lpSrcRect.left, lpSrcRect.top, lpSrcRect.right, lpSrcRect.bottom); }
	// TRUE if exactly the same as another rectangle
	public boolean EqualRect( CRect lpRect)
	{ return (left == lpRect.left && top == lpRect.top &&
			right == lpRect.right && bottom == lpRect.bottom); }

	// Operations

	// inflate rectangle's width and height by
	// x units to the left and right ends of the rectangle
	// and y units to the top and bottom
	public void InflateRect(int x, int y)
	{ left -= x; top -= y; right += x; bottom += y; }
	// inflate rectangle's width and height by
	// size.cx units to the left and right ends of the rectangle
	// and size.cy units to the top and bottom
	public void InflateRect(CSize size)
	{ InflateRect(size.cx, size.cy); }

	// inflate rectangle's width and height by
	// moving individual sides away from its center

	public void InflateRect(CRect lpRect)
	{ left -= lpRect.left; top -= lpRect.top; 
	// Each field of lpRect is a per-side amount, not a coordinate. For example, (1,2,3,4) moves
	// left by -1, top by -2, right by +3 and bottom by +4.
	right += lpRect.right; bottom += lpRect.bottom; }

	// inflate rectangle by moving each side individually
	public void InflateRect(int l, int t, int r, int b)
	{ left -= l; top -= t; right += r; bottom += b; }

	/**
	 * Moves each side inward by x and y. Negative values grow the rectangle.
	 */
	public void DeflateRect(int x, int y)
	{ InflateRect(-x, -y); }

	void DeflateRect(CSize size)
	{ InflateRect(-size.cx, -size.cy); }

	// translate the rectangle
	public void OffsetRect(int x, int y)
	{ left+=x; top+=y; right+=x; bottom+=y; }
	
	public void OffsetRect(CPoint point)
	{ OffsetRect(point.x, point.y); }
	public void OffsetRect(CSize size)
	{ OffsetRect(size.cx, size.cy); }

	// set this rectangle to intersection of two others
	public int  IntersectRect( CRect lpRect1,  CRect lpRect2)
	{
		int i = 0;
		// Rectangles that only touch still intersect. For example, (0,0,5,5) and (5,0,9,5) give
		// (5,0,5,5) with width 0 and return 1. With no overlap, this rectangle is left unchanged
		// and 0 is returned.
		if ((lpRect1.right < lpRect2.left || lpRect2.right < lpRect1.left || lpRect1.bottom < lpRect2.top || lpRect2.bottom < lpRect1.top)){
			i = 0;
			
		} else {
			left = Math.max(lpRect1.left,lpRect2.left);
			right = Math.min(lpRect1.right,lpRect2.right);
			top = Math.max(lpRect1.top,lpRect2.top);
			bottom = Math.min(lpRect1.bottom,lpRect2.bottom);
			i = 1;
		}
		return i;
	}

	// set this rectangle to bounding union of two others
	public boolean UnionRect( CRect lpRect1,  CRect lpRect2)
	{
		boolean bRet = true;
		// Rectangles without positive width and height are ignored. If both are empty, the result
		// is all zero and false. If one is empty, the other is copied. Otherwise the result is the
		// bounding box of both.
		if (!((lpRect1.left < lpRect1.right && lpRect1.top < lpRect1.bottom) || (lpRect2.left < lpRect2.right && lpRect2.top < lpRect2.bottom))){
			top = 0;
			left = 0;
			bottom = 0;
			right = 0;
			bRet = false;
		} else if (((lpRect1.left < lpRect1.right && lpRect1.top < lpRect1.bottom)) && !((lpRect2.left < lpRect2.right && lpRect2.top < lpRect2.bottom))){
			left = lpRect1.left;
			 top = lpRect1.top;
			 right = lpRect1.right;
			 bottom = lpRect1.bottom;
			 bRet = true;
		} else if (!((lpRect1.left < lpRect1.right && lpRect1.top < lpRect1.bottom)) && (lpRect2.left < lpRect2.right && lpRect2.top < lpRect2.bottom)){
			left = lpRect2.left;
			top = lpRect2.top;
			right = lpRect2.right;
			bottom = lpRect2.bottom;
			bRet = true;
		} else {
			left = Math.min(lpRect1.left,lpRect2.left);
			top = Math.min(lpRect1.top,lpRect2.top);
			right = Math.max(lpRect1.right,lpRect2.right);
			bottom = Math.max(lpRect1.bottom,lpRect2.bottom);	
			bRet = true;
		}

		return bRet;
	}

	// Additional Operations
	public void ZeroMemory()
	{
		left = top = right = bottom = 0;
	}
	public void Copy( CRect r)
	{
		left = r.left;
		top = r.top;
		right = r.right;
		bottom = r.bottom; 
	}

}
