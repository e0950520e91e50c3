package com.midavex.solutions.map;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygon on a plane, built vertex by vertex:
 * Polygon.Builder().addVertex(a).addVertex(b).addVertex(c).close().build().
 * contains() tells whether a point lies inside it.
 */
public class Polygon
{
	private final List<Point> m_arrVertex;
	private final boolean m_bClosed;

	private Polygon(List<Point> arrVertex, boolean bClosed)
	{
		m_arrVertex = arrVertex;
		m_bClosed = bClosed;
	}

	public static Builder Builder()
	{
		return new Builder();
	}

	public static class Builder
	{
		private final List<Point> m_arrVertex = new ArrayList<Point>();
		private boolean m_bClosed = false;

		public Builder addVertex(Point point)
		{
			m_arrVertex.add(point);
			return this;
		}

		/** Joins the last vertex back to the first, so that side counts too. */
		public Builder close()
		{
			m_bClosed = true;
			return this;
		}

		public Polygon build()
		{
			return new Polygon(new ArrayList<Point>(m_arrVertex), m_bClosed);
		}
	}

	/**
	 * Even-odd rule: a ray from the point towards +x crosses the sides an odd number of times when
	 * the point is inside. Sides that run along the ray (both ends at the point's y) are never
	 * crossed. A polygon of fewer than three vertices contains nothing.
	 */
	public boolean contains(Point point)
	{
		boolean bInside = false;
		int nCount = m_arrVertex.size();
		int nSides = m_bClosed ? nCount : nCount - 1;

		for (int i = 0; i < nSides; i++)
		{
			Point a = m_arrVertex.get(i);
			Point b = m_arrVertex.get((i + 1) % nCount);

			if ((a.y > point.y) != (b.y > point.y))
			{
				float fCrossX = a.x + (point.y - a.y) * (b.x - a.x) / (b.y - a.y);
				if (point.x < fCrossX)
					bInside = !bInside;
			}
		}
		return bInside;
	}
}
