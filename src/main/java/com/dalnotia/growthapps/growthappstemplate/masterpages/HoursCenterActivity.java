/*
 * Shows the opening-hours list and opens HoursDetailActivity for the tapped entry. The list comes
 * from the stored hours_file content when present and otherwise from the bundled hours.xml.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.content.Intent;
import android.os.Bundle;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.detailpages.HoursDetailActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

import java.util.ArrayList;

public class HoursCenterActivity extends GraMasterPageActionCenterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Inflating the layout again gives fresh views, so the list and title are set after this
		// line.
		setContentView(R.layout.activity_gra_master_page);
		
		   // See if there are any remote files for this master page - override local hours.xml
        ArrayList<InfoObject> infoObjects = getActionCenterObjectsFromXmlSharedPrefFileOrLocalFile("hours_file","hours.xml","hoursets","hourset","icon_hours");

		LoadList(infoObjects);

		setMasterTitle("Hours");
	}

	@Override
	 protected void itemInMasterListClicked(int position) {
        
        super.itemInMasterListClicked(position);

        // Each adapter row is an InfoObject, so it is passed on whole under INFOOBJECT inside the
        // BUNDLE extra.
        InfoObject clickedObject = (InfoObject) adapter.getItem(position);
        
		Intent intent = new Intent(this, HoursDetailActivity.class);

		Bundle args = new Bundle();
		args.putSerializable("INFOOBJECT", clickedObject);
		intent.putExtra("BUNDLE", args);

		startActivityForResult(intent, 0);
		}
	
}
