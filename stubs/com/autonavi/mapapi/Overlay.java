/*
 * Stand-in for the AutoNavi map SDK (not served by any registry): a layer drawn over the map.
 */
package com.autonavi.mapapi;

import android.graphics.Canvas;

public class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
