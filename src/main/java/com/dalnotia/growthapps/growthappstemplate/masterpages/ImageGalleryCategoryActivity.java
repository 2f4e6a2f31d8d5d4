/*
 * Lists image gallery categories from the bundled image_gallery.xml. A tap opens
 * ImageGalleryListActivity with every category, the tapped position and the tapped title.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.content.Intent;
import android.os.Bundle;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.listpages.ImageGalleryListActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

import java.util.ArrayList;

public class ImageGalleryCategoryActivity extends GraMasterPageCategoryActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must come before LoadList, which looks up the ListView in this freshly inflated layout.
		setContentView(R.layout.activity_gra_master_page);
		
		 // load the gallery categories from the local image_gallery.xml
        ArrayList<InfoObject> infoObjects = getCategoryObjectsFromXmlLocalFile("image_gallery.xml","imagelists","imagelist","imagelistobject","icon_imagegallery");
		LoadList(infoObjects);

		setMasterTitle("Image Gallery");
	}
	


	@Override
	 protected void itemInMasterListClicked(int position) {
        
        super.itemInMasterListClicked(position);

        InfoObject clickedObject = (InfoObject) adapter.getItem(position);
        
        // get objects for adapter
        ArrayList<InfoObject> objects = adapter.getData();
        
		Intent intent = new Intent(this, ImageGalleryListActivity.class);

		Bundle args = new Bundle();
		args.putSerializable("ARRAYLIST", objects);
		intent.putExtra("BUNDLE", args);
		intent.putExtra("POSITION",position);
		intent.putExtra("TITLE",clickedObject.titleText);
				   
		// Plain startActivity, so no result comes back.
		startActivity(intent);
		}
	
}
