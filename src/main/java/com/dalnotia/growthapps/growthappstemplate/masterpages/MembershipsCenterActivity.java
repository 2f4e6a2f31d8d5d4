/*
 * Lists the logged-in user's memberships, built from a tracks XML string cached in preferences
 * under APP_SETTINGS_CURUSER_TRACKS_FILE. onCreate and onResume parse that cache into curTracks,
 * LoadTracksList drops expired entries and fills the master list, and a tap opens
 * MembershipsDetailActivity with the matching track. onResume also asks the server for fresh
 * tracks, and processPostToServerResponse saves the returned XML into the same cache and reloads
 * the list. Guests get a dialog that closes the screen.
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
import com.dalnotia.growthapps.growthappstemplate.detailpages.MembershipsDetailActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.AuthorizationUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.CommonUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.PostToGrowthAppsServerAsyncTask;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtils;
import com.dalnotia.growthapps.growthappstemplate.utils.TrackObject;
import com.dalnotia.growthapps.growthappstemplate.utils.TrackUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class MembershipsCenterActivity extends GraMasterPageActionCenterActivity {

    /**
     * Tracks behind the visible rows. LoadTracksList removes expired entries from this list in
     * place, so a row position indexes it directly.
     */
    ArrayList<TrackObject> curTracks = new ArrayList<TrackObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gra_master_page);

        // Loaded before LoadTracksList so that curTracks and the rows match when an item is
        // clicked.
        curTracks = getUsersTracksFromFile();

        LoadTracksList(curTracks);

        setMasterTitle("Active Memberships");

        String messageDescription = "YOUR CURRENT MEMBERSHIPS";
        setInstructionTitle(messageDescription);

        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        boolean isAutoDemo = settings.getBoolean("APP_SETTINGS_IS_AUTO_DEMO", false);
        // In auto-demo mode, a play button for a demo video is shown.
        if(isAutoDemo){
            showPlayButton("https://demo-videos.example/wp-content/uploads/2015/12/FinalMemberships.mp4","relationshipsplay");
        }
    }

    /**
     * Parses the cached tracks XML; when nothing is cached, the empty default string is passed to
     * TrackUtil.getUserTracks.
     */
    private ArrayList<TrackObject> getUsersTracksFromFile(){
        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        String usersCurrentTracksFile = settings.getString("APP_SETTINGS_CURUSER_TRACKS_FILE", "");

        ArrayList<TrackObject> result = TrackUtil.getUserTracks(usersCurrentTracksFile, "");

        return result;
    }

    /**
     * Builds one row per unexpired track and removes expired tracks from the passed list in place.
     * After each removal i steps back, so the element that shifts into index i is not skipped. For
     * example, with [expired A, active B], A is removed at i 0, i returns to 0 and B becomes row
     * 0. Each row reuses the track's own InfoObject, whose subtitle and top-left text are
     * overwritten here.
     */
    private void LoadTracksList(ArrayList<TrackObject> tracksObjects){
        ArrayList<InfoObject> infoObjects = new ArrayList<InfoObject>();

        for(int i=0; i<tracksObjects.size(); i++) {

            InfoObject newInfoObject = tracksObjects.get(i).curInfoObject;

            // filter expired tracks
            Calendar curExpiration = CommonUtil.getCalendarDateFromDBFormat(tracksObjects.get(i).expirationDate);
            Calendar currentDate = Calendar.getInstance();


            newInfoObject.subtitleText = tracksObjects.get(i).triggerName + ": " + CommonUtil.getDateInPrettyFormat(tracksObjects.get(i).triggerDate);

            String prettyExpirationDate = CommonUtil.getDateInShortPrettyFormat(tracksObjects.get(i).expirationDate);
            String expiration = tracksObjects.get(i).expirationDate;
            if(expiration.equals("0000-00-00 00:00:00"))
                prettyExpirationDate = "Never";


            newInfoObject.topLeftText = "Expires\n"+prettyExpirationDate;

            // a zero expiration date means the track never expires
            if(expiration.equals("0000-00-00 00:00:00") || curExpiration.after(currentDate))
                infoObjects.add(newInfoObject);
            else
                tracksObjects.remove(i--);

        }

        LoadList(infoObjects);
    }

    @Override
    protected void itemInMasterListClicked(int position){
        super.itemInMasterListClicked(position);

        // curTracks holds only the listed tracks, in row order.
        TrackObject clickedTrackObject = curTracks.get(position);

        // The track is passed as a Serializable under MEMBERSHIPINFOOBJECT, inside a bundle stored
        // as the BUNDLE extra.
        Intent intent = new Intent(this, MembershipsDetailActivity.class);

        Bundle args = new Bundle();
        args.putSerializable("MEMBERSHIPINFOOBJECT",clickedTrackObject);
        intent.putExtra("BUNDLE",args);

        startActivityForResult(intent, 0);
    }

    /**
     * Requests the user's tracks with the stored auth token and user id, which is -1 when none is
     * stored; processPostToServerResponse handles the reply.
     */
    protected void refreshTracksListFromServer(){
        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        int userID = settings.getInt("APP_SETTINGS_LAST_LOGIN_USER_ID", -1);

        String authToken = settings.getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");

        ServerUtil.getTracksByUser(this, this, authToken, userID);
    }

    @Override
    protected void onResume() {

        super.onResume();


        boolean isUerLoggedIn = AuthorizationUtil.isUserLoggedIn(this);

        if(!isUerLoggedIn){
            promptForLogin();
        }
        else{
            // The request is asynchronous, so the list is first drawn from the cached XML and
            // redrawn when the server reply arrives.
            refreshTracksListFromServer();

            curTracks = getUsersTracksFromFile();

            LoadTracksList(curTracks);
        }
    }

    /**
     * Both buttons close the screen, and Login first clears APP_SETTINGS_HIDE_LOGIN_FROM_GUEST.
     * dialog.cancel() also fires the cancel listener, which finishes the activity as well.
     */
    private void promptForLogin(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Login Required");
        builder.setMessage("You must be logged in to access the messages module.");
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                MembershipsCenterActivity.this.finish();
            }
        });

        builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();

                SharedPreferences settings = MembershipsCenterActivity.this.getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("APP_SETTINGS_HIDE_LOGIN_FROM_GUEST", false);
                editor.commit();

                MembershipsCenterActivity.this.finish();

            }
        });

        // Back or a tap outside the dialog leaves this screen too, as Cancel does.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                MembershipsCenterActivity.this.finish();
            }
        });

        builder.show();
    }

    /**
     * Acts only on replies containing jdr_get_tracks_by_user. For such a reply it hides the
     * loading indicator; on success it caches and shows the new list, and otherwise it shows a
     * failure toast.
     */
    public void processPostToServerResponse(String receivedString)
    {


        if(receivedString.contains("jdr_get_tracks_by_user")){

            hideLoadingTwirler();

            if(receivedString.contains("success_jdr_get_tracks_by_user")){

                String userTracksXML = PostToGrowthAppsServerAsyncTask.GetStringSettingFromFullString(receivedString,"user_tracks_xml");

                // Unescapes HTML entities in the returned XML before the user-tracks-file element
                // is cut out of it.
                String unescaped = Html.fromHtml(userTracksXML).toString();

                String usersFile = ServerUtils.GetXMLChunkFromXMLString(unescaped,"user-tracks-file");

                // take the tracks list from the server and save it off
                SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Saving to the cache means later getUsersTracksFromFile calls, including the one
                // in the next onResume, start from this data.
                editor.putString("APP_SETTINGS_CURUSER_TRACKS_FILE", usersFile);
                editor.commit();

                ArrayList<TrackObject> tracks = TrackUtil.getUserTracks(usersFile, "");
                curTracks = tracks;

                LoadTracksList(curTracks);
            }
            else{
                Toast.makeText(this, "Action Failed: Check connection and try again later.", Toast.LENGTH_LONG).show();
            }
        }

    }
}
