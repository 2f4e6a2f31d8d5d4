/*
 * Product detail screen that reads an InfoObject from the launching intent and shows a "Purchase
 * Product" button only when the item has an action link. Clicking the button opens that link in a
 * viewer through ACTION_VIEW. In the simulator, a dialog first explains the link and opens it only
 * if the user picks the positive button.
 */
package com.dalnotia.growthapps.growthappstemplate.detailpages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalnotia.growthapps.growthappstemplate.App;
import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

/**

 The ProductsDetailActivity is inherits all of the functionality from the base GraDetailActivity.
 To change properties in how this page looks and operates please change the layout /res/layout/activity_gra_detail_page.xml
 */

public class ProductsDetailActivity extends GraDetailActivity {

    /**
     * Kept as a field so the action-button handler and its dialog listener can read actionText
     * after onCreate returns.
     */
    InfoObject curInfoObject;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gra_detail_page);

        // Get the InfoObject class
        Intent intent = getIntent();
        Bundle mybundle = intent.getBundleExtra("BUNDLE");
        // The launching intent must carry a "BUNDLE" bundle holding the item under "INFOOBJECT";
        // the bundle is used without a null check.
        curInfoObject = (InfoObject) mybundle.getSerializable("INFOOBJECT");

        // Null and empty actionText both hide the button, so the click handler only runs for items
        // with some link text.
        if (curInfoObject.actionText != null && !curInfoObject.actionText.equals(""))
            LoadDetailPage(curInfoObject, true, true, "Purchase Product");
        else
            LoadDetailPage(curInfoObject, true, false, "");

    }

    @Override
    protected void actionButtonClickedByUser(){
        super.actionButtonClickedByUser();

        // in the simulator explain the link before opening it
        if (App.isAppSimulator(this))
        {
            // In the simulator, the same link is opened only after the user confirms, and Cancel
            // closes the dialog without opening it.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Growth Apps Simulator");

            builder.setMessage("In the production version this will link directly to your product's purchase page. In this demo it links to a page describing our e-commerce integration options.");

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });

            builder.setPositiveButton("Learn About E-Commerce Integration", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                    // Uses the outer instance's field because the listener is an anonymous class.
                    Intent goToAction = new Intent(Intent.ACTION_VIEW, Uri.parse(ProductsDetailActivity.this.curInfoObject.actionText));
                    startActivity(goToAction);
                }
            });

            // show it!
            builder.show();
        }
        else
        {
            Intent goToAction = new Intent(Intent.ACTION_VIEW, Uri.parse(curInfoObject.actionText));
            startActivity(goToAction);
        }
    }
}
