/*
 * Builds the admin panel tab's form for adding a new user and shows the server's answer to that
 * request. onCreateView inflates the form, attaches a US phone formatter to the phone field, and
 * ties date pickers to the birthday and anniversary fields. It then shows or hides the punches,
 * points, birthday and anniversary rows according to the app's feature checks and saved settings.
 * processPostToServerResponse turns a register reply into a toast, and onButtonPressed forwards a
 * URI to mListener when one is set.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.PostToGrowthAppsServerAsyncTask;
import com.dalnotia.growthapps.growthappstemplate.utils.PunchCardUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.RewardUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.SetDatePicker;
import com.dalnotia.growthapps.growthappstemplate.utils.UsPhoneNumberFormatter;

import java.lang.ref.WeakReference;

/**
 * Admin panel tab with the form for adding a new user.
 * Use the {@link AdminPanelAddNewUserFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AdminPanelAddNewUserFragment extends AdminPanelBaseFragment implements PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse {

    /**
     * Receives onButtonPressed events; while it is null, those events are dropped.
     */
    private AdminPanelAddNewUserFragment.OnFragmentInteractionListener mListener;

    public AdminPanelAddNewUserFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method for this fragment; the parameters are currently unused.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AdminPanelAddNewUserFragment.
     */
    public static AdminPanelAddNewUserFragment newInstance(String param1, String param2) {
        AdminPanelAddNewUserFragment fragment = new AdminPanelAddNewUserFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_admin_panel_add_new_user, container, false);
        TextView blPhone = (TextView) v.findViewById(R.id.lblAddNewUserPhone);
        EditText txtPhone = (EditText) v.findViewById(R.id.txtAdminPanelAddNewUserPhone);
        // The formatter holds the EditText through a WeakReference, so it does not by itself keep
        // the field alive.
        UsPhoneNumberFormatter addLineNumberFormatter = new UsPhoneNumberFormatter(new WeakReference<EditText>(txtPhone));
        txtPhone.addTextChangedListener(addLineNumberFormatter);
        TextView blPunches = (TextView) v.findViewById(R.id.lblAddNewUserPunches);
        EditText txtPunches = (EditText) v.findViewById(R.id.txtAdminPanelAddNewUserPunches);
        TextView blPoints = (TextView) v.findViewById(R.id.lblAddNewUserPoints);
        EditText txtPoints = (EditText) v.findViewById(R.id.txtAdminPanelAddNewUserPoints);
        TextView blBirthday = (TextView) v.findViewById(R.id.lblAddNewUserBirthday);
        EditText txtBirthday = (EditText) v.findViewById(R.id.txtAdminPanelAddNewUserBirthday);
        TextView blAnniversary = (TextView) v.findViewById(R.id.lblAddNewUserAnniversary);
        EditText txtAnniversary = (EditText) v.findViewById(R.id.txtAdminPanelAddNewUserAnniversary);
        // Each picker is tied to its own field, so the birthday and the anniversary are chosen
        // separately.
        SetDatePicker bdayDateTimePicker = new SetDatePicker(txtBirthday, getActivity());
        SetDatePicker annvDateTimePicker = new SetDatePicker(txtAnniversary, getActivity());
        SharedPreferences settings = getActivity().getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
        // The punches and points rows depend on app-wide feature checks, and the birthday and
        // anniversary rows on saved settings.
        boolean isPunchesEnabledForThisApp=PunchCardUtil.getIsPunchCardEnabledForThisApp(getActivity());
        boolean isRewardsEnabledForThisApp=RewardUtil.getIsRewardPointsEnabledForThisApp(getActivity());
        // Birthday and anniversary stay off unless the saved settings turn them on.
        boolean useBirthday=settings.getBoolean("APP_SETTINGS_USE_BIRTHDAY",false);
        boolean useAnniversary=settings.getBoolean("APP_SETTINGS_USE_ANNIVERSARY",false);
        // The anniversary label can be configured. With a saved title such as "Wedding", the label
        // reads "Wedding" and the hint "Wedding of New User"; with none saved, "Anniversary" is
        // used.
        String anniversaryTitle=settings.getString("APP_SETTINGS_ANNIVERSARY_TITLE","Anniversary");
        blAnniversary.setText(anniversaryTitle);
        txtAnniversary.setHint(anniversaryTitle+" of New User");
        // GONE rather than INVISIBLE is used so that hidden rows take no space in the form; each
        // label and its field are toggled together.
        if (isPunchesEnabledForThisApp){
            blPunches.setVisibility(View.VISIBLE);
            txtPunches.setVisibility(View.VISIBLE);
        } else {
            blPunches.setVisibility(View.GONE);
            txtPunches.setVisibility(View.GONE);
        }
        if (isRewardsEnabledForThisApp){
            blPoints.setVisibility(View.VISIBLE);
            txtPoints.setVisibility(View.VISIBLE);
        } else {
            blPoints.setVisibility(View.GONE);
            txtPoints.setVisibility(View.GONE);
        }
        if (useBirthday){
            blBirthday.setVisibility(View.VISIBLE);
            txtBirthday.setVisibility(View.VISIBLE);
        } else {
            blBirthday.setVisibility(View.GONE);
            txtBirthday.setVisibility(View.GONE);
        }
        if (useAnniversary){
            blAnniversary.setVisibility(View.VISIBLE);
            txtAnniversary.setVisibility(View.VISIBLE);
        } else {
            blAnniversary.setVisibility(View.GONE);
            txtAnniversary.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public void onButtonPressed(Uri uri) {
        // Nothing is forwarded while no listener is set.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Shows the reply to the Add New User submit. The reply's token belongs to the new user, so
     * nothing is stored: the admin stays logged in.
     */
    @Override
    public void processPostToServerResponse(String postResponse) {
        // getActivity() is null once the fragment is detached, and a late reply is then dropped.
        if(getActivity() == null) return;
        // Only register replies are handled; any other reply reaching this handler is ignored.
        if(postResponse.contains("jdr_register_user")){
            // The success marker is checked first. It contains the method name, as the fail marker
            // does, so both pass the outer check.
            if(postResponse.contains("success_jdr_register_user")){
                Toast.makeText(getActivity(), "New user added", Toast.LENGTH_SHORT).show();
            } else if(postResponse.contains("fail_jdr_register_user")){
                // The error text is pulled from the reply using the fail marker and shown after
                // "Request failed: ".
                String error = ServerUtil.getErrorStringFromFullString(postResponse, "fail_jdr_register_user");
                Toast.makeText(getActivity(), "Request failed: " + error, Toast.LENGTH_SHORT).show();
            } else {
                // A reply that names the method but carries neither marker is treated as a
                // connection problem.
                Toast.makeText(getActivity(), "Request failed: Check connection and try again...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Callback interface for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the URI passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }

}
