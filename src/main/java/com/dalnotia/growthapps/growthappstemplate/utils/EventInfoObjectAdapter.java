/*
 * Subclass of InfoObjectAdapter that also holds a list of EventInfoObject, supplied through
 * setEventsData. The list is null until setEventsData is called.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import android.app.Activity;

import java.util.ArrayList;

public class EventInfoObjectAdapter extends InfoObjectAdapter{
	
	protected ArrayList<EventInfoObject> data;

	public EventInfoObjectAdapter(Activity activity,
			ArrayList<InfoObject> infoObjects, String colorSuffixForIcons) {
		
		super(activity, infoObjects, colorSuffixForIcons);
	}
	
	public void setEventsData(ArrayList<EventInfoObject> eventInfoObjects){
		data = eventInfoObjects;
	}
	
	
}
