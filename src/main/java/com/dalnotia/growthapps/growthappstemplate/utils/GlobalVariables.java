/*
 * Central store of constant string keys and integer codes shared across the app's classes. Most
 * strings name entries in the SharedPreferences file named by PREFS_NAME. The adapters in this
 * package, for example, open that file in private mode and read the local reward switch through
 * one of these keys. Other strings name stored data sets, and the int constants give fixed codes
 * for folder picking, watermark type, animated output quality with its size limits, and photo
 * style. Nothing here holds state, because every member is a static final compile-time constant.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

public class GlobalVariables {

	/**
	 * Name of the SharedPreferences file that InfoObjectAdapter opens with Activity.MODE_PRIVATE.
	 * Changing it points readers at a different, empty preference file, so settings saved under
	 * the old name are no longer seen.
	 */
	public static final String PREFS_NAME = "GROWTHAPPSPREFSFILE";

	//These settings exist in the sharedpreferences of the app:
	//These are set when a master is downloaded
	public static final String APP_SETTINGS_FILE_NAME = "app_settings_file";
	/**
	 * For each key below, SharedPreferences stores the string value, not the Java constant name. A
	 * constant can be renamed freely, but changing its string leaves any value saved under the old
	 * key unreachable.
	 */
	public static final String APP_SETTINGS_APP_FULL_NAME = "APP_SETTINGS_APP_FULL_NAME";
	public static final String APP_SETTINGS_APP_SHORT_NAME = "APP_SETTINGS_APP_SHORT_NAME";
	public static final String APP_SETTINGS_ALLOW_GUEST = "APP_SETTINGS_ALLOW_GUEST";
	public static final String APP_SETTINGS_HIDE_LOGIN_FROM_GUEST = "APP_SETTINGS_HIDE_LOGIN_FROM_GUEST";
	public static final String APP_SETTINGS_IS_AUTO_DEMO = "APP_SETTINGS_IS_AUTO_DEMO";
	public static final String APP_SETTINGS_EMAIL_APP_INVITE = "APP_SETTINGS_EMAIL_APP_INVITE";
	public static final String APP_SETTINGS_EMAIL_APP_INVITE_SUBJECT = "APP_SETTINGS_EMAIL_APP_INVITE_SUBJECT";
	public static final String APP_SETTINGS_TEXT_APP_INVITE = "APP_SETTINGS_TEXT_APP_INVITE";
	public static final String APP_SETTINGS_STORE_LINK = "APP_SETTINGS_STORE_LINK";
	public static final String APP_SETTINGS_COMPANY_NAME = "APP_SETTINGS_COMPANY_NAME";
	public static final String APP_SETTINGS_REQUIRE_AUTHENTICATION = "APP_SETTINGS_REQUIRE_AUTHENTICATION"; 
	public static final String APP_SETTINGS_USE_AUTHENTICATION_SYSTEM = "APP_SETTINGS_USE_AUTHENTICATION_SYSTEM"; 
	public static final String APP_SETTINGS_USER_PROFILE_SYSTEM = "APP_SETTINGS_USER_PROFILE_SYSTEM"; 
	public static final String APP_SETTINGS_DIRECT_LINK = "APP_SETTINGS_DIRECT_LINK";
	public static final String APP_SETTINGS_HARDWARE = "APP_SETTINGS_HARDWARE";
	public static final String APP_SETTINGS_APP_TRACKS_FILE = "APP_SETTINGS_APP_TRACKS_FILE";

	//These settings exist in the sharedpreferences of the app:
	public static final String APP_SETTINGS_ANDROID_GCM_PROJECT_ID = "APP_SETTINGS_ANDROID_GCM_PROJECT_ID";
	/**
	 * Most key strings repeat their constant names exactly. That makes stored keys easy to match
	 * to code, but the match is only a convention and the compiler does not check it.
	 */
	public static final String APP_SETTINGS_ENABLE_EMPLOYEE_MODE_PIN = "APP_SETTINGS_ENABLE_EMPLOYEE_MODE_PIN";

	//Employee mode and account settings
	public static final String APP_SETTINGS_IS_APP_IN_EMPLOYEE_MODE = "APP_SETTINGS_IS_APP_IN_EMPLOYEE_MODE";
	/**
	 * Account keys for credentials and for the authorization token with its expiration. The format
	 * of each stored value is set by whatever code writes it, not by these constants.
	 */
	public static final String APP_SETTINGS_GROWTHAPPS_USERNAME = "APP_SETTINGS_GROWTHAPPS_USERNAME"; 
	public static final String APP_SETTINGS_GROWTHAPPS_PASSWORD = "APP_SETTINGS_GROWTHAPPS_PASSWORD"; 
	public static final String APP_SETTINGS_AUTHORIZATION_TOKEN = "APP_SETTINGS_AUTHORIZATION_TOKEN"; 
	public static final String APP_SETTINGS_AUTHORIZATION_TOKEN_EXPIRATION_DATE = "APP_SETTINGS_AUTHORIZATION_TOKEN_EXPIRATION_DATE"; 	

	//Current user settings
	public static final String APP_SETTINGS_CURUSERNAME = "APP_SETTINGS_CURUSERNAME"; 
	public static final String APP_SETTINGS_CURUSERNAME_IS_PHONE = "APP_SETTINGS_CURUSERNAME_IS_PHONE"; 
	public static final String APP_SETTINGS_DEVICE_TOKEN = "APP_SETTINGS_DEVICE_TOKEN"; 
	public static final String APP_SETTINGS_CURUSER_TRACKS_FILE = "APP_SETTINGS_CURUSER_TRACKS_FILE";

	//This is settings for Rewards System 1.0
	public static final String APP_SETTINGS_USE_REWARD_SYSTEM = "APP_SETTINGS_USE_REWARD_SYSTEM";

	//This is settings for Rewards System 2.0
	public static final String APP_SETTINGS_USE_LOCAL_REWARD__SYSTEM = "APP_SETTINGS_USE_LOCAL_REWARD_SYSTEM";
	/**
	 * The local reward switch just above is read by InfoObjectAdapter with a default of true when
	 * the key is absent. Its stored string has a single underscore before SYSTEM, unlike the
	 * constant name, so code must read it through the constant.
	 */
	public static final String APP_SETTINGS_CUR_NUM_SOCIAL_COUPONS_CREATED = "APP_SETTINGS_CUR_NUM_SOCIAL_COUPONS_CREATED"; //start at 0, increment whenever a Social Coupon is created
	public static final String APP_SETTINGS_MAX_NUM_SOCIAL_COUPONS_CREATED = "APP_SETTINGS_MAX_NUM_SOCIAL_COUPONS_CREATED";
	public static final String APP_SETTINGS_SOCIAL_COUPON_MESSAGE = "APP_SETTINGS_SOCIAL_COUPON_MESSAGE"; 
	public static final String APP_SETTINGS_LAST_NUM_POINTS_FROM_SERVER = "APP_SETTINGS_LAST_NUM_POINTS_FROM_SERVER"; //Number of points from Server (as of last fetch). This doesn't count PendingPoints.
	public static final String APP_SETTINGS_CURUSER_COUPON_PENDING_REDEMPTIONS_FILE = "APP_SETTINGS_CURUSER_COUPON_PENDING_REDEMPTIONS_FILE"; 
	
	//This is settings for Rewards System 1.0
	public static final String APP_SETTINGS_USE_REWARD_POINTS_SYSTEM = "APP_SETTINGS_USE_REWARD_POINTS_SYSTEM";
	/**
	 * All these keys share one preference file, so two constants with the same string would read
	 * and overwrite the same stored value.
	 */
	public static final String APP_SETTINGS_NUM_MANUAL_POINTS = "APP_SETTINGS_NUM_MANUAL_POINTS";
	
	//These are the settings for Tracks: 
	public static final String APP_SETTINGS_USE_TRACKS = "APP_SETTINGS_USE_TRACKS"; 
	
	public static final String APP_SETTINGS_USE_SHARE_SYSTEM = "APP_SETTINGS_USE_SHARE_SYSTEM";
	public static final String APP_SETTINGS_SOCIAL_COUPON_SHARE_MESSAGE = "APP_SETTINGS_SOCIAL_COUPON_SHARE_MESSAGE"; 
	
	//For Loyalty Cards
	public static final String LOYALTY_CARD_NUM_MANUAL_PUNCHES = "LOYALTY_CARD_NUM_MANUAL_PUNCHES"; 
	/**
	 * Loyalty card keys start with LOYALTY_CARD_ rather than APP_SETTINGS_. When they are used
	 * with PREFS_NAME, they still share the same key space as every other entry.
	 */
	public static final String LOYALTY_CARD_NUM_PUNCHES_REDEEMED_MANUALLY = "LOYALTY_CARD_NUM_PUNCHES_REDEEMED_MANUALLY"; 
	public static final String LOYALTY_CARD_NUM_PUNCHES_NAME = "LOYALTY_CARD_NUM_PUNCHES_NAME"; 
	public static final String LOYALTY_CARD_LAST_NUM_UNREDEEMED_PUNCHES_FROM_SERVER = "LOYALTY_CARD_LAST_NUM_UNREDEEMED_PUNCHES_FROM_SERVER"; 

	public static final String APP_SETTINGS_CURRENT_PLATFORM_VERSION_ON_DEVICE = "APP_SETTINGS_CURRENT_PLATFORM_VERSION_ON_DEVICE"; //value from the server at the time we update the Master

	public static final String APP_SETTINGS_SHOW_LOGIN_AT_START = "APP_SETTINGS_SHOW_LOGIN_AT_START"; //value from the server at the time we update the Master

	//This setting will be updated every time we have a Employee Mode enabled on the device
	public static final String APP_SETTINGS_IS_EMPLOYEE_MODE_LOGIN_ENABLED_ON_DEVICE = "APP_SETTINGS_IS_EMPLOYEE_MODE_LOGIN_ENABLED_ON_DEVICE";

	public static final String APP_SETTINGS_ANNIVERSARY_TITLE = "APP_SETTINGS_ANNIVERSARY_TITLE"; //text of anniversary picker title

	public static final String APP_SETTINGS_USE_BIRTHDAY = "APP_SETTINGS_USE_BIRTHDAY"; //whether the birthday is used
	public static final String APP_SETTINGS_USE_ANNIVERSARY = "APP_SETTINGS_USE_ANNIVERSARY"; //whether the anniversary is used

	public static final String APP_SETTINGS_SHOW_EMPLOYEE_REGISTRATION = "APP_SETTINGS_SHOW_EMPLOYEE_REGISTRATION"; //if true, show employee registration

	public static final String APP_SETTINGS_LAST_LOGIN_USER_ID = "APP_SETTINGS_LAST_LOGIN_USER_ID"; 

	/**
	 * Name strings for stored data sets, one per content kind. If any is used as a file name,
	 * changing it means data saved under the old name is no longer found through the constant.
	 */
	public static final String HOURS_FILE_NAME = "hours_file";
	public static final String REVIEWS_FILE_NAME = "reviews_file";
	public static final String PRODUCTS_FILE_NAME = "products_file";
	public static final String SERVICES_FILE_NAME = "services_file";
	public static final String LOCATIONS_FILE_NAME = "locations_file";
	public static final String CONTACT_INFOS_FILE_NAME = "contact_infos_file";
	public static final String MEMBERSHIPS_FILE_NAME = "memberships_file";
	public static final String LOYALTY_CARDS_FILE_NAME = "loyalty_cards_file";
	public static final String PHOTO_CONTESTS_FILE_NAME = "photo_contests_file";
	public static final String PROMOTIONS_FILE_NAME = "promotions_file";
	public static final String COUPONS_FILE_NAME = "coupons_file";
	public static final String EVENTS_FILE_NAME = "events_file";
	public static final String QUESTIONS_FILE_NAME = "questions_file";
	public static final String REWARDS_FILE_NAME = "rewards_file";
	public static final String MESSAGES_FILE_NAME = "messages_file";
	
	//These settings are needed to register for GCM push messages
	public static final String REGISTRATION_COMPLETE = "registrationComplete";
	/**
	 * Paired with REGISTRATION_COMPLETE. These two strings are camelCase rather than the
	 * upper-case style of the other keys, so any code that matches them must use exactly these
	 * values.
	 */
	public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
	
	/**
	 * Key for a counter. When the key is absent, a read returns whatever default the caller
	 * passes.
	 */
	public static final String NUM_TIMES_SQUARE_CROP_GUIDE_SHOWN = "NUM_TIMES_SQUARE_CROP_GUIDE_SHOWN";
	public static final String RATE_BUTTON_CLICKED = "RATE_BUTTON_CLICKED"; //whether the user clicked Rate
	public static final String RATE_OR_FEEDBACK_PROMPTED = "RATE_OR_FEEDBACK_PROMPTED"; //whether we've already prompted the user for Rate
			
	
	public static final String HAVE_ALL_IMAGES_BEEN_MOVED_TO_FILE = "HAVE_ALL_IMAGES_BEEN_MOVED_TO_FILE"; //used to do one time logic
	public static final String HAVE_ALL_INITIAL_IMAGES_BEEN_LOADED = "HAVE_ALL_INITIAL_IMAGES_BEEN_LOADED"; //used to do one time logic
	
	//E-mail settings
	public static final String EMAIL_SETTINGS_SUBJECT = "EMAIL_SETTINGS_SUBJECT";
	/**
	 * The e-mail body is kept as two separate entries, before and after, rather than as one
	 * string.
	 */
	public static final String EMAIL_SETTINGS_BODY_BEFORE = "EMAIL_SETTINGS_BODY_BEFORE";
	public static final String EMAIL_SETTINGS_BODY_AFTER = "EMAIL_SETTINGS_BODY_AFTER";
	public static final String EMAIL_SETTINGS_REFERRAL_IMAGE = "EMAIL_SETTINGS_REFERRAL_IMAGE";
	public static final String EMAIL_SETTINGS_FOLLOW_I = "EMAIL_SETTINGS_FOLLOW_I";
	public static final String EMAIL_SETTINGS_FOLLOW_P = "EMAIL_SETTINGS_FOLLOW_P";
	public static final String EMAIL_SETTINGS_FOLLOW_F = "EMAIL_SETTINGS_FOLLOW_F";
	public static final String EMAIL_SETTINGS_FOLLOW_T = "EMAIL_SETTINGS_FOLLOW_T";
	public static final String EMAIL_SETTINGS_LINK_TEXT = "EMAIL_SETTINGS_LINK_TEXT";
	public static final String EMAIL_SETTINGS_LINK_URL = "EMAIL_SETTINGS_LINK_URL";
	
	/**
	 * Integer codes, not preference keys. The two values only need to stay distinct wherever they
	 * are compared.
	 */
	public static final int PICK_FOLDER_EXSITING = 1; 
	public static final int PICK_FOLDER_NEW = 2; 

	//These settings exist in the sharedpreferences of the app when the watermark screen is used:
	public static final String WATERMARKIMAGE_ID = "WATERMARKIMAGE_ID";
	public static final String WATERMARKLINEONE_NAME = "WATERMARKLINEONE_NAME";
	public static final String WATERMARKLINETWO_NAME = "WATERMARKLINETWO_NAME";
	public static final String WATERMARKSETTINGS_NAME = "WATERMARKSETTINGS_NAME";
	
	/**
	 * Keys for photo output choices. By name, the quality key pairs with the
	 * PHOTOSETTINGS_ANIMATED_QUALITY_ codes below and the style key with the PHOTOSETTINGS_STYLE_
	 * codes.
	 */
	public static final String PHOTOSETTINGS_OUTPUT_SQUARE = "PHOTOSETTINGS_OUTPUT_SQUARE";
	public static final String PHOTOSETTINGS_OUTPUT_STACKED = "PHOTOSETTINGS_OUTPUT_STACKED";
	public static final String PHOTOSETTINGS_OUTPUT_AFTER = "PHOTOSETTINGS_OUTPUT_AFTER";
	public static final String PHOTOSETTINGS_OUTPUT_ANIMATED = "PHOTOSETTINGS_OUTPUT_ANIMATED";
	public static final String PHOTOSETTINGS_OUTPUT_QUALITY_OF_ANIMATED = "PHOTOSETTINGS_OUTPUT_QUALITY_OF_ANIMATED";
	public static final String PHOTOSETTINGS_OUTPUT_PHOTO_STYLE = "PHOTOSETTINGS_OUTPUT_PHOTO_STYLE";
	
	
	
	/**
	 * Watermark modes are 0, 1 and 2. If a reader passes 0 as the default for a missing key, the
	 * result is WATERMARK_SETTING_NONE.
	 */
	public static final int WATERMARK_SETTING_NONE = 0;
	public static final int WATERMARK_SETTING_IMAGE = 1;
	public static final int WATERMARK_SETTING_TEXT = 2;

	/**
	 * Quality levels rise from 0 to 2, so levels can be compared numerically. Each level has a
	 * MAX_DIM counterpart below.
	 */
	public static final int PHOTOSETTINGS_ANIMATED_QUALITY_LOW = 0;
	public static final int PHOTOSETTINGS_ANIMATED_QUALITY_MED = 1;
	public static final int PHOTOSETTINGS_ANIMATED_QUALITY_HIGH = 2;

	/**
	 * Limits match the quality levels by name: LOW 400, MED 600, HIGH 800, each step adding 200.
	 */
	public static final int PHOTOSETTINGS_ANIMATED_QUALITY_LOW_MAX_DIM = 400;
	public static final int PHOTOSETTINGS_ANIMATED_QUALITY_MED_MAX_DIM = 600;
	public static final int PHOTOSETTINGS_ANIMATED_QUALITY_HIGH_MAX_DIM = 800;

	
	/**
	 * Style codes start at 1, so no photo style uses the value 0.
	 */
	public static final int PHOTOSETTINGS_STYLE_RIBBON = 1;
	public static final int PHOTOSETTINGS_STYLE_GEOMETRIC = 2;
}
