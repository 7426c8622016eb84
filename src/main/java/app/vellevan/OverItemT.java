/*
 * A map overlay that draws one marker at the position from the most recent addMarker call, and
 * draws nothing until one is set.
 */
package app.vellevan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.autonavi.mapapi.GeoPoint;
import com.autonavi.mapapi.MapView;
import com.autonavi.mapapi.Overlay;
import com.bratelor.common.CommonFunc;

/**
 * 地图上的标点图层：只显示最后一次 addMarker 的位置
 */
public class OverItemT extends Overlay {
	private Drawable m_marker;
	private GeoPoint m_point = null;

	public OverItemT(Drawable marker, Context context) {
		m_marker = marker;
	}

	public void addMarker(String lon, String lat) {
		// The strings become microdegrees, with latitude first: "116.4" gives 116400000, and text
		// that cannot be parsed gives 0.
		m_point = new GeoPoint((int) (CommonFunc.getDoubleValue(lat) * 1E6), (int) (CommonFunc.getDoubleValue(lon) * 1E6));
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (m_point == null || shadow)
			return;
		Point pt = mapView.toPixels(m_point);
		int w = m_marker.getIntrinsicWidth() / 2;
		int h = m_marker.getIntrinsicHeight();
		// Drawing happens only in the non-shadow pass. The image is centred horizontally on the
		// point with its bottom edge on it, so it stands above the location.
		m_marker.setBounds(pt.x - w, pt.y - h, pt.x + w, pt.y);
		m_marker.draw(canvas);
	}
}
