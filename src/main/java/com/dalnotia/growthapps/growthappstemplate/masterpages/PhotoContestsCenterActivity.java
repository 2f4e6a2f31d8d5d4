/*
 * Lists photo contests from the XML cached in shared preferences under "photo_contests_file",
 * built with the image-gallery icon. Tapping a row opens PhotoContestsDetailActivity for that
 * contest.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.content.Intent;
import android.os.Bundle;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.detailpages.PhotoContestsDetailActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

import java.util.ArrayList;

public class PhotoContestsCenterActivity extends GraMasterPageActionCenterActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gra_master_page);


        ArrayList<InfoObject> infoObjects = getActionCenterObjectsFromXmlSharedPrefFile("photo_contests_file", "photo-contests", "photo-contest", "icon_imagegallery");

        LoadList(infoObjects);
        setMasterTitle("Photo Contests");
    }



    @Override
    protected void itemInMasterListClicked(int position) {
        super.itemInMasterListClicked(position);
        // The tapped contest is serialized under "INFOOBJECT" inside the "BUNDLE" extra, and the
        // detail screen is started with request code 0.
        InfoObject clickedObject = (InfoObject)adapter.getItem(position);

        Intent intent = new Intent(this, PhotoContestsDetailActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("INFOOBJECT", clickedObject);
        intent.putExtra("BUNDLE",b);

        startActivityForResult(intent, 0);
    }

}
