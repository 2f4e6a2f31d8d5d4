/*
 * Shows the rewards list from the "rewards_file" XML with a "Points Earned" label, and keeps the
 * points in step with a server for logged-in users. The list and label are rebuilt in onCreate,
 * onResume and updateRewardDisplayObjects. On each resume, a user who is not logged in gets a
 * dialog whose every choice closes this screen, while a logged-in user triggers a server sync. The
 * refresh menu item triggers that same sync. Tapping a reward opens RewardsDetailActivity with
 * that reward serialized into the intent.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.detailpages.RewardsDetailActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.AuthorizationUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.CommonUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.RewardInfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.RewardUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public class RewardsCenterActivity extends GraMasterPageActionCenterActivity {
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gra_master_page);

        // Get Rewards List
        ArrayList<RewardInfoObject> infoObjects = getRewardInfoObjectsFromXmlSharedPrefFileOrLocalFile(
                "rewards_file",
                "rewards.xml",
                "rewards",
                "reward_object",
                "icon_gift");

        LoadRewardList(infoObjects);
        setMasterTitle("Rewards Center");
        updateRewardsLabelAmount();

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    protected void updateRewardsLabelAmount()
    {
        // The label shows the points RewardUtil reports as currently earned, read fresh on every
        // call.
        int pointsEarned = RewardUtil.getKnownCurrentRewardPointsEarned(this);

        setInstructionTitle("Points Earned: " + String.valueOf(pointsEarned));
    }

    public void updateRewardDisplayObjects()
    {
        // Lets the parent class update first, then refreshes the points label and rebuilds the
        // list from the current XML data.
        super.updateRewardDisplayObjects();
        updateRewardsLabelAmount();

        // Get Rewards List
        ArrayList<RewardInfoObject> infoObjects = getRewardInfoObjectsFromXmlSharedPrefFileOrLocalFile(
                "rewards_file",
                "rewards.xml",
                "rewards",
                "reward_object",
                "icon_gift");

        LoadRewardList(infoObjects);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Get Rewards List
        ArrayList<RewardInfoObject> infoObjects = getRewardInfoObjectsFromXmlSharedPrefFileOrLocalFile(
                "rewards_file",
                "rewards.xml",
                "rewards",
                "reward_object",
                "icon_gift");

        // The list and label are rebuilt on every resume, so rewards or points changed while
        // another screen was in front are shown on return.
        LoadRewardList(infoObjects);
        updateRewardsLabelAmount();

        boolean isUerLoggedIn = AuthorizationUtil.isUserLoggedIn(this);

        // Exactly one of the two branches runs. A guest sees the login prompt and no server call
        // is made.
        if (isUerLoggedIn == false) {
            promptForLogin();
        }
        // SEE IF ANYTHING UPDATED FROM SERVER
        if (isUerLoggedIn == true) {
            UpdateRewardPointsFromServer();

        }
    }

    private void UpdateRewardPointsFromServer()
    {
        // The sync sends the locally rewarded point count, this device's ID and the last logged-in
        // user ID. The user ID is -1 when none has been stored.
        int num_local_points = RewardUtil.getRewardPointsRewardedLocally( this);

        String unique_device_id = CommonUtil.getUniqueDeviceID( this );

        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        int userID = settings.getInt("APP_SETTINGS_LAST_LOGIN_USER_ID", -1);

        // The loading indicator is shown before the request is sent.
        showLoadingTwirler();
        ServerUtil.updateManualRewardPointsAndGetRewardData( this, this, num_local_points, unique_device_id, userID );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.loyalty_card_center, menu);
        MenuItem loyaltyRefreshMenuItem = menu.findItem(R.id.loyalty_refresh);

        // The refresh item from the shared loyalty menu is forced visible on this screen.
        loyaltyRefreshMenuItem.setVisible(true);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Items handled here report true; any other item is left to the parent class.
        boolean result = true;

        switch(id)
        {
            case R.id.action_settings:
            {
                break;
            }
            case R.id.loyalty_refresh:
            {
                UpdateRewardPointsFromServer();
                break;
            }
            default:
            {
                result = super.onOptionsItemSelected( item );
                break;
            }
        }

        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    private void promptForLogin()
    {
        // Every way out of this dialog finishes the activity: Cancel, Login, or cancelling with
        // back or a tap outside.
        AlertDialog.Builder builder = new AlertDialog.Builder( this);
        builder.setTitle("Login Required");
        builder.setMessage("You must be logged in to access the rewards module.");

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                RewardsCenterActivity.this.finish();
            }
        });

        builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();

                SharedPreferences settings = RewardsCenterActivity.this.getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Stop hiding the login screen from guests
                editor.putBoolean("APP_SETTINGS_HIDE_LOGIN_FROM_GUEST", false);
                editor.commit();

                RewardsCenterActivity.this.finish();
            }
        });

        // Back or a tap outside the dialog leaves this screen too, as Cancel does.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                RewardsCenterActivity.this.finish();
            }
        });

        builder.show();
    }

    @Override
    protected void rewardInfoObjectInMasterListClicked( int position)
    {
        // The parent's click handling runs before the detail screen opens.
        super.itemInMasterListClicked( position );

        RewardInfoObject clickedObject = (RewardInfoObject) rewardAdapter.getItem( position );

        Intent intent = new Intent(RewardsCenterActivity.this , RewardsDetailActivity.class);
        Bundle args = new Bundle();

        // putSerializable needs RewardInfoObject to be Serializable. The detail screen must read
        // the reward under "REWARDINFOOBJECT" inside the "BUNDLE" extra.
        args.putSerializable("REWARDINFOOBJECT", clickedObject);

        intent.putExtra("BUNDLE",args);

        // Started for a result with request code 0.
        startActivityForResult( intent, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
