/*
 * Checks GeoUtilz great-circle distance and reaching point against known values, and PolygonUtils
 * area and centroid on a square, a clockwise triangle, and on empty, single-point and two-point
 * lists.
 */
package de.dfki.inquisition.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class GeoTest {

	@Test
	public void greatCircleDistanceAndReachingPoint() {
		// a quarter of the equator, in degrees and in radians
		assertEquals(Math.PI / 2 * GeoUtilz.EARTH_RADIUS, GeoUtilz.greatCircleDistance(0, 0, 0, 90, false), 1e-6);
		// With the flag true the arguments are radians: a latitude of pi/2 lies a quarter circle
		// from the origin, just like 90 degrees of longitude.
		assertEquals(Math.PI / 2 * GeoUtilz.EARTH_RADIUS, GeoUtilz.greatCircleDistance(0, 0, Math.PI / 2, 0, true), 1e-6);
		assertEquals(0, GeoUtilz.greatCircleDistance(49.2402, 6.9969, 49.2402, 6.9969, false), 1e-6);

		double[] reached = GeoUtilz.getReachingPoint(49.2402, 6.9969, 60000, 70, false);
		// Measuring from the start to the reached point must give 60000 within 1, so
		// getReachingPoint and greatCircleDistance agree.
		assertEquals(60000, GeoUtilz.greatCircleDistance(49.2402, 6.9969, reached[0], reached[1], false), 1);
		// The test expects 111195 to cover one degree of latitude within 1e-3, and heading 0 to
		// leave the longitude at 0.
		double[] north = GeoUtilz.getReachingPoint(0, 0, 111195, 0, false);
		assertEquals(1.0, north[0], 1e-3);
		assertEquals(0.0, north[1], 1e-9);
	}

	@Test
	public void polygonAreaAndCentroid() {
		List<Point2D> square = Arrays.<Point2D>asList(new Point2D.Double(0, 0), new Point2D.Double(4, 0),
				new Point2D.Double(4, 4), new Point2D.Double(0, 4));
		assertEquals(16, PolygonUtils.area(square), 1e-9);
		assertEquals(new Point2D.Double(2, 2), PolygonUtils.centroid(square));

		// clockwise: negative area, same centroid
		List<Point2D> triangle = Arrays.<Point2D>asList(new Point2D.Double(0, 0), new Point2D.Double(0, 3),
				new Point2D.Double(6, 0));
		// Vertices (0,0), (0,3), (6,0) run clockwise, so the signed shoelace sum is (0 - 18 + 0) /
		// 2 = -9.
		assertEquals(-9, PolygonUtils.area(triangle), 1e-9);
		Point2D c = PolygonUtils.centroid(triangle);
		// The centroid (2,1) equals the vertex mean (0+0+6)/3, (0+3+0)/3, even though the area is
		// negative.
		assertEquals(2, c.getX(), 1e-9);
		assertEquals(1, c.getY(), 1e-9);

		// An empty list gives null, and a one-point list gives back that very point object, as
		// assertSame checks.
		assertNull(PolygonUtils.centroid(Collections.<Point2D>emptyList()));
		Point2D single = new Point2D.Double(3, 5);
		assertSame(single, PolygonUtils.centroid(Collections.singletonList(single)));
		// Two points give their midpoint: (3+1)/2 = 2 and (5+1)/2 = 3.
		assertEquals(new Point2D.Double(2, 3), PolygonUtils.centroid(Arrays.<Point2D>asList(single, new Point2D.Double(1, 1))));
	}
}
