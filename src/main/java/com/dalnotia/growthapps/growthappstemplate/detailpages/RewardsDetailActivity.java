package com.dalnotia.growthapps.growthappstemplate.detailpages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.CommonUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.RewardInfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.RewardUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.XMLUtils;

import java.text.NumberFormat;
import java.util.Locale;

public class RewardsDetailActivity extends GraDetailActivity
{
    String pass = ""; //Should be no pin by default.

    RewardInfoObject curRewardInfoObject;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gra_detail_page);

        //The RewardInfoObject passed in as an intent extra.
        RewardInfoObject rio = (RewardInfoObject) this.getIntent().getBundleExtra("BUNDLE").getSerializable("REWARDINFOOBJECT");

        //A reference to the 'RewardInfoObject' that can be accessed from the instance level variable in this class.
        curRewardInfoObject = rio;

        InfoObject io = new InfoObject(rio);

        //Update the InfoObject description with some extra, custom details.
        io.subtitleText = RewardUtil.getRewardStatusMessage(rio.amount, this);

        //Check if this is a redeemable item.
        int knownPointsEarned = RewardUtil.getKnownCurrentRewardPointsEarned(this);
        boolean isRedeemable = knownPointsEarned >= rio.amount;
        String buttonText = "";

        if (isRedeemable)
        {
            //The action button is only labelled when the reward can be redeemed.
            buttonText = "Redeem Reward";
        }

        //The loyalty_card.xml contains the pin that allows for a reward redeem to occur.
        pass = XMLUtils.GetStringFromXMLLocalFile("loyalty_card.xml", "loyaltycard", "pintoallowredeem", this);

        LoadDetailPage(io, true, isRedeemable, buttonText);

        LoadAfterShareButtonsPanel(); //A private method in this class.
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        //Retrieve the number of points rewarded locally.
        int num_local_points = RewardUtil.getRewardPointsRewardedLocally(this);

        //Get the device id which is passed to the server.
        String unique_device_id = CommonUtil.getUniqueDeviceID(this);

        //We will also need the id of the user that is logged in.
        SharedPreferences gaPrefs = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
        int user_id = gaPrefs.getInt("APP_SETTINGS_LAST_LOGIN_USER_ID", -1);

        ServerUtil.updateManualRewardPointsAndGetRewardData(this, this, num_local_points, unique_device_id, user_id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    private void LoadAfterShareButtonsPanel()
    {
        FrameLayout pnlAfterShareButtons = (FrameLayout)findViewById(R.id.detail_after_share_button_panel);

        RelativeLayout LL = new RelativeLayout(this);
        RelativeLayout.LayoutParams linLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        linLayoutParams.setMargins(15, 10, 10, 10);
        LL.setLayoutParams(linLayoutParams);

        TextView title = new TextView(this);

        title.setText("    "+ NumberFormat.getNumberInstance(Locale.US).format(curRewardInfoObject.amount) + " Points");
        title.setGravity(Gravity.LEFT);
        title.setTextSize(10);
        LL.addView(title, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        pnlAfterShareButtons.addView(LL, linLayoutParams);
    }

    private int curRewardAmount = 0;
    private String m_Text = "";

    @Override
    protected void actionButtonClickedByUser()
    {
        super.actionButtonClickedByUser();

        RewardInfoObject rio = (RewardInfoObject) this.getIntent().getBundleExtra("BUNDLE").getSerializable("REWARDINFOOBJECT");
        curRewardAmount = rio.amount;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Redeem Reward");

        builder.setMessage("Rewards should be redeemed using our hand free server. If that is unavailable one of our employees may manually redeem this reward and subtract the points from your total using a secure pin in the store.");

        // Set up the input
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setView(input);

        builder.setPositiveButton("Redeem Reward", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_Text = input.getText().toString();

                if (m_Text.equals(pass))
                {
                    int curRewardEarnedAmount = RewardUtil.getRewardEarnedAmount(RewardsDetailActivity.this);
                    int finalAmount = curRewardEarnedAmount - curRewardAmount;

                    //Here we will need to do a few things.
                    //  1) Get the local reward points and subract the reward cost.
                    //  2) Set the new local reward points (to keep them in sync).
                    //  3) RewardsCenterActivity sends them to the server when it resumes (once).
                    RewardUtil.setRewardEarnedAmount(finalAmount, RewardsDetailActivity.this);

                    //*** Step 1 ***
                    int curLocalRewardAmount = RewardUtil.getRewardPointsRewardedLocally(RewardsDetailActivity.this);
                    int amountToSubract = curRewardAmount;
                    int finalLocalAmount = curLocalRewardAmount - amountToSubract;
                    //*** Step 2 ***
                    RewardUtil.setRewardPointsRewardedLocally(RewardsDetailActivity.this, finalLocalAmount);

                    Toast.makeText(RewardsDetailActivity.this, "Reward Redeemed", Toast.LENGTH_LONG).show();
                    RewardsDetailActivity.this.finish();
                }
                else
                {
                    Toast.makeText(RewardsDetailActivity.this, "Pin didn't match", Toast.LENGTH_LONG).show();
                }

            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }
}
