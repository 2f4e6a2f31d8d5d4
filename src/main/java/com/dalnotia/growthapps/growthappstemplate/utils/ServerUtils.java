/*
 * Fetches account content and settings from the app's XML-RPC server, caches them in the
 * GROWTHAPPSPREFSFILE shared preferences, and parses cached XML into objects for display. Two
 * entry points each start a local AsyncTask. Its doInBackground posts an extapi.callWpMethod
 * request carrying the HTML-escaped username and password, then reads the whole response body into
 * one string. The feature request unescapes the first string value and passes it to
 * ProcessDynamicFeatures, which cuts one chunk per feature tag with GetXMLChunkFromXMLString and
 * saves each under its own key. GetAppSettingsFromFile reads back the app settings chunk that this
 * save writes, and the user data request stores ten email settings directly.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServerUtils {

	/**
	 * Returns at once; the preferences are updated later on the task's worker thread, so callers
	 * reading the feature keys right after this call may still see the previous values.
	 */
	public static void PopulateDynamicFeaturesInfoFromServer(final String givenUsername, final String givenPassword,  Context context) {

        // Local task that does the whole request, parse and save inside doInBackground, so the
        // work finishes even though onPostExecute does nothing with the result.
        class PopulateDynamicFeaturesInfoFromServerAsyncTask extends AsyncTask<String, Void, String> {

        	/**
        	 * Used both to look up the server URL and to open the shared preferences that
        	 * ProcessDynamicFeatures writes.
        	 */
        	Context contextToGetSharedPrefsFrom;
        	
        	public PopulateDynamicFeaturesInfoFromServerAsyncTask(Context context){
        		super();
        		contextToGetSharedPrefsFrom = context;
        	}

			@Override
			protected String doInBackground(String...strings) {
				
				String username = strings[0];
				String password = strings[1];
				
				HttpClient httpClient = new DefaultHttpClient();
	            // The body built below sends, in order, a fixed "-1" string, the escaped username,
	            // the escaped password, the remote method name and an empty array. htmlEncode
	            // keeps characters such as & or < in credentials from breaking the XML, e.g. "a&b"
	            // is sent as "a&amp;b".
	            HttpPost httpPost = new HttpPost(PostToGrowthAppsServerAsyncTask.getServerURL(contextToGetSharedPrefsFrom));
	            
	            // Build the xml-rpc string
	            String xmlrpcString = "<?xml version='1.0' encoding='iso-8859-1'?>" +
	            		"<methodCall>" +
	            		"<methodName>extapi.callWpMethod</methodName>" +
	            			"<params>" +
	            				"<param><value>  <string>-1</string></value></param>" +
	            				"<param><value><string>"+TextUtils.htmlEncode(givenUsername)+"</string></value></param>" +
	            				"<param><value><string>"+TextUtils.htmlEncode(givenPassword)+"</string></value></param>    " +
	            				"<param><value><string>jdr_get_dynamic_features_xml</string></value></param> " +
	            				"<param><array><data></data></array></param>" +
	            			"</params>" +
	            		"</methodCall>";
	            
	            // This entity is used for xml-rpc
	            StringEntity strEntity;
	            
				try {
					// The StringEntity constructor can throw UnsupportedEncodingException; that
					// case is caught by the outer catch and the task returns null.
					strEntity = new StringEntity(xmlrpcString);
		            
		            httpPost.setEntity(strEntity);
		           
		            try {
		                HttpResponse httpResponse = httpClient.execute(httpPost);
		                InputStream inputStream = httpResponse.getEntity().getContent();
		                          
		                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

		                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

		                StringBuilder stringBuilder = new StringBuilder();

		                String bufferedStrChunk = null;

		                // readLine strips line terminators, so lines are joined with nothing
		                // between them: "<a>" and "<b>" read on two lines become "<a><b>".
		                while((bufferedStrChunk = bufferedReader.readLine()) != null){
		                    stringBuilder.append(bufferedStrChunk);
		                }
		                
		                String fullXMLFileResult = stringBuilder.toString();
		                String stringStartTag = "<string>";
		                String stringEndTag = "</string>";
		                 
		                // Worked example: for "<string>abc</string>", start is 0 + 8 = 8 and end
		                // is 11, giving "abc". With no "<string>" at all, start becomes -1 + 8 =
		                // 7. With no "</string>", end is -1 and the check below returns early.
		                int start = fullXMLFileResult.indexOf(stringStartTag) + stringStartTag.length();
		                int end = fullXMLFileResult.indexOf(stringEndTag);
		                // A body without a string element (an error page) leaves the stored files
		                // as they are.
		                if(end < start){
		                    return fullXMLFileResult;
		                }
		                 
		                // The payload arrives HTML-escaped inside the XML-RPC string. fromHtml
		                // turns entities such as &lt; back into tags so GetXMLChunkFromXMLString
		                // can find them.
		                String escaptedFilesXMLFile = Html.fromHtml(fullXMLFileResult.substring(start, end)).toString();
		                 
		                // Runs on the worker thread, so the commit inside it does not block the UI
		                // thread.
		                ProcessDynamicFeatures(escaptedFilesXMLFile, contextToGetSharedPrefsFrom);
		                
		                // The raw, still-escaped response is returned; the parsed files have
		                // already been saved by this point.
		                return fullXMLFileResult;
		                
		            } catch (ClientProtocolException cpe) {
		                // Protocol and I/O failures are only logged; control falls through to
		                // return null and no preferences are changed.
		                System.out.println("First Exception caz of HttpResponese :" + cpe);
		                cpe.printStackTrace();
		            } catch (IOException ioe) {
		                System.out.println("Second Exception caz of HttpResponse :" + ioe);
		                ioe.printStackTrace();
		            }
					
				} catch (UnsupportedEncodingException uee) {
	                System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + uee);
	                uee.printStackTrace();
	            }
				
				return null;
			}
			
			// Returns a string with the character data from an xml element
		    private String getCharacterDataFromElement(Element e) {
		        // Only the first child is inspected: "<a>x<b/>y</a>" yields "x". An element with
		        // no children has a null first child, which fails instanceof, so the result is "".
		        Node child = e.getFirstChild();
		        if (child instanceof CharacterData) {
		           CharacterData cd = (CharacterData) child;
		           return cd.getData();
		        } 
		        return "";
		    }
		    
		    @Override
	        protected void onPostExecute(String result) {
	            super.onPostExecute(result);
	        }
		}

        // execute passes the credentials as strings[0] and strings[1]. AsyncTask requires execute
        // to be called on the main thread.
        PopulateDynamicFeaturesInfoFromServerAsyncTask populateDynamicSettingsReqAsyncTask = new PopulateDynamicFeaturesInfoFromServerAsyncTask(context);
        populateDynamicSettingsReqAsyncTask.execute(new String[]{givenUsername, givenPassword});		
	}
	
	
	/**
	 * Each tag missing from the input becomes "" through GetXMLChunkFromXMLString, so all fifteen
	 * keys are overwritten on every call, clearing any feature absent from the latest payload. The
	 * input must not be null, because indexOf is called on it.
	 */
	public static void ProcessDynamicFeatures(String escapedDynamicFeaturesString, Context contextToGetSharedPrefsFrom){
		String couponFile = GetXMLChunkFromXMLString(escapedDynamicFeaturesString, "coupon-file");
		
		String eventFile = GetXMLChunkFromXMLString(escapedDynamicFeaturesString, "event-file");
		
		String messageFile = GetXMLChunkFromXMLString(escapedDynamicFeaturesString, "message-file");
		
		String productsFile = GetXMLChunkFromXMLString(escapedDynamicFeaturesString, "products-file");
		
		// The tag name here is singular ("promotion-file") while the stored key below is
		// "promotions_file"; a change on either side must keep this mapping.
		String promotionsFile = GetXMLChunkFromXMLString(escapedDynamicFeaturesString, "promotion-file");
		
		String questionsFile = GetXMLChunkFromXMLString(escapedDynamicFeaturesString, "questions-file");
		
		String servicesFile = GetXMLChunkFromXMLString(escapedDynamicFeaturesString, "services-file");
		
		String photoContestsFile = GetXMLChunkFromXMLString(escapedDynamicFeaturesString, "photo-contests-file");
		
		String contactInfosFile = GetXMLChunkFromXMLString(escapedDynamicFeaturesString, "contact-infos-file");

		String hoursFile = GetXMLChunkFromXMLString(escapedDynamicFeaturesString, "hours-file");
		
		String locationsFile = GetXMLChunkFromXMLString(escapedDynamicFeaturesString, "locations-file");
		
		String loyaltyCardsFile = GetXMLChunkFromXMLString(escapedDynamicFeaturesString, "loyalty-cards-file");
		
		String reviewsFile = GetXMLChunkFromXMLString(escapedDynamicFeaturesString, "reviews-file");
		
		String rewardsFile = GetXMLChunkFromXMLString(escapedDynamicFeaturesString, "rewards-file");
		
		String appSettingsFile = GetXMLChunkFromXMLString(escapedDynamicFeaturesString, "app-settings-file");
		
		// Store each feature file in the shared preferences
		SharedPreferences settings = contextToGetSharedPrefsFrom.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    
	    editor.putString("coupons_file", couponFile);
	    editor.putString("events_file", eventFile);
	    editor.putString("messages_file", messageFile);
	    editor.putString("products_file", productsFile);
	    editor.putString("promotions_file", promotionsFile);
	    editor.putString("questions_file", questionsFile);
	    editor.putString("services_file", servicesFile);
	    editor.putString("photo_contests_file", photoContestsFile);
	    editor.putString("contact_infos_file", contactInfosFile);
	    editor.putString("hours_file", hoursFile);
	    editor.putString("locations_file", locationsFile);
	    editor.putString("loyalty_cards_file", loyaltyCardsFile);
	    editor.putString("reviews_file", reviewsFile);
	    editor.putString("rewards_file", rewardsFile);
	    editor.putString("app_settings_file", appSettingsFile);
	    // commit writes synchronously and applies all fifteen keys together as one edit.
	    editor.commit();
	}
	
	/**
	 * Depends on ProcessDynamicFeatures having stored app_settings_file. Before that, the default
	 * "" is what ServerUtil.getXMLValueFromString receives for every setting.
	 */
	public static void GetAppSettingsFromFile(Context context){
		SharedPreferences settings = context.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		String appSettingsFile = settings.getString("app_settings_file", "");
		
		String store_link = ServerUtil.getXMLValueFromString("store_link", appSettingsFile);
		String email_app_invite = ServerUtil.getXMLValueFromString("email_app_invite", appSettingsFile);
		String email_app_invite_subject = ServerUtil.getXMLValueFromString("email_app_invite_subject", appSettingsFile);
		String text_app_invite = ServerUtil.getXMLValueFromString("text_app_invite", appSettingsFile);
		
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("APP_SETTINGS_STORE_LINK", store_link);
		editor.putString("APP_SETTINGS_EMAIL_APP_INVITE", email_app_invite);
		editor.putString("APP_SETTINGS_EMAIL_APP_INVITE_SUBJECT", email_app_invite_subject);
		editor.putString("APP_SETTINGS_TEXT_APP_INVITE", text_app_invite);
		
		// The four APP_SETTINGS_* values are written together as one synchronous edit.
		editor.commit();
		
	}
	
	/**
	 * Same request flow as PopulateDynamicFeaturesInfoFromServer, but it calls jdr_get_user_data
	 * and saves the reply as email settings instead of feature files.
	 */
	public static void GetUserinfoFromServer(final String givenUsername, final String givenPassword,  Context context) {

        class GetUserinfoFromServerAsyncTask extends AsyncTask<String, Void, String> {

        	Context contextToGetSharedPrefsFrom;
        	
        	public GetUserinfoFromServerAsyncTask(Context context){
        		super();
        		contextToGetSharedPrefsFrom = context;
        	}

			@Override
			protected String doInBackground(String...strings) {
				
				String username = strings[0];
				String password = strings[1];
				
				HttpClient httpClient = new DefaultHttpClient();
	            // The server URL comes from the task's stored context, the same source the feature
	            // request uses.
	            HttpPost httpPost = new HttpPost(PostToGrowthAppsServerAsyncTask.getServerURL(contextToGetSharedPrefsFrom));
	            
	            // Build the xml-rpc string
	            String xmlrpcString = "<?xml version='1.0' encoding='iso-8859-1'?>" +
	            		"<methodCall>" +
	            		"<methodName>extapi.callWpMethod</methodName>" +
	            			"<params>" +
	            				"<param><value>  <string>-1</string></value></param>" +
	            				"<param><value><string>"+TextUtils.htmlEncode(givenUsername)+"</string></value></param>" +
	            				"<param><value><string>"+TextUtils.htmlEncode(givenPassword)+"</string></value></param>    " +
	            				"<param><value><string>jdr_get_user_data</string></value></param> " +
	            				"<param><array><data></data></array></param>" +
	            			"</params>" +
	            		"</methodCall>";
	            
	            
	            // This entity is used for xml-rpc
	            StringEntity strEntity;
	            
				try {
					strEntity = new StringEntity(xmlrpcString);
		            
		            httpPost.setEntity(strEntity);
		           
		            try {
		                HttpResponse httpResponse = httpClient.execute(httpPost);
		                InputStream inputStream = httpResponse.getEntity().getContent();
		                          
		                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

		                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

		                StringBuilder stringBuilder = new StringBuilder();

		                String bufferedStrChunk = null;

		                while((bufferedStrChunk = bufferedReader.readLine()) != null){
		                    stringBuilder.append(bufferedStrChunk);
		                }
		                
		                // Unlike the feature request, the whole unescaped response string is
		                // searched for each setting name. No check for an error page is made, so
		                // every key is written whatever the body holds.
		                String receivedString = stringBuilder.toString();
		                
		                String subject = ServerUtil.getStringSettingFromFullString(receivedString, "subject");
		                String body_before = ServerUtil.getStringSettingFromFullString(receivedString, "body1");
		                String body_after = ServerUtil.getStringSettingFromFullString(receivedString, "body2");
		                String link_text = ServerUtil.getStringSettingFromFullString(receivedString, "link_text");
		                String link_url = ServerUtil.getStringSettingFromFullString(receivedString, "link_url");
		                String referral_image = ServerUtil.getStringSettingFromFullString(receivedString, "referral_image");
		                String follow_p = ServerUtil.getStringSettingFromFullString(receivedString, "follow_p");
		                String follow_f = ServerUtil.getStringSettingFromFullString(receivedString, "follow_f");
		                String follow_i = ServerUtil.getStringSettingFromFullString(receivedString, "follow_i");
		                String follow_t = ServerUtil.getStringSettingFromFullString(receivedString, "follow_t");
		                
		                // This uses the enclosing method's context parameter, captured by the
		                // local class, rather than the task's own field; both refer to the same
		                // object passed at construction.
		                SharedPreferences settings = context.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		                
		                SharedPreferences.Editor editor = settings.edit();
		                
		                editor.putString("EMAIL_SETTINGS_SUBJECT", subject);
		                editor.putString("EMAIL_SETTINGS_BODY_BEFORE", body_before);
		                editor.putString("EMAIL_SETTINGS_BODY_AFTER", body_after);
		                editor.putString("EMAIL_SETTINGS_LINK_TEXT", link_text);
		                editor.putString("EMAIL_SETTINGS_LINK_URL", link_url);
		                editor.putString("EMAIL_SETTINGS_REFERRAL_IMAGE", referral_image);
		                
		                editor.putString("EMAIL_SETTINGS_FOLLOW_P", follow_p);
		                editor.putString("EMAIL_SETTINGS_FOLLOW_F", follow_f);
		                editor.putString("EMAIL_SETTINGS_FOLLOW_I", follow_i);
		                editor.putString("EMAIL_SETTINGS_FOLLOW_T", follow_t);
		                
		                // All ten EMAIL_SETTINGS_* keys are committed together before the raw
		                // response is returned.
		                editor.commit();

		                return receivedString;
		                
		            } catch (ClientProtocolException cpe) {
		                // Logged failures fall through to return null, leaving the stored email
		                // settings unchanged.
		                System.out.println("First Exception caz of HttpResponese :" + cpe);
		                cpe.printStackTrace();
		            } catch (IOException ioe) {
		                System.out.println("Second Exception caz of HttpResponse :" + ioe);
		                ioe.printStackTrace();
		            }
					
				} catch (UnsupportedEncodingException uee) {
	                System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + uee);
	                uee.printStackTrace();
	            }
				
				return null;
			}
			
			// Returns a string with the character data from an xml element
		    private String getCharacterDataFromElement(Element e) {
		        Node child = e.getFirstChild();
		        if (child instanceof CharacterData) {
		           CharacterData cd = (CharacterData) child;
		           return cd.getData();
		        } 
		        return "";
		    }
		    
		    @Override
	        protected void onPostExecute(String result) {
	            super.onPostExecute(result);
	        }
		}

        GetUserinfoFromServerAsyncTask getUserInfoReqAsyncTask = new GetUserinfoFromServerAsyncTask(context);
        getUserInfoReqAsyncTask.execute(new String[]{givenUsername, givenPassword});		
	}
	
	/*** If the xml has no data for an inputted attribute (not having() to store as int), return 0 instead of parsing ***/
	public static String prepForIntParse(String stringToPrep){
		String toReturn;
		// Null and "" both become "0", so a missing count parses as 0. Anything else passes
		// through unchanged: " " or "abc" still makes Integer.parseInt throw
		// NumberFormatException.
		if(stringToPrep == null || stringToPrep.equalsIgnoreCase("")){
			toReturn = "0";
		}else{
			toReturn = stringToPrep;
		}
		return toReturn;
	}
	
	/**
	 * Returns an empty list when the parser yields no document. Otherwise one entry is added per
	 * element named objectName, at any depth and in document order.
	 */
	public static ArrayList<UserInfoObject> getUserInfoObjectsFromXMLString(String objectName, String imageDefaultText, String xml, boolean usePhoneForTitle){
		// Actual list to return
		ArrayList<UserInfoObject> results = new ArrayList<>();
        	         
        // Create the XML parser
		XMLParser parser = new XMLParser();
        Document doc = parser.getDomElement(xml); // getting DOM element
        
        if(doc!=null){
	        NodeList nl = doc.getElementsByTagName(objectName);
	        
	        // looping through all item nodes <item>
	        for (int i = 0; i < nl.getLength(); i++) {
	            Element e = (Element) nl.item(i);
	           
	            UserInfoObject newUser = new UserInfoObject();
	            // id is parsed without prepForIntParse, so a value Integer.parseInt rejects throws
	            // NumberFormatException and aborts the whole list.
	            newUser.id = Integer.parseInt(parser.getValue(e, "id"));
	            newUser.username = parser.getValue(e, "username");
	            newUser.phone = parser.getValue(e, "phone");
	            newUser.email = parser.getValue(e, "email");
	            newUser.birthday = parser.getValue(e, "birthday");
	            newUser.anniversary = parser.getValue(e, "anniversary");
	            newUser.firstName = parser.getValue(e, "first_name");
	            newUser.lastName = parser.getValue(e, "last_name");
	            
	            newUser.punchCardName = parser.getValue(e, "punch_name");
				newUser.punchCardMessage = parser.getValue(e, "punch_message");
				// The three punch card counts and the points go through prepForIntParse, so an
				// empty or absent value is stored as 0 instead of throwing.
				newUser.punchCardNumRequiredPunches = Integer.parseInt(prepForIntParse(parser.getValue(e, "punch_num_req_punches")));
				newUser.punchCardCurNumPunches = Integer.parseInt(prepForIntParse(parser.getValue(e, "punch_cur_num_punches")));
				newUser.punchCardID = Integer.parseInt(prepForIntParse(parser.getValue(e, "punch_id")));
				
				newUser.rewardsCurNumPoints = Integer.parseInt(prepForIntParse(parser.getValue(e, "rewards_cur_num_points")));
				
				// This will contain the title to display
		            String username = newUser.username;
	            
				InfoObject newObject = new InfoObject();
		            
	            // When CouponUtil.isNumeric accepts the username, it is reformatted as a phone
	            // number before it can become the title.
	            if(CouponUtil.isNumeric(username)){
	            		username=CommonUtil.formatRawPhoneIntoPrettyPhone(username);
	            }

	            	// usePhoneForTitle shows the formatted phone field; otherwise the title is the
	            	// username, possibly reformatted above.
	            	if(usePhoneForTitle){
	            		newObject.titleText = CommonUtil.formatRawPhoneIntoPrettyPhone(newUser.phone);
	            	}else{
	            		newObject.titleText = username;
	            	}
			String subtitle = "";
		            	
		            // With 3 current punches, 10 required and 25 points, the subtitle is "3/10
		            // Punches \n25 Points", split over two lines.
		            subtitle = newUser.punchCardCurNumPunches + "/" + newUser.punchCardNumRequiredPunches + " Punches \n" + newUser.rewardsCurNumPoints + " Points";
		            
		            newObject.subtitleText = subtitle;
		            newObject.imageDefaultText = imageDefaultText;
		            newObject.imageText = "";
		            newObject.typeText = "";
		            
		            // The display object is attached to the user, so callers get both the parsed
		            // fields and ready-made title and subtitle text from one entry.
		            newUser.curInfoObject = newObject;

		        // Add this tag to the list
	            results.add(newUser);
	        }
        }

        return results;
	}
	
	/**
	 * Returns the text between the first opening tag and the first closing tag, or "" when either
	 * is missing or they are out of order. The first argument must not be null.
	 */
	public static String GetXMLChunkFromXMLString(String fullXMLFileResult, String xmlTagToReturn){
		String xmlFile = "";
		String startTag = "<"+xmlTagToReturn+">";
		String endTag = "</"+xmlTagToReturn+">";
		 
		// Worked example: for "<a><hours-file>X</hours-file>" and tag "hours-file", startTag has
		// length 12, so start is 3 + 12 = 15 and end is 16, giving "X". A missing opening tag
		// makes start 11 (that is, -1 + 12).
		int start = fullXMLFileResult.indexOf(startTag) + startTag.length();
		int end = fullXMLFileResult.indexOf(endTag);
		 
		// A missing closing tag makes end -1, which fails end > -1. A closing tag found before the
		// opening tag's end fails start < end. Both cases return "".
		if(start > -1 && end > -1 && start < end){
			xmlFile = fullXMLFileResult.substring(start, end);
		}
		 
		return xmlFile;
	}

}
