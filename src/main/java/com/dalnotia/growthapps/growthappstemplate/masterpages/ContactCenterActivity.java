package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

import java.util.ArrayList;

public class ContactCenterActivity extends GraMasterPageActionCenterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gra_master_page);

        //Lets load the ListView
        ArrayList<InfoObject> infoObjects = getActionCenterObjectsFromXmlSharedPrefFileOrLocalFile("contact_infos_file", "contact_infos.xml", "contactinfos", "contactinfo", "icon_companyinfo");

        LoadList(infoObjects);

        setMasterTitle("Contact Us");
    }

    @Override
    protected void itemInMasterListClicked(int position) {
        super.itemInMasterListClicked(position);
        //Get the InfoObject from the position clicked...
        InfoObject clickedObject = (InfoObject) adapter.getItem(position);

        //Now that we have the clickedObject, we can do our specific logic here of what we actually intend to do given the type of the object...
        if(clickedObject.typeText.equalsIgnoreCase("phone"))
        {
            //Open the phone link
            Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(clickedObject.actionText) );
            // actionText is parsed as the complete URI, so it must carry its own scheme for a
            // viewer to resolve it. Without one, or without a dialer, no app takes it.
            try {
                startActivity( browse );
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "There is no app installed to make this call.", Toast.LENGTH_SHORT).show();
            }
        }
        else if(clickedObject.typeText.equalsIgnoreCase("email"))
        {
            //Let the user pick a mail client
            Intent i = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type narrows the chooser to apps that handle mail.
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL  , new String[]{clickedObject.actionText});
            i.putExtra(Intent.EXTRA_SUBJECT, "Question");
            i.putExtra(Intent.EXTRA_TEXT   , "Your Question Here: ");
            try {
                // Wrapping the intent in a chooser makes the user pick an app each time. The catch
                // covers devices with no app for this type.
                startActivity(Intent.createChooser(i, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
