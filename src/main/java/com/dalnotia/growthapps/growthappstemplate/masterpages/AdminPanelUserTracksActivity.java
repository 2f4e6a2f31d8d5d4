/*
 * Lets an admin view and edit the tracks that one user belongs to. onCreate takes the user from
 * the launching intent and lists that user's tracks. A row click sets selectedTrack and offers
 * three actions: change the trigger date, change the expiration date or remove the track. A bottom
 * button offers to add the user to a track from the cached app track list. Each action is
 * confirmed in a dialog, then sent with the stored authorization token and this activity as
 * listener. processPostToServerResponse handles every reply: a removal edits curTrackObjects
 * locally, while an add or a date change refetches the user's tracks and redraws the list.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.GraBaseActivity;
import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.CommonUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.DatePickerFragment;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObjectAdapter;
import com.dalnotia.growthapps.growthappstemplate.utils.PostToGrowthAppsServerAsyncTask;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtils;
import com.dalnotia.growthapps.growthappstemplate.utils.TrackObject;
import com.dalnotia.growthapps.growthappstemplate.utils.TrackUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.UserInfoObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AdminPanelUserTracksActivity extends GraBaseActivity implements PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse {

    /**
     * Rebuilt by each LoadTracksList call; its rows follow curTrackObjects index by index.
     */
    ListView list;
    InfoObjectAdapter adapter;

    /**
     * Read when a Confirm button is pressed, not captured when the dialog opens, so it always
     * holds the latest clicked row.
     */
    private TrackObject selectedTrack = null;
    // The track whose removal was last confirmed; a later row click does not change it.
    private TrackObject trackBeingRemoved = null;
    private TrackObject trackToAdd = null;
    /**
     * The user whose tracks are shown; its id goes into every request this activity sends.
     */
    private UserInfoObject curClickedUserInfoObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_panel_user_tracks);

        // getting data from the intent.
        Intent i = getIntent();
        // The launching intent must carry a bundle under BUNDLE with the user serialized under
        // USERINFOOBJECT. If either is missing, b or the cast result is null and onCreate throws.
        Bundle b = i.getBundleExtra("BUNDLE");
        curClickedUserInfoObject = (UserInfoObject) b.getSerializable("USERINFOOBJECT");
        // The first list comes straight from the intent, with no server request; later replies may
        // replace curTrackObjects with server data.
        this.curTrackObjects = curClickedUserInfoObject.tracks;

        LoadTracksList(this.curTrackObjects);
    }

    /**
     * Occurs on click of the lower button to add this user to a track
     * @param vw
     */
    public void btnAddTrackForThisUserClicked(View vw){

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle("Add A Track");
        // ask which track to add this user to, then do it

        Toast.makeText(this, "Select the track which you wish to add this user to.", Toast.LENGTH_LONG).show();

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);

        // Reads the app track list that AdminPanelTracksFragment cached under
        // APP_SETTINGS_APP_TRACKS_FILE; if that was never stored, the default empty string is
        // parsed instead.
        final ArrayList<TrackObject> availableTracks = TrackUtil.getAppTracks(getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE).getString("APP_SETTINGS_APP_TRACKS_FILE", ""), "");

        // Titles are added in list order, so the index the dialog reports in which is also an
        // index into availableTracks.
        for(TrackObject curInfoObject: availableTracks){
            arrayAdapter.add(curInfoObject.curInfoObject.titleText);
        }

        builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {

                final TrackObject curTrackObject = availableTracks.get(which);

                AlertDialog.Builder builder = new AlertDialog.Builder(AdminPanelUserTracksActivity.this);
                builder.setTitle("Confirm Add Track");
                builder.setMessage("Are you sure you want to add this track for this user?");
                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //add the user to the track, starting now

                        SimpleDateFormat dbformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The start time is the device's current time in its default time zone, on
                        // a 24-hour clock, so half past two in the afternoon gives 14:30:00 as the
                        // time part.
                        Date rightNowDate = new Date();
                        String rightNow = dbformat.format(rightNowDate);

                        String authToken = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE).getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
                        // Sends track_id, the app-level id of the track, while the date edits and
                        // removal send track_member_id.
                        ServerUtil.remoteAddUserToTrack(AdminPanelUserTracksActivity.this, AdminPanelUserTracksActivity.this, curClickedUserInfoObject.id, curTrackObject.track_id, rightNow, authToken);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //cancelled.
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });
        builderSingle.show();
    }

    /**
     * builds the master list
     * @param trackObjects
     */
    public void LoadTracksList(ArrayList<TrackObject> trackObjects){

        // An empty list only adds a toast; an empty adapter is still built and attached, clearing
        // old rows.
        if(trackObjects.size() == 0){
            Toast.makeText(this, "No tracks found...", Toast.LENGTH_SHORT).show();
        }

        list = (ListView) findViewById(R.id.lstAdminPanelUserTracks);

        ArrayList<InfoObject> infoObjects = new ArrayList<InfoObject>();

        for(int i = 0; i < trackObjects.size(); i++){
            //build track info object
            InfoObject newInfoObject = trackObjects.get(i).curInfoObject;
            // Each track's own InfoObject is edited in place, so every rebuild overwrites
            // subtitleText and topLeftText instead of adding to them. The subtitle is triggerName,
            // a colon and space, then the pretty trigger date.
            newInfoObject.subtitleText= trackObjects.get(i).triggerName + ": " + CommonUtil.getDateInPrettyFormat(trackObjects.get(i).triggerDate);
            String expirationCode = CommonUtil.getDateInShortPrettyFormat(trackObjects.get(i).expirationDate);
            // The all-zero database date means the track never expires. Its short pretty form is
            // computed first and then replaced, so topLeftText becomes Expires, a line break, then
            // Never.
            if(trackObjects.get(i).expirationDate.equals("0000-00-00 00:00:00")){
                expirationCode = "Never";
            }
            newInfoObject.topLeftText = "Expires\n" + expirationCode;

            infoObjects.add(newInfoObject);
        }

        // An empty icon option is passed here, unlike the fragment's list, which passes
        // imgIconOpt.
        adapter  = new InfoObjectAdapter(this, infoObjects, "");

        if(list != null) {
            list.setAdapter(adapter);

            // Set again on every rebuild, replacing the previous listener.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position,long id) {
                    itemInMasterListClicked(position);
                }
            });
        }
    }

    /**
     * This initializer runs before onCreate, which replaces the list with the user's tracks from
     * the intent; a get-tracks-by-user reply replaces it again.
     */
    private ArrayList<TrackObject> curTrackObjects= new ArrayList<TrackObject>();

    /**
     * selectedTrack is set on every row click and is the target of all three actions, not only
     * removal. Changing the trigger date or expiration date also reads it.
     */
    protected void itemInMasterListClicked(int position) {

        // The position indexes curTrackObjects directly, which holds because LoadTracksList adds
        // one row per track in order.
        TrackObject clickedObject = curTrackObjects.get(position);

        selectedTrack = clickedObject;

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle(clickedObject.curInfoObject.titleText);

        Toast.makeText(this, clickedObject.curInfoObject.descriptionText, Toast.LENGTH_LONG).show();

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);

        // The three rows are added in this order, and the click handler below tests which against
        // 0, 1 and 2 in the same order.
        arrayAdapter.add("Change " + clickedObject.triggerName);
        arrayAdapter.add("Change Expiration Date");

        arrayAdapter.add("Remove Track");

        builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {

                if(which == 0){
                    DatePickerFragment dpf = new DatePickerFragment();
                    // Calendar months are zero-based like the DatePicker's, so the stored month is
                    // passed on without adjustment.
                    Calendar curTriggerDate = CommonUtil.getCalendarDateFromDBFormat(selectedTrack.triggerDate);
                    dpf.setDefaultDate(curTriggerDate.get(Calendar.YEAR), curTriggerDate.get(Calendar.MONTH), curTriggerDate.get(Calendar.DAY_OF_MONTH));
                    dpf.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            String triggerDate = "";

                            SimpleDateFormat dbformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat simpleformat = new SimpleDateFormat("MM/dd/yyyy");

                            monthOfYear = monthOfYear + 1; // DatePicker months are zero indexed

                            // calculate proper date to set as trigger date
                            Date simpledate = null;

                            // Example: picking the first day of February gives month 1, raised to
                            // 2 above, so the string parsed is 2/1/ followed by the year. It is
                            // then formatted with the time 00:00:00, dropping any earlier time of
                            // day. If parsing throws, triggerDate stays empty, the confirm dialog
                            // still appears, and Confirm sends that empty string.
                            try {
                                simpledate = simpleformat.parse(monthOfYear + "/" + dayOfMonth + "/" + year);
                                triggerDate = dbformat.format(simpledate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(AdminPanelUserTracksActivity.this);
                            builder.setTitle("Confirm Date Change");
                            builder.setMessage("Are you sure you want to change the date?");

                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    //cancelled.
                                    dialog.cancel();
                                }
                            });

                            // A final copy is needed for the inner listener; selectedTrack is
                            // instead read only when Confirm is pressed.
                            final String finalTriggerDate = triggerDate;
                            builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();

                                    String authToken = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE).getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
                                    // Edits send track_member_id, which names this user's
                                    // membership in the track rather than the track itself. A
                                    // success reply triggers a refetch instead of a local edit.
                                    ServerUtil.remoteUpdateUserTrackDate(AdminPanelUserTracksActivity.this, AdminPanelUserTracksActivity.this, curClickedUserInfoObject.id, selectedTrack.track_member_id, finalTriggerDate, authToken );
                                }
                            });
                            builder.show();
                        }
                    });

                    DialogFragment newFragment = dpf;
                    // DatePickerFragment is shown as a DialogFragment under the tag datePicker;
                    // the confirm dialog opens from its date callback, not here.
                    newFragment.show(getFragmentManager(), "datePicker");
                }

                // Follows the trigger-date branch step for step but reads and sends the expiration
                // date. A parse failure likewise leaves an empty string to send.
                if(which == 1){
                    DatePickerFragment dpf = new DatePickerFragment();
                    Calendar curExpirationDate = CommonUtil.getCalendarDateFromDBFormat(selectedTrack.expirationDate);
                    dpf.setDefaultDate(curExpirationDate.get(Calendar.YEAR), curExpirationDate.get(Calendar.MONTH), curExpirationDate.get(Calendar.DAY_OF_MONTH));
                    dpf.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            String expirationDate = "";

                            SimpleDateFormat dbformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat simpleformat = new SimpleDateFormat("MM/dd/yyyy");

                            monthOfYear = monthOfYear + 1; // DatePicker months are zero indexed

                            // calculate proper date to set as expiration date
                            Date simpledate = null;

                            try {
                                simpledate = simpleformat.parse(monthOfYear + "/" + dayOfMonth + "/" + year);
                                expirationDate = dbformat.format(simpledate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(AdminPanelUserTracksActivity.this);
                            builder.setTitle("Confirm Date Change");
                            builder.setMessage("Are you sure you want to change the expiration date?");

                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    //cancelled.
                                    dialog.cancel();
                                }
                            });

                            final String finalExpirationDate = expirationDate;
                            builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();

                                    String authToken = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE).getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
                                    // As with the trigger date, a success reply refetches the
                                    // user's tracks rather than editing the local copy.
                                    ServerUtil.remoteUpdateUserTrackExpiration(AdminPanelUserTracksActivity.this, AdminPanelUserTracksActivity.this, curClickedUserInfoObject.id, selectedTrack.track_member_id, finalExpirationDate, authToken );
                                }
                            });
                            builder.show();
                        }
                    });

                    DialogFragment newFragment = dpf;
                    newFragment.show(getFragmentManager(), "datePicker");
                }

                // remove track
                if(which == 2){

                    // Removal is confirmed in a separate dialog, and nothing is sent until Confirm
                    // is pressed there.
                    promptForRemoveTrack();
                }
            }
        });
        builderSingle.show();
    }

    /**
     * Uses selectedTrack as set by the last row click. The list dialog and this confirm dialog
     * follow that click, so it is never stale here.
     */
    private void promptForRemoveTrack(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Remove Track");
        builder.setMessage("Are you sure you want to remove this track for this user? This can't be undone.");

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //cancelled.
                dialog.cancel();
            }
        });

        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();

                String authToken = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE).getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
                // Set before the request is sent, so the reply handler knows which list entry to
                // drop.
                trackBeingRemoved = selectedTrack;
                ServerUtil.remoteRemoveUserFromTrack(AdminPanelUserTracksActivity.this, AdminPanelUserTracksActivity.this, curClickedUserInfoObject.id, selectedTrack.track_member_id, authToken );
            }
        });
        builder.show();
    }

    @Override
    public void processPostToServerResponse(String postResponse) {

        // Replies are routed by the action name they contain, and only one branch runs per reply.
        // Each branch tests its success marker, then its fail marker, and reports anything else as
        // a connection problem.
        if(postResponse.contains("jdr_remote_remove_user_from_track")){
            if(postResponse.contains("success_jdr_remote_remove_user_from_track")){
                Toast.makeText(this, "User removed from track", Toast.LENGTH_SHORT).show();
                // Removal is applied locally without a refetch. remove deletes the first entry
                // equal to trackBeingRemoved; if none is equal it returns false, and the list is
                // redrawn unchanged.
                curTrackObjects.remove(trackBeingRemoved);
                LoadTracksList(curTrackObjects);
            } else if(postResponse.contains("fail_jdr_remote_remove_user_from_track")){
                // The server's error text is extracted with the fail marker as its key and shown
                // after the Request failed prefix.
                String error = ServerUtil.getErrorStringFromFullString(postResponse, "fail_jdr_remote_remove_user_from_track");
                String output = "Request failed: " + error;
                Toast.makeText(this, output, Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(this, "Action failed: Check connection and try again...", Toast.LENGTH_SHORT).show();
            }
        }

        else if(postResponse.contains("jdr_get_tracks_by_user")){
            // Hides the twirler shown by the add and date-change branches before the outcome is
            // checked, so it also closes when the refetch fails.
            hideLoadingTwirler();
            if(postResponse.contains("success_jdr_get_tracks_by_user")){
                String userTracksXML = PostToGrowthAppsServerAsyncTask.GetStringSettingFromFullString(postResponse, "user_tracks_xml");
                // Decoded with Html.fromHtml before the user-tracks-file element is cut out,
                // matching how the app tracks are read in the tracks tab.
                String usersFile = ServerUtils.GetXMLChunkFromXMLString(Html.fromHtml(userTracksXML).toString(), "user-tracks-file");

                SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("APP_SETTINGS_CURUSER_TRACKS_FILE", usersFile);
                editor.commit();

                ArrayList<TrackObject> tracks = TrackUtil.getUserTracks(usersFile, "");
                // curTrackObjects is replaced before redrawing, so row positions and the menu
                // actions use the fresh tracks.
                curTrackObjects = tracks;
                LoadTracksList(curTrackObjects);
            } else {
                Toast.makeText(this, "Action Failed: Check connection and try again later.", Toast.LENGTH_LONG).show();
            }
        }

        else if(postResponse.contains("jdr_remote_add_user_to_track")){
            if(postResponse.contains("success_jdr_remote_add_user_to_track")){
                Toast.makeText(this, "User Added to Track, Refreshing...", Toast.LENGTH_LONG).show();

                // The twirler stays up until the get-tracks-by-user reply reaches the branch above
                // and hides it.
                showLoadingTwirler();
                String authToken = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE).getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
                // Refetches this user's tracks, so the new track shows up with the server's dates.
                ServerUtil.getTracksByUser(AdminPanelUserTracksActivity.this, AdminPanelUserTracksActivity.this, authToken, curClickedUserInfoObject.id);

            } else if(postResponse.contains("fail_jdr_remote_add_user_to_track")){
                String error = ServerUtil.getErrorStringFromFullString(postResponse, "fail_jdr_remote_add_user_to_track");
                String output = "Request failed: " + error;
                Toast.makeText(this, output, Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(this, "Request failed: Check connection and try again...", Toast.LENGTH_SHORT).show();
            }
        }

        else if(postResponse.contains("jdr_remote_update_user_track_date")){
            if(postResponse.contains("success_jdr_remote_update_user_track_date")){
                Toast.makeText(this, "Date updated, Refreshing...", Toast.LENGTH_LONG).show();

                showLoadingTwirler();
                String authToken = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE).getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
                // Same refetch as after an add; the redrawn rows carry the new trigger date.
                ServerUtil.getTracksByUser(AdminPanelUserTracksActivity.this, AdminPanelUserTracksActivity.this, authToken, curClickedUserInfoObject.id);

            } else if(postResponse.contains("fail_jdr_remote_update_user_track_date")){
                String error = ServerUtil.getErrorStringFromFullString(postResponse, "fail_jdr_remote_update_user_track_date");
                String output = "Request failed: " + error;
                Toast.makeText(this, output, Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(this, "Request failed: Check connection and try again...", Toast.LENGTH_SHORT).show();
            }
        }
        else if(postResponse.contains("jdr_remote_update_user_track_expiration")){
            // Handled like the trigger-date reply; no marker here overlaps with the one above, so
            // the two branches cannot both match.
            if(postResponse.contains("success_jdr_remote_update_user_track_expiration")){
                Toast.makeText(this, "Date updated, Refreshing...", Toast.LENGTH_LONG).show();

                showLoadingTwirler();
                String authToken = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE).getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
                // The refetch brings in the new expiration, which LoadTracksList shows in the
                // top-left text.
                ServerUtil.getTracksByUser(AdminPanelUserTracksActivity.this, AdminPanelUserTracksActivity.this, authToken, curClickedUserInfoObject.id);

            } else if(postResponse.contains("fail_jdr_remote_update_user_track_expiration")){
                String error = ServerUtil.getErrorStringFromFullString(postResponse, "fail_jdr_remote_update_user_track_expiration");
                String output = "Request failed: " + error;
                Toast.makeText(this, output, Toast.LENGTH_SHORT).show();
            }
            else{
                Toast.makeText(this, "Request failed: Check connection and try again...", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
