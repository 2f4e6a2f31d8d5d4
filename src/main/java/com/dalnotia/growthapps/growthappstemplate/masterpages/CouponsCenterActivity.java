package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.detailpages.CouponsDetailActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.AuthorizationUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.CommonUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.CouponInfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObjectAdapter;
import com.dalnotia.growthapps.growthappstemplate.utils.PostToGrowthAppsServerAsyncTask;
import com.dalnotia.growthapps.growthappstemplate.utils.RewardUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.XMLParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CouponsCenterActivity extends GraMasterPageActionCenterActivity implements PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse {

    /**
     * Kept in the same order as the adapter's rows, because clicks index into this list by row
     * position.
     */
    ArrayList<CouponInfoObject> curCouponInfoObjects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gra_master_page);

        loadObjectsList();

        setMasterTitle("Coupons");
    }

    private void loadObjectsList()
    {
        //Lets load the ListView
        ArrayList<CouponInfoObject> couponInfoObjects = getCouponObjectsFromXmlSharedPrefFile("coupons_file", "coupons", "coupon", "icon_coupon");

        // Assigned together with LoadCouponList below so that row positions and list indexes stay
        // aligned after every reload.
        curCouponInfoObjects = couponInfoObjects;

        LoadCouponList(couponInfoObjects);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        //First we need to check if they're logged in...
        boolean isUerLoggedIn = AuthorizationUtil.isUserLoggedIn(this);

        // Both dialog buttons, and back or a tap outside it, finish this activity, so a guest
        // never sees the coupon list.
        if(!isUerLoggedIn)
        {
            //Ask the user if they're OK loggin in
            promptForLogin();
        }
        else
        {
            //Lets update our local coupons cache from the server...
            updateCouponsListFromServer();

            loadObjectsList();
        }
    }

    private void promptForLogin()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Login Required");
        builder.setMessage("You must be logged in to access the coupons module.");

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //They did not want to log in, so close this...
                dialog.cancel();
                CouponsCenterActivity.this.finish();
            }
        });

        builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //They DID want to log in, so stop hiding the login from guests...
                dialog.cancel();

                SharedPreferences settings = CouponsCenterActivity.this.getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Clears the hide-login flag in the shared prefs file and then closes this screen.
                // This activity does not open a login screen itself.
                editor.putBoolean("APP_SETTINGS_HIDE_LOGIN_FROM_GUEST", false);
                editor.commit();

                CouponsCenterActivity.this.finish();
            }
        });

        // Back or a tap outside the dialog leaves this screen too, as Cancel does.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                CouponsCenterActivity.this.finish();
            }
        });

        builder.show();
    }

    private void updateCouponsListFromServer()
    {
        //Lets get the user id...
        int userID = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE).getInt("APP_SETTINGS_LAST_LOGIN_USER_ID", -1);
        //Take the user ID and run the Current Coupons for User function... this will update our list and make sure we have what we need
        ServerUtil.getCurrentCouponsForUser(this, this, userID);
    }

    public ArrayList<CouponInfoObject> getCouponObjectsFromXmlSharedPrefFile(String fileName, String setName, String objectName, String imageDefaultText) {
        ArrayList<CouponInfoObject> results = new ArrayList<CouponInfoObject>();

        //Build the string to read this...
        String xml = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE).getString(fileName, "");

        //Escape ampersands before parsing
        xml = xml.replace("&", "&amp;");

        return getCouponObjectsFromXMLString(objectName, imageDefaultText, xml);
    }

    private ArrayList<CouponInfoObject> getCouponObjectsFromXMLString(String objectName, String imageDefaultText, String xml)
    {
        ArrayList<CouponInfoObject> results = new ArrayList<CouponInfoObject>();

        XMLParser parser = new XMLParser();
        // A null document yields an empty list, and so an empty screen.
        Document doc = parser.getDomElement(xml); // getting DOM element

        if (doc != null) {

            NodeList nl = doc.getElementsByTagName(objectName);

            // looping through all the values and making new InfoObjects
            for (int i = 0; i < nl.getLength(); i++) {
                //Load up our new Local InfoObject
                Element e = (Element) nl.item(i);
                InfoObject newObject = new InfoObject(getBaseObject(imageDefaultText, parser, e));

                newObject.reward = RewardUtil.AddRewardObject(parser, e, this);

                //Get the coupon dates...
                String start_date = parser.getValue(e, "start_date");
                String end_date = parser.getValue(e, "end_date");

                Log.v("START_DATE", start_date);
                Log.v("END_DATE", end_date);

                // If parsing fails, the date stays at the moment of construction. An end_date of
                // "(null)" fails here and is handled by hasNoEndDate below.
                Date convertedStartDate = new Date();
                // One formatter serves both dates. SimpleDateFormat parses in the device's default
                // time zone.
                SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
                try {
                    convertedStartDate = format.parse(start_date);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                Date convertedEndDate = new Date();
                try {
                    convertedEndDate = format.parse(end_date);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                Date currentDate = new Date(System.currentTimeMillis());

                //A coupon without an end date never expires
                boolean hasNoEndDate = end_date.equals("(null)");

                boolean isCouponRunning;
                // Both bounds are exclusive. A coupon whose start equals the current millisecond,
                // or whose end has been reached, is treated as not running.
                if(currentDate.after(convertedStartDate) && (hasNoEndDate || currentDate.before(convertedEndDate)))
                {
                    //Selected date is in between start and end so this coupon is running!
                    isCouponRunning = true;
                }
                else
                {
                    //Selected date is NOT in between start and end so this coupon is not running.
                    isCouponRunning = false;
                }

                if(!isCouponRunning)
                {
                    // Coupons that have not started or have expired are dropped entirely, so
                    // neither the list nor curCouponInfoObjects ever holds them.
                    continue;
                }

                //Lets create our CouponInfoObject
                CouponInfoObject newCoupon = new CouponInfoObject();

                String prettyExpirationDate = "Never";
                if(!(end_date.equals("(null)")))
                {
                    prettyExpirationDate = CommonUtil.getDateInPrettyFormat(end_date);
                }
                // parseInt throws NumberFormatException on a missing or non-numeric value. Nothing
                // here catches it, so one bad coupon aborts the whole load.
                int maxNumberOfRedemptions = Integer.parseInt(parser.getValue(e, "max_num_redemptions"));
                int curNumRedemptions = Integer.parseInt(parser.getValue(e, "cur_num_redemptions"));

                String newSubtitle;
                // A maximum of 0 means unlimited. Otherwise the subtitle reads, for example, "2/5
                // Redeemed\nExpires: ...".
                if(maxNumberOfRedemptions == 0)
                {
                    newSubtitle = "Unlimited Use Coupon\nExpires: " + prettyExpirationDate;
                }
                else
                {
                    newSubtitle = curNumRedemptions + "/" + maxNumberOfRedemptions + " Redeemed\nExpires: " + prettyExpirationDate;
                }

                newObject.subtitleText = newSubtitle;
                newCoupon.curInfoObject = newObject;
                newCoupon.couponID = Integer.parseInt(parser.getValue(e, "id"));
                newCoupon.maxNumberOfRedemptions = maxNumberOfRedemptions;
                newCoupon.curNumRedemptions = curNumRedemptions;
                newCoupon.couponTypeID = Integer.parseInt(parser.getValue(e, "coupon_type"));
                newCoupon.startDate = start_date;
                newCoupon.endDate = end_date;
                // The id, coupon_type and instance_id values must also be plain integers.
                newCoupon.individualizedCouponID = Integer.parseInt(parser.getValue(e, "instance_id"));

                //Add it to our list of coupons
                results.add(newCoupon);
            }
        }

        return results;
    }

    public void LoadCouponList(ArrayList<CouponInfoObject> couponInfoObjects)
    {
        //Load the List to be visible through the adapter.
        list = (ListView)findViewById(R.id.lstMasterPage);

        //Convert our CouponInfoObjects to the items our InfoObjectAdapter uses
        ArrayList<InfoObject> infoObjects = new ArrayList<InfoObject>();
        for(int i = 0; i < couponInfoObjects.size(); i++)
        {
            // Rows are built in the same order as couponInfoObjects, which keeps adapter positions
            // equal to list indexes.
            infoObjects.add(couponInfoObjects.get(i).curInfoObject);
        }

        // A new adapter is created on every reload, replacing the previous rows.
        adapter = new InfoObjectAdapter(this, infoObjects, imgIconOpt);
        list.setAdapter(adapter);

        // Click Event for Single List Row
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemInMasterListClicked(position);
            }
        });
    }

    @Override
    protected void itemInMasterListClicked(int position) {
        super.itemInMasterListClicked(position);

        //Get the InfoObject from the position clicked...
        CouponInfoObject clickedObject = curCouponInfoObjects.get(position);

        //Instead of doing an action... lets send them to a new detail activity where we will do this
        Intent intent = new Intent(this, CouponsDetailActivity.class);
        Bundle args = new Bundle();
        // The bundle keys must match the ones CouponsDetailActivity reads back.
        args.putSerializable("INFOOBJECT", clickedObject.curInfoObject);
        args.putSerializable("COUPONINFOOBJECT", clickedObject);
        intent.putExtra("BUNDLE", args);
        startActivityForResult(intent, 0);
    }

    @Override
    public void processPostToServerResponse(String receivedString) {
        //Once our response comes back, we need to hide the progress bar
        hideLoadingTwirler();

        //For the Current Coupons for User actions
        if(receivedString.contains("jdr_get_current_coupons_for_user"))
        {
            if(receivedString.contains("success_jdr_get_current_coupons_for_user"))
            {
                //So this means we reached our server and got a successful string back.  We need to get the coupons XML out of it
                String dynamicFeaturesXML = ServerUtil.getStringSettingFromFullString(receivedString, "coupons_xml_file");

                //Run the Unescape operation on the object
                dynamicFeaturesXML = Html.fromHtml(dynamicFeaturesXML).toString();
                //Pull out the coupon file
                String couponFile = ServerUtil.getXMLValueFromString("coupon-file", dynamicFeaturesXML);

                //Lets save this to the shared prefs
                SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Overwrites the cached coupons XML that loadObjectsList reads.
                editor.putString("coupons_file", couponFile);
                editor.commit();

                //Lets now refresh the coupons on our Lists
                loadObjectsList();
            }
            else if(receivedString.contains("fail_jdr_get_current_coupons_for_user"))
            {
                //Failure at the actual request level... so lets show it to the user!
                String error = ServerUtil.getErrorStringFromFullString(receivedString, "fail_jdr_get_current_coupons_for_user");

                String output = "Request failed: " + error;
                Toast.makeText(this, output, Toast.LENGTH_SHORT).show();
            }
            else
            {
                //Server error
                Toast.makeText(this, "Login failed: Check connection and try again...", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
