package com.dalnotia.growthapps.growthappstemplate.detailpages;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.TrackObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**

 The MembershipsDetailActivity is inherits all of the functionality from the base GraDetailActivity.
 To change properties in how this page looks and operates please change the layout /res/layout/activity_gra_detail_page.xml
 */

public class MembershipsDetailActivity extends GraDetailActivity {
    /**
     * Set in onCreate; LoadAfterShareButtonsPanel reads it, so it must run after.
     */
    TrackObject curTrackObject = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gra_detail_page);

        // Get the InfoObject class
        Intent intent = getIntent();
        Bundle mybundle = intent.getBundleExtra("BUNDLE");

        // Memberships pass a TrackObject under "MEMBERSHIPINFOOBJECT" and take the InfoObject from
        // it.
        curTrackObject = (TrackObject) mybundle.getSerializable("MEMBERSHIPINFOOBJECT");
        InfoObject curInfoObject = curTrackObject.curInfoObject;

        // No share buttons and no action button; the expiry line is added afterwards.
        LoadDetailPage(curInfoObject, false, false, "");
        LoadAfterShareButtonsPanel();
    }

    /**
     * Adds an "Expires:" line to detail_after_share_button_panel.
     */
    private void LoadAfterShareButtonsPanel(){
        FrameLayout pnlAfterShareButtons = (FrameLayout) findViewById(R.id.detail_after_share_button_panel);

        RelativeLayout LL = new RelativeLayout(this);
        // store the params as a local variable
        // so that you can set various params on
        // that variable as many times as you want
        RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Margins are in pixels.
        linLayoutParam.setMargins(15, 10, 10, 10);
        LL.setLayoutParams(linLayoutParam);

        String endDate = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd/yyyy");
        // If parsing fails, endDate stays empty and the line reads "Expires: " with no date.
        try {
            Date date = format.parse(curTrackObject.expirationDate);
            endDate = dateformat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // if 0000-00-00 00:00:00 then it never expires
        if (curTrackObject.expirationDate.equals("0000-00-00 00:00:00")){
            endDate = "Never";
        }



        TextView title = new TextView(this);

        title.setText("    Expires: " + endDate);
        title.setGravity(Gravity.LEFT);
        // Size is in sp.
        title.setTextSize(10);
        title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LL.addView(title);

        pnlAfterShareButtons.addView(LL, linLayoutParam);

    }
}
