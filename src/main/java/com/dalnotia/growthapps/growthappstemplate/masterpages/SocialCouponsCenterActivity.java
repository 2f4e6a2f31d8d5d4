/*
 * Runs the referral coupon screen, where a logged-in user picks a contact, creates a coupon for
 * them on the server and can then share it by text or email. Coupon counts and messages are cached
 * in the "GROWTHAPPSPREFSFILE" preferences, so the single list row can be drawn at once and then
 * redrawn when server replies refresh those values. A list click opens the system contact picker,
 * and onActivityResult fills the recipient fields and sends the create request. Each server reply
 * comes back as a string to processPostToServerResponse, which chooses a branch by marker
 * substrings. The recipient fields are shared state: they are written on each pick and read later
 * by the confirmation dialog and the share methods.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.AuthorizationUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.PostToGrowthAppsServerAsyncTask;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;

import java.util.ArrayList;

/**
 * Implements the post-response callback, so processPostToServerResponse is where this screen
 * parses replies to its ServerUtil requests.
 */
public class SocialCouponsCenterActivity extends GraMasterPageActionCenterActivity implements PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse {

    /**
     * These hold only the most recent pick; onActivityResult overwrites them, and the confirmation
     * and share dialogs read them after the server answers.
     */
    String curPhoneNumberOfRecipient;
    String curEmailOfRecipient;
    String curNameOfRecipient;

    /**
     * These mirror the two count keys in preferences. A max of 0 turns off the limit check, so
     * created 3 with max 3 counts as limit reached, while created 3 with max 0 still offers
     * "SELECT A FRIEND".
     */
    int curNumSocialCouponsCreated;
    int maxNumSocialCouponsAvailable;

