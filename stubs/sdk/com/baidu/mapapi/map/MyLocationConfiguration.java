/*
 * Stand-in for the Baidu map SDK's MyLocationConfiguration, which can't be had here: how the map
 * shows the device's position (a null marker: the map's own dot).
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	final BitmapDescriptor customMarker;

	/**
	 * The mode and enableDirection are ignored here, while the Baidu map can show the heading.
	 */
	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.customMarker = customMarker;
	}
}
