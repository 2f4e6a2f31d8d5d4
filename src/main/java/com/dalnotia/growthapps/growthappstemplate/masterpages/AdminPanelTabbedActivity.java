package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.GraBaseActivity;
import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.CommonUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.PunchCardObject;
import com.dalnotia.growthapps.growthappstemplate.utils.PunchCardUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.UserInfoObject;

import java.util.ArrayList;

/**
 * The employee admin panel. All six tab fragments are added to one container and the tab buttons
 * only show one and hide the others, so every tab's views stay in this activity (the fragments
 * find their lists through getActivity().findViewById). The android:onClick handlers of the tabs'
 * layouts land here and are handed on to the fragment that owns them.
 */
public class AdminPanelTabbedActivity extends GraBaseActivity implements AdminPanelNearbyUsersFragment.OnFragmentInteractionListener {

    /**
     * The user last clicked in the Active Users or Find User tab.
     */
    public UserInfoObject curClickedUserInfoObjectOfActivity;

    private static final int[] TAB_BUTTON_IDS = {R.id.btnAdminPanelTabActiveUsers, R.id.btnAdminPanelTabAddNewUser,
            R.id.btnAdminPanelTabSubmittedCoupons, R.id.btnAdminPanelTabFindUser, R.id.btnAdminPanelTabNearbyUsers,
            R.id.btnAdminPanelTabTracks};

    private Fragment[] tabFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_panel_tabbed);
        setTitle("Admin Panel");

        FragmentManager fm = getFragmentManager();
        if (savedInstanceState == null) {
            tabFragments = new Fragment[]{AdminPanelActiveUsersFragment.newInstance("", ""), AdminPanelAddNewUserFragment.newInstance("", ""),
                    AdminPanelCouponsFragment.newInstance("", ""), AdminPanelFindUserFragment.newInstance("", ""),
                    AdminPanelNearbyUsersFragment.newInstance("", ""), AdminPanelTracksFragment.newInstance("", "")};
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0; i < tabFragments.length; i++) {
                ft.add(R.id.admin_panel_fragment_container, tabFragments[i], "tab" + i);
            }
            ft.commit();
        } else {
            // The fragment manager has put the fragments back itself.
            tabFragments = new Fragment[TAB_BUTTON_IDS.length];
            for (int i = 0; i < tabFragments.length; i++) {
                tabFragments[i] = fm.findFragmentByTag("tab" + i);
            }
        }

        for (int i = 0; i < TAB_BUTTON_IDS.length; i++) {
            final int tab = i;
            findViewById(TAB_BUTTON_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
        }
        showTab(0);
    }

    public void showTab(int tab) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        for (int i = 0; i < tabFragments.length; i++) {
            if (i == tab) {
                ft.show(tabFragments[i]);
            } else {
                ft.hide(tabFragments[i]);
            }
        }
        ft.commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    // Punch button of the Nearby Users tab's dialog
    public void btnPunchUserClicked(View vw) {
        ((AdminPanelNearbyUsersFragment) tabFragments[4]).btnPunchUserClicked(vw);
    }

    public void btnAdminPanelFindUserByPhoneClicked(View vw) {
        AdminPanelFindUserFragment findUserFragment = (AdminPanelFindUserFragment) tabFragments[3];
        EditText txtSearch = (EditText) findViewById(R.id.txtAdminPanelFindUserSearch);
        // phone numbers are kept as digits only
        findUserFragment.curPhoneSnippet = txtSearch.getText().toString().replaceAll("\\D+", "");
        findUserFragment.refreshSearchByPhoneFromServer(this);
    }

    public void btnAdminPanelFindUserByUsernameClicked(View vw) {
        AdminPanelFindUserFragment findUserFragment = (AdminPanelFindUserFragment) tabFragments[3];
        EditText txtSearch = (EditText) findViewById(R.id.txtAdminPanelFindUserSearch);
        findUserFragment.curUsernameSnippet = txtSearch.getText().toString().trim();
        findUserFragment.refreshSearchByUsernameFromServer(this);
    }

    /**
     * Registers the user of the Add New User form on the server (jdr_register_user, with the
     * admin's token); the reply goes to the Add New User tab. The phone digits are also the
     * username, as after a phone login. The new user's device is not known here, so its fields
     * are empty.
     */
    public void btnAdminPanelAddNewUserSubmitClicked(View vw) {
        String phone = ((EditText) findViewById(R.id.txtAdminPanelAddNewUserPhone)).getText().toString().replaceAll("\\D+", "");
        String punches = ((EditText) findViewById(R.id.txtAdminPanelAddNewUserPunches)).getText().toString().trim();
        String points = ((EditText) findViewById(R.id.txtAdminPanelAddNewUserPoints)).getText().toString().trim();
        String birthday = CommonUtil.getDateInDBFormat(((EditText) findViewById(R.id.txtAdminPanelAddNewUserBirthday)).getText().toString());
        String anniversary = CommonUtil.getDateInDBFormat(((EditText) findViewById(R.id.txtAdminPanelAddNewUserAnniversary)).getText().toString());
        ArrayList<PunchCardObject> punchCards = PunchCardUtil.getPunchCardsFromSettings(this);
        int punchCardID = punchCards.size() > 0 ? punchCards.get(0).punch_card_id : 0;
        String authToken = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE).getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
        ServerUtil.registerUser(this, (AdminPanelAddNewUserFragment) tabFragments[1], phone, "", phone, "", "", "", "", "", "", "", "",
                birthday, "", "", "", "", "", 0, anniversary,
                punches.matches("\\d{1,9}") ? Integer.parseInt(punches) : 0, points.matches("\\d{1,9}") ? Integer.parseInt(points) : 0,
                punchCardID, authToken);
        Toast.makeText(this, "Adding new user...", Toast.LENGTH_SHORT).show();
    }
}
