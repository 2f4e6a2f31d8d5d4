/*
 * Shows a list of review sites read from the "reviews_file" XML (from shared preferences or the
 * bundled local file) and asks the user to rate the business when a site is tapped. onCreate also
 * reads a phone link, an email and a minimum star count from the same XML and keeps them in fields
 * that the rating dialog's click listener reads later, so onCreate must run before any dialog
 * opens. A rating below the minimum opens ReviewResolutionActivity with the contact details and
 * the site link. Any other rating opens the site's URL and marks the item's reward as done. In
 * simulator mode a confirmation dialog comes first.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.dalnotia.growthapps.growthappstemplate.App;
import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.otherpages.ReviewResolutionActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.XMLUtils;

import java.util.ArrayList;

public class ReviewsCenterActivity extends GraMasterPageActionCenterActivity {
    /**
     * Intent extra keys used by the low-rating path to hand contact details and the review link to
     * ReviewResolutionActivity, which must read them under the same names.
     */
    public static String EMAIL_LINK = "EMAIL_LINK";
    public static String PHONE_LINK = "PHONE_LINK";
    public static String REVIEW_LINK = "REVIEW_LINK";

    /**
     * Order matters: the entry at index i stands for 5 - i stars, and the click handler relies on
     * this to turn the tapped row back into a star count.
     */
    public String[] starsTypeItems = {
            "5 Stars",
            "4 Stars",
            "3 Stars",
            "2 Stars",
            "1 Star"
    };

    /**
     * Parallel to starsTypeItems: the image at index i must show the same rating as the label at
     * index i.
     */
    public int[] starsImageItems = {
            R.drawable.stars5,
            R.drawable.stars4,
            R.drawable.stars3,
            R.drawable.stars2,
            R.drawable.stars1
    };

    String phoneLink = "";
    String emailLink = "";
    int minNumStars = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gra_master_page);

        // Get Review Connections List
        ArrayList<InfoObject> infoObjects = getActionCenterObjectsFromXmlSharedPrefFileOrLocalFile(
                "reviews_file",
                "review_actions.xml",
                "reviewconnections",
                "reviewconnection",
                "icon_review");

        // Get Direct Phone Number Intent Info
        phoneLink = XMLUtils.GetStringFromXMLSharedPrefsOrLocalFile(
                "reviews_file",
                "review_actions.xml",
                "reviewconnections",
                "phonelink",
                this);
        // Get Direct Email Address Info
        emailLink = XMLUtils.GetStringFromXMLSharedPrefsOrLocalFile(
                "reviews_file",
                "review_actions.xml",
                "reviewconnections",
                "email",
                this);
        // Get num stars cut off info
        String numStarsString = XMLUtils.GetStringFromXMLSharedPrefsOrLocalFile(
                "reviews_file",
                "review_actions.xml",
                "reviewconnections",
                "minstars",
                this);
        // The minstars value must be an integer string, or parseInt throws NumberFormatException
        // and onCreate fails; a value of 0 or 1 sends every rating to the review site.
        minNumStars = Integer.parseInt( numStarsString );

        LoadList(infoObjects);
        setMasterTitle("Reviews");

        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        boolean isAutoDemo = settings.getBoolean("APP_SETTINGS_IS_AUTO_DEMO", false);
        if(isAutoDemo == true)
        {
            showPlayButton("https://videos.example/wp-content/uploads/2015/12/FinalReview.mp4","reviewsplay");
        }
    }

    @Override
    protected void itemInMasterListClicked(int position)
    {
        super.itemInMasterListClicked(position);

        InfoObject clickedObject = (InfoObject) adapter.getItem(position);

        // The item's actionText is treated as the review site URL and passed on as the dialog's
        // action.
        createRatingDialog( clickedObject, clickedObject.actionText);
    }

    public void createRatingDialog( final InfoObject curSelectedInfoObject, final String action)
    {
        // The ArrayAdapter is built from the five label strings, so the list has five rows.
        // getView is overridden to inflate an image-only layout, so each row shows only a star
        // picture and the label text is never drawn.
        ListAdapter starsTypeAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.popup_list_item, starsTypeItems){
            class ViewHolder{
                ImageView icon ;
            }
            ViewHolder holder;

            public View getView(int position, View convertView, ViewGroup parent){
                LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


                // Reuses a recycled row when one is given, taking its ImageView from the tag set
                // when that row was first inflated.
                if(convertView == null){
                    convertView = inflater.inflate(R.layout.popup_list_item_img_only, null);
                    holder = new ViewHolder();
                    holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                    convertView.setTag(holder);
                }else{
                    holder = (ViewHolder) convertView.getTag();
                }

                // The row position indexes starsImageItems directly, so both arrays must keep the
                // same length and order as starsTypeItems.
                holder.icon.setImageResource(starsImageItems[position]);

                return convertView;
            }
        };
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setAdapter(starsTypeAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // You will get the position clicked on the which parameter

                int numStarsSelected = 5 - which;
                // send to resolution page
                if(numStarsSelected < minNumStars)
                {
                    Intent resolutionIntent = new Intent(ReviewsCenterActivity.this, ReviewResolutionActivity.class);
                    resolutionIntent.putExtra(ReviewsCenterActivity.EMAIL_LINK, emailLink);
                    resolutionIntent.putExtra(ReviewsCenterActivity.PHONE_LINK, phoneLink);
                    // The review URL is passed along too, so the resolution screen still has the
                    // link to the site.
                    resolutionIntent.putExtra(ReviewsCenterActivity.REVIEW_LINK, action);
                    startActivity(resolutionIntent);
                }
                else
                // send to review site
                {
                    // In the simulator, the site opens and the reward is marked only if the user
                    // presses Open Review Site; Cancel leaves both undone.
                    if (App.isAppSimulator(ReviewsCenterActivity.this) == true) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(ReviewsCenterActivity.this);
                        builder.setTitle("Growth Apps Simulator");
                        builder.setMessage("In the production version this will link directly to the review page for your business. In the demo it links to the homepage of the review site.");

                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        });

                        builder.setPositiveButton("Open Review Site", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                // The action string is parsed as a URI and handed to whatever app
                                // handles ACTION_VIEW for it.
                                Intent goToAction = new Intent(Intent.ACTION_VIEW, Uri.parse( action ));
                                startActivity(goToAction);
                                // The reward is marked as soon as the site is launched; nothing
                                // checks that a review was actually posted.
                                markRewardActionAsDone( curSelectedInfoObject.reward );
                            }
                        });

                        builder.show();
                    } else {
                        Intent goToAction = new Intent(Intent.ACTION_VIEW, Uri.parse( action ));
                        startActivity(goToAction);
                        markRewardActionAsDone( curSelectedInfoObject.reward );
                    }
                }
            }
        });


        // set dialog title
        alertDialogBuilder.setTitle("How would you rate us?");

        // create alert dialog
        AlertDialog ratingDialog = alertDialogBuilder.create();

        // Tapping outside the dialog closes it without a rating, so nothing happens for that tap.
        ratingDialog.setCanceledOnTouchOutside(true);
        ratingDialog.show();
    }
}
