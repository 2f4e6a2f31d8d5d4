/*
 * Shows one detail item from an InfoObject in a shared layout and offers sharing to Facebook,
 * Pinterest and Instagram, plus an optional action button. Subclasses call onCreate and then
 * LoadDetailPage, which fills the title, description, reward badge and cover image and keeps the
 * object in infoObjectOnDisplay for the share handlers. The Facebook UiLifecycleHelper is created
 * in onCreate; onResume, onPause, onSaveInstanceState, onDestroy and onActivityResult each pass
 * their call on to it after calling the superclass. The Pinterest and Instagram shares first save
 * the displayed rounded image as a PNG and pass that file path on. Action button clicks go through
 * ActionButtonClicked to the overridable actionButtonClickedByUser hook.
 */
package com.dalnotia.growthapps.growthappstemplate.detailpages;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.App;
import com.dalnotia.growthapps.growthappstemplate.GraBaseActivity;
import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.masterpages.GraMasterPageActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.AppSimulatorUtils;
import com.dalnotia.growthapps.growthappstemplate.utils.ImageLoader;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.PhotoUtils;
import com.dalnotia.growthapps.growthappstemplate.utils.RewardUtil;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.makeramen.RoundedDrawable;
import com.makeramen.RoundedImageView;
import com.pinterest.pinit.PinIt;
import com.pinterest.pinit.PinItListener;

import java.io.File;

/**

 The GraDetailActivity is the base detail screen for any detail classes where there is detail info to display like a promotion, invitation, event or track.
 To change properties in how this page looks and operates please change the layout /res/layout/activity_gra_detail_page.xml
 */

public class GraDetailActivity extends GraBaseActivity {

    /**
     * Created in onCreate, so LoadDetailPage and every share handler that redraws the image need
     * onCreate to have run first.
     */
    public ImageLoader imageLoader;
    // Used to keep an additional copy of the infoobject around for social networking features
    InfoObject infoObjectOnDisplay;

    // inheriting classes can override this if they wish to edit these settings in their own classes
    protected String iconColorSuffix = "";

