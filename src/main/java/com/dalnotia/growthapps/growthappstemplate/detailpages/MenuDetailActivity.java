package com.dalnotia.growthapps.growthappstemplate.detailpages;

import android.content.Intent;
import android.os.Bundle;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

/**

 The MenuDetailActivity is inherits all of the functionality from the base GraDetailActivity.
 To change properties in how this page looks and operates please change the layout /res/layout/activity_gra_detail_page.xml
 */

public class MenuDetailActivity extends GraDetailActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout is set again here before LoadDetailPage looks up its views by id.
        setContentView(R.layout.activity_gra_detail_page);

        // Get the InfoObject class
        Intent intent = getIntent();
        Bundle mybundle = intent.getBundleExtra("BUNDLE");
        // Needs the InfoObject under "INFOOBJECT" in the "BUNDLE" extra; without it this throws.
        InfoObject curInfoObject = (InfoObject) mybundle.getSerializable("INFOOBJECT");

        // Share buttons shown, action button hidden.
        LoadDetailPage(curInfoObject, true, false, "");
    }
}
