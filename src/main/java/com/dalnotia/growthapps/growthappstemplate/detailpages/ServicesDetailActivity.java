/*
 * Shows a service's detail page by taking the InfoObject serialized under "INFOOBJECT" in the
 * "BUNDLE" extra and passing it to the inherited LoadDetailPage, with false for the redeemable
 * flag and an empty button label.
 */
package com.dalnotia.growthapps.growthappstemplate.detailpages;

import android.os.Bundle;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

public class ServicesDetailActivity extends GraDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gra_detail_page);

        //Retrieve the InfoObject that was passed in as an intent extra.
        InfoObject io = (InfoObject)this.getIntent().getBundleExtra("BUNDLE").getSerializable("INFOOBJECT");

        LoadDetailPage(io, true, false, "");
    }
}
