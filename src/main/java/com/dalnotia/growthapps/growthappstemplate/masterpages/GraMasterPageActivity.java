/*
 * Base activity for the master list pages. It locks portrait orientation, reads an image suffix
 * from the launching intent and picks the page background each time the page starts. It also
 * offers helpers that set titles, fill the shared ListView and credit rewards. LoadList and
 * LoadRewardList bind an adapter and send taps to the hooks itemInMasterListClicked and
 * rewardInfoObjectInMasterListClicked, which do nothing here. Subclasses must call setContentView
 * before these helpers because each one looks views up by id, and they must call LoadList before
 * markRewardActionAsDone, which refreshes adapter.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnotia.growthapps.growthappstemplate.App;
import com.dalnotia.growthapps.growthappstemplate.GraBaseActivity;
import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.AppSimulatorUtils;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObjectAdapter;
import com.dalnotia.growthapps.growthappstemplate.utils.Reward;
import com.dalnotia.growthapps.growthappstemplate.utils.RewardInfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.RewardInfoObjectAdapter;
import com.dalnotia.growthapps.growthappstemplate.utils.RewardUtil;

import java.util.ArrayList;

public class GraMasterPageActivity extends GraBaseActivity {
    
    /**
     * Set by LoadList and refreshed after a reward is credited. Subclasses read tapped rows back
     * from it with getItem.
     */
    InfoObjectAdapter adapter;
    RewardInfoObjectAdapter rewardAdapter;
    /**
     * Reassigned by whichever loader ran last, so it shows either the info adapter or the reward
     * adapter.
     */
    ListView list;
    ListView listView;
    /**
     * Image suffix handed to every adapter. It is never null: it stays empty when the intent
     * carries no suffix.
     */
    String imgIconOpt = "";
    /**
     * Used as the key of the intent extra that supplies the image suffix.
     */
    public static String IMAGE_SUFFIX;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    
	    super.onCreate(savedInstanceState);
	    
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	 
	    setContentView(R.layout.activity_gra_master_page);
	    Intent intent = getIntent();
	    // getStringExtra returns null when the extra is absent, which is why the value is reset to
	    // an empty string below.
	    imgIconOpt = intent.getStringExtra(IMAGE_SUFFIX);
	    if (imgIconOpt==null) {
	        imgIconOpt = "";
	    }
	    
	}
	
    @Override
    protected void onStart() {
    
        super.onStart();
        
        // The background is chosen on every start rather than once in onCreate. Simulator builds
        // with a stored background use that drawable and also set the action bar image. All other
        // builds use the repeating background drawable.
        RelativeLayout background = (RelativeLayout)findViewById(R.id.masterPageRootLayout);
        
        if (App.isAppSimulator(this) && AppSimulatorUtils.IsBackgroundSet(this)) {
            Drawable backgroundDrawable = AppSimulatorUtils.GetBackgroundDrawable(this);
            background.setBackground(backgroundDrawable);
            AppSimulatorUtils.SetActionBarSimImageForActivity(this, getActionBar());
        } else {
            background.setBackgroundResource(R.drawable.backrepeat_background);
        }
    }
	
	/**
	 * Looks the title view up on each call, so the current content view must contain
	 * txtMasterPageTitle.
	 */
	public void setMasterTitle(String title)
	{
		TextView txt = (TextView) findViewById(R.id.txtMasterPageTitle);
		txt.setText(title);
		
	}
	
 public void setInstructionTitle(String instructions)
 {
     TextView txt = (TextView) findViewById(R.id.txtMasterPageInstructions);
     txt.setText(instructions);
     
 }
	/**
	 * Does nothing for a null reward, or when the local reward system is switched off. The setting
	 * counts as on when it has never been stored. Otherwise the steps run in order: record the
	 * main action as used, award its amount, update the totals, then redraw the rows.
	 */
	protected void markRewardActionAsDone(Reward rewardToMarkAsDone) {
	    
	    // check if local reward system is activated and attribute points within app based on local reward system
	    SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        boolean useLocalRewardSystem = settings.getBoolean("APP_SETTINGS_USE_LOCAL_REWARD_SYSTEM", true);
        
        if (rewardToMarkAsDone!=null && useLocalRewardSystem) {
            
            // check which ACTION was assigned to this reward and acknowledge that it's been done
            RewardUtil.markChannelAsUsed("mainaction",rewardToMarkAsDone.id,this);
            
            // award amount for the action done
            RewardUtil.rewardActionPerformed(rewardToMarkAsDone.id,this);
            
            // update reward amounts
            updateRewardAmounts();
            adapter.notifyDataSetChanged();
        }
	}
	

    /**
     * Each call builds a fresh adapter over the given list and replaces the click listener, so the
     * last loader called decides what taps do.
     */
    public void LoadList(ArrayList<InfoObject> infoObjects)
    {
    
       list = (ListView) findViewById(R.id.lstMasterPage);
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
 * Empty hook. Subclasses override it and call super first, which has no effect.
 */
protected void itemInMasterListClicked(int position) {
        
    }

protected void rewardInfoObjectInMasterListClicked(int position) {
    
}
    
    /**
     * Works like LoadList but uses the reward adapter, and taps go to
     * rewardInfoObjectInMasterListClicked. The adapter field is left unchanged.
     */
    public void LoadRewardList(ArrayList<RewardInfoObject> infoObjects)
    {
    
       list = (ListView) findViewById(R.id.lstMasterPage);
       rewardAdapter = new RewardInfoObjectAdapter(this, infoObjects,imgIconOpt);
       list.setAdapter(rewardAdapter);  
    
       list.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
               
               rewardInfoObjectInMasterListClicked(position);
            
            }
      });
        
    }

}
