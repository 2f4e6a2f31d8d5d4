/*
 * Shows a coupon detail page built on GraDetailActivity, adding a redemption-count panel above the
 * share buttons and an expiry panel below them. onCreate reads the InfoObject and CouponInfoObject
 * from the intent's "BUNDLE" extra, sets couponMessage from the redemption counts, and calls
 * LoadDetailPage. It then runs the two panel loaders, which read that message and the coupon's end
 * date. Pressing the action button opens a confirmation dialog, and its positive choice sends a
 * redemption request through ServerUtil, passing this activity, which implements the post-response
 * interface. The reply arrives in processPostToServerResponse.
 */
package com.dalnotia.growthapps.growthappstemplate.detailpages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.CommonUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.CouponInfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.PostToGrowthAppsServerAsyncTask;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponsDetailActivity  extends GraDetailActivity implements
        PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse{


    CouponInfoObject curCouponObject;
    String couponMessage = "";


    @Override
    protected  void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gra_detail_page);

        // The launching intent must carry a "BUNDLE" extra holding both serializable objects,
        // because extras and the coupon are used without null checks.
        Bundle extras = getIntent().getBundleExtra("BUNDLE");
        InfoObject object = (InfoObject)extras.getSerializable("INFOOBJECT");

        curCouponObject = (CouponInfoObject)extras.getSerializable("COUPONINFOOBJECT");

        int couponMax = curCouponObject.maxNumberOfRedemptions;
        int curNumRedemptions = curCouponObject.curNumRedemptions;

        // A maximum of 0 marks an unlimited coupon, which shows no counter and offers no redeem
        // action.
        if(couponMax == 0)
        {  //unlimited use coupon
            couponMessage = "Unlimited Use Coupon";
            LoadDetailPage(object, false, false, "");
        }
        else if(curNumRedemptions < couponMax)
        {
            couponMessage = curNumRedemptions + "/" + couponMax + " Redeemed";
            // Only this branch passes true and the "Redeem Coupon" label to LoadDetailPage, so
            // redemption is offered only while the count is below the maximum, e.g. 2 of 5.
            LoadDetailPage(object, false, true, "Redeem Coupon");
        }
        else
        {
            // Reached when the count has met or passed the maximum, e.g. 5 of 5. The count is
            // still shown, but no action is offered.
            couponMessage = curNumRedemptions + "/" + couponMax + " Redeemed";
            LoadDetailPage(object, false, false, "");
        }


        // Must run after couponMessage is set above, because the first panel displays it. Both
        // panels look up frames in the layout set by setContentView.
        LoadBeforeShareButtonsPanel();

        LoadAfterShareButtonsPanel();
    }


    private void LoadBeforeShareButtonsPanel(){

        //Now load the RelativeLayout, set dynamic properties and add dynamic elements to it.
        FrameLayout pnlBeforeShareButtons = (FrameLayout)findViewById(R.id.detail_before_share_button_panel);


        // The panel is one centered TextView inside a full-size RelativeLayout. The same params
        // object is reused when the panel is added to the FrameLayout.
        RelativeLayout LL = new RelativeLayout(this);
        RelativeLayout.LayoutParams linLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        linLayoutParams.setMargins(5,10,5,10);

        LL.setLayoutParams(linLayoutParams);

        TextView title = new TextView(this);

        title.setText(couponMessage);
        title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        title.setTextSize(22);
        title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LL.addView(title);


        //need to specify these because FrameLayout is the parent.
        pnlBeforeShareButtons.addView(LL, linLayoutParams);


    }

    private void LoadAfterShareButtonsPanel(){

        //Now load the RelativeLayout, set dynamic properties and add dynamic elements to it.
        FrameLayout pnlAfterShareButtons = (FrameLayout)findViewById(R.id.detail_after_share_button_panel);


        RelativeLayout LL = new RelativeLayout(this);
        RelativeLayout.LayoutParams linLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        linLayoutParams.setMargins(15, 10, 10, 10);

        LL.setLayoutParams(linLayoutParams);

        String readableString = "";

        // endDate is expected as year-month-day plus hours:minutes:seconds, and is shown as
        // month/day/year with the time dropped.
        SimpleDateFormat inputformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd/yyyy");

        try{
            Date date = inputformat.parse(curCouponObject.endDate);
            readableString = dateformat.format(date);
        }catch(ParseException e)
        {
            e.printStackTrace();
            // Any endDate that fails to parse, including an empty one, is shown as "Never".
            readableString = "Never";
        }

        TextView title = new TextView(this);
        title.setText("    Expires: " + readableString);
        title.setGravity(Gravity.LEFT);
        title.setTextSize(10);
        title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LL.addView(title);


        //need to specify these because FrameLayout is the parent.
        pnlAfterShareButtons.addView(LL, linLayoutParams);


    }


    @Override
    protected void actionButtonClickedByUser()
    {
        super.actionButtonClickedByUser();

        // Redemption is confirmed by the user first, since the dialog states that marking a coupon
        // pending cannot be undone. Cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Redeem Coupon");
        builder.setMessage("Your coupon will be marked as pending and will be available for 24 hours to be used in the store at checkout. Once a coupon is marked as pending this cannot be undone.");

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        builder.setPositiveButton("Mark Coupon For Use", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // The request is sent and the activity finishes right away. The toast waits for
                // the server's reply, in processPostToServerResponse.
                dialog.cancel();

                // Reads the user id last stored at login, and sends -1 when none has been saved.
                SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
                String unique_device_id = CommonUtil.getUniqueDeviceID(CouponsDetailActivity.this);
                int userID = settings.getInt("APP_SETTINGS_LAST_LOGIN_USER_ID",-1);
                // Passes the coupon type id, coupon id, user id, device id and individualized
                // coupon id, in that order.
                ServerUtil.requestCouponRedemption(CouponsDetailActivity.this,CouponsDetailActivity.this,
                        curCouponObject.couponTypeID,curCouponObject.couponID,userID,unique_device_id,curCouponObject.individualizedCouponID);
                showLoadingTwirler();

                finish();
            }
        });

        builder.show();

    }

    /*****Async Task Response Methods...*/
    @Override
    public void processPostToServerResponse(String receivedString)
    {
        // The loading indicator is hidden first, so it clears whatever the reply holds.
        hideLoadingTwirler();

        // Replies without the outer tag are ignored and show no toast. The success marker is
        // tested before the fail marker, because both contain the outer tag.
        if(receivedString.contains("jdr_request_coupon_redemption"))
        {
            if(receivedString.contains("success_jdr_request_coupon_redemption")){

                // Only this in-memory copy of the coupon is incremented. The panel text built in
                // onCreate is not rebuilt.
                curCouponObject.curNumRedemptions++;

                Toast.makeText(this, "Coupon is now available to use at one of our locations.", Toast.LENGTH_SHORT).show();

            }else if(receivedString.contains("fail_jdr_request_coupon_redemption"))
            {

                // ServerUtil extracts the error text from the reply, using the fail marker to find
                // it.
                String error = ServerUtil.getErrorStringFromFullString(receivedString, "fail_jdr_request_coupon_redemption");

                String output = "Request failed: " + error;

                Toast.makeText(this, output, Toast.LENGTH_SHORT).show();
            }
            else{
                // Any other reply that carries the outer tag ends up here with a generic message.
                Toast.makeText(this, "Login failed: Check connection and try again...", Toast.LENGTH_SHORT).show();

            }

        }
    }


}
