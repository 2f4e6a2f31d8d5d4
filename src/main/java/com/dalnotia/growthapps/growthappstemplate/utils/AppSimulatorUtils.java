/*
 * Fetches a branded app package for the simulator from the server over XML-RPC, saves its images
 * as files, and stores their paths in the MyPrefsFile preferences so they can be read back for
 * display. GetInfoForUser starts a background task that posts the user's email and picks the
 * features text and five base64 images out of the reply by plain string search. That task saves
 * each image, then on the UI thread commits the paths and calls GraStartPageActivity to load the
 * app or ask for the email again. RequestAppDemo posts a demo request the same way and ignores the
 * reply. The path getters and SetActionBarSimImageForActivity depend on a fetch having committed
 * paths; before that they read empty paths, so the bitmap getters return null and the action bar
 * is left as it is.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;

import com.dalnotia.growthapps.growthappstemplate.GraStartPageActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AppSimulatorUtils {	
	/**
	 * Keys in the PREFS_NAME preferences file; the image path keys are written together in the
	 * fetch task's onPostExecute and read by the getters further down.
	 */
	public static final String SIM_CUR_APP_INFO_VERSION = "SIM_CUR_APP_INFO_VERSION";
	public static final String SIM_HASH_OF_USER_EMAIL = "SIM_HASH_OF_USER_EMAIL";
	public static final String SIM_HASH_OF_USER_PASSWORD = "SIM_HASH_OF_USER_PASSWORD";
	public static final String SIM_HAS_APP_INFO_BEEN_DOWNLOADED = "SIM_HAS_APP_INFO_BEEN_DOWNLOADED";
	public static final String SIM_BACKGROUND_PATH = "SIM_BACKGROUND_PATH";
	public static final String SIM_LOGO_PATH = "SIM_LOGO_PATH";
	public static final String SIM_BRANDED_IMAGE_PATH = "SIM_BRANDED_IMAGE_PATH";
	public static final String SIM_APP_ICON_IMAGE_PATH = "SIM_APP_ICON_IMAGE_PATH";
	public static final String SIM_SPLASH_SCREEN_IMAGE_PATH = "SIM_SPLASH_SCREEN_IMAGE_PATH";
	public static final String PREFS_NAME = "MyPrefsFile";
	
	// Stub: always reports version 0
	public static int GetCurrentSimVersionOnServer(String hashOfUserEmail)
	{
		return 0;
	}
	
	// Returns the SHA-512 hash of the given string as lowercase hex
	public static String GetSHA512Hash(String stringToHash) throws Exception
	{	
			// Hex-encodes the 64-byte digest into 128 characters; getBytes uses the platform
			// default charset, so the same text can hash differently under another charset.
			// getInstance throws if SHA-512 is unavailable, and that exception reaches the caller.
			MessageDigest md;

			md = MessageDigest.getInstance("SHA-512");

			md.update(stringToHash.getBytes());

			byte byteData[] = md.digest();

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < byteData.length; i++) {
				// Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
				// giving a zero-padded pair: byte 0x0a becomes 10 + 256 = 266, "10a", then "0a".
				String hex = Integer.toString((byteData[i] & 0xff) + 0x100, 16)
						.substring(1);
				sb.append(hex);
			}
			String retInfo = sb.toString();
			return retInfo;
	}

	/**
	 * Writes both hashes into whichever preferences object the caller passes; commit writes them
	 * synchronously before returning.
	 */
	public static void SaveHashedEmailAndPass(String hashedEmail, String hashedPass, SharedPreferences settings)
	{
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(SIM_HASH_OF_USER_EMAIL, hashedEmail);
		editor.putString(SIM_HASH_OF_USER_PASSWORD, hashedPass);
		editor.commit();
	}

	/**
	 * Returns at once; the outcome arrives later through LoadTheSimulatorApp or
	 * PromptUserForEmailAgain on sourceActivity, and the status dialog is hidden when the task
	 * finishes.
	 */
	public static void GetInfoForUser(String userEmail, String userPasswordHash, Context curContext, ProgressDialog statusDialog, GraStartPageActivity sourceActivity)
	{
		requestAppInfoPackageFromServer(userEmail, userPasswordHash, curContext, statusDialog,sourceActivity);	
	}
	
	public static void RequestAppDemo(String emailOfRequest, String phoneOfRequest, String companyWebsiteOfRequest, String companyNameOfRequest, GraStartPageActivity sourceActivity)
	{
		sendDemoRequestToServer(emailOfRequest, phoneOfRequest, companyWebsiteOfRequest, companyNameOfRequest, sourceActivity);
	}
	
	// Escapes text for use inside an XML-RPC <string> value
	private static String escapeXmlValue(String value)
	{
		// Null is passed through unchanged rather than encoded.
		if(value == null)
		{
			return null;
		}
		// htmlEncode turns markup characters into entities, e.g. "a&b" becomes "a&amp;b", so user
		// text cannot break the surrounding XML.
		return TextUtils.htmlEncode(value);
	}
	
	public static void sendDemoRequestToServer(String emailOfRequest, String phoneOfRequest, String companyWebsiteOfRequest, String companyNameOfRequest, GraStartPageActivity sourceActivity)
	{
		// The task reads the request fields from the enclosing method's parameters, so execute is
		// called with no arguments.
		class SendDemoReqAsyncTask extends AsyncTask<String, Void, String> 
		{
			GraStartPageActivity sourceActivity;
			
			public SendDemoReqAsyncTask(GraStartPageActivity activityThatIsSource) 
			{
				this.sourceActivity = activityThatIsSource; 
			}
			
	        @Override
	        protected String doInBackground(String... params) 
	        {		
			String paramUsername = "DEMO_REQUEST_USERNAME";
			String paramPassword = "API_PASSWORD";
			// The four values go into the request array in the order email, phone, company name,
			// website; that order is part of the call made to jdr_request_app_demo.
			String emailToSubmit = escapeXmlValue(emailOfRequest);
			String phoneToSubmit = escapeXmlValue(phoneOfRequest);
			String companyNameToSubmit = escapeXmlValue(companyNameOfRequest);
			String companyWebsiteToSubmit = escapeXmlValue(companyWebsiteOfRequest);
			HttpClient httpClient = new DefaultHttpClient();
		    HttpPost httpPost = new HttpPost(PostToGrowthAppsServerAsyncTask.getServerURL(sourceActivity));
		    String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+paramUsername+"</string></value></param><param><value><string>"+paramPassword+"</string></value></param>    <param><value><string>jdr_request_app_demo</string></value></param> <param><array><data><value><string>"+emailToSubmit+"</string></value><value><string>"+phoneToSubmit+"</string></value><value><string>"+companyNameToSubmit+"</string></value><value><string>"+companyWebsiteToSubmit+"</string></value></data></array></param></params></methodCall>";
		    try 
		    {	    	
		    	
				// This constructor can throw UnsupportedEncodingException, which the outer catch
				// reports before the method returns null.
				StringEntity strEntity = new StringEntity(postString);
		    	httpPost.setEntity(strEntity);
		    	try 
		    	{
		    	    HttpResponse httpResponse = httpClient.execute(httpPost);
		    	    HttpEntity httpEntity = httpResponse.getEntity();
		    			
		    	    InputStream inputStream = httpEntity.getContent();
		    	    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		    	    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		    	    StringBuilder stringBuilder = new StringBuilder();
		    	    String bufferedStrChunk = null;
		    	    
		    	    // readLine strips line breaks, so the reply is joined into one line.
		    	    while((bufferedStrChunk = bufferedReader.readLine()) != null)
		    	    {  
		    	    	stringBuilder.append(bufferedStrChunk);
		    	    }
		    	    return stringBuilder.toString();
		    	    
		    	}	
		    	catch (ClientProtocolException cpe) 
		    	{	
		    		// Network and protocol failures are only printed; doInBackground then returns
		    		// null, and nothing else happens because onPostExecute ignores the result.
		    		System.out.println("First Exception caz of HttpResponese :" + cpe);
		    		cpe.printStackTrace();
		    	}	
		    	catch (IOException ioe) 
		    	{	
		    		System.out.println("Second Exception caz of HttpResponse :" + ioe);
		    	    ioe.printStackTrace();
		    	}

		    }	
		    catch (UnsupportedEncodingException uee)
		    {
		    	System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + uee);
		    	uee.printStackTrace();
		    }
	        	
	        return null;
	        }
	        
	        @Override
	        protected void onPostExecute(String result)  {
	            super.onPostExecute(result);

	            }
				
	    }
	    
	    // An AsyncTask instance can run only once, so each request builds a new one.
	    SendDemoReqAsyncTask sendDemoReqAsyncTask = new SendDemoReqAsyncTask(sourceActivity);  
	    sendDemoReqAsyncTask.execute();  
	}
	
	// Calls over to the server to see if there is an app package for the specified user. If there is one, get it. If not, inform the user/go back 
	public static void requestAppInfoPackageFromServer(String givenUsername, String givenPassword, Context curContext, ProgressDialog statusDialog, GraStartPageActivity sourceActivity)
	{      
		// Results computed on the background thread are held in these fields and read in
		// onPostExecute on the UI thread; AsyncTask makes the background writes visible there.
		class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {
			GraStartPageActivity sourceActivity;
			
            String featuresTXTFile = "";
        	String logoImageLocation = "";
        	String backgroundImageLocation = "";
        	String brandedTileImageLocation = "";
        	String appIconImageLocation = "";
        	String splashScreenImageLocation = "";
            /**
             * Never assigned in this task, so SIM_CUR_APP_INFO_VERSION is always stored as 0.
             */
            int curAppVersion = 0;
        	/**
        	 * Stays false on every return path before the error check passes, including all
        	 * exception paths, so a null result always leads to PromptUserForEmailAgain.
        	 */
        	boolean infoFoundForGivenEmail = false;
			
			public SendPostReqAsyncTask(GraStartPageActivity activityThatIsSource) 
			{
				this.sourceActivity = activityThatIsSource; 
			}
			
            @Override
            protected String doInBackground(String... params) {
            	// These are the two arguments given to execute at the bottom of the enclosing
            	// method.
            	String username = params[0];
            	String passwordHash = params[1];
            	String paramUsername = "SIMULATOR_USERNAME";
            	String paramPassword = "API_PASSWORD";
            	String emailOfUserToGetAppFor = escapeXmlValue(givenUsername);
            	HttpClient httpClient = new DefaultHttpClient();
        	    HttpPost httpPost = new HttpPost(PostToGrowthAppsServerAsyncTask.getServerURL(curContext));
        	    // Only the escaped email is sent as the jdr_get_simulation_info argument; the
        	    // fixed name and password strings fill the XML-RPC credential slots.
        	    String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+paramUsername+"</string></value></param><param><value><string>"+paramPassword+"</string></value></param>    <param><value><string>jdr_get_simulation_info</string></value></param> <param><array><data><value><string>"+emailOfUserToGetAppFor+"</string></value></data></array></param></params></methodCall>";
        	    try 
        	    {
        			StringEntity strEntity = new StringEntity(postString);
        	    	httpPost.setEntity(strEntity);
        	    	try 
        	    	{
        	    	    HttpResponse httpResponse = httpClient.execute(httpPost);
        	    	    HttpEntity httpEntity = httpResponse.getEntity();
        	    		
        	    	    InputStream inputStream = httpEntity.getContent();
        	    	    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        	    	    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        	    	    StringBuilder stringBuilder = new StringBuilder();
        	    	    String bufferedStrChunk = null;
        	    	    while((bufferedStrChunk = bufferedReader.readLine()) != null)
        	    	    {  
        	    	    	stringBuilder.append(bufferedStrChunk);
        	    	    }
        	    	    String fullXMLFileResult = stringBuilder.toString();
        	    	    //Check to make sure there wasn't an error.
        	    	    String generalError = "<name>faultCode</name>";
        	    	    String emailNotFound = "error-email not found";
        	    	    // Either marker anywhere in the reply counts as a refusal; the non-null
        	    	    // reply is still returned, so onPostExecute writes the still-empty
        	    	    // locations over any saved paths.
        	    	    if(fullXMLFileResult.indexOf(emailNotFound) > -1 || fullXMLFileResult.indexOf(generalError) > -1)
        	    	    {
        	    	    	infoFoundForGivenEmail = false;
        	    	    	return fullXMLFileResult;
        	    	    }
        	      	    
        	    	    infoFoundForGivenEmail = true;
        	    	    
        	    	    String stringStartTag = "<string>";
        	    	    String stringEndTag = "</string>";
        	    	    // All five images share the end tag "</base64>", so getStringFromXML must
        	    	    // search for it after each start tag rather than from the beginning of the
        	    	    // reply.
        	    	    String logoStartTag = "<member><name>logo64</name><value><base64>";
        	    	    String logoEndTag = "</base64>";

        	    	    String backgroundStartTag = "<member><name>background64</name><value><base64>";
        	    	    String backgroundEndTag = "</base64>";

        	    	    String appiconStartTag = "<member><name>appicon64</name><value><base64>";
        	    	    String appiconEndTag = "</base64>";
        	    	    
        	    	    String brandedImageStartTag = "<member><name>brandedimage64</name><value><base64>";
        	    	    String brandedImageEndTag = "</base64>";
        	    	    
        	    	    String splashScreenStartTag = "<member><name>splashscreen64</name><value><base64>";
        	    	    String splashScreenEndTag = "</base64>";
        	    	    
        	    	    // The features text is taken to lie between the first <string> and the
        	    	    // first </string> in the response; a response without them gives "".
        	    	    int start = fullXMLFileResult.indexOf(stringStartTag) + stringStartTag.length();
        	    	    int end = fullXMLFileResult.indexOf(stringEndTag);
        	    	    // Html.fromHtml undoes the entity escaping the XML carried, turning e.g.
        	    	    // &lt; back into <.
        	    	    featuresTXTFile = Html.fromHtml(end < start ? "" : fullXMLFileResult.substring(start, end)).toString();
        	    	    
        	    	    String logo64Raw = getStringFromXML(fullXMLFileResult, logoStartTag, logoEndTag);
        	    	    String background64Raw = getStringFromXML(fullXMLFileResult, backgroundStartTag, backgroundEndTag);
        	    	    String appicon64Raw = getStringFromXML(fullXMLFileResult,appiconStartTag, appiconEndTag);
        	    	    String brandedimage64Raw = getStringFromXML(fullXMLFileResult,brandedImageStartTag, brandedImageEndTag);
        	    	    String splashscreen64Raw = getStringFromXML(fullXMLFileResult,splashScreenStartTag, splashScreenEndTag);
        	    	    
        	    	    // A reply that passed the error check but carries none of the five images
        	    	    // is also treated as no package, though featuresTXTFile has already been
        	    	    // filled.
        	    	    if(logo64Raw.equals("") && background64Raw.equals("") && appicon64Raw.equals("") && brandedimage64Raw.equals("") && splashscreen64Raw.equals(""))
		    	    	{
        	    	    	infoFoundForGivenEmail = false;
		    	    		return fullXMLFileResult;
		    	    	}

		    	    	// Once any image is present, all five are passed to SaveBase64ImageToFile,
		    	    	// including empty ones. The files are written here on the background
		    	    	// thread, and only their paths are stored later.
		    	    	logoImageLocation = SaveBase64ImageToFile(logo64Raw, curContext);
		    	    	backgroundImageLocation = SaveBase64ImageToFile(background64Raw, curContext);
		    	    	appIconImageLocation = SaveBase64ImageToFile(appicon64Raw, curContext);
		    	    	brandedTileImageLocation = SaveBase64ImageToFile(brandedimage64Raw, curContext);
		    	    	splashScreenImageLocation = SaveBase64ImageToFile(splashscreen64Raw, curContext);
        	    	    return fullXMLFileResult;
        	    	}	
        	    	catch (ClientProtocolException cpe) 
        	    	{	
        	    		System.out.println("First Exception caz of HttpResponese :" + cpe);
        	    		cpe.printStackTrace();
        	    	}	
        	    	catch (IOException ioe) 
        	    	{	
        	    		System.out.println("Second Exception caz of HttpResponse :" + ioe);
        	    		ioe.printStackTrace();
        	    	}
        	    }	
        	    catch (UnsupportedEncodingException uee)
        	    {
        	    	System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + uee);
        	    	uee.printStackTrace();
        	    }
        	    return null;
        	    }
 
			private String getCharacterDataFromElement(Element e) {
				  Node child = e.getFirstChild();      
				  if (child instanceof CharacterData) {
				    CharacterData cd = (CharacterData) child;
				    return cd.getData();
				  }
				  return "";
				}

			private String GetXMLChunkFromXMLString(String fullXMLFileResult, String xmlTagToReturn) {
				String xmlFile = "";
				String startTag = "<" + xmlTagToReturn +  ">"; 
				String endTag = "</"+xmlTagToReturn + ">";
       	    	int start = fullXMLFileResult.indexOf(startTag) + startTag.length();
       	    	int end = fullXMLFileResult.indexOf(endTag);
       	    	if(start > -1 && end > -1 && start < end)
       	    	{
       	    		xmlFile = fullXMLFileResult.substring(start, end);
       	    	}
       	    	return xmlFile;

			}

            /**
             * Runs on the UI thread after doInBackground. The paths are written whenever the
             * server answered, so a lookup it refused overwrites the earlier ones with ""; a
             * network failure (null result) keeps them.
             */
            @Override
            protected void onPostExecute(String result)  {
                super.onPostExecute(result);
                statusDialog.hide();
                // Opens the same preferences file the getters below read.
                SharedPreferences settings = curContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                if(result != null)
                {
                    editor.putString(SIM_BACKGROUND_PATH, backgroundImageLocation);
                    editor.putString(SIM_LOGO_PATH, logoImageLocation);
                
                    editor.putString(SIM_BRANDED_IMAGE_PATH, brandedTileImageLocation);
                    editor.putInt(SIM_CUR_APP_INFO_VERSION, curAppVersion);
                    editor.putString(SIM_APP_ICON_IMAGE_PATH, appIconImageLocation);
                    editor.putString(SIM_SPLASH_SCREEN_IMAGE_PATH, splashScreenImageLocation);
                }
                // Committing before the activity callbacks means anything they read from
                // PREFS_NAME already sees the new paths.
                editor.commit();

                if(infoFoundForGivenEmail)
                {
                    // The features text is handed over in a new StringBuilder; SetActionBarImage
                    // runs after the app is loaded.
                    sourceActivity.LoadTheSimulatorApp(new StringBuilder(featuresTXTFile));
                    sourceActivity.SetActionBarImage();
                }
                else
                {
                	sourceActivity.PromptUserForEmailAgain();
                }
                }
			
	    }
	    
	    SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask(sourceActivity);  
	    // Starts the background request and returns without waiting for it.
	    sendPostReqAsyncTask.execute(givenUsername, givenPassword);  
	}      
	/**
	 * Decodes the base64 text to bytes, turns the bytes into a Bitmap, and returns the path
	 * PhotoUtils reports for the saved PNG.
	 */
	private static String SaveBase64ImageToFile(String bitmap64Raw, Context curContext)
	{
		byte[] decodedString = Base64.decode(bitmap64Raw, Base64.DEFAULT);
		Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		return PhotoUtils.saveBitmapToFilePNG(decodedByte, curContext);
	}
	/**
	 * Returns the text between the first occurrence of startTag and the first endTag after it, or
	 * "" if either is missing. For example, in "<a>xy</b><a>z</b>" with "<a>" and "</b>" it
	 * returns "xy".
	 */
	private static String getStringFromXML(String fullXMLFile, String startTag, String endTag)
	{
		int tagLocation = fullXMLFile.indexOf(startTag);
		int startLocation = tagLocation == -1 ? -1 : tagLocation + startTag.length();
		int endLocation = startLocation == -1 ? -1 : fullXMLFile.indexOf(endTag,startLocation);
		String contentFromXML = "";
		if(startLocation != -1 && endLocation != -1)
		{
			contentFromXML = fullXMLFile.substring(startLocation, endLocation);
		}
		return contentFromXML;
	}
	
	/**
	 * Only checks that a path string was stored; a stored path whose file is gone still counts as
	 * set.
	 */
	public static boolean IsBackgroundSet(Context curContext)
	{
	    SharedPreferences settings = curContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    String imagePath = settings.getString(SIM_BACKGROUND_PATH, "");
	    if(imagePath.equals(""))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public static Drawable GetBackgroundDrawable(Context curContext)
	{
	    // With an empty or unreadable path decodeFile returns null, giving a drawable with no
	    // bitmap.
	    SharedPreferences settings = curContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    String imagePath = settings.getString(SIM_BACKGROUND_PATH, "");
	    Bitmap bmp = BitmapFactory.decodeFile(imagePath);
	    BitmapDrawable tiledBackground = new BitmapDrawable(curContext.getResources(), bmp);
	    // Repeat tiling on both axes lets a small saved image fill the whole background.
	    tiledBackground.setTileModeX(Shader.TileMode.REPEAT);
	    tiledBackground.setTileModeY(Shader.TileMode.REPEAT);
	    return tiledBackground;
	}
	
	/**
	 * Returns null when no path is stored or the file cannot be decoded, so callers must handle
	 * null; the same holds for the next two getters.
	 */
	public static Bitmap GetSplashscreenBitmap(Context curContext)
	{
	    SharedPreferences settings = curContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    String imageLocationPath = settings.getString(SIM_SPLASH_SCREEN_IMAGE_PATH, "");
	    Bitmap bmp = BitmapFactory.decodeFile(imageLocationPath);
	    return bmp;
	}
	
	public static Bitmap GetAppIconBitmap(Context curContext)
	{
	    SharedPreferences settings = curContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    String imageLocationPath = settings.getString(SIM_APP_ICON_IMAGE_PATH, "");
	    Bitmap bmp = BitmapFactory.decodeFile(imageLocationPath);
	    return bmp;
	}
	
	public static Bitmap GetBrandedImageBitmap(Context curContext)
	{
	    SharedPreferences settings = curContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    String imageLocationPath = settings.getString(SIM_BRANDED_IMAGE_PATH, "");
	    Bitmap bmp = BitmapFactory.decodeFile(imageLocationPath);
	    return bmp;
	}
	
	public static void SetActionBarSimImageForActivity(Context contextOfActivity, ActionBar actionBarOfActivity)
	{
	    SharedPreferences settings = contextOfActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    String pathToImage = settings.getString(SIM_LOGO_PATH, "");

		File imgFile = new  File(pathToImage);

		// File("") does not exist, so before any successful fetch the action bar is left
		// unchanged.
		if(imgFile.exists()){

		    Bitmap myBitmap =BitmapFactory.decodeFile(imgFile.getAbsolutePath());

		    Resources res = contextOfActivity.getResources();
		    BitmapDrawable icon = new BitmapDrawable(res, myBitmap);
		    // The same drawable is used for both the icon and the logo.
		    actionBarOfActivity.setIcon(icon);
		    actionBarOfActivity.setLogo(icon);

		}
	}
	
	
}
