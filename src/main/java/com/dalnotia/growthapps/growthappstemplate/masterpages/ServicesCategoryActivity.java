/*
 * Lists service categories read from the "services_file" XML data. Tapping one opens
 * QuestionsListActivity and passes it the whole category list, the tapped position and that
 * category's title.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.content.Intent;
import android.os.Bundle;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.listpages.QuestionsListActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

import java.util.ArrayList;

public class ServicesCategoryActivity extends GraMasterPageCategoryActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gra_master_page);

        // Get Services List
        ArrayList<InfoObject> infoObjects = getCategoryObjectsFromXmlSharedPrefFile("services_file",
                "services",
                "service_category",
                "service",
                "icon_services");
        LoadList(infoObjects);
        setMasterTitle("Services");
    }

    @Override
    protected void itemInMasterListClicked( int position)
    {
        super.itemInMasterListClicked( position );

        InfoObject clickedObject = (InfoObject) adapter.getItem(position);

        // The whole list goes to the next screen with the tapped position, so it can index the
        // list itself. The list travels under "ARRAYLIST" inside the "BUNDLE" extra.
        ArrayList<InfoObject> objects = adapter.getData();
        Intent intent = new Intent(ServicesCategoryActivity.this , QuestionsListActivity.class);
        Bundle args = new Bundle();

        args.putSerializable("ARRAYLIST", objects);

        intent.putExtra("BUNDLE",args);
        intent.putExtra("POSITION", position );
        intent.putExtra("TITLE", clickedObject.titleText );
        startActivity(intent);
    }
}
