package com.dalnotia.growthapps.growthappstemplate.detailpages;

import android.content.Intent;
import android.os.Bundle;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

/**

 The ImageGalleryDetailActivity is inherits all of the functionality from the base GraDetailActivity.
 To change properties in how this page looks and operates please change the layout /res/layout/activity_gra_detail_page.xml
 */

public class ImageGalleryDetailActivity extends GraDetailActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LoadDetailPage needs this layout in place before it looks up views.
        setContentView(R.layout.activity_gra_detail_page);

        // Get the InfoObject class
        Intent intent = getIntent();
        Bundle mybundle = intent.getBundleExtra("BUNDLE");
        // The caller must put the InfoObject under "INFOOBJECT" inside the "BUNDLE" extra, or this
        // throws.
        InfoObject curInfoObject = (InfoObject) mybundle.getSerializable("INFOOBJECT");

        // Share buttons shown, no action button.
        LoadDetailPage(curInfoObject, true, false, "");
    }
}
