package com.dalnotia.growthapps.growthappstemplate.detailpages;

import android.content.Intent;
import android.os.Bundle;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

/**

 The PromotionsDetailActivity is inherits all of the functionality from the base GraDetailActivity.
 To change properties in how this page looks and operates please change the layout /res/layout/activity_gra_detail_page.xml
 */

public class PromotionsDetailActivity extends GraDetailActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LoadDetailPage needs this layout in place to find its views.
        setContentView(R.layout.activity_gra_detail_page);

        // Get the InfoObject class
        Intent intent = getIntent();
        Bundle mybundle = intent.getBundleExtra("BUNDLE");
        // Throws if the "BUNDLE" extra or its "INFOOBJECT" entry is absent.
        InfoObject curInfoObject = (InfoObject) mybundle.getSerializable("INFOOBJECT");

        // Promotions show neither share buttons nor an action button.
        LoadDetailPage(curInfoObject, false, false, "");
    }
}
