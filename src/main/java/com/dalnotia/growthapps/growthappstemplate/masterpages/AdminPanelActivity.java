/*
 * Shows the admin panel as an activity whose master list holds users with their current device
 * tracking status, and lets the admin send a remote punch to one of them. onCreate posts an
 * XML-RPC style request through PostToGrowthAppsServerAsyncTask. processPostToServerResponse tells
 * the list reply from the punch reply by the method name each contains. Clicking a row records the
 * user and opens a dialog, and btnPunchUserClicked then posts a punch for that user. Row positions
 * index curUserInfoObjects directly, so it and the adapter must stay in the same order.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObjectAdapter;
import com.dalnotia.growthapps.growthappstemplate.utils.PostToGrowthAppsServerAsyncTask;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtils;
import com.dalnotia.growthapps.growthappstemplate.utils.UserInfoObject;

import java.util.ArrayList;

public class AdminPanelActivity extends GraMasterPageActionCenterActivity implements PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse {
    /**
     * Set by each row click and read by btnPunchUserClicked; null until a row has been clicked.
     */
    UserInfoObject curClickedUserInfoObject;
    android.app.AlertDialog curPunchDialog;
    /**
     * Users parsed from the last successful list reply, in the same order as the adapter's rows.
     */
    ArrayList<UserInfoObject> curUserInfoObjects;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gra_master_page);
        // Element 0 is the remote user and element 1 is the password.
        // The values are escaped for the XML they go into, so & and < arrive as they are.
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(this);
        String remote_user = TextUtils.htmlEncode(remoteUserAndPass[0]);
        String remote_pass = TextUtils.htmlEncode(remoteUserAndPass[1]);
        SharedPreferences settings = this.getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        // The token comes from the shared preferences file; an empty string is sent when none was
        // saved.
        String authToken=TextUtils.htmlEncode(settings.getString("APP_SETTINGS_AUTHORIZATION_TOKEN",""));
        // The first parameter is "-1", then the escaped remote user and password, then the server
        // method name. Last comes an array holding "1" and the auth token as that method's
        // arguments.
        String postString="<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>" +
                "    <param><value><string>jdr_get_users_with_current_device_tracking_status</string></value></param> <param><array><data><value><string>1</string></value><value><string>"+authToken+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(this,this);
        // The post runs asynchronously, so the list appears only once processPostToServerResponse
        // handles the reply; the toast shows meanwhile that a fetch is under way.
        postToServerTask.execute(postString);
        Toast.makeText(this, "Getting active users list from server...", Toast.LENGTH_SHORT).show();
        this.setMasterTitle("Admin Panel");

    }
    @Override
    protected void itemInMasterListClicked(int position){
        // The base class's handling of the click runs before the dialog is built.
        super.itemInMasterListClicked(position);
        InfoObject item = (InfoObject) adapter.getItem(position);
        // The row position indexes curUserInfoObjects directly, which relies on LoadUsersList
        // adding items in list order.
        curClickedUserInfoObject=curUserInfoObjects.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View contentView=inflater.inflate(R.layout.dialog_layout_admin_update_user, null);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(contentView)
                // Add action buttons
                .setPositiveButton("Submit Changes", new DialogInterface.OnClickListener() {
                    // Both buttons have empty handlers, so either one just closes the dialog; the
                    // punch is sent only through btnPunchUserClicked.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        // The dialog is kept so that btnPunchUserClicked can dismiss it after sending a punch.
        curPunchDialog = builder.create();
        curPunchDialog.show();


    }
    public void btnPunchUserClicked(View vw){
        // Does nothing until a row has been clicked, since the punch needs that user's id and
        // punch card id.
        if (this.curClickedUserInfoObject!=null){
            String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(this);
            String remote_user = TextUtils.htmlEncode(remoteUserAndPass[0]);
            String remote_pass = TextUtils.htmlEncode(remoteUserAndPass[1]);
            SharedPreferences settings = this.getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
            String authToken=TextUtils.htmlEncode(settings.getString("APP_SETTINGS_AUTHORIZATION_TOKEN",""));
            // Same envelope as the list request, but the method's array carries the auth token,
            // the user id, the punch card id and "1", in that order.
            String postString="<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>" +
                    "    <param><value><string>jdr_remote_punch_user</string></value></param> <param><array><data><value><string>"+authToken+"</string></value><value><string>"+curClickedUserInfoObject.id+"</string></value><value><string>"+curClickedUserInfoObject.punchCardID+"</string></value><value><string>1</string></value></data></array></param></params></methodCall>";
            PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(this,this);
            postToServerTask.execute(postString);
            Toast.makeText(this, "Reaching out to server...", Toast.LENGTH_SHORT).show();
            // The dialog closes as soon as the request is queued, not when the server answers; the
            // outcome is shown later as a toast.
            if (curPunchDialog!=null){
                curPunchDialog.dismiss();
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void processPostToServerResponse(String postResponse) {
        // Replies are routed by the method name they contain. A success marker also contains its
        // method name, so a successful reply passes the outer check.
        if (postResponse.contains("jdr_get_users_with_current_device_tracking_status")){
            if (postResponse.contains("success_jdr_get_users_with_current_device_tracking_status")){
                String usersXMLFile = PostToGrowthAppsServerAsyncTask.GetStringSettingFromFullString(postResponse, "users_xml_file");
                String usersFile = ServerUtils.GetXMLChunkFromXMLString(Html.fromHtml(usersXMLFile).toString(), "users-file");
                ArrayList<UserInfoObject> userInfoObjects = ServerUtils.getUserInfoObjectsFromXMLString("user","icon_photoreview",usersFile,false);
                this.curUserInfoObjects = userInfoObjects;
                LoadUsersList(userInfoObjects);
            }
        } else if (postResponse.contains("jdr_remote_punch_user")){
            if (postResponse.contains("success_jdr_remote_punch_user")){
                Toast.makeText(this, "Punch Successful", Toast.LENGTH_SHORT).show();
            } else {
                // Any punch reply that names the method but lacks the success marker is reported
                // as a failure.
                Toast.makeText(this, "Punch Failed: Check connection and try again later.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    public void LoadUsersList(ArrayList<UserInfoObject> userInfoObjects) {
        // Each call replaces the adapter, so a new reply redraws the whole list.
        list=(ListView)this.findViewById(R.id.lstMasterPage);
        ArrayList<InfoObject> infoObjects = new ArrayList<InfoObject>();
        for (int i =0; i < userInfoObjects.size();i++){
            // One InfoObject per user, in list order, which keeps adapter positions equal to
            // indexes in curUserInfoObjects.
            infoObjects.add(userInfoObjects.get(i).curInfoObject);
        }
        adapter = new InfoObjectAdapter(this,infoObjects,imgIconOpt);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position,
                                    long id) {
                // handle your list view click here
                itemInMasterListClicked(position);
            }
        });
    }

}
