/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate, which can't be had here: a change of the map's
 * status; fields left null keep their value.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng target;
	final Float zoom;
	final Float rotate;

	MapStatusUpdate(LatLng target, Float zoom, Float rotate) {
		this.target = target;
		this.zoom = zoom;
		this.rotate = rotate;
	}

	MapStatus applyTo(MapStatus s) {
		return new MapStatus(target != null ? target : s.target, zoom != null ? zoom : s.zoom,
				rotate != null ? rotate : s.rotate);
	}
}
