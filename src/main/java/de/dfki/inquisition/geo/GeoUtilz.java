package de.dfki.inquisition.geo;

public class GeoUtilz {

	/** Earth radius in meters. */
	public final static double EARTH_RADIUS = 6371000.8;


	/**
	 * Determines the great circle distance between two geo points on the globe.
	 *  
	 * @param latA Latitude first point in decimal degree.
	 * @param longA Longitude first point in decimal degree.
	 * @param latB Latitude second point in decimal degree.
	 * @param longB Longitude second point in decimal degree.
	 * @return Distance in meters.
	 */
	public static double greatCircleDistance(double latA, double longA, double latB, double longB, boolean coordinatesInRadians) {
		// Convert to radians
		if (!coordinatesInRadians) {
			latA = Math.toRadians(latA);
			longA = Math.toRadians(longA);
			latB = Math.toRadians(latB);
			longB = Math.toRadians(longB);			
		}
		// Great circle distance; the cosine is clamped since rounding may push it slightly beyond [-1, 1]
		double cosAngle = (Math.sin(latA) * Math.sin(latB)) + (Math.cos(latA) * Math.cos(latB) * Math.cos(longB - longA));
		// Spherical law of cosines. For example, two points on the equator 1 degree apart give
		// 6371000.8 * 0.017453 ≈ 111195 m.
		return EARTH_RADIUS * Math.acos( Math.min(1.0, Math.max(-1.0, cosAngle)) );
	}
	
	/**
	 * Determines the reaching point with a given point on the great circle.
	 * 
	 * @param latitude
	 * @param longitude
	 * @param distance
	 * @param angle
	 * @param parametersInRadians If all parameters are in radians (true) or in decimal degree (false).
	 * @return
	 */
	public static double[] getReachingPoint(double latitude, double longitude, int distance, double angle, boolean parametersInRadians) {
		// The angle is converted too; distance is always in meters.
		if (!parametersInRadians) {
			latitude = Math.toRadians(latitude);
			longitude = Math.toRadians(longitude);			
			angle = Math.toRadians(angle);
		}

		// Angular distance in radians. distance is a whole number of meters.
		double radiusDivByEarthRadius = distance/EARTH_RADIUS;
		double latitude2 = Math.asin(Math.sin(latitude)*Math.cos(radiusDivByEarthRadius) + Math.cos(latitude)*Math.sin(radiusDivByEarthRadius)*Math.cos(-angle));
		double longitude2;

		// cos(latitude2) is exactly zero only at a pole, where longitude is undefined, so the
		// start longitude is kept.
		if (Math.cos(latitude2)==0) {
			// singular point at poles
			longitude2 = longitude;		
		}
		else {
			// Adding pi, taking the remainder of 2pi and subtracting pi wraps the longitude. For
			// example, 3.5 rad becomes (3.5 + pi) % 2pi - pi ≈ -2.78.
			longitude2 = ((longitude - Math.asin( Math.sin(-angle)*Math.sin(radiusDivByEarthRadius)/Math.cos(latitude2) ) + Math.PI) % (2*Math.PI)) - Math.PI;
		}

		// Convert back to degree
		if (!parametersInRadians) {
			latitude2 = Math.toDegrees(latitude2);
			longitude2 = Math.toDegrees(longitude2);			
		}
		
		return new double[] {latitude2, longitude2};
	}

}
