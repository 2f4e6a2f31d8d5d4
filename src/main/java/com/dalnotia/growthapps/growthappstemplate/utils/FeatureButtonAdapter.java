/*
 * Adapter that builds one tile for each entry in buttonImageIds. Each tile is a vertical
 * LinearLayout with a square icon above its feature name. The constructor replaces all four arrays
 * with the caller's arrays. Icons and names are matched by position, so featureNames must be at
 * least as long as buttonImageIds.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotia.growthapps.growthappstemplate.R;

public class FeatureButtonAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starting icons that the constructor always replaces; getCount uses the length of this array.
     */
    public Integer[] buttonImageIds = {
    			R.drawable.icon_contact,
    			R.drawable.icon_coupon,
    			R.drawable.icon_contact,
    			R.drawable.icon_coupon};
        
    public String[] featureNames = {};
    
    public String[] activityNames = {};
    
    public Integer[] positionList = {};

    public FeatureButtonAdapter(Context c, Integer[] btnImgIds, String[] ftrNms, 
    		String[] actNms, Integer[] posList) {
        mContext = c;
        buttonImageIds = btnImgIds;
        featureNames = ftrNms;
        activityNames = actNms;
        positionList = posList;
    }

    public int getCount() {
        return buttonImageIds.length;
    }

    public Object getItem(int position) {
        return buttonImageIds[position];
    }

    /**
     * Every item reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new tile is built on every call, and convertView is never reused.
        LinearLayout myLinearLayout = new  LinearLayout(mContext);

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        myLinearLayout.setOrientation(LinearLayout.VERTICAL);

        myLinearLayout.setGravity(Gravity.CENTER);

        TextView featureTitle = new TextView(mContext);
        featureTitle.setText(featureNames[position]);
        featureTitle.setLayoutParams(params);

        // Converts 120 dp to pixels, rounded to the nearest pixel. Density 2.0 gives 240.5, which
        // the cast turns into 240 px; density 1.5 gives 180.5, which becomes 180 px.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        //convert the DP into pixel
        int pixelsHeightWidth = (int)(120 * scale + 0.5f); 

        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(buttonImageIds[position]);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new AbsListView.LayoutParams(pixelsHeightWidth, pixelsHeightWidth));

        // The icon is added first so that it sits above the title in the vertical layout.
        myLinearLayout.addView(imageView);
        myLinearLayout.addView(featureTitle);

       return myLinearLayout;
    }

    
}
