/*
 * Stand-in for the Baidu map SDK's MapView, which can't be had here: a plain view with no map tiles.
 * Each marker of its BaiduMap is a child view placed where its point falls (the point at the bottom
 * centre of its picture) for the map's centre, zoom and rotation; tapping one runs the marker click
 * listener, tapping elsewhere the map click listener with the point tapped. The device's position,
 * while shown, is a dot.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		BitmapDescriptorFactory.init(context);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xe8, 0xe4, 0xd8));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * The Baidu view releases its whole map here, while this stub only drops the overlays.
	 */
	public void onDestroy() {
		map.clear();
	}

	/** Shows the map's overlays again after a change. */
	void refresh() {
		removeAllViews();
		for (Overlay o : map.overlays) {
			if (!(o instanceof Marker))
				continue;
			final Marker m = (Marker) o;
			ImageView iv = new ImageView(getContext());
			if (m.icon != null)
				iv.setImageBitmap(m.icon.bitmap);
			iv.setTag(m);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (map.markerClickListener != null)
						map.markerClickListener.onMarkerClick(m);
				}
			});
			addView(iv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		requestLayout();
		invalidate();
	}

	/** Pixels per degree at the map's zoom (256 pixels span the world at zoom 0). */
	private double scale() {
		// Degrees map linearly to pixels here, with none of the Mercator stretch toward the poles
		// of the Baidu map, so spacing differs away from the equator.
		return 256 * Math.pow(2, map.getMapStatus().zoom) / 360;
	}

	private PointF toScreen(LatLng p) {
		MapStatus s = map.getMapStatus();
		double dx = (p.longitude - s.target.longitude) * scale();
		double dy = -(p.latitude - s.target.latitude) * scale();
		double a = Math.toRadians(s.rotate);
		return new PointF((float) (getWidth() / 2.0 + dx * Math.cos(a) - dy * Math.sin(a)),
				(float) (getHeight() / 2.0 + dx * Math.sin(a) + dy * Math.cos(a)));
	}

	private LatLng fromScreen(float x, float y) {
		MapStatus s = map.getMapStatus();
		double a = Math.toRadians(-s.rotate);
		double ox = x - getWidth() / 2.0, oy = y - getHeight() / 2.0;
		double dx = ox * Math.cos(a) - oy * Math.sin(a), dy = ox * Math.sin(a) + oy * Math.cos(a);
		return new LatLng(s.target.latitude - dy / scale(), s.target.longitude + dx / scale());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			PointF p = toScreen(((Marker) c.getTag()).position);
			int l = (int) p.x - c.getMeasuredWidth() / 2, t = (int) p.y - c.getMeasuredHeight();
			c.layout(l, t, l + c.getMeasuredWidth(), t + c.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		MyLocationData d = map.myLocationData;
		if (map.myLocationEnabled && d != null) {
			PointF p = toScreen(new LatLng(d.latitude, d.longitude));
			MyLocationConfiguration c = map.myLocationConfiguration;
			if (c != null && c.customMarker != null) {
				canvas.drawBitmap(c.customMarker.bitmap, p.x - c.customMarker.bitmap.getWidth() / 2f,
						p.y - c.customMarker.bitmap.getHeight() / 2f, paint);
			} else {
				paint.setColor(Color.BLUE);
				canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The Baidu map pans, zooms and rotates under the finger, while this stub has no gestures
		// and takes every finger lift as a tap on the map, even after a drag.
		if (event.getAction() == MotionEvent.ACTION_UP && map.mapClickListener != null)
			map.mapClickListener.onMapClick(fromScreen(event.getX(), event.getY()));
		return true;
	}
}
