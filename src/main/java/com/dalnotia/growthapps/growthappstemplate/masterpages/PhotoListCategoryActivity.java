/*
 * Lists photo-list categories read from the bundled photo_lists.xml file. Tapping a category opens
 * PhotoListListActivity with the full category list, so the next screen can pick out the chosen
 * entry and its children.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.content.Intent;
import android.os.Bundle;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.listpages.PhotoListListActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

import java.util.ArrayList;

public class PhotoListCategoryActivity extends GraMasterPageCategoryActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gra_master_page);

        ArrayList<InfoObject> infoObjects = getCategoryObjectsFromXmlLocalFile("photo_lists.xml", "photolists", "photolist", "photolistobject", "icon_imagegallery");

        LoadList(infoObjects);
        setMasterTitle("Photo List");

    }

    @Override
    protected void itemInMasterListClicked(int position) {
        super.itemInMasterListClicked(position);
        InfoObject clickedObject = (InfoObject)adapter.getItem(position);

        // The whole adapter list goes along, serialized under "ARRAYLIST", together with the
        // tapped index as "POSITION" and its title as "TITLE". The receiver looks the category up
        // by position, so the list order must stay the same as on screen.
        ArrayList<InfoObject> objects = adapter.getData();
        Intent intent = new Intent(this, PhotoListListActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("ARRAYLIST", objects);
        intent.putExtra("BUNDLE",b);
        intent.putExtra("POSITION", position);
        intent.putExtra("TITLE", clickedObject.titleText);

        startActivity(intent);
    }

}
