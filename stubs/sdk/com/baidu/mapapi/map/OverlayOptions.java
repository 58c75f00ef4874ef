/*
 * Stand-in for the Baidu map SDK's OverlayOptions, which can't be had here: what to put on the map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay create();
}
