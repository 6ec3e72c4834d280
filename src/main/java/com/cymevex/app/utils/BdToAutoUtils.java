package com.cymevex.app.utils;

/**
 * 百度坐标(BD-09)转高德坐标(GCJ-02)
 */
public class BdToAutoUtils {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/** @return "lat,lng" */
	public static String bd_decrypt(double bdLat, double bdLon) {
		double x = bdLon - 0.0065, y = bdLat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return z * Math.sin(theta) + "," + z * Math.cos(theta);
	}
}
