package com.dalnotia.growthapps.growthappstemplate.detailpages;

import android.content.Intent;
import android.os.Bundle;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

/**

 The PhotoContestsDetailActivity is inherits all of the functionality from the base GraDetailActivity.
 To change properties in how this page looks and operates please change the layout /res/layout/activity_gra_detail_page.xml
 */

public class PhotoContestsDetailActivity extends GraDetailActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout is set again; LoadDetailPage below depends on its view ids.
        setContentView(R.layout.activity_gra_detail_page);

        // Get the InfoObject class
        Intent intent = getIntent();
        Bundle mybundle = intent.getBundleExtra("BUNDLE");
        // The intent must carry "BUNDLE" with an "INFOOBJECT" inside, or this throws.
        InfoObject curInfoObject = (InfoObject) mybundle.getSerializable("INFOOBJECT");

        // No share buttons and no action button.
        LoadDetailPage(curInfoObject, false, false, "");
    }
}
