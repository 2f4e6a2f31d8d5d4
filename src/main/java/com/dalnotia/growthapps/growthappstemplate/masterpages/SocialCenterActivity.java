/*
 * Lists social links loaded from the bundled social_connections.xml through the parent
 * action-center screen. A tap opens the link in a viewing app and records its reward. In simulator
 * mode a confirmation dialog comes first, and only Proceed opens the link and marks the reward;
 * Cancel leaves both undone.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalnotia.growthapps.growthappstemplate.App;
import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

import java.util.ArrayList;

public class SocialCenterActivity extends GraMasterPageActionCenterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gra_master_page);

        // The list entries come from the local social_connections.xml file, each with the
        // icon_social icon, and are handed to the parent's list.
        final ArrayList<InfoObject> infoObjects = getActionCenterObjectsFromXmlLocalFile("social_connections.xml","socialconnections","socialconnection","icon_social");
        LoadList(infoObjects);

        setMasterTitle("Social Center");
    }

    @Override
    protected void itemInMasterListClicked(int position){
        super.itemInMasterListClicked(position);
        // Declared final so the anonymous dialog listener below can capture it.
        final InfoObject clickedObject = ((InfoObject) adapter.getItem(position));
        // Go to specified link and count points

        if (App.isAppSimulator(this)) {
            // Confirm
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Growth Apps Simulator");
            builder.setMessage("In the production version this will link directly to your social page. In the demo it links to the social platform.");
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Canceled.
                }
            });
            builder.setPositiveButton("Proceed to Platform", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    dialog.cancel();

                    // actionText is parsed as the link to open. If no app can handle ACTION_VIEW
                    // for it, startActivity throws and the reward is not marked.
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(clickedObject.actionText));
                    startActivity(browse);
                    markRewardActionAsDone(clickedObject.reward);
                }
            });
            // Display
            builder.show();
        } else {
            // Outside the simulator, the same open-then-reward steps run at once, without
            // confirmation.
            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(clickedObject.actionText));
            startActivity(browse);
            markRewardActionAsDone(clickedObject.reward);
        }
    }
}
