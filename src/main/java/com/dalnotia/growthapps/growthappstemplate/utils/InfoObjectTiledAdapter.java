/*
 * Subclass of InfoObjectAdapter that renders the same InfoObject list into the tiled_list_item
 * layout. It reuses the parent's data, activity, shared inflater, image loader and icon suffix,
 * and changes only getView.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.makeramen.RoundedImageView;

import java.util.ArrayList;

public class InfoObjectTiledAdapter extends InfoObjectAdapter
{

	public InfoObjectTiledAdapter(Activity a, ArrayList<InfoObject> d, String colorSuffixForIcons) 
	{
		// Delegates fully to the parent, which also reads the reward preference and replaces the
		// shared static inflater.
		super(a, d, colorSuffixForIcons);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
	       View vi=convertView;
	       
	       // Same recycling as the parent, but with tiled_ view ids and no corner text.
	       if (convertView == null)
	       {
	    	  int theListItemXMLID;
	    	  theListItemXMLID = R.layout.tiled_list_item;
	          vi = inflater.inflate(theListItemXMLID, null);
	       }
	       
	       TextView title = (TextView)vi.findViewById(R.id.tiled_title); // title
	       TextView artist = (TextView)vi.findViewById(R.id.tiled_artist); // artist name
	       RoundedImageView thumb_image = (RoundedImageView)vi.findViewById(R.id.tiled_list_image); // thumb image

	       //BEGIN reward
	       FrameLayout rewardLayout = (FrameLayout)vi.findViewById(R.id.tiled_reward_layout);
	 	       TextView rewardAmount = (TextView)vi.findViewById(R.id.tiled_reward_num_points);
	       //END reward
	       
	       InfoObject curInfoObject = data.get(position);

	       title.setText(curInfoObject.titleText);
	       artist.setText(curInfoObject.subtitleText);
	       
	       //BEGIN reward
	       if(curInfoObject.reward != null) //if we have a reward
	       {
	    	   // This check does not consult useLocalRewardSystem. The badge depends only on a
	    	   // non-null reward and on both amounts being above zero, so amount 2 with 1
	    	   // available shows "2".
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
	       
	       if(curInfoObject.imageText.compareTo("") > 0)
	       {
	    	   // Any non-empty imageText is loaded directly, since compareTo("") equals its
	    	   // length.
	    	   imageLoader.DisplayRoundedImage(curInfoObject.imageText, thumb_image, activity.getBaseContext());
	       } 
	       else
	       {
	    	   // There is no youtube or linkedin case and no imageDefaultText fallback, so an
	    	   // unmatched type keeps this empty string.
	    	   String imgText = "";
	    	   if(curInfoObject.typeText.compareTo("facebook") == 0)
	    		   imgText = "icon_facebook";
	    	   else if(curInfoObject.typeText.compareTo("pinterest") == 0)
	    		   imgText = "icon_pinterest";
	    	   else if(curInfoObject.typeText.compareTo("google") == 0)
	    		   imgText = "icon_googlereview";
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
	    	   
	    	   // With an empty name the result is just the suffix, such as "_red". A matched type
	    	   // gives a name like "icon_yelp_red".
	    	   imgText += iconColorSuffix.toLowerCase();
			   imageLoader.DisplayRoundedImage(imgText, thumb_image, activity.getBaseContext());
	       }         
	       return vi;
	}
}
