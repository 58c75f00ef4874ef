/*
 * Holds one video's id, title, file path, duration and size.
 */
package com.gartezo.community.chat.domain;

public class VideoEntity {
	public int ID;
	public String title;
	public String filePath;
	public int duration;
	public int size;
}
