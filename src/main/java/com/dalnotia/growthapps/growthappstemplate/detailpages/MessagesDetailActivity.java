package com.dalnotia.growthapps.growthappstemplate.detailpages;

import android.content.Intent;
import android.os.Bundle;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

/**

 The MessagesDetailActivity is inherits all of the functionality from the base GraDetailActivity.
 To change properties in how this page looks and operates please change the layout /res/layout/activity_gra_detail_page.xml
 */

public class MessagesDetailActivity extends GraDetailActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LoadDetailPage finds its views in this layout, so it must be set first.
        setContentView(R.layout.activity_gra_detail_page);

        // Get the InfoObject class
        Intent intent = getIntent();
        Bundle mybundle = intent.getBundleExtra("BUNDLE");
        // Throws unless the "BUNDLE" extra carries an "INFOOBJECT" entry.
        InfoObject curInfoObject = (InfoObject) mybundle.getSerializable("INFOOBJECT");

        // Neither share buttons nor an action button.
        LoadDetailPage(curInfoObject, false, false, "");
    }
}
