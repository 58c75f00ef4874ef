/*
 * Stand-in for the Baidu map SDK's Overlay, which can't be had here: a thing on the map.
 */
package com.baidu.mapapi.map;

/**
 * No members here, while Baidu's Overlay offers calls such as remove() and setVisible().
 */
public abstract class Overlay {
}
