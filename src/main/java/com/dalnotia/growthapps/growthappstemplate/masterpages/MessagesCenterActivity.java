/*
 * Shows the signed-in user's messages as a list and opens a detail screen for the one tapped. The
 * list is built from message XML cached in shared preferences under "messages_file". Each time the
 * screen resumes it checks login: without a login a dialog closes the screen, and with one it asks
 * the server for fresh messages and redraws from the cache at once. When the server replies,
 * processPostToServerResponse stores the new XML under the same key and rebuilds the list, so the
 * cache connects the request and the display.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.detailpages.MessagesDetailActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.AuthorizationUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.XMLUtils;

import java.util.ArrayList;

public class MessagesCenterActivity extends GraMasterPageActionCenterActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gra_master_page);
        loadObjectsList();
        setMasterTitle("Messages");

        // The instruction text comes from the "messagedescription" entry of the bundled
        // app_settings.xml, not from the message data.
        String messageDescription = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "messagedescription", this);
        setInstructionTitle(messageDescription);
    }

    private void loadObjectsList() {
        // Parses the XML text last stored under "messages_file" into InfoObjects, using "messages"
        // as the root tag, "message" as the item tag and the single-message icon for each row. It
        // is called from onCreate, onResume and the server reply, so it always draws from whatever
        // the cache holds at that moment.
        ArrayList<InfoObject> infoObjects = getActionCenterObjectsFromXmlSharedPrefFile("messages_file", "messages", "message", "icon_singlemessage");
        for (InfoObject curInfoObject : infoObjects) {
            // Only exactly empty strings get a fallback, so a row with no description shows its
            // subtitle instead; a value made of spaces is kept as it is.
            if (curInfoObject.descriptionText.equalsIgnoreCase("")) {

                curInfoObject.descriptionText = curInfoObject.subtitleText;
            }

            if (curInfoObject.titleText.equalsIgnoreCase("")) {

                curInfoObject.titleText = "Push Message";
            }
        }

        LoadList(infoObjects);

    }

    @Override
    protected void itemInMasterListClicked(int position) {
        super.itemInMasterListClicked(position);
        // The tapped InfoObject travels whole, serialized under "INFOOBJECT" inside a bundle
        // stored as the "BUNDLE" extra; MessagesDetailActivity is started with request code 0.
        InfoObject clickedObject = (InfoObject)adapter.getItem(position);

        Intent intent = new Intent(this, MessagesDetailActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("INFOOBJECT", clickedObject);
        intent.putExtra("BUNDLE",b);

        startActivityForResult(intent, 0);
    }
    protected void refreshMessagesListFromServer() {
        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        // -1 is sent as the user id when no login id has been saved.
        int userID = settings.getInt("APP_SETTINGS_LAST_LOGIN_USER_ID", -1);
        ServerUtil.getCurrentNotificationsForUser(this, this, userID);
    }


    @Override
    protected void onResume() {
        // onResume also runs straight after onCreate, so on first start the cached list is loaded
        // twice and the login check happens before the user can use the screen.
        super.onResume();
        boolean isUerLoggedIn = AuthorizationUtil.isUserLoggedIn(this);
        if (isUerLoggedIn == false) {

            promptForLogin();
        } else {
            // The server call only starts the request; the next line redraws right away from the
            // old cache, and fresh data shows up only later, when processPostToServerResponse
            // reloads the list.
            refreshMessagesListFromServer();
            loadObjectsList();
        }
    }

    private void promptForLogin() {
        // Every way out of this dialog (Cancel, Login, or dismissing it) finishes the activity, so
        // no messages are ever shown without a login.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Login Required");
        builder.setMessage("You must be logged in to access the messages module.");

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        MessagesCenterActivity.this.finish();
                    }
                });
        builder.setPositiveButton("Login",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        SharedPreferences settings = MessagesCenterActivity.this.getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("APP_SETTINGS_HIDE_LOGIN_FROM_GUEST", false);     //this causes the login to show up
                        // commit writes the flag synchronously, so it is saved before finish
                        // closes the screen.
                        editor.commit();
                        MessagesCenterActivity.this.finish();
                    }
                });

        // Back or a tap outside the dialog leaves this screen too, as Cancel does.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                MessagesCenterActivity.this.finish();
            }
        });

        builder.show();
    }

    @Override
    public void processPostToServerResponse( String receivedString) {
        // The loading indicator is hidden for any response, including ones this screen does not
        // handle.
        hideLoadingTwirler();

        // Only replies to the notifications request are handled here; any other response string is
        // ignored.
        if(receivedString.contains("jdr_get_current_notifications_for_user")) {

            if (receivedString.contains("success_jdr_get_current_notifications_for_user")) {

                // The message XML arrives HTML-escaped inside the response, so Html.fromHtml turns
                // entities such as &lt; back into real tags before the "message-file" element is
                // pulled out.
                String dynamicFeaturesXML = ServerUtil.getStringSettingFromFullString(receivedString, "messages_xml_file");
                dynamicFeaturesXML = Html.fromHtml(dynamicFeaturesXML).toString();
                String messagesFile = ServerUtil.getXMLValueFromString("message-file", dynamicFeaturesXML);

                SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // The XML is saved under the same key that loadObjectsList reads, so the reload
                // just below shows the new messages.
                editor.putString("messages_file", messagesFile);
                editor.commit();
                loadObjectsList();
            } else if (receivedString.contains("fail_jdr_get_current_notifications_for_user")) {
                String error = ServerUtil.getErrorStringFromFullString(receivedString, "fail_jdr_get_current_notifications_for_user");
                String output = "Request failed: " + error;
                Toast.makeText(this, output, Toast.LENGTH_SHORT).show();
            } else {
                // This branch is reached when the reply names the request but carries neither the
                // success tag nor the fail tag.
                Toast.makeText(this, "Login failed: Check connection and try again...", Toast.LENGTH_SHORT).show();
            }
        }

    }


}
