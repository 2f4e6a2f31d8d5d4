/*
 * Lists users the server reports as near a device location and lets an admin send a punch for one
 * of them. Unlike the other admin panels it extends Fragment directly and keeps its own list,
 * adapter and selection fields. onCreate sends the location request as a hand-built XML-RPC call
 * through PostToGrowthAppsServerAsyncTask, and replies for both requests arrive in
 * processPostToServerResponse. A list click records curClickedUserInfoObject and shows a dialog,
 * and btnPunchUserClicked then posts the punch for that user and dismisses the dialog. The host
 * activity must implement OnFragmentInteractionListener or onAttach throws.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AdminPanelNearbyUsersFragment#newInstance} factory method to
 * create an instance of this fragment.

 */
public class AdminPanelNearbyUsersFragment extends Fragment implements PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Passed unchanged to every InfoObjectAdapter this fragment builds.
     */
    String imgIconOpt = "";


    /**
     * Read from the arguments in onCreate; nothing else in this fragment uses them.
     */
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    /**
     * Replaced on each successful location reply; the position of a row in the list indexes this
     * list.
     */
    ArrayList<UserInfoObject> curUserInfoObjects;
    InfoObjectAdapter adapter;
    ListView list;


    UserInfoObject curClickedUserInfoObject;

    /**
     * Holds only the most recent dialog, which is the one btnPunchUserClicked dismisses.
     */
    AlertDialog curPunchDialog;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *

     * @return A new instance of fragment AdminPanelNearbyUsersFragment.
     */
    public static AdminPanelNearbyUsersFragment newInstance(String param1, String param2) {
        // The parameters go into the arguments bundle rather than fields because the framework
        // keeps arguments when it recreates the fragment.
        AdminPanelNearbyUsersFragment fragment = new AdminPanelNearbyUsersFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AdminPanelNearbyUsersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Runs once per fragment creation, not on every resume as in the coupons panel, so a
        // resumed screen keeps its old list until the fragment is recreated.
        refreshContentFromServer();
    }

    public void refreshContentFromServer() {
        // Uh ... perform a server sync
        final String[] remoteUserAndPass =  PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(getActivity());
        final String remote_user = TextUtils.htmlEncode(remoteUserAndPass[0]);
        final String remote_pass = TextUtils.htmlEncode(remoteUserAndPass[1]);

        final String authorizationToken = TextUtils.htmlEncode(getActivity().getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE).getString("APP_SETTINGS_AUTHORIZATION_TOKEN",""));

        // User, password and token are escaped for the XML they are concatenated into. The order
        // of params and array values must match what the server method reads. Here the array is
        // "1" followed by the token.
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?>" +
                "<methodCall>" +
                "<methodName>extapi.callWpMethod</methodName>" +
                "<params>" +
                "<param><value>  <string>-1</string></value></param>" +
                "<param><value><string>" + remote_user + "</string></value></param>" +
                "<param><value><string>" + remote_pass +"</string></value></param>" +
                "    " +
                "<param><value><string>jdr_get_users_with_current_device_location</string></value></param>" +
                " " +
                "<param><array><data><value><string>1</string></value><value><string>"+ authorizationToken +"</string></value></data></array></param>" +
                "</params>" +
                "</methodCall>";

        // The fragment passes itself as the responder, so the reply returns to
        // processPostToServerResponse.
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(AdminPanelNearbyUsersFragment.this, getActivity());
        postToServerTask.execute(postString);
        Toast.makeText(getActivity(), "Getting nearby users list from server...", Toast.LENGTH_SHORT).show();
    }

    public void processPostToServerResponse(String postResponse){
        // getActivity() is null once the fragment is detached, and a late reply is then dropped.
        if(getActivity() == null) return;
        // A location reply without the success marker is ignored, so the old list stays and no
        // message is shown.
        if(postResponse.contains("jdr_get_users_with_current_device_location"))
        {
            if(postResponse.contains("success_jdr_get_users_with_current_device_location"))
            {
                String usersXMLFile = PostToGrowthAppsServerAsyncTask.GetStringSettingFromFullString(postResponse, "users_xml_file");
                String usersFile = ServerUtils.GetXMLChunkFromXMLString(Html.fromHtml(usersXMLFile).toString(), "users-file");
                ArrayList<UserInfoObject> userInfoObjects = ServerUtils.getUserInfoObjectsFromXMLString("user", "icon_photoreview", usersFile, false);
                curUserInfoObjects = userInfoObjects;
                LoadUsersList(curUserInfoObjects);
            }
        }
        else if(postResponse.contains("jdr_remote_punch_user"))
        {
            if(postResponse.contains("success_jdr_remote_punch_user"))
            {
                Toast.makeText(getActivity(), "Punch Successful", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(getActivity(), "Punch Failed: Check connection and try again later.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Launches punch dialog
     */
    protected void itemInMasterListClicked(int position) {
        InfoObject item = (InfoObject) adapter.getItem(position);
        // The selection is stored in a field because the punch is sent later, from
        // btnPunchUserClicked, not from this method.
        curClickedUserInfoObject = curUserInfoObjects.get(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        builder.setView(inflater.inflate(R.layout.dialog_layout_admin_update_user, null))
                .setPositiveButton("Submit Changes", new DialogInterface.OnClickListener() {
                    // Both listeners are empty, so either button only closes the dialog, which
                    // AlertDialog does by default.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        // Kept so btnPunchUserClicked can dismiss it once the request is sent. Each click creates
        // a new dialog and overwrites this field.
        curPunchDialog= builder.create();
        curPunchDialog.show();
    }


    /**
     * Does nothing until a list item has been clicked, because curClickedUserInfoObject starts
     * null.
     */
    public void btnPunchUserClicked (View vw){
        if(curClickedUserInfoObject != null){
            final String[] remoteUserAndPass =  PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(getActivity());
            final String remote_user = TextUtils.htmlEncode(remoteUserAndPass[0]);
            final String remote_pass = TextUtils.htmlEncode(remoteUserAndPass[1]);

            final String authorizationToken = TextUtils.htmlEncode(getActivity().getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE).getString("APP_SETTINGS_AUTHORIZATION_TOKEN",""));

            // The punch array starts with the token and then sends the user id, punch card id and
            // "1", while the location request puts "1" before the token; each order must match the
            // server method it calls.
            String postString = "<?xml version='1.0' encoding='iso-8859-1'?>" +
                    "<methodCall>" +
                    "<methodName>extapi.callWpMethod</methodName>" +
                    "<params>" +
                    "<param><value>  <string>-1</string></value></param>" +
                    "<param><value><string>" + remote_user + "</string></value></param>" +
                    "<param><value><string>" + remote_pass +"</string></value></param>" +
                    "    " +
                    "<param><value><string>jdr_remote_punch_user</string></value></param>" +
                    " " +
                    "<param><array><data><value><string>"+authorizationToken+"</string></value><value><string>"+ curClickedUserInfoObject.id +"</string></value><value><string>" + curClickedUserInfoObject.punchCardID + "</string></value><value><string>1</string></value></data></array></param>" +
                    "</params>" +
                    "</methodCall>";

            PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(AdminPanelNearbyUsersFragment.this, getActivity());
            postToServerTask.execute(postString);

            Toast.makeText(getActivity(), "Reaching out to server...", Toast.LENGTH_SHORT).show();
            if(curPunchDialog != null){
                // dismiss(), not hide(): the next list click makes a new dialog, so this one goes.
                curPunchDialog.dismiss();
            }
        }
    }

    public void LoadUsersList(ArrayList<UserInfoObject> userInfoObjects){

        // No null check, so the list view must exist in the activity's layout by the time the
        // first location reply arrives.
        list = (ListView)getActivity().findViewById(R.id.lstAdminPanelNearbyUsers);

        ArrayList<InfoObject> infoObjs = new ArrayList<InfoObject>();

        for(int i = 0; i < userInfoObjects.size(); i++){
            infoObjs.add(userInfoObjects.get(i).curInfoObject);
        }
        adapter = new InfoObjectAdapter(getActivity(), infoObjs, imgIconOpt);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view ,int position, long id) {
                itemInMasterListClicked(position);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView =  inflater.inflate(R.layout.fragment_admin_panel_nearby_users, container, false);
        return rootView;
    }

    /**
     * Forwards only while attached, because onDetach clears mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast turns a host that does not implement the listener into an immediate
            // RuntimeException that names the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached activity is not called or kept reachable through this fragment.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
