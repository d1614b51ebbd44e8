package com.vellalor.driver.geomap;

/**
 * Distances between map points.
 */
public class BdUtils {
	private static final double EARTH_RADIUS_KM = 6378.137;

	/**
	 * The great-circle distance in km between two points given in degrees.
	 */
	public static double getDistancekm(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = Math.sin((radLat2 - radLat1) / 2);
		double b = Math.sin(Math.toRadians(lng2 - lng1) / 2);
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b));
	}
}
