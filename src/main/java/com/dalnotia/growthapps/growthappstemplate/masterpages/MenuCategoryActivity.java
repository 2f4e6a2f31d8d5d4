/*
 * Shows the categories read from the local image_menu.xml as the master list; a tap opens
 * MenuListActivity with the whole category list, the tapped position and that category's title.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.content.Intent;
import android.os.Bundle;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.listpages.MenuListActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

import java.util.ArrayList;

public class MenuCategoryActivity extends GraMasterPageCategoryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gra_master_page);
        ArrayList<InfoObject> infoObjects = getCategoryObjectsFromXmlLocalFile("image_menu.xml", "imagemenucategories", "imagemenucategory", "imagemenuitem", "icon_menu");
        LoadList(infoObjects);

        setMasterTitle("Menu");
    }

    @Override
    protected void itemInMasterListClicked(int position){
        super.itemInMasterListClicked(position);

        InfoObject clickedObject = (InfoObject) adapter.getItem(position);
        ArrayList<InfoObject> objects = adapter.getData();

        Intent intent = new Intent(this, MenuListActivity.class);

        Bundle args = new Bundle();
        // The full list is sent rather than only the tapped category, so MenuListActivity receives
        // every category, with POSITION identifying the tapped one.
        args.putSerializable("ARRAYLIST",objects);
        intent.putExtra("BUNDLE",args);
        intent.putExtra("POSITION", position);
        intent.putExtra("TITLE", clickedObject.titleText);

        startActivity(intent);
    }

}
