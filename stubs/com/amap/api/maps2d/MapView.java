/* Stand-in for the AMap 2D MapView (not served by any registry): a plain view writing out the centre, own location and markers, no map tiles. */
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

/**
 * Writes lines of text in place of map tiles: the camera centre and zoom, then the own location,
 * then each marker that has a position, in its colour; the real AMap MapView draws a tiled map.
 */
public class MapView extends View {

	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
		setBackgroundColor(0xFFE8EEF2);
	}

	public AMap getMap() {
		return map;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = paint.getTextSize() * 1.5f;
		float y = step;
		paint.setColor(Color.DKGRAY);
		if (map.target != null) {
			canvas.drawText("中心 " + text(map.target) + "  缩放 " + map.zoom, step / 2, y, paint);
			y += step;
		}
		if (map.myLocation != null) {
			paint.setColor(Color.BLUE);
			canvas.drawText("我的位置 " + text(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude())), step / 2, y, paint);
			y += step;
		}
		for (Marker marker : map.markers) {
			if (marker.getPosition() != null) {
				paint.setColor(marker.getColor());
				String title = marker.getTitle() == null ? "" : marker.getTitle() + " ";
				canvas.drawText("● " + title + text(marker.getPosition()), step / 2, y, paint);
				y += step;
			}
		}
	}

	private static String text(LatLng latLng) {
		return String.format(java.util.Locale.US, "%.6f, %.6f", latLng.latitude, latLng.longitude);
	}
}
