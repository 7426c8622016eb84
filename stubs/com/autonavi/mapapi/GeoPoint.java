/*
 * Stand-in for the AutoNavi map SDK (not served by any registry): a point in microdegrees.
 */
package com.autonavi.mapapi;

public class GeoPoint {
	private final int m_latE6;
	private final int m_lonE6;

	public GeoPoint(int latE6, int lonE6) {
		m_latE6 = latE6;
		m_lonE6 = lonE6;
	}

	public int getLatitudeE6() {
		return m_latE6;
	}

	public int getLongitudeE6() {
		return m_lonE6;
	}
}
