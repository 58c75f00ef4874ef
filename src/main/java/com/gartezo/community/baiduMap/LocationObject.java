/*
 * Serializable so that a chosen place can travel as an intent extra; the coordinates stay as the
 * text that was returned.
 */
package com.gartezo.community.baiduMap;

import java.io.Serializable;

/** A place picked in the place search: its map id, name, address and position. */
public class LocationObject implements Serializable {

	public String id;
	public String name;
	public String address;
	public String longitude;
	public String latitude;
}