    /**
     * Request code that onActivityResult matches to recognise the contact picker's result.
     */
    private static final int CONTACT_PICKER_RESULT = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gra_master_page);

        // The cached counts must be loaded before LoadObjectsList, which reads the fields to
        // choose its row; on a first run both default to 0.
        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        curNumSocialCouponsCreated = settings.getInt("APP_SETTINGS_CUR_NUM_SOCIAL_COUPONS_CREATED", 0);
        maxNumSocialCouponsAvailable = settings.getInt("APP_SETTINGS_MAX_NUM_SOCIAL_COUPONS_CREATED", 0);
        LoadObjectsList();

        setMasterTitle("Referral Coupons");

        // The built-in text is shown only until a settings reply stores the server's message under
        // this key.
        String descriptionOfSocialCoupon = settings.getString("APP_SETTINGS_SOCIAL_COUPON_MESSAGE", "Give a coupon to a friend and receive a coupon for yourself");
        setInstructionTitle(descriptionOfSocialCoupon);

        // For automated demo
        boolean isAutoDemo = settings.getBoolean("APP_SETTINGS_IS_AUTO_DEMO", false);
        // In demo mode a play button for the walkthrough video is added to the screen.
        if (isAutoDemo) {
            String videoName = "referralsplay";

            String baseFileURL = "https://www.media-host.example/wp-content/uploads";
            String videoURL = baseFileURL + "/2015/12/FinalReferrals.mp4";

            showPlayButton(videoURL, videoName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, including after the contact picker, because Android
        // calls onActivityResult before onResume. Each such return sends a settings request, and
        // its reply redraws the list.
        boolean isUerLoggedIn = AuthorizationUtil.isUserLoggedIn(this);
        if (isUerLoggedIn == false) {
            promptForLogin();
        } else {
            // get current status from server
            SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
            curNumSocialCouponsCreated = settings.getInt("APP_SETTINGS_CUR_NUM_SOCIAL_COUPONS_CREATED", 0);
            maxNumSocialCouponsAvailable = settings.getInt("APP_SETTINGS_MAX_NUM_SOCIAL_COUPONS_CREATED", 0);
            // With no stored token the request is still sent, using an empty token.
            String authToken = settings.getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
            ServerUtil.getSocialCouponSettings(this, this, authToken);
        }
    }

    /**
     * Every way out of this dialog finishes the activity, so a guest never stays on the coupon
     * screen.
     */
    private void promptForLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Login Required");
        builder.setMessage("You must be logged in to access the referral coupons module.");

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int whichButton) {
                        dialog.cancel();
                        SocialCouponsCenterActivity.this.finish();
                    }
                }
        );

        builder.setPositiveButton("Login",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int whichButton) {
                        dialog.cancel();

                        // stop hiding the login from guests
                        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("APP_SETTINGS_HIDE_LOGIN_FROM_GUEST", false);
                        // commit writes synchronously, so the flag is stored before the activity
                        // finishes.
                        editor.commit();

                        SocialCouponsCenterActivity.this.finish();
                    }
                }
        );

        // Back or a tap outside the dialog leaves this screen too, as Cancel does.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                SocialCouponsCenterActivity.this.finish();
            }
        });

        builder.show();
    }

    /**
     * Builds exactly one row. Its condition matches the one in itemInMasterListClicked, so the row
     * shown and the click behaviour agree; change both together.
     */
    private void LoadObjectsList() {

        ArrayList<InfoObject> infoObjects = new ArrayList<InfoObject>();
        if (maxNumSocialCouponsAvailable != 0 && curNumSocialCouponsCreated >= maxNumSocialCouponsAvailable) {
            InfoObject newInfoObject = new InfoObject();
            newInfoObject.actionText = "";
            newInfoObject.titleText = "REFERRAL COUPON LIMIT REACHED";
            newInfoObject.subtitleText = "Click here to learn more.";
            newInfoObject.imageDefaultText = "IconReferral";
            newInfoObject.imageText = "";
            newInfoObject.typeText = "";
            infoObjects.add(newInfoObject);

        } else {
            InfoObject newInfoObject = new InfoObject();
            newInfoObject.actionText = "";
            newInfoObject.titleText = "SELECT A FRIEND";
            // For example, 2 created with a max of 5 gives "2/5 Redeemed".
            newInfoObject.subtitleText = curNumSocialCouponsCreated + "/" + maxNumSocialCouponsAvailable + " Redeemed";
            newInfoObject.imageDefaultText = "IconReferral";
            newInfoObject.imageText = "";
            newInfoObject.typeText = "";
            infoObjects.add(newInfoObject);
        }

        // LoadList is inherited and replaces the displayed list with these rows.
        LoadList(infoObjects);
    }

    @Override
    protected void itemInMasterListClicked(int index) {
        super.itemInMasterListClicked(index);

        // At the limit the dialog only informs the user; no picker opens and no request is sent.
        if (maxNumSocialCouponsAvailable != 0 && curNumSocialCouponsCreated >= maxNumSocialCouponsAvailable) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle("Referral Coupon Limit Reached");
            alert.setMessage("Thank you for participating in this program. You have sent all of your referral coupons.");

            alert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            alert.show();

        } else {
            super.itemInMasterListClicked(index);
            openPeoplePicker();
        }
    }

    /**
     * The recipient's name fills both %s slots in the message; it comes from curNameOfRecipient at
     * the time the success reply arrives.
     */
    private void showConfirmMessage(String newUsername) {

        String confirmationMessage = String.format("Once %s uses their coupon your coupon will be unlocked. To tell %s about their coupon you can use one of the methods listed below.", newUsername, newUsername);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Referral Coupon Created");
        alert.setMessage(confirmationMessage);

        alert.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();

            }
        });

        // Uses the phone number of the last pick, which is empty if that contact had none.
        alert.setNeutralButton("Share By Text", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                sendMessage(curPhoneNumberOfRecipient);
            }
        });

        alert.setPositiveButton("Share By Email", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                sendEmail();
            }
        });

        alert.show();
    }

    /**
     * Builds the stored share message and, if a store link is stored, appends it as an HTML
     * anchor. With no share message stored, the body is empty apart from that link text.
     */
    private void sendEmail() {
        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        String invitationMessage = settings.getString("APP_SETTINGS_SOCIAL_COUPON_SHARE_MESSAGE", "");
        String storeLink = settings.getString("APP_SETTINGS_STORE_LINK", "");
        if (!storeLink.equalsIgnoreCase("")) {
            invitationMessage = invitationMessage + " Visit <a href=\"" + storeLink + "\">The App Store</a> to download.";
        }

        // ACTION_SENDTO with a mailto URI limits the choice to email apps, and the recipient comes
        // from the most recently picked contact's first email.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto",curEmailOfRecipient, null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "I Sent You A Coupon");
        emailIntent.putExtra(Intent.EXTRA_TEXT, invitationMessage);
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    /**
     * The parameter has the same name as the field and hides it; the caller passes the field's
     * value. Unlike the email body, the store link is appended as plain text.
     */
    private void sendMessage(String curPhoneNumberOfRecipient) {
        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        String invitationMessage = settings.getString("APP_SETTINGS_SOCIAL_COUPON_SHARE_MESSAGE", "");
        String storeLink = settings.getString("APP_SETTINGS_STORE_LINK", "");
        if (!storeLink.equalsIgnoreCase("")) {
            invitationMessage = invitationMessage + " Visit " + storeLink + " to download.";
        }

        // The SMS app reads the number from the "address" extra and the prefilled text from the
        // "sms_body" extra.
        Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", curPhoneNumberOfRecipient);
        smsIntent.putExtra("sms_body",invitationMessage);
        startActivity(smsIntent);
    }

    private void openPeoplePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, CONTACT_PICKER_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result other than RESULT_OK, such as the user backing out of the picker, is ignored,
        // so no coupon request is sent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CONTACT_PICKER_RESULT:
                    Uri contactData = data.getData();
                    // Reads only the first row of the picked contact's URI, which gives its _ID,
                    // has-phone flag and display name.
                    android.database.Cursor c =  managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex( ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // The phone number is set only when HAS_PHONE_NUMBER is "1"; otherwise
                        // curPhoneNumberOfRecipient is left empty, not the earlier pick's number.
                        curPhoneNumberOfRecipient = "";
                        if (hasPhone.equalsIgnoreCase("1"))
                        {
                            // Looks up phone rows by contact id and reads only the first one;
                            // "data1" is the column that holds the number for phone rows.
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?", new String[]{id}, null);
                            phones.moveToFirst();
                            String cNumber = phones.getString(phones.getColumnIndex("data1"));
                            phones.close();
                            curPhoneNumberOfRecipient = cNumber;
                        }

                        String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        curNameOfRecipient = name;
                    }

                    // Cleared before the lookup so that a contact without email does not keep the
                    // previous pick's address.
                    curEmailOfRecipient = "";
                    Cursor cursor = null;
                    try {
                        Uri result = data.getData();
                        // The last path segment of the picked contact URI is the contact id, which
                        // is used to filter the email rows.
                        String id = result.getLastPathSegment();
                        cursor = getContentResolver().query(
                                ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
                                new String[]{id}, null);
                        int emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                        // let's just get the first email
                        emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                        // Only the first email row is used. With no rows, curEmailOfRecipient
                        // stays empty.
                        if (cursor.moveToFirst()) {
                            String email = cursor.getString(emailIdx);
                            curEmailOfRecipient = email;
                        }
                    } catch (Exception e) {

                    } finally {
                        // The cursor is closed whether or not the lookup throws.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    // send data to server
                    SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
                    String authToken = settings.getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
                    // Only the phone number and name are sent to the server; the email is used
                    // only by the later email share.
                    ServerUtil.createNewSocialCoupon(this, this, authToken, curPhoneNumberOfRecipient, curNameOfRecipient);
                    break;
            }
        }
    }

    // server responses
    @Override
    public void processPostToServerResponse(String receivedString) {
        // Branches on substrings. Each outer check matches both the "success_" and "fail_" forms
        // of a reply, because those forms contain the bare marker, and the success form is tested
        // first.
        hideLoadingTwirler();

        if (receivedString.contains("jdr_create_new_social_coupon")) {
            if (receivedString.contains("success_jdr_create_new_social_coupon")) {
                showConfirmMessage(curNameOfRecipient);
            } else if (receivedString.contains("fail_jdr_create_new_social_coupon")) {
                String messageText = ServerUtil.getStringSettingFromFullString(receivedString, "response");
                // A dialog is shown only for this failure text; other failure replies for creation
                // show nothing.
                if (messageText.contains("Phone Already Referred")) {
                    String denialMessage = String.format("Unfortunately %s has already received a referral coupon from another user and is therefore unable to receive yours. Please try again with a different contact.", curNameOfRecipient);

                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle("Unable To Create Referral Coupon");
                    alert.setMessage(denialMessage);

                    alert.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
                    alert.show();
                }
            } else {
                // Reached when a create reply carries neither the success nor the fail marker.
                Toast.makeText(this, "Login failed: Check connection and try again...", Toast.LENGTH_SHORT).show();
            }

        } else if (receivedString.contains("jdr_get_num_available_social_coupons")) {
            if (receivedString.contains("success_jdr_get_num_available_social_coupons")) {
                // get values
                SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                String num_social_coupons_created_string = ServerUtil.getStringSettingFromFullString(receivedString,"num_social_coupons_created");
                // Both counts are parsed, saved and copied into the fields before the list is
                // rebuilt. For example, created "5" with max "5" switches the row to the
                // limit-reached message.
                int num_social_coupons_created = Integer.parseInt(num_social_coupons_created_string);
                editor.putInt("APP_SETTINGS_CUR_NUM_SOCIAL_COUPONS_CREATED",num_social_coupons_created);

                String num_max_social_coupons_string = ServerUtil.getStringSettingFromFullString(receivedString,"num_max_social_coupons");
                int num_max_social_coupons = Integer.parseInt(num_max_social_coupons_string);
                editor.putInt("APP_SETTINGS_MAX_NUM_SOCIAL_COUPONS_CREATED", num_max_social_coupons);

                editor.commit();
                curNumSocialCouponsCreated = num_social_coupons_created;
                maxNumSocialCouponsAvailable = num_max_social_coupons;

                LoadObjectsList();
            } else if (receivedString.contains("fail_jdr_get_num_available_social_coupons")) {
                // For this failure reply the extracted response text is not shown.
                ServerUtil.getStringSettingFromFullString(receivedString, "response");
            } else {
                Toast.makeText(this, "request failed: Check connection and try again...", Toast.LENGTH_SHORT).show();
            }
        } else if (receivedString.contains("jdr_get_social_coupon_settings")) {
            if (receivedString.contains("success_jdr_get_social_coupon_settings")) {
                // get values
                SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                // Parsed the same way as the available-coupons reply, and these counts replace the
                // ones that onResume read from preferences.
                String num_social_coupons_created_string = ServerUtil.getStringSettingFromFullString(receivedString,"num_social_coupons_created");
                int num_social_coupons_created = Integer.parseInt(num_social_coupons_created_string);
                editor.putInt("APP_SETTINGS_CUR_NUM_SOCIAL_COUPONS_CREATED",num_social_coupons_created);

                String num_max_social_coupons_string = ServerUtil.getStringSettingFromFullString(receivedString,"num_max_social_coupons");
                int num_max_social_coupons = Integer.parseInt(num_max_social_coupons_string);
                editor.putInt("APP_SETTINGS_MAX_NUM_SOCIAL_COUPONS_CREATED", num_max_social_coupons);

                // The description is shown at once as the instruction title, and it also becomes
                // onCreate's text on the next launch.
                String descriptionOfSocialCoupon = ServerUtil.getStringSettingFromFullString(receivedString, "message");
                editor.putString("APP_SETTINGS_SOCIAL_COUPON_MESSAGE", descriptionOfSocialCoupon);

                // The stored share message becomes the body that sendEmail and sendMessage read
                // when the user shares.
                String shareDescriptionOfSocialCoupon = ServerUtil.getStringSettingFromFullString(receivedString, "share_message");
                editor.putString("APP_SETTINGS_SOCIAL_COUPON_SHARE_MESSAGE", shareDescriptionOfSocialCoupon);

                editor.commit();
                curNumSocialCouponsCreated = num_social_coupons_created;
                maxNumSocialCouponsAvailable = num_max_social_coupons;

                setInstructionTitle(descriptionOfSocialCoupon);

                LoadObjectsList();
            } else if (receivedString.contains("fail_jdr_get_social_coupon_settings")) {
                ServerUtil.getStringSettingFromFullString(receivedString, "response");
            } else {
                Toast.makeText(this, "request failed: Check connection and try again...", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
