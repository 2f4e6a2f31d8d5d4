/*
 * Lists promotions from the XML cached in shared preferences under "promotions_file", each row
 * shown with the gift icon. Tapping a row opens PromotionsDetailActivity for that single
 * promotion.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.content.Intent;
import android.os.Bundle;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.detailpages.PromotionsDetailActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

import java.util.ArrayList;

public class PromotionsCenterActivity extends GraMasterPageActionCenterActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gra_master_page);

        ArrayList<InfoObject> infoObjects = getActionCenterObjectsFromXmlSharedPrefFile("promotions_file", "promotions", "promotion", "icon_gift");
        LoadList(infoObjects);
        setMasterTitle("Promotions");
    }




    @Override
    protected void itemInMasterListClicked(int position) {
        super.itemInMasterListClicked(position);
        // The promotion is serialized under "INFOOBJECT" inside the "BUNDLE" extra, and the detail
        // screen is started with request code 0.
        InfoObject clickedObject = (InfoObject)adapter.getItem(position);

        Intent intent = new Intent(this, PromotionsDetailActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("INFOOBJECT", clickedObject);
        intent.putExtra("BUNDLE",b);

        startActivityForResult(intent, 0);
    }

}
