/*
 * Stand-in for the AutoNavi map SDK (not served by any registry). No tiles are rendered: the view
 * paints a plain background and its overlays, placed around the centre point at the zoom level.
 */
package com.autonavi.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	int m_zoom = 10;
	GeoPoint m_center = new GeoPoint(0, 0);
	private final MapController m_controller = new MapController(this);
	private final List<Overlay> m_overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return m_controller;
	}

	public List<Overlay> getOverlays() {
		return m_overlays;
	}

	// 每级放大一倍；第0级时一像素约为一度
	public Point toPixels(GeoPoint point) {
		double scale = (1 << m_zoom) / 1E6;
		int x = getWidth() / 2 + (int) ((point.getLongitudeE6() - m_center.getLongitudeE6()) * scale);
		int y = getHeight() / 2 - (int) ((point.getLatitudeE6() - m_center.getLatitudeE6()) * scale);
		return new Point(x, y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xF0, 0xD8));
		for (Overlay overlay : m_overlays)
			overlay.draw(canvas, this, false);
	}
}
