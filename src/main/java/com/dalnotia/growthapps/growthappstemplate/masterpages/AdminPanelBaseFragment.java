package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.app.Fragment;
import android.net.Uri;
import android.widget.ListView;

import com.dalnotia.growthapps.growthappstemplate.utils.InfoObjectAdapter;
import com.dalnotia.growthapps.growthappstemplate.utils.UserInfoObject;

import java.util.ArrayList;

/**
 * Common state of the admin panel tabs: their list, its adapter, the users behind its rows and the
 * user last clicked. Subclasses override the click hook.
 */
public class AdminPanelBaseFragment extends Fragment {

    /**
     * Icon colour suffix handed to every InfoObjectAdapter; never null.
     */
    String imgIconOpt = "";
    ArrayList<UserInfoObject> curUserInfoObjects;
    InfoObjectAdapter adapter;
    ListView list;
    UserInfoObject curClickedUserInfoObject;

    protected void itemInMasterListClicked(int position) {
    }

    public void onButtonPressed(Uri uri) {
    }
}
