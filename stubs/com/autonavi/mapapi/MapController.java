/*
 * Stand-in for the AutoNavi map SDK (not served by any registry): zoom and centre of a MapView.
 */
package com.autonavi.mapapi;

public class MapController {
	private final MapView m_mapView;

	MapController(MapView mapView) {
		m_mapView = mapView;
	}

	public void setZoom(int zoom) {
		m_mapView.m_zoom = zoom;
		m_mapView.invalidate();
	}

	public void setCenter(GeoPoint center) {
		m_mapView.m_center = center;
		m_mapView.invalidate();
	}
}
