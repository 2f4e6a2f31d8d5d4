/*
 * Shows the app's list of tracks in an admin panel tab and refreshes it from the server each time
 * the fragment resumes. onResume reads the stored authorization token and asks ServerUtil for the
 * tracks, passing the fragment itself as the reply listener. processPostToServerResponse then
 * extracts the tracks XML, caches it in shared preferences, parses it into curTracks and rebuilds
 * the list. A row click opens an information dialog for the track at that position, so curTracks
 * and the adapter rows must stay in the same order.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObjectAdapter;
import com.dalnotia.growthapps.growthappstemplate.utils.PostToGrowthAppsServerAsyncTask;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtils;
import com.dalnotia.growthapps.growthappstemplate.utils.TrackObject;
import com.dalnotia.growthapps.growthappstemplate.utils.TrackUtil;

import java.util.ArrayList;

public class AdminPanelTracksFragment extends AdminPanelBaseFragment implements PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse {

    /**
     * Filled only by a successful tracks reply, and null until then; row clicks index into it by
     * adapter position.
     */
    private ArrayList<TrackObject> curTracks = null;
    TrackObject curSelectedTrackObject = null;

    /**
     * Returns a fresh fragment with no arguments bundle set.
     */
    public static AdminPanelTracksFragment newInstance(String param1, String param2) {
        AdminPanelTracksFragment fragment = new AdminPanelTracksFragment();
        return fragment;
    }

    @Override
    public void processPostToServerResponse(String postResponse) {

        // getActivity() is null once the fragment is detached, and a late reply is then dropped.
        if(getActivity() == null) return;
        // Replies for other actions are ignored. The success marker is tested before the fail
        // marker, and a reply that holds the action name but neither marker is reported as a
        // connection problem.
        if(postResponse.contains("jdr_get_tracks_for_app")){
            if(postResponse.contains("success_jdr_get_tracks_for_app")){
                String tracksXML = PostToGrowthAppsServerAsyncTask.GetStringSettingFromFullString(postResponse, "tracks_xml");
                // The setting value goes through Html.fromHtml, which decodes HTML entities,
                // before the tracks-file element is cut out of it.
                String tracksFile = ServerUtils.GetXMLChunkFromXMLString(Html.fromHtml(tracksXML).toString(), "tracks-file");

                Context context = getActivity();
                if (context != null) {
                    SharedPreferences settings = context.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // AdminPanelUserTracksActivity reads this cached copy under the same key to
                    // list the tracks a user can be added to; commit writes it before returning.
                    editor.putString("APP_SETTINGS_APP_TRACKS_FILE", tracksFile);
                    editor.commit();
                    ArrayList<TrackObject> tracks = TrackUtil.getAppTracks(tracksFile, "");
                    // curTracks is replaced before the list is rebuilt, so click positions and the
                    // stored list refer to the same tracks.
                    curTracks = tracks;
                    LoadTracksList(tracks);
                }
            } else if(postResponse.contains("fail_jdr_get_tracks_for_app")){
                Toast.makeText(getActivity(), "Request Failed", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(getActivity(), "Request failed: Check connection and try again...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * builds the master list
     * @param tracksToProcess
     */
    public void LoadTracksList(ArrayList<TrackObject> tracksToProcess){

        // An empty list still goes on to build and attach an empty adapter, which clears any
        // earlier rows.
        if(tracksToProcess.size() == 0){
            Toast.makeText(getActivity(), "No tTracks found...", Toast.LENGTH_SHORT).show();
        }
        // list and adapter are inherited fields. If the layout lacks this view, the adapter is
        // still built but never attached.
        list = (ListView) getActivity().findViewById(R.id.lstAdminPanelTracks);

        ArrayList<InfoObject> infoObjects = new ArrayList<InfoObject>();

        // One info object is added per track, in order, so adapter position i is index i in
        // curTracks.
        for(int i = 0; i < tracksToProcess.size(); i++){
            //build track info object
            infoObjects.add(tracksToProcess.get(i).curInfoObject);
        }

        adapter  = new InfoObjectAdapter(getActivity(), infoObjects, imgIconOpt);

        if(list != null) {
            list.setAdapter(adapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position,long id) {
                    itemInMasterListClicked(position);
                }
            });
        }
    }

    /**
     * Needs the fragment to be attached, since getActivity() is called without a check.
     * HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
     */
    private void hideKeyboard(){
        // Only hide if a view has focus:
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void itemInMasterListClicked(int position){

        //get object from selected position
        InfoObject item = (InfoObject) adapter.getItem(position);
        // Relies on curTracks having been set by the same reply that built the current adapter, so
        // the position picks the matching track.
        curSelectedTrackObject = curTracks.get(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(curSelectedTrackObject.curInfoObject.titleText);
        builder.setMessage("To add a user to this track first find the user then open their detail page and click the Edit Tracks button. " +
                        "For details about the notifications and coupons included in the track, or to make changes to your tracks please contact your account representative. ");

        builder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //cancelled.
                dialog.cancel();
                hideKeyboard();
            }
        });

        // The dialog only informs and sends no request.
        builder.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_admin_panel_tracks, container, false);
    }

    public void refreshContentFromServer(Context cntxt){

        // Preferences are read from cntxt, but the request itself is built with getActivity().
        SharedPreferences settings = cntxt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
        // The token falls back to an empty string when none is stored.
        String authToken = settings.getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");

        // get fresh track info from the server
        ServerUtil.getTracksForApp(getActivity(), this, authToken);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this tab always refetches and redraws the list.
        refreshContentFromServer(getActivity());
    }
}
