/*
 * Searches the server for users by phone or username fragment and opens a detail screen for the
 * one the admin picks. A caller sets curPhoneSnippet or curUsernameSnippet, then calls the
 * matching refresh method, which sends the request through ServerUtil with the stored
 * authorization token. The reply reaches processPostToServerResponse, which parses the users XML
 * into UserInfoObjects, keeps them in curUserInfoObjects and fills the list through LoadUsersList.
 * A click hands the selected user to the host activity and to AdminPanelDetailActivity.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtils;
import com.dalnotia.growthapps.growthappstemplate.utils.UserInfoObject;

import java.util.ArrayList;

public class AdminPanelFindUserFragment extends AdminPanelBaseFragment implements PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse {

    /**
     * Read at the moment refreshSearchByPhoneFromServer runs, so it must be set before that call;
     * it is sent unchanged.
     */
    public String curPhoneSnippet = "";
    /**
     * Read by refreshSearchByUsernameFromServer in the same way.
     */
    public String curUsernameSnippet = "";

    public static AdminPanelFindUserFragment newInstance(String param1, String param2) {
        AdminPanelFindUserFragment fragment = new AdminPanelFindUserFragment();
        return fragment;
    }

    public AdminPanelFindUserFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_admin_panel_find_user, container, false);
        return rootView;
    }

    public void refreshSearchByPhoneFromServer(Context cntxt){
        //
        // Perform server sync:
        //
        final String authorizationToken = cntxt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE).getString("APP_SETTINGS_AUTHORIZATION_TOKEN","");
        ServerUtil.findUsersByPhone(cntxt, this, curPhoneSnippet, authorizationToken);
        // Shown right after the request is queued, before any reply, so it only reports that the
        // search has started.
        Toast.makeText(cntxt, "Getting users from server...", Toast.LENGTH_SHORT).show();
    }

    public void refreshSearchByUsernameFromServer(Context cntxt){
        //
        // Perform server sync:
        //
        final String authorizationToken = cntxt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE).getString("APP_SETTINGS_AUTHORIZATION_TOKEN","");
        ServerUtil.findUsersByUsername(cntxt, this, curUsernameSnippet, authorizationToken);
        Toast.makeText(cntxt, "Getting users from server...", Toast.LENGTH_SHORT).show();
    }


    public void processPostToServerResponse(String postResponse){
        // getActivity() is null once the fragment is detached, and a late reply is then dropped.
        if(getActivity() == null) return;
        // Each search has three outcomes: results on a success marker, "Request Failed" on an
        // explicit fail marker, and a connection message when neither marker is present.
        if(postResponse.contains("jdr_find_users_by_phone")){
            if(postResponse.contains("success_jdr_find_users_by_phone"))
            {
                String usersXMLFile = PostToGrowthAppsServerAsyncTask.GetStringSettingFromFullString(postResponse, "users_xml_file");
                String usersFile = ServerUtils.GetXMLChunkFromXMLString(Html.fromHtml(usersXMLFile).toString(), "users-file");
                // The phone search passes true as the last argument and the username search passes
                // false; beyond that both paths parse the same way.
                ArrayList<UserInfoObject> userInfoObjects = ServerUtils.getUserInfoObjectsFromXMLString("user", "icon_photoreview", usersFile, true);
                curUserInfoObjects = userInfoObjects;

                LoadUsersList(curUserInfoObjects);
            }
            else if(postResponse.contains("fail_jdr_find_users_by_phone"))
            {
                Toast.makeText(getActivity(), "Request Failed", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(getActivity(), "Request failed: Check connection and try again...", Toast.LENGTH_SHORT).show();
            }

        }
        else  if(postResponse.contains("jdr_find_users_by_username")){
            if(postResponse.contains("success_jdr_find_users_by_username")){
                String usersXMLFile = PostToGrowthAppsServerAsyncTask.GetStringSettingFromFullString(postResponse, "users_xml_file");
                String usersFile = ServerUtils.GetXMLChunkFromXMLString(Html.fromHtml(usersXMLFile).toString(), "users-file");
                ArrayList<UserInfoObject> userInfoObjects = ServerUtils.getUserInfoObjectsFromXMLString("user", "icon_photoreview", usersFile, false);
                curUserInfoObjects = userInfoObjects;

                LoadUsersList(curUserInfoObjects);
            }
            else if(postResponse.contains("fail_jdr_find_users_by_username")){
                Toast.makeText(getActivity(), "Request Failed", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(getActivity(), "Request failed: Check connection and try again...", Toast.LENGTH_SHORT).show();
            }

        }
    }

    public void itemInMasterListClicked(int position) {
        InfoObject item = (InfoObject) adapter.getItem(position);
        // The clicked position indexes curUserInfoObjects, which holds the same order
        // LoadUsersList used to build the rows.
        curClickedUserInfoObject = curUserInfoObjects.get(position);

        // Launch details activity
        AdminPanelTabbedActivity activity = (AdminPanelTabbedActivity) getActivity();
        activity.curClickedUserInfoObjectOfActivity = curClickedUserInfoObject;

        Intent detailIntent = new Intent(
                getActivity(),
                AdminPanelDetailActivity.class);
        Bundle args = new Bundle();
        // The detail activity gets the user inside the extra "BUNDLE" under the key
        // "USERINFOOBJECT", so both keys must match what it reads.
        args.putSerializable("USERINFOOBJECT", curClickedUserInfoObject);
        detailIntent.putExtra("BUNDLE",args);
        startActivity(detailIntent);
    }

    public void LoadUsersList(ArrayList<UserInfoObject> userInfoObjects){
        // Unlike the coupons list, there is no null check here, so the list view must already be
        // in the activity's layout when results arrive.
        list = (ListView)getActivity().findViewById(R.id.lstAdminPanelFindUser);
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


}
