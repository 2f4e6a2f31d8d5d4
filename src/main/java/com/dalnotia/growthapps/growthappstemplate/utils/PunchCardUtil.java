/*
 * Reads punch card configuration from two sources. An asset text file is passed to
 * GraStartPageActivity to decide whether the feature is shown. An XML string kept in the app's
 * shared preferences is parsed into PunchCardObject instances. Neither method keeps state between
 * calls; each one rereads its source.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnotia.growthapps.growthappstemplate.GraStartPageActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PunchCardUtil {
	public static boolean getIsPunchCardEnabledForThisApp(Context context) {
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open("features.txt")));
			String line;
			// readLine drops line breaks, so the lines are joined with no separator; if reading
			// fails, whatever text was gathered so far is still passed on.
			while ((line = br.readLine()) != null) {
				text.append(line);
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Boolean featEVisible =  GraStartPageActivity.getBooleanLineEqualsValue(text.toString(), "Feature_E_visible");

		return featEVisible;
	}
	
	public static ArrayList<PunchCardObject> getPunchCardsFromSettings(Context context) {
		ArrayList<PunchCardObject> results = new ArrayList<PunchCardObject>();
		
		SharedPreferences settings = context.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);

		String xml = settings.getString("punchcards_file", "");
		
		// Escapes every ampersand so that bare ones in the stored text don't stop the XML from
		// parsing.
		xml = xml.replace("&", "&amp;");
		
		Document doc = null;
		XMLParser parser = new XMLParser();
		doc = parser.getDomElement(xml); // getting DOM element
		
		// A null document yields an empty list.
		if (doc != null) {
			NodeList nl = doc.getElementsByTagName("punchcard");
			// looping through all punchcard nodes <punchcard>
			for (int i = 0; i < nl.getLength(); i++) {							
				Element e = (Element) nl.item(i);
				
				PunchCardObject newObject = new PunchCardObject();
				
				// These integer fields are parsed without a guard, so non-numeric text throws
				// NumberFormatException out of this method.
				newObject.punch_card_id = Integer.parseInt(parser.getValue(e, "id")); 
				newObject.num_required_punches = Integer.parseInt(parser.getValue(e, "num_required_punches")); 
				newObject.name = parser.getValue(e, "name");
				newObject.message = parser.getValue(e, "message");
				newObject.is_enabled = Integer.parseInt(parser.getValue(e, "is_enabled"));
				newObject.cur_num_punches = Integer.parseInt(parser.getValue(e, "cur_num_punches"));

				String start_date = parser.getValue(e, "start_date");
				String end_date = parser.getValue(e, "end_date");
				String expiration_date = parser.getValue(e, "expiration_date");

				// Each date starts as the current time and keeps it if its text fails to parse, so
				// a bad date never leaves a field null.
				Date convertedStartDate = new Date();
				SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
				try
				{
					convertedStartDate = format.parse(start_date); 
				}
				catch (Exception ex)
				{
					ex.printStackTrace();	
				}

				Date convertedEndDate = new Date();
				try
				{
					convertedEndDate = format.parse(end_date); 
				}
				catch (Exception ex)
				{
					ex.printStackTrace();	
				}
				
				Date expirationDate = new Date();
				try
				{
					expirationDate = format.parse(expiration_date); 
				}
				catch (Exception ex)
				{
					ex.printStackTrace();	
				}
				
				newObject.startDate = convertedStartDate;
				newObject.endDate = convertedEndDate;
				newObject.expiration_date = expirationDate;
				
				results.add(newObject);
			}
		}

		
		return results;
	}
}
