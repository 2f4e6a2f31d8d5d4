/*
 * Lists locations, preferring the stored locations_file content over the bundled locations.xml. A
 * tap opens the location's actionText as a search in the Google Maps app. The tap handler first
 * checks through the package manager that Maps is installed, and shows a short notice when it is
 * not.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

import java.util.ArrayList;

public class LocationsCenterActivity extends GraMasterPageActionCenterActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gra_master_page);

		// See if there are any remote files for this master page - override
		// local locations.xml
		ArrayList<InfoObject> infoObjects = getActionCenterObjectsFromXmlSharedPrefFileOrLocalFile("locations_file", "locations.xml", "locations", "location", "");

		LoadList(infoObjects);

		setMasterTitle("Locations");

		setInstructionTitle("(Tap on a location to get directions)");
	}

	@Override
	protected void itemInMasterListClicked(int position) {

		super.itemInMasterListClicked(position);

		InfoObject clickedObject = (InfoObject) adapter.getItem(position);

		// check if Maps is installed and tap will work
		String targetPackage = "com.google.android.apps.maps";
		if (isAppInstalled(targetPackage)) {
			Toast.makeText(this, "OPENING LOCATION IN MAPS...", Toast.LENGTH_LONG).show();
			// A geo URI with 0,0 coordinates and a q parameter asks the map app to search for the
			// query text, here the row's actionText.
			String uri = "geo:0,0?q=" + clickedObject.actionText;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			// Names the Maps activity explicitly, so no chooser appears and no other map app is
			// used.
			intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			startActivity(intent);
		} else {
			Toast.makeText(this, "Maps not found", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and the
	 * method returns false in that case.
	 */
	private boolean isAppInstalled(String packageName) {
		PackageManager pm = getApplicationContext().getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
	
}
