/*
 * Feeds a list view with reward rows built from the master_page_list_item layout, one row per
 * RewardInfoObject in the list given to the constructor. Each row shows a title, a subtitle and a
 * point amount, hides the reward_layout block, and loads a rounded thumbnail through the adapter's
 * ImageLoader.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.makeramen.RoundedImageView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class RewardInfoObjectAdapter extends BaseAdapter {
    protected Activity activity;
    protected ArrayList<RewardInfoObject> data;
    /**
     * This field is static, so every instance shares one inflater, and each constructor call
     * replaces it.
     */
    protected static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    protected String iconColorSuffix = "";
 
    public RewardInfoObjectAdapter(Activity a, ArrayList<RewardInfoObject> d, String colorSuffixForIcons) {
        activity = a;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
        iconColorSuffix = colorSuffixForIcons;
    }
 
    public int getCount() {
        return data.size();
    }
 
    public Object getItem(int position) {
        return data.get(position);
    }
    
    public ArrayList<RewardInfoObject> getData()
    {
    	return data;
    }
 
    public long getItemId(int position) {
        // Ids are positions, so they shift if the list is reordered.
        return position;
    }
       
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.master_page_list_item, null);
        }
 
        TextView title = (TextView) vi.findViewById(R.id.title); 
        TextView artist = (TextView) vi.findViewById(R.id.artist); 
        TextView amount = (TextView) vi.findViewById(R.id.top_right);
        RoundedImageView thumb_image = (RoundedImageView) vi.findViewById(R.id.list_image); 
        FrameLayout rewardLayout = (FrameLayout) vi.findViewById(R.id.reward_layout);
        TextView reward_num_points = (TextView) vi.findViewById(R.id.reward_num_points);
 
        // Hidden on every call, so recycled rows hide the block as well.
        rewardLayout.setVisibility(View.GONE);
        
        RewardInfoObject curInfoObject = data.get(position);
 
        // Setting all values in listview
        title.setText(curInfoObject.titleText);
        artist.setText(curInfoObject.subtitleText);
        // US grouping turns an amount of 1500 into "1,500 pts".
        amount.setText(NumberFormat.getNumberInstance(Locale.US).format(curInfoObject.amount) + " pts");

        amount.setVisibility(View.VISIBLE);

        // compareTo against an empty string is positive for any non-empty text, so this branch
        // runs whenever imageText has content.
        if (curInfoObject.imageText.compareTo("") > 0)
        	imageLoader.DisplayRoundedImage(curInfoObject.imageText, thumb_image, activity.getBaseContext());
        else
        {
        	String imgText = curInfoObject.imageDefaultText;
			
        	// Appends the lowercased suffix to the default name, so "star" with suffix "Blue"
        	// gives "starblue".
        	String imgWithColorOption = imgText + iconColorSuffix.toLowerCase();
        	
        	imageLoader.DisplayRoundedImage(imgWithColorOption, thumb_image, activity.getBaseContext());
        }

        return vi;
    }
}
