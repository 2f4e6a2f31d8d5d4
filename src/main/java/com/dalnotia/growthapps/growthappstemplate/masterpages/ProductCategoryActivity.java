/*
 * Lists product categories parsed from the XML cached in shared preferences under "products_file",
 * with "product_category" entries each holding "product" items. Tapping a category hands the
 * complete list to QuestionsListActivity.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.content.Intent;
import android.os.Bundle;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.listpages.QuestionsListActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

import java.util.ArrayList;

public class ProductCategoryActivity extends GraMasterPageCategoryActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gra_master_page);


        ArrayList<InfoObject> infoObjects = getCategoryObjectsFromXmlSharedPrefFile("products_file", "products", "product_category", "product", "icon_products");
        LoadList(infoObjects);
        setMasterTitle("Products");

    }



    @Override
    protected void itemInMasterListClicked(int position) {
        super.itemInMasterListClicked(position);
        InfoObject clickedObject = (InfoObject)adapter.getItem(position);

        // The full category list is sent as "ARRAYLIST" with the tapped "POSITION" and its
        // "TITLE"; the index is only valid against this same list in this same order.
        ArrayList<InfoObject> objects = adapter.getData();
        Intent intent = new Intent(this, QuestionsListActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("ARRAYLIST", objects);
        intent.putExtra("BUNDLE",b);
        intent.putExtra("POSITION", position);
        intent.putExtra("TITLE", clickedObject.titleText);

        startActivity(intent);
    }

}
