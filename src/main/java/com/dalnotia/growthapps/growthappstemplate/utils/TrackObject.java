/*
 * Serializable record of one track: its display InfoObject, ids, trigger name and dates, with the
 * strings defaulting to empty.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import java.io.Serializable;

public class TrackObject implements Serializable{

	public InfoObject curInfoObject;

	public int track_id;
	public int track_member_id;
	public String triggerName = "";
	public String triggerDate = "";
	public String expirationDate = "";

}
