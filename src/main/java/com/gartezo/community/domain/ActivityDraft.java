/*
 * Holds a snapshot of the event form so it can be serialized and restored later. The constructor
 * copies each PhotoData into a PhotoDataSerializable, and getPhotos builds fresh PhotoData from
 * those, so only the serializable form is stored. isEmpty tells whether the draft holds any input.
 */
package com.gartezo.community.domain;

import com.gartezo.community.baiduMap.LocationObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The event form kept on leaving AddActivity (DataHelper.saveActivityDraft); photos by their URIs. */
public class ActivityDraft implements Serializable {

	private String activityName, activityDes, locationName;
	private long start, end;
	/**
	 * Initialized here so the no-argument constructor still gives an empty list, which isEmpty and
	 * getPhotos rely on.
	 */
	private ArrayList<PhotoDataSerializable> photos = new ArrayList<PhotoDataSerializable>();
	private int isCharge, type, person;
	private LocationObject locationObject;

	public ActivityDraft() {
	}

	public ActivityDraft(String activityName, String activityDes, long start, long end, List<PhotoData> photos,
			int isCharge, int type, int person, LocationObject locationObject, String locationName) {
		this.activityName = activityName;
		this.activityDes = activityDes;
		this.start = start;
		this.end = end;
		for (PhotoData p : photos)
			this.photos.add(new PhotoDataSerializable(p));
		this.isCharge = isCharge;
		this.type = type;
		this.person = person;
		this.locationObject = locationObject;
		this.locationName = locationName;
	}

	/**
	 * isCharge, type and locationName are not checked, so a draft that differs only in those still
	 * counts as empty.
	 */
	public boolean isEmpty() {
		return (activityName == null || activityName.isEmpty()) && (activityDes == null || activityDes.isEmpty())
				&& start == 0 && end == 0 && photos.isEmpty() && person == 0 && locationObject == null;
	}

	public String getActivityName() { return activityName; }
	public String getActivityDes() { return activityDes; }
	public String getLocationName() { return locationName; }
	public long getStart() { return start; }
	public long getEnd() { return end; }
	public LocationObject getLocationObject() { return locationObject; }
	public int getIsCharge() { return isCharge; }
	public int getType() { return type; }
	public int getPerson() { return person; }

	public Collection<PhotoData> getPhotos() {
		List<PhotoData> out = new ArrayList<PhotoData>();
		// Each call returns a new list of new PhotoData, so changes to it do not reach the draft.
		for (PhotoDataSerializable p : photos)
			out.add(new PhotoData(p));
		return out;
	}
}
