/*
 * Computes the signed area and the centroid of a polygon given as an ordered vertex list. Both use
 * the shoelace cross product of each edge from a vertex to the next, with the last vertex wrapping
 * back to the first.
 */
package de.dfki.inquisition.geo;

import java.awt.geom.Point2D;
import java.util.List;

public class PolygonUtils {

	/**
	 * Determines area of a simple polygon.
	 * 
	 * @param polyPoints
	 * @return Signed area of the polygon.
	 */
	public static double area(List<Point2D> polyPoints) {
		double area = 0;
		int n = polyPoints.size();
		for (int iOuter = 0; iOuter < n; iOuter++) {
			// The modulo closes the ring, so for n vertices the last edge runs from index n-1 back
			// to 0. The unit square (0,0),(1,0),(1,1),(0,1) gives cross products 0,1,1,0, so the
			// area is 2/2 = 1; listed clockwise it gives -1. An empty list yields 0.
			int iInner = (iOuter + 1) % n;
			area += polyPoints.get(iOuter).getX() * polyPoints.get(iInner).getY();
			area -= polyPoints.get(iInner).getX() * polyPoints.get(iOuter).getY();
		}
		area /= 2;
		return area;
	}
	
	/**
	 * Determines the centroid of a simple polygon.
	 * 
	 * @param polyPoints
	 * @return
	 */
	public static Point2D centroid(List<Point2D> polyPoints) {
		// Lists with fewer than three points are handled apart: none gives null, one returns that
		// same point object, and two give their midpoint.
		if (polyPoints.size() == 0) {
			return null;
		}
		if (polyPoints.size() == 1) {
			return polyPoints.get(0);
		}
		if (polyPoints.size() == 2) {
			double middleX = (polyPoints.get(0).getX() + polyPoints.get(1).getX()) / 2;
			double middleY = (polyPoints.get(0).getY() + polyPoints.get(1).getY()) / 2;
			return new Point2D.Double(middleX, middleY);
		}
		double cx = 0.0;
		double cy = 0.0;
		double area = PolygonUtils.area(polyPoints);
		
	    Point2D res = new Point2D.Double();
	    int polyPointSize = polyPoints.size();
	    double factor = 0.0;

	    for (int iOuter = 0; iOuter < polyPointSize; iOuter++) {
	    	int iInner = (iOuter + 1) % polyPointSize;
	    	factor = polyPoints.get(iOuter).getX() * polyPoints.get(iInner).getY() - polyPoints.get(iInner).getX()
	    			* polyPoints.get(iOuter).getY();
	    	cx += (polyPoints.get(iOuter).getX() + polyPoints.get(iInner).getX()) * factor;
	    	cy += (polyPoints.get(iOuter).getY() + polyPoints.get(iInner).getY()) * factor;
	    }
	    // Dividing by six times the signed area cancels the orientation sign; for the unit square
	    // cx and cy each sum to 3, so each becomes 3/6 = 0.5.
	    area *= 6.0f;
	    factor = 1 / area;
	    cx *= factor;
	    cy *= factor;

	    res.setLocation(cx, cy);

	    return res;
	}

}
