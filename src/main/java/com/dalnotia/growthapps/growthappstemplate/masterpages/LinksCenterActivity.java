/*
 * Shows the links read from the bundled links.xml. Tapping a row opens its actionText as a URI in
 * whatever app handles it, then credits the row's reward.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

import java.util.ArrayList;

public class LinksCenterActivity extends GraMasterPageActionCenterActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gra_master_page);

		ArrayList<InfoObject> infoObjects = getActionCenterObjectsFromXmlLocalFile("links.xml","links","link","icon_links");

		LoadList(infoObjects);

		setMasterTitle("Links");
	}



	@Override
	 protected void itemInMasterListClicked(int position) {
        
        super.itemInMasterListClicked(position);

        InfoObject clickedObject = (InfoObject) adapter.getItem(position);

		// actionText must be a complete URI. ACTION_VIEW lets the system pick the app that opens
		// it.
		Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( clickedObject.actionText ) );
		// If no app handles the URI, startActivity throws ActivityNotFoundException and the reward
		// below is never credited.
		startActivity( browse );
		
		// set reward as earned for clicking this object
        markRewardActionAsDone(clickedObject.reward);
	}
	
}
