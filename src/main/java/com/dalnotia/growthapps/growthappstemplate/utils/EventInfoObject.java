/*
 * Serializable event record that pairs a display InfoObject with the start date, start time,
 * duration, location name and address, all stored as text.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import java.io.Serializable;

public class EventInfoObject implements Serializable {
	
	public InfoObject curInfoObject;
	public String startDate;
	public String duration;
	public String startTime;
	public String locationName;
	public String locationAddress;
}
