/*
 * Backs a grid of loyalty card slots, showing for each position either a plain or a checked
 * drawable from two parallel 16-entry tables. The constructor's maxChecksToRedeem sets both how
 * many slots the grid shows and how many checks make the card redeemable. markAsChecked flips one
 * slot and keeps numChecked in step, uncheckAllButtons clears every slot, and both call
 * notifyDataSetChanged so the grid redraws from mIsChecked.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalnotia.growthapps.growthappstemplate.R;

public class LoyaltyCardImageAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Also serves as the item count, so positions run from 0 to this value minus one; it must not
	 * exceed 16, the length of the tables below.
	 */
	private int maxChecksToRedeem = 0;
	/**
	 * Number of slots currently true in mIsChecked; only markAsChecked and uncheckAllButtons
	 * change it.
	 */
	private int numChecked = 0;
	
	// checked state of each card slot
	private Boolean[] mIsChecked = { false, false, false, false, false, false, false, false
			, false, false, false, false, false, false, false, false };
	
    private Integer[] mLoyaltyImages = {
            R.drawable.loyalty_card_1, R.drawable.loyalty_card_2,
            R.drawable.loyalty_card_3, R.drawable.loyalty_card_4,
            R.drawable.loyalty_card_5, R.drawable.loyalty_card_6,
            R.drawable.loyalty_card_7, R.drawable.loyalty_card_8,
            R.drawable.loyalty_card_9, R.drawable.loyalty_card_10, 
            R.drawable.loyalty_card_11, R.drawable.loyalty_card_12,
            R.drawable.loyalty_card_13, R.drawable.loyalty_card_14,
            R.drawable.loyalty_card_15, R.drawable.loyalty_card_16
        };
    
    private Integer[] mLoyaltyImagesChecked = {
            R.drawable.loyalty_card_checked_1, R.drawable.loyalty_card_checked_2,
            R.drawable.loyalty_card_checked_3, R.drawable.loyalty_card_checked_4,
            R.drawable.loyalty_card_checked_5, R.drawable.loyalty_card_checked_6,
            R.drawable.loyalty_card_checked_7, R.drawable.loyalty_card_checked_8,
            R.drawable.loyalty_card_checked_9, R.drawable.loyalty_card_checked_10, 
            R.drawable.loyalty_card_checked_11, R.drawable.loyalty_card_checked_12,
            R.drawable.loyalty_card_checked_13, R.drawable.loyalty_card_checked_14,
            R.drawable.loyalty_card_checked_15, R.drawable.loyalty_card_checked_16
    };

    public LoyaltyCardImageAdapter(Context c, int newMaxChecksToRedeem) {
        mContext = c;
        maxChecksToRedeem = newMaxChecksToRedeem;
    }

    public int getCount() {
        return maxChecksToRedeem;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A recycled view already carries these settings, so only new views get the 250-pixel
        // size, crop and padding.
        if (convertView == null) {  // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(250, 250));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView) convertView;
        }

        // The drawable is set on every call because a recycled view may still show another slot's
        // image.
        if (mIsChecked[position]) {
            imageView.setImageResource(mLoyaltyImagesChecked[position]);
        } else {
        	imageView.setImageResource(mLoyaltyImages[position]);
        }
        
        return imageView;
    }
    
    public void markAsChecked(int position) {
    	// This toggles rather than sets: calling it twice on slot 3 moves numChecked from 0 to 1
    	// and back to 0.
    	mIsChecked[position] = !mIsChecked[position];
    	
    	if (mIsChecked[position]) {
    		numChecked++;
    	} else {
    		numChecked--;
    	}
    	
    	notifyDataSetChanged();
    }
    
    public boolean isCardRedeemable() {
    	// With maxChecksToRedeem 10, the card becomes redeemable once the tenth slot is checked.
    	return (numChecked >= maxChecksToRedeem);
    }
    
    public void uncheckAllButtons() {
    	numChecked = 0;
    	
    	for (int i = 0; i < mIsChecked.length; i++) {
    		mIsChecked[i] = false;
    	}
    	
    	notifyDataSetChanged();
    }
}
