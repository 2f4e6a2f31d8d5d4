/*
 * Shows a list of events built from XML text kept in shared preferences under "events_file", and
 * opens a detail page when a row is tapped. onCreate draws the stored list at once, then asks the
 * server for the current file set. When a reply containing "server-files" arrives, each file chunk
 * is stored under its preference key and loadObjects rebuilds the list from the new events entry.
 * curEventInfoObjects is shared by loading and tapping, and it must keep the same order as the
 * rows so that a tap position picks the matching event.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.detailpages.EventsDetailActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.EventInfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObjectAdapter;
import com.dalnotia.growthapps.growthappstemplate.utils.PostToGrowthAppsServerAsyncTask;
import com.dalnotia.growthapps.growthappstemplate.utils.RewardUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtils;
import com.dalnotia.growthapps.growthappstemplate.utils.XMLParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EventsCenterActivity extends GraMasterPageActionCenterActivity implements PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse{

	   /**
	    * Parsed events in row order. loadObjects reassigns it on every call, and
	    * itemInMasterListClicked reads it by position, so row 2 opens element 2.
	    */
	   ArrayList<EventInfoObject> curEventInfoObjects;
	   

	   @Override
	   public void processPostToServerResponse(String receivedString){
	   // Replies without this marker text are ignored, and the list stays as it was drawn from the
	   // stored preferences.
	   if (receivedString.contains("server-files")){
		   
		   String fullXMLFileResult=receivedString;
			String stringStartTag = "<string>";
			String stringEndTag = "</string>";
	     // Takes the text between the first <string> and the first </string>. The reply is
	     // expected to carry both tags, with the start tag before the end tag.
	     String filesXMLFile = fullXMLFileResult.substring(fullXMLFileResult.indexOf(stringStartTag) + stringStartTag.length(), fullXMLFileResult.indexOf(stringEndTag));
	    
		// The payload arrives HTML-escaped. fromHtml turns entities such as &lt; back into tags so
		// the chunks below can be found.
		String escaptedFilesXMLFile= Html.fromHtml(filesXMLFile).toString();	     
	     // parse files xml string
	     String couponFile = ServerUtils.GetXMLChunkFromXMLString(escaptedFilesXMLFile,"coupon-file");
	     String eventFile = ServerUtils.GetXMLChunkFromXMLString(escaptedFilesXMLFile,"event-file");
	     String messageFile = ServerUtils.GetXMLChunkFromXMLString(escaptedFilesXMLFile,"message-file");
	     String productsFile = ServerUtils.GetXMLChunkFromXMLString(escaptedFilesXMLFile,"products-file");
	     String promotionsFile = ServerUtils.GetXMLChunkFromXMLString(escaptedFilesXMLFile,"promotion-file");
	     String questionsFile = ServerUtils.GetXMLChunkFromXMLString(escaptedFilesXMLFile,"questions-file");
	     String servicesFile = ServerUtils.GetXMLChunkFromXMLString(escaptedFilesXMLFile,"services-file");
	   
	     String photoContestsFile = ServerUtils.GetXMLChunkFromXMLString(escaptedFilesXMLFile,"photo-contests-file");
	     
	     // remember these file names in shared preferences
	     SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
	     // All eight keys are written on every matching reply, so each key takes whatever chunk
	     // the new reply yields.
	     SharedPreferences.Editor editor = settings.edit();
	     editor.putString("coupons_file",couponFile);
	     editor.putString("events_file",eventFile);
	     editor.putString("messages_file",messageFile);
	     editor.putString("products_file",productsFile);
	     editor.putString("promotions_file",promotionsFile);
	     editor.putString("questions_file",questionsFile);
	     editor.putString("services_file",servicesFile);
	     editor.putString("photo_contests_file",photoContestsFile);
	     
	     // commit returns only after the values are stored, so loadObjects below reads the new
	     // events_file.
	     editor.commit();
	     
	     
	     // Reparses the events and redraws the list, replacing the adapter built in onCreate.
	     loadObjects();
	   }
	   }		 
	   

	   	/**
	   	 * The arguments select the events_file preference key, <event> elements and the
	   	 * icon_events default image.
	   	 */
	   	protected void loadObjects(){ 
		   
	   	// load the events from the remote file stored in shared preferences
		    ArrayList<EventInfoObject> curInfoObjects = getEventObjectsFromXmlSharedPrefFile("events_file","events","event","icon_events");
	   		curEventInfoObjects = curInfoObjects;
	    	LoadEventList(curInfoObjects);
	   }
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
              
        setContentView(R.layout.activity_gra_master_page);
        
        // Runs before the server call so that previously stored events show immediately. It must
        // follow setContentView because LoadEventList looks up the ListView.
        loadObjects();  
        
        setMasterTitle("Events");
        
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(this);
        String remoteUser = remoteUserAndPass[0];
        String remotePassword = remoteUserAndPass[1];
        // The activity goes in both arguments. It implements the server response interface, whose
        // handler above refreshes the list when the file set arrives.
        ServerUtil.getDynamicFeaturesInfoFromServer(this, this);
        
        
    
    }
    
    
    
        /**
         * Builds one row per event by reusing that event's InfoObject and writing its formatted
         * start date into topLeftText, so the event objects themselves are changed. Each call
         * replaces the adapter and click listener, and taps go to itemInMasterListClicked with the
         * row position.
         */
        public void LoadEventList(ArrayList<EventInfoObject> eventInfoObjects)
        {
        	
    		list = (ListView) findViewById(R.id.lstMasterPage);

    		ArrayList<InfoObject> infoObjects = new ArrayList<InfoObject>();
    		
    		for (int i=0; i<eventInfoObjects.size(); i++) {
    		  InfoObject curObj = eventInfoObjects.get(i).curInfoObject;
  	        Date convertedStartDate=new Date();

    				        
	        // Parses start_date as year-month-day hour:minute:second. If parsing fails, the trace
	        // is printed and the Date created above, holding the time of this loop pass, is shown
	        // instead.
	        SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
	        try {
	             convertedStartDate = format.parse(eventInfoObjects.get(i).startDate);
	        } catch (Exception ex){
	             ex.printStackTrace();
	        }
	        
	        // Formats the date as abbreviated month, two-digit day, a comma and the year, with no
	        // space after the comma. The month name follows the device's default locale.
	        SimpleDateFormat finalFormat = new SimpleDateFormat("MMM dd,yyyy");
	        String prettyDate=finalFormat.format(convertedStartDate);
	                  
    		  curObj.topLeftText = prettyDate;
    		  
    		  infoObjects.add(curObj);
    		}
    		
    		// imgIconOpt comes from the superclass and holds the image suffix read from the
    		// launching intent.
    		adapter = new InfoObjectAdapter(this, infoObjects,imgIconOpt);
            list.setAdapter(adapter);  
    		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
              @Override
              public void onItemClick(AdapterView<?> parent, View view,
                  int position, long id) {
            	  
               itemInMasterListClicked(position);
            
              }
        });
        
        }
           
   /**
    * Turns each element named objectName, found at any depth, into an EventInfoObject. The common
    * fields come from getBaseObject, the reward from RewardUtil, and the location, start and
    * duration fields from child tags. A null document gives an empty list.
    */
   private ArrayList<EventInfoObject> getEventObjectsFromXMLString(String objectName, String imageDefaultText, String xml){
      
   // creating local array
   ArrayList<EventInfoObject> results = new ArrayList<EventInfoObject>();
   XMLParser parser = new XMLParser();
   Document doc = parser.getDomElement(xml);
   
   if (doc!=null){
   
   NodeList nl = doc.getElementsByTagName(objectName);
   
   // populate array with info objects
   for (int i = 0; i < nl.getLength(); i++) {
      Element e = (Element) nl.item(i);
      InfoObject newObject = new InfoObject(getBaseObject(imageDefaultText,parser,e));
      newObject.reward = RewardUtil.AddRewardObject(parser, e, this);
      EventInfoObject newEvent = new EventInfoObject();
      newEvent.curInfoObject=newObject;    
      newEvent.locationName= parser.getValue(e, "location_name");
      newEvent.locationAddress= parser.getValue(e, "location_address");
      newEvent.startDate= parser.getValue(e, "start_date");
      newEvent.startTime= parser.getValue(e, "start_time");
      newEvent.duration= parser.getValue(e, "duration");
      
      results.add(newEvent);

    
   }
   }
   
   return results;
   }
   public ArrayList<EventInfoObject> getEventObjectsFromXmlSharedPrefFile(String fileName,String setName, String objectName, String imageDefaultText){
     // creating local array
     ArrayList<EventInfoObject> results = new ArrayList<EventInfoObject>();
     
     SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
     // An empty string is returned when the key has never been stored.
     String stored_value = settings.getString(fileName, "");
     // Every "&" is escaped so bare ampersands do not break parsing. An already-escaped "&amp;"
     // becomes "&amp;amp;".
     String xml = stored_value.replace("&", "&amp;");
     
     return getEventObjectsFromXMLString(objectName, imageDefaultText, xml);
     
   }
   
    @Override
    protected void itemInMasterListClicked(int position) {
	        
    	super.itemInMasterListClicked(position);
    	
    	// Indexes the stored events by row position. This works because LoadEventList added the
    	// rows in the same order.
    	EventInfoObject clickedObject = curEventInfoObjects.get(position);
    	
    	Intent intent = new Intent(this, EventsDetailActivity.class);	    	
		Bundle args = new Bundle();
		// Both objects go into one Bundle under the BUNDLE extra, and the detail page reads them
		// back by these keys. putSerializable requires both types to be Serializable.
		args.putSerializable("INFOOBJECT",clickedObject.curInfoObject);
		args.putSerializable("EVENTINFOOBJECT",clickedObject);
		intent.putExtra("BUNDLE",args);
		
		// Started for a result with request code 0.
		startActivityForResult(intent,0);
		
     			
	}
    
}
