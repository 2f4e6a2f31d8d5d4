/*
 * Lists the products of one category. onCreate reads the serialized InfoObject list from the
 * "BUNDLE" extra, picks the entry at the "POSITION" extra, and shows that entry's
 * objectsInCategory under the "TITLE" extra. Tapping a tile sends that InfoObject to
 * PhotoListDetailActivity.
 */
package com.dalnotia.growthapps.growthappstemplate.listpages;

import android.content.Intent;
import android.os.Bundle;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.detailpages.PhotoListDetailActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.BaseObject;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

import java.util.ArrayList;

public class ProductsListActivity extends GraListPageActivity
{
    private int postion=0;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gra_list_page);

        Intent intent = getIntent();
        ArrayList<InfoObject> values = (ArrayList<InfoObject>) intent.getBundleExtra("BUNDLE").getSerializable("ARRAYLIST");
        // POSITION defaults to 0, so a missing extra shows the first category; a position outside
        // the list throws IndexOutOfBoundsException.
        postion = intent.getIntExtra("POSITION",0);
        ArrayList<BaseObject> inf = values.get(postion).objectsInCategory;
        String title = intent.getStringExtra("TITLE");

        LoadListPage(inf);
        setMasterTitle(title);
    }


    @Override
    protected void itemInMasterListClicked(int position)
    {
        super.itemInMasterListClicked(position);
        InfoObject clickedObject = (InfoObject) adapter.getItem(position);
        ArrayList<InfoObject> values = adapter.getData();
        Intent intent = getIntent();


        Intent productDetailIntent = new Intent(this,PhotoListDetailActivity.class);

        Bundle bundle = new Bundle();
        // The adapter keeps LoadListPage's order, so the tapped position indexes its data
        // directly.
        bundle.putSerializable("INFOOBJECT", values.get(position));
        productDetailIntent.putExtra("BUNDLE", bundle);

        startActivityForResult(productDetailIntent, 0);
    }
}
