/*
 * Binds a list of InfoObject entries to rows of the master_page_list_item layout for an Android
 * list. The constructor keeps the activity and the list, builds an ImageLoader, and reads the
 * local reward switch once. For each row, getView fills the title, subtitle and corner text, shows
 * or hides a reward badge, then loads either the object's own image or a type-based icon name with
 * the color suffix appended. The adapter holds the caller's list reference, which getData also
 * returns.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.makeramen.RoundedImageView;

import java.util.ArrayList;

public class InfoObjectAdapter extends BaseAdapter
{
	protected Activity activity;
	protected ArrayList<InfoObject> data;
	/**
	 * Static, so every instance of this class and its subclass shares one inflater. Each
	 * constructor call replaces it with an inflater from the newest activity.
	 */
	protected static LayoutInflater inflater=null;
	public ImageLoader imageLoader;
	protected String iconColorSuffix = ""; //eg. "_red" or "_green" or "_white"
    boolean useLocalRewardSystem = false;

	public InfoObjectAdapter(Activity a, ArrayList<InfoObject> d, String colorSuffixForIcons)
	{
		  activity = a;
		  data = d;
		  inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		  imageLoader = new ImageLoader(activity.getApplicationContext());

		  iconColorSuffix = colorSuffixForIcons;

  		final SharedPreferences sharedPrefs = a.getBaseContext().getSharedPreferences(GlobalVariables.PREFS_NAME, Activity.MODE_PRIVATE);
        // Read once here, defaulting to true when the key was never stored. A later change to the
        // preference reaches only adapters built afterwards.
        useLocalRewardSystem = sharedPrefs.getBoolean(GlobalVariables.APP_SETTINGS_USE_LOCAL_REWARD__SYSTEM, true);
  	}

  	@Override
	public int getCount() 
  	{
		  return data.size();
	}

	 @Override
	 public Object getItem(int position) 
	 {
		  return data.get(position);
	 }

	 public ArrayList<InfoObject> getData()
	 {
		 return data;
	 }

	 @Override
	 public long getItemId(int position) 
	 {
		  return position;
	 }

	public View getView(int position, View convertView, ViewGroup parent) 
	{
	       View vi=convertView;
	       
	       // Inflates only when no recycled row is passed in. Because a recycled row keeps its old
	       // contents, the code below sets the texts and the badge visibility on every branch.
	       if (convertView == null)
	       {
	    	  int theListItemXMLID;
	    	  theListItemXMLID = R.layout.master_page_list_item;
	          vi = inflater.inflate(theListItemXMLID, null);
	       }

	       TextView title = (TextView)vi.findViewById(R.id.title); // title
	       TextView artist = (TextView)vi.findViewById(R.id.artist); // artist name
	       TextView topLeftImage = (TextView)vi.findViewById(R.id.top_right); // top right text
	       RoundedImageView thumb_image = (RoundedImageView)vi.findViewById(R.id.list_image); // thumb image

	       //BEGIN reward
	       FrameLayout rewardLayout = (FrameLayout)vi.findViewById(R.id.reward_layout);
	 	       TextView rewardAmount = (TextView)vi.findViewById(R.id.reward_num_points);
	       //END reward
	       
	       InfoObject curInfoObject = data.get(position);

	       title.setText(curInfoObject.titleText);
	       artist.setText(curInfoObject.subtitleText);
	        
	       topLeftImage.setText(curInfoObject.topLeftText);

	       //BEGIN reward
	       if(curInfoObject.reward != null && useLocalRewardSystem) //if we have a reward
	       {
	    	   // The badge shows only when both the object's reward amount and the amount
	    	   // RewardUtil reports for channel "mainaction" and this reward id are above zero.
	    	   // For example, amount 5 with 0 available hides the badge, while 5 with 3 available
	    	   // shows "5".
	    	   int rewardAmountAvailable = RewardUtil.getRewardAmountForChannel("mainaction", curInfoObject.reward.id, activity.getBaseContext());

		       if(curInfoObject.reward.amount > 0 && rewardAmountAvailable > 0)
		       {
		    	   rewardLayout.setVisibility(View.VISIBLE);
		    	      
			       String amount = String.valueOf(curInfoObject.reward.amount);
			
			       rewardAmount.setText(amount);
		       }
		       else
		       {
		    	   rewardLayout.setVisibility(View.GONE); //doesn't show the reward Layout
		       }
	       }
	       else
	       {
	    	   rewardLayout.setVisibility(View.GONE); //doesn't show the reward Layout
	       }
	       //END reward
	       
	       if(curInfoObject.imageText != null && curInfoObject.imageText.compareTo("") > 0)
	       {
	    	   // compareTo("") returns the string's length, so the test passes for any non-empty
	    	   // name ("logo" gives 4). A null or empty name falls through to the icon choice.
	    	   imageLoader.DisplayRoundedImage(curInfoObject.imageText, thumb_image, activity.getBaseContext());
	       } 
	       else
	       {
	    	   String imgText;
	    	   // Matches typeText exactly, including case ("Phone" and "Email" are capitalised),
	    	   // and falls back to imageDefaultText for any other type.
	    	   if(curInfoObject.typeText.compareTo("facebook") == 0)
	    		   imgText = "icon_facebook";
	    	   else if(curInfoObject.typeText.compareTo("pinterest") == 0)
	    		   imgText = "icon_pinterest";
	    	   else if(curInfoObject.typeText.compareTo("google") == 0)
	    		   imgText = "icon_googlereview";
	    	   else if(curInfoObject.typeText.compareTo("youtube") == 0)
	    		   imgText = "icon_youtube";
	    	   else if(curInfoObject.typeText.compareTo("linkedin") == 0)
	    		   imgText = "icon_linkedin";
	    	   else if(curInfoObject.typeText.compareTo("twitter") == 0)
	    		   imgText = "icon_twitter";
	    	   else if(curInfoObject.typeText.compareTo("yelp") == 0)
	    		   imgText = "icon_yelp";
	    	   else if(curInfoObject.typeText.compareTo("testimonial") == 0)
	    		   imgText = "icon_photoreview";
	    	   else if(curInfoObject.typeText.compareTo("Phone") == 0)
	    		   imgText = "icon_contact";
	    	   else if(curInfoObject.typeText.compareTo("Email") == 0)
	    		   imgText = "icon_email";
	    	   else
	    		   imgText = curInfoObject.imageDefaultText;
	    	   
	    	   // The lower-cased suffix is appended to the chosen name, so type "twitter" with
	    	   // suffix "_Green" becomes "icon_twitter_green". An empty suffix leaves the name
	    	   // unchanged.
	    	   imgText += iconColorSuffix.toLowerCase();
	    	   
			   imageLoader.DisplayRoundedImage(imgText, thumb_image, activity.getBaseContext());
	    	   
	       }
	         
	       return vi;
	}
}
