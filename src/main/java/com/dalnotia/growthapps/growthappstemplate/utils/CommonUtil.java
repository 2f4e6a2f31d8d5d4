/*
 * Static helpers that format phone numbers, convert date strings between a database pattern and
 * display patterns, read the device's ANDROID_ID and check a feature flag in the app's assets. The
 * phone helpers keep only the digits, then add punctuation based on how many digits there are.
 * Each date helper builds new SimpleDateFormat objects on every call. On a parse failure a date
 * helper prints the stack trace and returns a default: null for the Calendar helper and an empty
 * string for the string helpers.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import android.content.Context;
import android.provider.Settings;

import com.dalnotia.growthapps.growthappstemplate.GraStartPageActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonUtil
{
	public static String formatRawPhoneIntoPrettyPhone(String rawPhoneNumber)
	{
		String prettyPhoneNumber = "";
		// \D+ removes every run of non-digits, so spaces, dashes, parentheses and a leading plus
		// sign are all dropped.
		String onlyNumbersPhone = rawPhoneNumber.replaceAll("\\D+","");
		
		int phoneNumberLength = onlyNumbersPhone.length();
		
		// With fewer than four digits only the bracketed group is built, e.g. "55" gives "(55)"
		// and no digits at all gives "()".
		if (phoneNumberLength < 4)
		{
			prettyPhoneNumber = "(" + onlyNumbersPhone + ")";
		}
		else if(phoneNumberLength >= 4 && phoneNumberLength < 7)
		{
			String areacode = onlyNumbersPhone.substring(0, 3);
			String prefix = onlyNumbersPhone.substring(3);
			
			prettyPhoneNumber = "(" + areacode + ") " + prefix + "-";
		}
		else
		{
			// With seven or more digits the string is split into area code, the next three digits,
			// and a suffix of all the rest, e.g. 5551234567 gives "(555) 123-4567"; any digits
			// past the tenth make the suffix longer.
			String areacode = onlyNumbersPhone.substring(0, 3);
			String number = onlyNumbersPhone.substring(3);
			String prefix = number.substring(0,3);
			String suffix = number.substring(3);
			
			prettyPhoneNumber = "(" + areacode + ") " + prefix + "-" + suffix;
			
		}
		
		return prettyPhoneNumber;
	}
	
	/**
	 * Strips everything except digits, e.g. "(555) 123-4567" gives "5551234567".
	 */
	public static String formatPrettyPhoneIntoNumbersOnly(String prettyPhoneNumber)
	{
		String onlyNumbersPhone = prettyPhoneNumber.replaceAll("\\D+","");
		
		return onlyNumbersPhone;
	}
	
	/**
	 * Reads Settings.Secure.ANDROID_ID through the context's content resolver and returns the
	 * value unchanged.
	 */
	public static String getUniqueDeviceID(Context cntxt)
	{
		String android_id = Settings.Secure.getString(cntxt.getContentResolver(),
				Settings.Secure.ANDROID_ID); 

		return android_id;
	}
	
	/**
	 * Parses the database pattern yyyy-MM-dd HH:mm:ss into a Calendar in the default time zone. It
	 * returns null when the string does not match, so callers must check for null.
	 */
	public static Calendar getCalendarDateFromDBFormat(String dateInDBFormat)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		Date date;
		Calendar cal = null;
		try
		{
			date = format.parse(dateInDBFormat);
			cal=Calendar.getInstance();
			cal.setTime(date);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		
		return cal;
	}
	
	/**
	 * Converts "MMM dd, yyyy" text into the database pattern. The input has no time of day, so the
	 * result ends in 00:00:00. A parse failure returns an empty string.
	 */
	public static String getDateInDBFormat(String dateInPrettyFormat)
	{
		String reformattedStr = "";
		
	    SimpleDateFormat dbformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    SimpleDateFormat simpleformat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
	    
	    try
	    {
	        // Month names are parsed as English, as getDateInPrettyFormat writes them.
	        Date simpledate = simpleformat.parse(dateInPrettyFormat);
	        reformattedStr = dbformat.format(simpledate);
	    }
	    catch (ParseException e)
	    {
	        e.printStackTrace();
	    }
	    
	    return reformattedStr;
	}
	
	/**
	 * Turns a database-pattern string into an abbreviated English month, a two-digit day and a
	 * four-digit year. The time part is dropped, and input that cannot be parsed gives an empty
	 * string.
	 */
	public static String getDateInPrettyFormat(String dateInDBFormat)
	{
		String myFormat = "MMM dd, yyyy";
	    SimpleDateFormat dbformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    SimpleDateFormat prettyFormat = new SimpleDateFormat(myFormat, Locale.US);
	    
	    String prettyDateStr = "";
	    
	    try
	    {
	        Date date = dbformat.parse(dateInDBFormat);
	        prettyDateStr = prettyFormat.format(date);
	    }
	    catch (ParseException e)
	    {
	        e.printStackTrace();
	    }
	    
	    return prettyDateStr;
	}
	
	/**
	 * Works like getDateInPrettyFormat but uses the numeric MM/dd/yy pattern, so only the last two
	 * digits of the year are kept.
	 */
	public static String getDateInShortPrettyFormat(String dateInDBFormat)
	{
		String myFormat = "MM/dd/yy";
	    SimpleDateFormat dbformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    SimpleDateFormat prettyFormat = new SimpleDateFormat(myFormat, Locale.US);
	    
	    String prettyDateStr = "";
	    
	    try
	    {
	        Date date = dbformat.parse(dateInDBFormat);
	        prettyDateStr = prettyFormat.format(date);
	    }
	    catch (ParseException e)
	    {
	        e.printStackTrace();
	    }
	    
	    return prettyDateStr;
	}
	
	/**
	 * Reads every line of the features.txt asset and joins them with no separator, because
	 * readLine strips line endings. It then passes the text and the Feature_S_visible key to
	 * GraStartPageActivity.getBooleanLineEqualsValue. If the asset cannot be opened or read,
	 * whatever text was gathered, possibly none, is still passed on.
	 */
	public static boolean isMessagesModuleEnabled(Context cnt)
	{
		String filename = "features.txt";
		
		StringBuilder sb = new StringBuilder();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(cnt.getAssets().open(filename)));
            String content = "";
            while ((content = in.readLine()) != null)
                sb.append(content);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
		
		boolean messageVisible = GraStartPageActivity.getBooleanLineEqualsValue(sb.toString(), "Feature_S_visible");
		
		return messageVisible;
	}
}
