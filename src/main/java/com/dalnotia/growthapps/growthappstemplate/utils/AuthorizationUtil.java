/*
 * Decides from the GROWTHAPPSPREFSFILE preferences whether the login screen must be shown, and
 * keeps the login, guest and reward state in that file. isLoginRequired combines a saved user ID,
 * a guest-mode flag, an auth token and its expiry time; logUserOut and enterGuestMode write the
 * flags it reads. The remaining helpers strip, format and length-check phone numbers.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class AuthorizationUtil {
	public static boolean isLoginRequired(Context cntxt)
	{
		boolean result;
		SharedPreferences settings = cntxt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		String authorizationToken = settings.getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
		Date dateOfExpirationForAuthToken = null;
		// -1 marks "no expiry stored"; logUserOut writes it back, which makes a stored token count
		// as expired in the check below.
		Long dateLong = settings.getLong("APP_SETTINGS_AUTHORIZATION_TOKEN_EXPIRATION_DATE", -1);
		if(dateLong != -1)
		{
			dateOfExpirationForAuthToken = new Date(dateLong);
		}
		int lastUserID = settings.getInt("APP_SETTINGS_LAST_LOGIN_USER_ID", -1);
		boolean hideLoginFromGuest = settings.getBoolean("APP_SETTINGS_HIDE_LOGIN_FROM_GUEST", false);
		if(lastUserID  == -1)
		{
			// No user ID saved. Show login unless guest mode is allowed and login is hidden from guests.
			boolean isGuestModeAllowed = settings.getBoolean("APP_SETTINGS_ALLOW_GUEST", false);
			if(isGuestModeAllowed)
			{
				// Example: guest mode allowed and enterGuestMode already called leaves
				// hideLoginFromGuest true, so no login is required.
				result=!hideLoginFromGuest;
			}
			else
			{
				result = true;
			}
		}
		
		else
		{
			// Check if the auth token is set. If not, only show login if it hasn't been hidden from guests
			boolean isAuthTokenEmpty = authorizationToken.equals("");
			if(isAuthTokenEmpty)
			{
				result = !hideLoginFromGuest;
			}
			else
			{
				// auth token is set. Is it before the date for expiration?
				if(dateOfExpirationForAuthToken != null)
				{
					// A token whose expiry time is in the past, or that has no expiry at all,
					// requires login even though the token string is set.
					boolean isAuthTokenUnexpired = isDateStillValid(dateOfExpirationForAuthToken);
					if(isAuthTokenUnexpired)
					{
						// Logged in with an unexpired token.
						checkIfTheAuthTokenIsStillValidAndTriggerNotificationIfNot();
						result = false;
					}
					else
					{
						result = true;
					}
				}
				else
				{
					// No date set.
					result = true;
				}

			}
		}

		return result;
	}

	// Currently does nothing
	public static void checkIfTheAuthTokenIsStillValidAndTriggerNotificationIfNot() 
	{
		
	}

	public static boolean isDateStillValid(Date dateToCheck)
	{
		Date now = new Date();
		boolean result;
		// An expiry exactly equal to the current moment still counts as valid, since after() is
		// strict.
		if(now.after(dateToCheck))
		{
			result = false;
		}
		else
		{
			result = true;
		}
		return result;
	}
	
	public static void logUserOut(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate) 
	{
		SharedPreferences settings = cntxt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		// The tracking status is sent while the token is still stored, before the edits below
		// clear it.
		ServerUtil.setUserTrackingStatusByDevice(cntxt, 5, delegate);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
		editor.putLong("APP_SETTINGS_AUTHORIZATION_TOKEN_EXPIRATION_DATE", -1);
		editor.putString("APP_SETTINGS_CURUSERNAME", "");
		editor.putBoolean("APP_SETTINGS_HIDE_LOGIN_FROM_GUEST", false);
		// The reward counters are reset through RewardUtil, separately from this editor; the
		// editor's own changes are saved only at the commit at the end.
		RewardUtil.setRewardPointsRewardedLocally(cntxt, 0);
		RewardUtil.setRewardPointsAmountFromServer(cntxt, 0);
		RewardUtil.clearRewardRecord(cntxt);
		editor.putInt("LOYALTY_CARD_LAST_NUM_UNREDEEMED_PUNCHES_FROM_SERVER", 0);
		editor.putInt("LOYALTY_CARD_NUM_MANUAL_PUNCHES", 0);
		editor.putInt("LOYALTY_CARD_NUM_PUNCHES_REDEEMED_MANUALLY", 0);
		editor.putBoolean("APP_SETTINGS_IS_APP_IN_EMPLOYEE_MODE",false);
		editor.commit();	
	}
	
	public static boolean isUserLoggedIn(Context cntxt) 
	{
		SharedPreferences settings = cntxt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		String authorizationToken = settings.getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
		return !authorizationToken.equals("");
	}
	
	public static void enterGuestMode(Context cntxt)
	{
		SharedPreferences settings = cntxt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Setting this flag makes isLoginRequired return false for a user with no saved ID when
		// guest mode is allowed.
		editor.putBoolean("APP_SETTINGS_HIDE_LOGIN_FROM_GUEST", true);
		editor.putString("APP_SETTINGS_CURUSERNAME", "");
		editor.putBoolean("APP_SETTINGS_CURUSERNAME_IS_PHONE", false);
		editor.commit();

	}
	
	/**
	 * Needs a non-null argument. Example: "555-123-4567" becomes "5551234567", which has 10 digits
	 * and so becomes "(555) 123-4567". Any other digit count, such as the 11 in "15551234567",
	 * returns the stripped string unformatted.
	 */
	public static String formatPhone(String unformattedString) 
	{
		String returnString = unformatPhonenumber(unformattedString);
	    String allNumbers = returnString.replaceAll("\\D+","");
	    if(allNumbers.length() > 0 && allNumbers.length() == 10)
	    {
	        returnString = String.format("(%s) %s-%s", allNumbers.substring(0, 3), allNumbers.substring(3, 6), allNumbers.substring(6, 10));
	    }
	    
		return returnString;
	}

	/**
	 * Removes only dashes, spaces and parentheses; other characters such as "+" or "." are kept. A
	 * null argument is returned as null.
	 */
	public static String unformatPhonenumber(String phoneNumber)
	{
		String phNumber = phoneNumber;
		if(phNumber != null)
		{
			phNumber = phNumber.replace("-", "");
			phNumber = phNumber.replace(" ", "");
			phNumber = phNumber.replace("(", "");
			phNumber = phNumber.replace(")", "");
		}
		if(phNumber == null || phoneNumber.equals(phNumber))
		{
			return phoneNumber;
		}
		return phNumber;
	}
	
	/**
	 * Checks only length and the leading character, so it expects an already stripped, non-null
	 * number. Ten characters pass, eleven pass only when starting with "1", and digits are not
	 * verified.
	 */
	public static boolean isPhoneNumberValid(String phoneNumber)
	{
		boolean result = false;
		int sizeOfPhoneNumber = phoneNumber.length();
		switch(sizeOfPhoneNumber)
		{
			case 10:
				result = true;
				break;
			case 11:
				String prefix = phoneNumber.substring(0,1);
				if(prefix.equals("1"))
				{
					result = true;
				}
				break;
			default:
				result = false;
		}
		return result;
	}
}
