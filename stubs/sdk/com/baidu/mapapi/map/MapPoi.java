/*
 * Stand-in for the Baidu map SDK's MapPoi, which can't be had here: a place of the map's own; the
 * stand-in map has none.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
