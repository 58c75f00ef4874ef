/*
 * Stand-in for the Baidu location SDK's LocationClientOption, which can't be had here: how a
 * LocationClient locates. Only the scan span changes what the stand-in does; it has one coordinate
 * system and no GPS or address lookup.
 */
package com.baidu.location;

public class LocationClientOption {

	/** Milliseconds between fixes; under 1000, one fix per start. */
	int scanSpan;

	/**
	 * Ignored in this stub, while the Baidu client returns coordinates in the type named.
	 */
	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
