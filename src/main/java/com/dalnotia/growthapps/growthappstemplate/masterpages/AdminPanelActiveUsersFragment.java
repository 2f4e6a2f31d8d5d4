/*
 * Lists users with their device tracking status inside a time frame on an admin panel tab. Each
 * onResume posts the request through ServerUtil, with this fragment as the reply handler.
 * processPostToServerResponse parses a successful reply, keeps the users in curUserInfoObjects and
 * passes them to LoadUsersList. A row click then uses the same position to pick the user and open
 * AdminPanelDetailActivity, so the stored list and the adapter must stay in the same order.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObjectAdapter;
import com.dalnotia.growthapps.growthappstemplate.utils.PostToGrowthAppsServerAsyncTask;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtils;
import com.dalnotia.growthapps.growthappstemplate.utils.UserInfoObject;

import java.util.ArrayList;

/**
 * Admin panel tab listing the users with device tracking status inside a time frame.
 * Use the {@link AdminPanelActiveUsersFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AdminPanelActiveUsersFragment extends AdminPanelBaseFragment implements PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse {



    /**
     * Skipped while the fragment is detached. A missing token defaults to an empty string, and the
     * request is still sent with it.
     */
    public void refreshContentFromServer(Context cntxt){
        if (getActivity()!=null){
            SharedPreferences settings = cntxt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
            String authToken=settings.getString("APP_SETTINGS_AUTHORIZATION_TOKEN","");
            ServerUtil.getUsersWithCurrentDeviceTrackingStatusInsideTimeFrame(getActivity(),this,5,authToken,24);
        }
    }

    @Override
    public void processPostToServerResponse(String postResponse) {
        // The success marker contains the method name, so a successful reply passes both checks.
        // Any other reply leaves the list and curUserInfoObjects as they are.
        if (postResponse.contains("jdr_get_users_with_device_tracking_status_inside_time_frame")){
            if (postResponse.contains("success_jdr_get_users_with_device_tracking_status_inside_time_frame")){
                String usersXMLFile = PostToGrowthAppsServerAsyncTask.GetStringSettingFromFullString(postResponse, "users_xml_file");
                // The users_xml_file value is HTML-unescaped before the users-file element is cut
                // out and parsed into UserInfoObjects.
                String usersFile = ServerUtils.GetXMLChunkFromXMLString(Html.fromHtml(usersXMLFile).toString(), "users-file");
                ArrayList<UserInfoObject> userInfoObjects = ServerUtils.getUserInfoObjectsFromXMLString("user","icon_photoreview",usersFile,false);
                this.curUserInfoObjects = userInfoObjects;
                LoadUsersList(userInfoObjects);
            }
        }
    }

    public AdminPanelActiveUsersFragment() {
        // Required empty public constructor
    }


    /**
     * Factory method for this fragment; the parameters are currently unused.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AdminPanelActiveUsersFragment.
     */
    public static AdminPanelActiveUsersFragment newInstance(String param1, String param2) {
        AdminPanelActiveUsersFragment fragment = new AdminPanelActiveUsersFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView= inflater.inflate(R.layout.fragment_admin_panel_active_users, container, false);
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Fetching again here reloads the list each time the tab returns to the foreground.
        refreshContentFromServer(getActivity());
    }

    @Override
    public void itemInMasterListClicked(int position){

        // handle your list view click here
        if (getActivity()!=null){
            InfoObject item = (InfoObject) adapter.getItem(position);
            // Indexing curUserInfoObjects by row position works only because LoadUsersList builds
            // the adapter items in that same order.
            curClickedUserInfoObject=curUserInfoObjects.get(position);
            // The host must be an AdminPanelTabbedActivity, or this cast throws.
            AdminPanelTabbedActivity activity = (AdminPanelTabbedActivity) getActivity();
            activity.curClickedUserInfoObjectOfActivity=curClickedUserInfoObject;
            Intent detailIntent = new Intent(getActivity(), com.dalnotia.growthapps.growthappstemplate.masterpages.AdminPanelDetailActivity.class);
            Bundle args = new Bundle();
            // The user goes as a Serializable under "USERINFOOBJECT" inside the "BUNDLE" extra, so
            // the detail activity must read it back in that shape.
            args.putSerializable("USERINFOOBJECT",curClickedUserInfoObject);
            detailIntent.putExtra("BUNDLE",args);
            startActivity(detailIntent);
        }
    }
    public void LoadUsersList(ArrayList<UserInfoObject> userInfoObjects) {
        if (getActivity()!=null){
            // The list is looked up in the activity's views, not in this fragment's root view. If
            // it is not found, the adapter is still built but no list shows and no click listener
            // is set.
            list=(ListView)this.getActivity().findViewById(R.id.lstAdminPanelActiveUsers);
            ArrayList<InfoObject> infoObjects = new ArrayList<InfoObject>();
            for (int i =0; i < userInfoObjects.size();i++){
                infoObjects.add(userInfoObjects.get(i).curInfoObject);
            }
            adapter = new InfoObjectAdapter(this.getActivity(),infoObjects,imgIconOpt);
            if (list!=null){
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
    }

}
