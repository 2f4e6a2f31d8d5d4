/*
 * Shows an admin the coupon redemptions waiting on the server and lets the admin confirm one,
 * which the dialog labels hiding it. Each onResume calls refreshContentFromServer, which sends the
 * stored authorization token through ServerUtil, and the reply comes back in
 * processPostToServerResponse. A successful reply's XML chunk is saved to shared preferences,
 * parsed into curCouponRedemptionsForUser and shown by LoadSubmittedCouponsList. A click opens a
 * details dialog, and confirming sends a redemption request whose success reloads the list. List
 * positions, adapter positions and indexes into curCouponRedemptionsForUser must stay in the same
 * order.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.dalnotia.growthapps.growthappstemplate.utils.CouponRedemptionObject;
import com.dalnotia.growthapps.growthappstemplate.utils.CouponUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObjectAdapter;
import com.dalnotia.growthapps.growthappstemplate.utils.PostToGrowthAppsServerAsyncTask;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtils;

import java.util.ArrayList;

public class AdminPanelCouponsFragment extends AdminPanelBaseFragment implements PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse {
    /**
     * Filled only from a successful server reply and read by position in itemInMasterListClicked,
     * so its order must match the order of the adapter's rows.
     */
    private ArrayList<CouponRedemptionObject> curCouponRedemptionsForUser = null;
    /**
     * The redemption behind the open dialog, whose redemption_id the Hide Coupon button sends.
     */
    CouponRedemptionObject curSelectedCouponRedemptionForUser = null;

    /**
     * Fire-and-forget request; nothing is returned, and the list changes only when
     * processPostToServerResponse receives the reply.
     */
    public void refreshContentFromServer(Context cntxt){
        // Uh ... perform a server sync
        final String authorizationToken = cntxt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE).getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
        ServerUtil.getCouponsPendingRedemption(getActivity(), this, authorizationToken);
    }

    public void processPostToServerResponse(String postResponse){
        // getActivity() is null once the fragment is detached, and a late reply is then dropped.
        if(getActivity() == null) return;
        // Replies are told apart by substring: the method name marks which request answered, and a
        // "success_" prefixed name marks success.
        if(postResponse.contains("jdr_get_coupons_pending_redemption"))
        {
            // The progress dialog is dismissed before the success check, so a failed fetch also
            // closes it, though no failure message is shown.
            if(ringProgressDialog != null){
                ringProgressDialog.dismiss();
            }
            if(postResponse.contains("success_jdr_get_coupons_pending_redemption"))
            {
                String couponsXML = PostToGrowthAppsServerAsyncTask.GetStringSettingFromFullString(postResponse, "coupons_redemptions");
                // Html.fromHtml turns the escaped setting back into markup before the coupons-file
                // chunk is taken out.
                String couponsFile = ServerUtils.GetXMLChunkFromXMLString(Html.fromHtml(couponsXML).toString(), "coupons-file");
                Context context = getActivity();
                if(context != null){
                    SharedPreferences settings = context.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // The raw chunk is kept under its own key so other code can read the last
                    // fetched list without a new request; commit() writes synchronously.
                    editor.putString("APP_SETTINGS_CURUSER_COUPON_PENDING_REDEMPTIONS_FILE", couponsFile);
                    editor.commit();

                    ArrayList<CouponRedemptionObject> couponRedemptions = CouponUtil.getCouponRedemptions(couponsFile, "", -1);
                    curCouponRedemptionsForUser = couponRedemptions;

                    LoadSubmittedCouponsList(curCouponRedemptionsForUser);
                }

            }
        }
        else if(postResponse.contains("jdr_confirm_coupon_redemption"))
        {
            // After a successful confirmation the row is not removed locally; the whole list is
            // fetched again, so what is shown matches the server.
            if(postResponse.contains("success_jdr_confirm_coupon_redemption")){
                //Start refreshing from server:
                refreshContentFromServer(getActivity());
            }

        }
    }

    public static AdminPanelCouponsFragment newInstance(String param1, String param2) {
        AdminPanelCouponsFragment fragment = new AdminPanelCouponsFragment();
        return fragment;
    }

    public AdminPanelCouponsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_admin_panel_submitted_coupons, container, false);
        return rootView;
    }

    /**
     * Set only by launchRingDialog; processPostToServerResponse checks it for null because a plain
     * refresh never creates it.
     */
    ProgressDialog ringProgressDialog;
    public void launchRingDialog()
    {
        // Cancelable indeterminate dialog, dismissed when the reply arrives. The request itself
        // runs on a separate thread; an exception there only dismisses the dialog.
        ringProgressDialog = ProgressDialog.show(getActivity(), "Loading ...", "", true);
        ringProgressDialog.setCancelable(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    final String authorizationToken = getActivity().getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE).getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
                    ServerUtil.getCouponsPendingRedemption(getActivity(), AdminPanelCouponsFragment.this, authorizationToken);
                } catch (Exception e) {
                    ringProgressDialog.dismiss();
                }
            }
        }).start();
    }


    private void hideKeyboard(){
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken() , InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void itemInMasterListClicked(int position) {
        InfoObject item = (InfoObject) adapter.getItem(position);
        // The clicked position indexes curCouponRedemptionsForUser directly, relying on
        // LoadSubmittedCouponsList having built the rows in the same order.
        curSelectedCouponRedemptionForUser = curCouponRedemptionsForUser.get(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Coupon Details");
        String dialogMessage = "Employee Instructions: " + curSelectedCouponRedemptionForUser.employeeInstruction;
        builder.setMessage(dialogMessage);

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                hideKeyboard();
            }
        });

        builder.setPositiveButton("Hide Coupon", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                // The token is read again at click time instead of being cached, so the value in
                // preferences when the button is pressed is what gets sent.
                String authorizationToken = getActivity().getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE).getString("APP_SETTINGS_AUTHORIZATION_TOKEN","");
                ServerUtil.confirmCouponRedemption(getActivity(), AdminPanelCouponsFragment.this, authorizationToken, curSelectedCouponRedemptionForUser.redemption_id);
            }
        });
        builder.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Perform a server sync when the fragment is displayed again ...
        refreshContentFromServer(getActivity());
    }

    public void LoadSubmittedCouponsList(ArrayList<CouponRedemptionObject> couponRedemptions){
        // An empty list still goes through the rest of the method, so an empty adapter replaces
        // any earlier rows; the toast only tells the admin why.
        if(couponRedemptions.size() == 0){
            Toast.makeText(getActivity(), "No coupons found...", Toast.LENGTH_SHORT).show();
        }
        list = (ListView)getActivity().findViewById(R.id.lstAdminPanelSubmittedCoupons);
        ArrayList<InfoObject> infoObjs = new ArrayList<InfoObject>();
        for(int i = 0; i < couponRedemptions.size(); i++){
            CouponRedemptionObject curCouponRedemption = couponRedemptions.get(i);
            infoObjs.add(curCouponRedemption.curInfoObject);
        }
        adapter = new InfoObjectAdapter(getActivity(), infoObjs, imgIconOpt);
        // If the list view is not yet in the activity's layout, the adapter is built but not
        // attached and clicks are not wired.
        if(list != null){
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view ,int position, long id) {
                    itemInMasterListClicked(position);
                }
            });
        }
    }

}
