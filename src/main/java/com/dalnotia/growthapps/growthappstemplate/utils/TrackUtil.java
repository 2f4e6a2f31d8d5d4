/*
 * Turns an XML document of <track> elements into a list of TrackObject, each wrapping an
 * InfoObject built from the track's display text. getAppTracks reads only the promotion id and
 * display fields. getUserTracks reads the same plus the member id and the trigger and expiration
 * strings. Both return an empty list when the parser yields no document.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TrackUtil {

	/**
	 * The XML string goes straight to XMLParser.getDomElement, and colorSuffix becomes every
	 * track's imageDefaultText.
	 */
	public static ArrayList<TrackObject> getAppTracks(String tracksXMLFile,String colorSuffix) {

		ArrayList<TrackObject> tracks = new ArrayList<TrackObject>();
		
		XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(tracksXMLFile); // getting DOM element
        if(doc != null) {
	        NodeList nl = doc.getElementsByTagName("track");
	        // looping through all track nodes <track>
	        for (int i = 0; i < nl.getLength(); i++) {
	            Element e = (Element) nl.item(i);
	            BaseObject newBaseObject = new BaseObject();
	            // Only the title and subtitle unescape "&amp;"; descriptionText keeps the raw
	            // text.
	            newBaseObject.titleText = parser.getValue(e, "name").replace("&amp;", "&");
	            newBaseObject.imageText = parser.getValue(e, "img_url");
	            newBaseObject.typeText = "";
	            newBaseObject.imageDefaultText = colorSuffix;
	            newBaseObject.subtitleText = parser.getValue(e, "description").replace("&amp;", "&");
	            newBaseObject.descriptionText = parser.getValue(e, "description");
	            newBaseObject.parentImageText = "";
	            
	            TrackObject newTrackObject = new TrackObject();
	            newTrackObject.curInfoObject = new InfoObject(newBaseObject);
	            // Integer.parseInt throws NumberFormatException on a non-numeric prom_id, which
	            // aborts the whole call, so no partial list is returned.
	            newTrackObject.track_id = Integer.parseInt(parser.getValue(e, "prom_id"));
	            
	            // Tracks keep document order. track_member_id stays 0 and the trigger and
	            // expiration strings stay empty, as the TrackObject defaults set them.
	            tracks.add(newTrackObject);
	        }
        }
        return tracks;
	}
	
	/**
	 * Same element mapping as getAppTracks plus the per-member fields, so both prom_id and
	 * track_member_id must parse as integers.
	 */
	public static ArrayList<TrackObject> getUserTracks(String tracksXMLFile,String colorSuffix) {

		ArrayList<TrackObject> tracks = new ArrayList<TrackObject>();
		
		XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(tracksXMLFile); // getting DOM element
        if(doc != null) {
	        NodeList nl = doc.getElementsByTagName("track");
	        // looping through all track nodes <track>
	        for (int i = 0; i < nl.getLength(); i++) {
	            Element e = (Element) nl.item(i);
	            BaseObject newBaseObject = new BaseObject();
	            newBaseObject.titleText = parser.getValue(e, "name").replace("&amp;", "&");
	            newBaseObject.imageText = parser.getValue(e, "img_url");
	            newBaseObject.typeText = "";
	            newBaseObject.imageDefaultText = colorSuffix;
	            newBaseObject.subtitleText = parser.getValue(e, "description").replace("&amp;", "&");
	            newBaseObject.descriptionText = parser.getValue(e, "description");
	            newBaseObject.parentImageText = "";
	            
	            TrackObject newTrackObject = new TrackObject();
	            newTrackObject.curInfoObject = new InfoObject(newBaseObject);
	            newTrackObject.track_id = Integer.parseInt(parser.getValue(e, "prom_id"));
	            // A non-integer track_member_id throws just as prom_id does, failing the entire
	            // list.
	            newTrackObject.track_member_id = Integer.parseInt(parser.getValue(e, "track_member_id"));
	            newTrackObject.triggerName = parser.getValue(e, "trigger_name");
	            newTrackObject.triggerDate = parser.getValue(e, "trigger_date");
	            newTrackObject.expirationDate = parser.getValue(e, "expiration_date"); 
	            
	            tracks.add(newTrackObject);
	        }
        }
        return tracks;
	}
	
}
