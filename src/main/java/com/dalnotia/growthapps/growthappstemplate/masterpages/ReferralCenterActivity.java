/*
 * Offers one "Send Referral Email" row. Tapping it builds an HTML email from settings stored in
 * shared preferences and hands it to the system share chooser. The body puts the stored
 * before-text, an optional link, the after-text and an optional social follow-us line together.
 * Profile ids for the social links come from the bundled photo_settings.xml. A drawable named in
 * the settings is attached as a PNG when one exists.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.PhotoUtils;
import com.dalnotia.growthapps.growthappstemplate.utils.XMLUtils;

import java.util.ArrayList;

public class ReferralCenterActivity extends GraMasterPageActionCenterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gra_master_page);

        // The list comes from referral_settings.xml and must hold at least one entry, because the
        // first entry is overwritten with the configured email address and a fixed title; an empty
        // list would throw IndexOutOfBoundsException.
        ArrayList<InfoObject> infoObjects = getActionCenterObjectsFromXmlLocalFile("referral_settings.xml", "referralsettings", "referralsettings", "icon_email");
        String emailString = XMLUtils.GetStringFromXMLLocalFile("referral_settings.xml", "referralsettings", "email", this);
        String pageDescription = XMLUtils.GetStringFromXMLLocalFile("referral_settings.xml", "referralsettings", "referraldescription", this);

        infoObjects.get(0).actionText = emailString;
        infoObjects.get(0).titleText = "Send Referral Email";

        LoadList(infoObjects);
        setMasterTitle("Digital Referrals");
        setInstructionTitle(pageDescription);

        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        // The demo play button appears only when the auto-demo flag has been stored as true; it
        // defaults to false.
        boolean isAutoDemo = settings.getBoolean("APP_SETTINGS_IS_AUTO_DEMO", false);
        if(isAutoDemo) {
            showPlayButton("https://video-host.example/uploads/FinalReferrals.mp4", "referralsplay");
        }
    }

    /**
     * Returns a drawable resource id, or 0 when none matches. The image name has its extensions
     * removed first, so "banner.png" is looked up as "banner". ".jpg" is removed before ".jpeg",
     * which does not match it, so "photo.jpeg" still comes out as "photo".
     */
    private int doesNameExistAsResourceDrawable(String imgUrl, Context context) {

        String s = imgUrl.replace(".jpg", "").replace(".png", "").replace(".jpeg", "");
        int checkExistence = context.getResources().getIdentifier(s, "drawable", context.getPackageName());
        return checkExistence;
    }

    @Override
    protected void itemInMasterListClicked(int position) {
        super.itemInMasterListClicked(position);
        InfoObject item = (InfoObject) adapter.getItem(position);

        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        String referral_image = settings.getString("EMAIL_SETTINGS_REFERRAL_IMAGE", "");
        String txtBefore = settings.getString("EMAIL_SETTINGS_BODY_BEFORE", "");
        String txtAfter = settings.getString("EMAIL_SETTINGS_BODY_AFTER", "");
        String txtLinkText = settings.getString("EMAIL_SETTINGS_LINK_TEXT", "");
        String txtLinkURL = settings.getString("EMAIL_SETTINGS_LINK_URL", "");
        String txtSubject = settings.getString("EMAIL_SETTINGS_SUBJECT", "");

        // Boolean.valueOf(String) is true only for "true" in any letter case, so a missing setting
        // (the "" default) or any other text turns that network's link off.
        Boolean showPinterest = Boolean.valueOf(settings.getString("EMAIL_SETTINGS_FOLLOW_P", ""));
        Boolean showFacebook = Boolean.valueOf(settings.getString("EMAIL_SETTINGS_FOLLOW_F", ""));
        Boolean showTwitter = Boolean.valueOf(settings.getString("EMAIL_SETTINGS_FOLLOW_T", ""));
        Boolean showInstagram = Boolean.valueOf(settings.getString("EMAIL_SETTINGS_FOLLOW_I", ""));


        // FOLOW US ON SOCIAL SECTION
        String followOnText = "";

        // The follow-us line is added only when at least one network is enabled, and its links
        // follow in a fixed order. Each one joins the network's base address to the profile id
        // read from photo_settings.xml.
        if (showPinterest || showFacebook || showTwitter || showInstagram) {
            followOnText += "<br/><br/>Folow us on: ";

            if (showPinterest) {
                String pinterestID = XMLUtils.GetStringFromXMLLocalFile("photo_settings.xml", "photo_settings", "pid", this);
                String pinMessage = "&nbsp;<a href=\"http://www.pinterest.com/" + pinterestID + "\">Pinterest</a>";
                followOnText += pinMessage;
            }

            if (showFacebook) {
                String fID = XMLUtils.GetStringFromXMLLocalFile("photo_settings.xml", "photo_settings", "fid", this);
                String fMessage = "&nbsp;<a href=\"http://www.facebook.com/" + fID + "\">Facebook</a>";
                followOnText += fMessage;
            }

            if (showInstagram) {
                String iID = XMLUtils.GetStringFromXMLLocalFile("photo_settings.xml", "photo_settings", "iid", this);
                String iMessage = "&nbsp;<a href=\"http://www.instagram.com/" + iID + "\">Instagram</a>";
                followOnText += iMessage;
            }

            if (showTwitter) {
                String tID = XMLUtils.GetStringFromXMLLocalFile("photo_settings.xml", "photo_settings", "tid", this);
                String tMessage = "&nbsp;<a href=\"http://www.twitter.com/" + tID + "\">Twitter</a>";
                followOnText += tMessage;
            }
        }

        String linkLocation = "";
        if (!txtLinkURL.equals("") && !txtLinkText.equals("")) {
            linkLocation = "<a href=\"http://" + txtLinkURL + "\">" + txtLinkText + "</a>";
        }

        String emailBody = txtBefore + linkLocation + txtAfter + followOnText;

        // Plain newlines in the stored texts become <br/> so that Html.fromHtml keeps the line
        // breaks instead of folding them into spaces.
        emailBody = emailBody.replace("\n", "<br/>");

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/html");
        // The empty recipient array leaves the To field blank for the user to fill in.
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{});
        i.putExtra(Intent.EXTRA_SUBJECT, txtSubject);
        i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailBody));

        // returns 0 if no drawable has that name
        int idOfDrawable = doesNameExistAsResourceDrawable(referral_image, this);
        // The image is attached only when the resource exists; the decoded bitmap is written to a
        // temporary PNG by PhotoUtils, and that file's Uri becomes EXTRA_STREAM.
        if (idOfDrawable > 0) {
            Bitmap imageToShare = BitmapFactory.decodeResource(getResources(), idOfDrawable);
            i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(PhotoUtils.saveBitmapToTempFilePNGOnSDCard(imageToShare, this)));
        }
        try {
            // Going through the chooser lets the user pick an app. If no app can take the intent,
            // ActivityNotFoundException is caught and a toast is shown in place of a crash.
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(ReferralCenterActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }

    }


}