    /**
     * Must receive each lifecycle call and every activity result so that a pending Facebook dialog
     * gets its callback.
     */
    private UiLifecycleHelper uiHelper;
    /**
     * One PinIt instance is reused, and each pin replaces its image, description and listener
     * before doPinIt.
     */
    private PinIt pinIt;
    String type = "image/*";
    String filename="/test.jpg";
    String mediaPath="/storage/extSdCard"+filename;
    String captionText="<< media caption >>";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gra_detail_page);

        imageLoader = new ImageLoader(this);
        // With a null session callback, only dialog outcomes are handled, through the callback
        // passed in onActivityResult.
        uiHelper = new UiLifecycleHelper(this, null);
        uiHelper.onCreate(savedInstanceState);
        pinIt = new PinIt();

    }

    protected void onStart() {
        super.onStart();

        RelativeLayout background = (RelativeLayout)findViewById(R.id.detailPageRootLayout);

        // Both checks must pass; in the simulator with no chosen background, the default tiled
        // resource is still used.
        if (App.isAppSimulator(this) && AppSimulatorUtils.IsBackgroundSet(this)) {
            Drawable backgroundDrawable = AppSimulatorUtils.GetBackgroundDrawable(this);
            background.setBackground(backgroundDrawable);

            AppSimulatorUtils.SetActionBarSimImageForActivity(this, this.getActionBar());
        }
        else {
            background.setBackgroundResource(R.drawable.backrepeat_background);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, whatever its request code, reports RESULT_OK with this screen's icon
        // suffix back to the activity that started it.
        Intent intent = new Intent();
        intent.putExtra(GraMasterPageActivity.IMAGE_SUFFIX, iconColorSuffix);
        setResult(Activity.RESULT_OK, intent);

        // Hands the result to the Facebook helper, which matches it to a pending dialog call and
        // calls onError or onComplete.
        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                Log.e("Activity", String.format("Error: %s", error.toString()));
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                Log.i("Activity", "Success!");
            }
        });

     }

    @Override
    protected void onResume() {
        super.onResume();
        uiHelper.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
        uiHelper.onDestroy();
    }


    public void LoadDetailPage(InfoObject curInfoObject, boolean showSocialShareButtons, boolean showActionButton, String actionButtonText){
        // Every share handler reads this field, so LoadDetailPage must run before any share button
        // can be used.
        infoObjectOnDisplay = curInfoObject; // keep a copy around so we can generate social network links
        TextView title = (TextView) this.findViewById(R.id.detail_page_title);
        TextView description = (TextView) this.findViewById(R.id.detail_page_description);
        RoundedImageView thumb_image =  (RoundedImageView)this.findViewById(R.id.detail_page_main_img);
        FrameLayout rewardLayout  = (FrameLayout) this.findViewById(R.id.detail_page_reward_layout);
        TextView rewardAmount =  (TextView) this.findViewById(R.id.detail_page_reward_num_points);
        LinearLayout sharePanel =  (LinearLayout) findViewById(R.id.detail_page_pnlShareButtons);
        Button btnAction = (Button) findViewById(R.id.detail_page_btnActionButton);

        // A missing setting counts as true, so the panel shows only when
        // both the setting and showSocialShareButtons are true.
        SharedPreferences settings = this.getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        boolean useShareSystem = settings.getBoolean("APP_SETTINGS_USE_SHARE_SYSTEM", true);

        // hide social buttons if disabled via CMS
        if (useShareSystem){
            if (showSocialShareButtons){
                sharePanel.setVisibility(View.VISIBLE);
            }
            else{
                sharePanel.setVisibility(View.GONE);
            }
        }
        else{
            sharePanel.setVisibility(View.GONE);
        }

        // actionButtonText is only applied when the button is shown; callers that hide it pass an
        // empty string.
        if (showActionButton){
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setText(actionButtonText);
        }else{
            btnAction.setVisibility(View.GONE);
        }

        title.setText(curInfoObject.titleText);
        // Replaces the literal two characters backslash and n from the stored text with the
        // platform line separator, so "A\nB" is shown on two lines.
        description.setText(curInfoObject.descriptionText.replace("\\n", System.getProperty("line.separator")));
        if (curInfoObject.reward != null){
            // The badge needs a positive reward amount and a positive amount still available on
            // the "mainaction" channel; for example, amount 50 with 0 available hides it.
            int rewardAmountAvailable = RewardUtil.getRewardAmountForChannel("mainaction", curInfoObject.reward.id, this);
            if (curInfoObject.reward.amount > 0 && rewardAmountAvailable > 0){
                rewardLayout.setVisibility(View.VISIBLE);
                String amount = String.valueOf(curInfoObject.reward.amount);
                rewardAmount.setText(amount);
            }
            else{
                rewardLayout.setVisibility(View.GONE);
            }
        }
        else{
            rewardLayout.setVisibility(View.GONE);
        }

        //load in the cover image
        if (curInfoObject.imageText.compareTo("") > 0) {
            // compareTo("") returns the string's length, so this branch runs for any non-empty
            // imageText; for example, "a.png" gives 5.
            imageLoader.DisplayRoundedImage(curInfoObject.imageText, thumb_image, this);
        }
        else{
            // With no image, the default name plus the lowercased suffix, such as "icon" plus
            // "blue" giving "iconblue", is loaded into the view, and the view is then set to GONE.
            String imgText = curInfoObject.imageDefaultText;
            imgText += iconColorSuffix.toLowerCase();
            imageLoader.DisplayRoundedImage(imgText, thumb_image, this);
            thumb_image.setVisibility(View.GONE);
        }
    }

    /**
     * The web sharer path is the one that runs, opening the Facebook sharer page in a browser
     * through an ACTION_VIEW intent.
     */
    public void onFacebookShareButtonClicked(View vw){
        boolean useSimpleDialog = false;
        boolean useWebInterface = true; // way using web interface for posting to Facebook
        String linkString = "https://media.example/uploads/sample_shoes.jpg";
        String sharemessage = "";
        if (infoObjectOnDisplay.reward!=null)
            sharemessage=infoObjectOnDisplay.reward.sharemessage;
        if (useWebInterface){
            Toast fbtoast = Toast.makeText(this, "Loading Facebook in browser...", Toast.LENGTH_SHORT);
            fbtoast.show();
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + linkString;
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
            startActivity(i);
        }
        if (useSimpleDialog){
            if (FacebookDialog.canPresentShareDialog(getApplicationContext(), FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
                FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this)
                        .setLink("https://developers.facebook.com/android")
                        .build();
                uiHelper.trackPendingDialogCall(shareDialog.present());
            }
        }

    }

    public void onTwitterShareButtonClicked(View vw){
        //ToDo: send to twitter non sdk
    }

    public void onPinterestShareButtonClicked(View vw){

        this.pinImageOnPinterest("", "Description");

    }
    /**
     * Captures the image currently in the main view as a bitmap, saves it through PhotoUtils and
     * returns the saved file's path. The cast needs the view's drawable to be a RoundedDrawable,
     * so an image must already be displayed.
     */
    private String getRenderedImageFromDrawable()
    {
        // prepare image
        RoundedImageView mainImage = (RoundedImageView)this.findViewById(R.id.detail_page_main_img);
        RoundedDrawable bd = (RoundedDrawable) mainImage.getDrawable();

        Bitmap bitmap = bd.toBitmap();
        // Loads imageText into the view again after the bitmap has been taken; the saved PNG uses
        // the earlier bitmap.
        imageLoader.DisplayRoundedImage(infoObjectOnDisplay.imageText, mainImage, this);
        String linkToPNG = PhotoUtils.saveBitmapToFilePNG(bitmap, this);
        return linkToPNG;
    }
    /**
     * Saves the displayed image to a file, points PinIt at that file URI with the given
     * description, and starts the pin. Failures show an install prompt, and successes are only
     * logged.
     */
    public void pinImageOnPinterest(String imageUri, String description) {
            Toast pintoast = Toast.makeText(this, "Loading image in Pinterest...", Toast.LENGTH_LONG);
            pintoast.show();
            // Overwrites the mediaPath field with the newly saved PNG path, so File and Uri below
            // refer to that image.
            mediaPath =  getRenderedImageFromDrawable();

            PinIt.setPartnerId("YOUR_PINTEREST_PARTNER_ID");

            File media = new File(mediaPath);
            Uri uri = Uri.fromFile(media);

            pinIt.setImageUri(uri);
            pinIt.setDescription(description);
            pinIt.setUrl("your set url");

            pinIt.setListener(new PinItListener() {
                @Override
                public void onStart() {
                    // Overrided Method
                    super.onStart();
                }

                @Override
                public void onComplete(boolean completed) {
                    // Overrided Method
                    super.onComplete(completed);
                    if (completed) {
                        Log.w("pinit", "Image posted on pinterest");
                    }
                }

                @Override
                public void onException(Exception e) {
                    super.onException(e);
                    // Every exception PinIt reports shows this same prompt, whatever caused it.
                    Toast installToast = Toast.makeText(GraDetailActivity.this, "Please install Pinterest App", Toast.LENGTH_SHORT);
                    installToast.show();
                    Log.w("pinit","pinit exception :" + e);
                }
            });

            pinIt.doPinIt(this);

    }

    /**
     * Uses the freshly saved PNG rather than the mediaPath field, with the shared type and caption
     * fields.
     */
    public void onInstagramShareButtonClicked(View vw){
        // prepare image
        String linkToPNG = getRenderedImageFromDrawable();

        Toast instagramtoast = Toast.makeText(this, "Loading photo in Instagram...", Toast.LENGTH_LONG);
        instagramtoast.show();

        createInstagramIntent(type,linkToPNG,captionText);


    }
    /**
     * Builds an ACTION_SEND intent carrying the media URI and caption, limited to the Instagram
     * package and wrapped in a chooser.
     */
    private void createInstagramIntent(String type, String mediaPath, String caption){

        // Create the new Intent using the 'Send' action.
        Intent share = new Intent(Intent.ACTION_SEND);

        // Set the MIME type
        share.setType(type);

        // Create the URI from the media

        Uri uri;
        // if its a web address, it handles it differently than if its a file
        if (mediaPath.toLowerCase().contains("www.")) {
            uri = Uri.parse(mediaPath);
        } else {
            File media = new File(mediaPath);
            uri = Uri.fromFile(media);
        }


        // Add the URI to the Intent.
        share.putExtra(Intent.EXTRA_STREAM, uri);

        // Add the caption and hand the Intent to Instagram.
        share.putExtra(Intent.EXTRA_TEXT, caption);
        // setPackage limits the targets to Instagram, so the chooser only lists Instagram's share
        // activities.
        share.setPackage("com.instagram.android");
        startActivity(Intent.createChooser(share, "Share to"));

    }
    /**
     * Does nothing here; ProductsDetailActivity overrides it to open the product's action link.
     */
    protected void actionButtonClickedByUser(){
        // if this is overridden then add the code of what to do after the user clicks the action button
    }

    /**
     * A public method that takes a View, as a click handler needs, and passes the click on to the
     * protected hook so subclasses can change the behaviour.
     */
    public void ActionButtonClicked(View vw){
        // call code to handle action button clicked
        actionButtonClickedByUser();
    }
}
