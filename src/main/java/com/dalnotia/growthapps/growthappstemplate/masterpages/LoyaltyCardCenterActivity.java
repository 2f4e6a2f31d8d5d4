/*
 * Shows a loyalty card as a grid of punch spots, where the number of checked spots is worked out
 * from counters kept in the GROWTHAPPSPREFSFILE preferences. onCreate reads the PINs, the grid
 * size and the reward message from the loyalty card XML, then checks the first spots. onResume and
 * the refresh menu item send the local manual punch and redemption counts to the server.
 * processPostToServerResponse stores the counts the server returns and redraws the checks. Users
 * who are not logged in get a dialog that closes the screen, and tapping a spot or the redeem
 * button shows only an informational dialog while the local manual flags are false.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.App;
import com.dalnotia.growthapps.growthappstemplate.GraBaseActivity;
import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.AppSimulatorUtils;
import com.dalnotia.growthapps.growthappstemplate.utils.AuthorizationUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.CommonUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.LoyaltyCardImageAdapter;
import com.dalnotia.growthapps.growthappstemplate.utils.PostToGrowthAppsServerAsyncTask;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.XMLUtils;

public class LoyaltyCardCenterActivity extends GraBaseActivity implements PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse{

    /**
     * Created in onCreate, which Android runs before onResume, so onResume and the server callback
     * can use it.
     */
    LoyaltyCardImageAdapter adapter;
    /**
     * Defaults only: onCreate overwrites both PINs with the pintoallowchecks and pintoallowredeem
     * values from the loyalty card XML, and the manual punch and redeem dialogs compare typed text
     * against them.
     */
    String password = "asdf";
    String redeempassword = "qwer";
    /**
     * Saves the grid position of the last tapped spot, because the dialog's button listener runs
     * later and needs to know which spot to check.
     */
    int lastPositionClicked = 0;
    /**
     * Number of spots on the card, taken from totalnumobjects. It also caps how many spots are
     * checked and how many punches one manual redemption uses up.
     */
    int maxChecksToRedeem = 10;
    String loyaltyMessage = "";

    @Override
    protected void onResume() {

        super.onResume();

        // Checked on every resume rather than once in onCreate.
        boolean isUerLoggedIn = AuthorizationUtil.isUserLoggedIn(this);

        if(!isUerLoggedIn){
            promptForLogin();
        }
        else{
            // make sure this is all populated
            updatePunchesToAndFromServer();

            adapter.notifyDataSetChanged();

            setRedeemButtonVisibleBasedOnNumChecked();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.loyalty_card_center, menu);
        // The refresh item is made visible whatever the menu resource says; selecting it reruns
        // the server sync.
        MenuItem menuItem = menu.findItem(R.id.loyalty_refresh);
        menuItem.setVisible(true);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        boolean ret = super.onPrepareOptionsMenu(menu);

        return ret;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean wasHandled = true;

        switch (item.getItemId()) {
            // Settings is consumed without doing anything, since wasHandled stays true; only
            // unknown ids fall through to the base class.
            case R.id.action_settings:
                break;
            case R.id.loyalty_refresh:
                updatePunchesToAndFromServer();
                break;
            default:
                wasHandled = super.onOptionsItemSelected(item);
        }

        return wasHandled;
    }

    /**
     * Counts punched spots as server-reported unredeemed punches plus manual punches minus
     * manually redeemed punches; for example 7 + 2 - 0 gives 9. The result is not clamped, so
     * callers cap it with maxChecksToRedeem. A negative result leaves every spot unchecked,
     * because their loops then run zero times.
     */
    private int getCurrentNumberOfPunchedSpots(){
        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        int num_punches = settings.getInt("LOYALTY_CARD_NUM_PUNCHES_NAME", 0);
        int last_num_unredeemed_punches_from_server = settings.getInt("LOYALTY_CARD_LAST_NUM_UNREDEEMED_PUNCHES_FROM_SERVER", 0);
        int num_manual_punches = settings.getInt("LOYALTY_CARD_NUM_MANUAL_PUNCHES", 0);
        int num_punches_redeemed_manually = settings.getInt("LOYALTY_CARD_NUM_PUNCHES_REDEEMED_MANUALLY", 0);


        int curNumPunched = last_num_unredeemed_punches_from_server + num_manual_punches - num_punches_redeemed_manually;
        return curNumPunched;
    }

    /**
     * Uploads the local manual punch and redemption counters along with the device ID and the last
     * logged-in user id, which is -1 when none is stored. This activity is passed as both the
     * context and the listener, so the reply arrives in processPostToServerResponse, which also
     * hides the loading indicator shown here.
     */
    private void updatePunchesToAndFromServer(){
        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        int num_manual_punches = settings.getInt("LOYALTY_CARD_NUM_MANUAL_PUNCHES", 0);
        int num_punches_redeemed_manually = settings.getInt("LOYALTY_CARD_NUM_PUNCHES_REDEEMED_MANUALLY", 0);

        showLoadingTwirler();

        String androidID = CommonUtil.getUniqueDeviceID(this);
        int lastUserId = settings.getInt("APP_SETTINGS_LAST_LOGIN_USER_ID", -1);
        ServerUtil.updateManualPunchDataAndGetPunchData(this, this, num_manual_punches, num_punches_redeemed_manually, androidID, lastUserId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loyalty_card);

        password = XMLUtils.GetStringFromXMLSharedPrefsOrLocalFile( "loyalty_cards_file", "loyalty_card.xml", "loyaltycard", "pintoallowchecks", this);

        redeempassword = XMLUtils.GetStringFromXMLSharedPrefsOrLocalFile( "loyalty_cards_file", "loyalty_card.xml", "loyaltycard", "pintoallowredeem", this);

        String totalNumberObjects = XMLUtils.GetStringFromXMLSharedPrefsOrLocalFile( "loyalty_cards_file", "loyalty_card.xml", "loyaltycard", "totalnumobjects", this);
        // Integer.parseInt throws NumberFormatException, so totalnumobjects must hold a plain
        // decimal integer.
        maxChecksToRedeem = Integer.parseInt(totalNumberObjects);

        loyaltyMessage = XMLUtils.GetStringFromXMLSharedPrefsOrLocalFile( "loyalty_cards_file", "loyalty_card.xml", "loyaltycard", "loyaltyRewardMessage", this);

        int curNumLoyaltyPunches = getCurrentNumberOfPunchedSpots();

        LinearLayout background = (LinearLayout) findViewById(R.id.loyaltyCardRootLayout);
        // A custom background is used only when running as the app simulator with a simulator
        // background set; otherwise the bundled repeating background applies.
        if(App.isAppSimulator(this) && AppSimulatorUtils.IsBackgroundSet(this)){

            Drawable backgroundDrawable = AppSimulatorUtils.GetBackgroundDrawable(this);
            background.setBackground(backgroundDrawable);

            AppSimulatorUtils.SetActionBarSimImageForActivity(this, getActionBar());
        }
        else
            background.setBackgroundResource(R.drawable.backrepeat_background);



        TextView txtLoyaltyMessage = (TextView)findViewById(R.id.txtLoyaltyCardInstructions);
        txtLoyaltyMessage.setText(loyaltyMessage);

        GridView gridview = (GridView) findViewById(R.id.gridviewLoyaltyImages);
        // The adapter is built with maxChecksToRedeem spots, so any index passed to markAsChecked
        // must stay below that count.
        adapter = new LoyaltyCardImageAdapter(this, maxChecksToRedeem);
        gridview.setAdapter(adapter);
        // Checks spots from index 0 up to the smaller of the punch count and the card size. For
        // example, 12 punches on a 10-spot card check all 10 spots, and 3 punches check spots 0 to
        // 2.
        int numToCheck = Math.min(curNumLoyaltyPunches,maxChecksToRedeem);
        for(int i=0; i<numToCheck; i++) {
            adapter.markAsChecked(i);
        }
        setRedeemButtonVisibleBasedOnNumChecked();

        // A tap only opens a dialog. The stored count and the grid change only in the branch taken
        // when allowManualCardPunches is true, and only after a matching PIN.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Manual card punches are disabled
                boolean allowManualCardPunches = false;

                if(allowManualCardPunches){
                    AlertDialog.Builder alert = new AlertDialog.Builder(LoyaltyCardCenterActivity.this);
                    lastPositionClicked = position;

                    alert.setTitle("Manually Punch Card");
                    alert.setMessage("Cards are normally punched hands free from our server. However, a manual punch is also available and can be performed by one of our employees using a pin.");

                    // Set an EditText view to get user input
                    final EditText inputText = new EditText(LoyaltyCardCenterActivity.this);
                    inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    alert.setView(inputText);

                    alert.setPositiveButton("Stamp Card", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String value = inputText.getText().toString();

                            // On a matching PIN the counter is written before the spot is checked,
                            // so the stored count and the redeem button state agree.
                            if(value.equals(password)){
                                manuallyPunchCard();

                                adapter.markAsChecked(lastPositionClicked);
                                setRedeemButtonVisibleBasedOnNumChecked();
                            }
                            else {
                                Toast.makeText(LoyaltyCardCenterActivity.this, "Incorrect Password", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Canceled.
                        }
                    });

                    alert.show();
                }
                else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(LoyaltyCardCenterActivity.this);
                    lastPositionClicked = position;

                    alert.setTitle("Punching Your Card");
                    alert.setMessage("Cards are punched hands free from our server. Please ask an employee to punch your card using their app.");


                    alert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });

                    alert.show();
                }



            }
        });

    }

    public void loadObjectsList(){

    }

    /**
     * Like a spot tap, this only shows an informational dialog unless allowManualPunches is true.
     * The manual path needs the redeem PIN, records the redemption locally and unchecks every
     * spot.
     */
    public void onRedeemCardClicked(View view){

        boolean allowManualPunches = false;

        if(allowManualPunches){
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle("Manually Redeem Card");
            alert.setMessage("Cards are normally redeemed hands free from our server. However, a manual redemptioin is also available and can be performed by one of our employees using a pin. If you redeem this card all of the punches will be permanently deleted which cannot be undone.");

            // Set an EditText view to get user input
            final EditText inputText = new EditText(this);
            inputText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            alert.setView(inputText);

            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String value = inputText.getText().toString();

                    if(value.equals(redeempassword)){
                        manuallyRedeemCard();

                        adapter.uncheckAllButtons();
                        setRedeemButtonVisibleBasedOnNumChecked();

                    }
                    else {
                        Toast.makeText(LoyaltyCardCenterActivity.this, "Incorrect Password", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Canceled.
                }
            });

            alert.show();
        }
        else{
            AlertDialog.Builder alert = new AlertDialog.Builder(this);

            alert.setTitle("Redeeming Your Card");
            alert.setMessage("Cards are redeemed hands free from our server. Please ask an employee to redeem your card.");

            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            alert.show();
        }


    }

    /**
     * Adds one to the stored manual punch count. commit writes synchronously, so a later
     * getCurrentNumberOfPunchedSpots sees the new value; the next server reply then sets how many
     * manual punches to keep.
     */
    private void manuallyPunchCard(){
        // update all of the shared prefs
        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        int num_manual_punches = settings.getInt("LOYALTY_CARD_NUM_MANUAL_PUNCHES", 0);
        ++num_manual_punches;

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("LOYALTY_CARD_NUM_MANUAL_PUNCHES", num_manual_punches);
        editor.commit();
    }

    /**
     * Records a redemption by adding the current punch count, capped at the card size, to the
     * manually redeemed counter. For example, 12 punches on a 10-spot card add 10, after which
     * getCurrentNumberOfPunchedSpots yields 2.
     */
    private void manuallyRedeemCard(){
        // update all of the shared prefs
        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        int num_punches_redeemed_manually = settings.getInt("LOYALTY_CARD_NUM_PUNCHES_REDEEMED_MANUALLY", 0);

        int numPunchesToMarkAsRedeemed = getCurrentNumberOfPunchedSpots();
        if(numPunchesToMarkAsRedeemed > maxChecksToRedeem)
            numPunchesToMarkAsRedeemed = maxChecksToRedeem;

        num_punches_redeemed_manually += numPunchesToMarkAsRedeemed;

        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("LOYALTY_CARD_NUM_PUNCHES_REDEEMED_MANUALLY", num_punches_redeemed_manually);
        editor.commit();
    }

    /**
     * Shows or hides the redeem button from the adapter's isCardRedeemable answer, so it has to
     * run after every change to the checks. GONE also removes the button's space from the layout.
     */
    private void setRedeemButtonVisibleBasedOnNumChecked(){
        Button redeemButton = (Button)findViewById(R.id.btnRedeemCard);

        if(adapter.isCardRedeemable())
            redeemButton.setVisibility(View.VISIBLE);
        else
            redeemButton.setVisibility(View.GONE);
    }

    /**
     * Keeps guests out: both buttons close the activity, and Login first clears
     * APP_SETTINGS_HIDE_LOGIN_FROM_GUEST.
     */
    private void promptForLogin(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Login Required");
        builder.setMessage("You must be logged in to access the loyalty card module.");
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // dialog.cancel() also fires the OnCancelListener set below, which calls finish as
                // well.
                dialog.cancel();
                LoyaltyCardCenterActivity.this.finish();
            }
        });

        builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();

                SharedPreferences settings = LoyaltyCardCenterActivity.this.getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("APP_SETTINGS_HIDE_LOGIN_FROM_GUEST", false);
                editor.commit();

                LoyaltyCardCenterActivity.this.finish();

            }
        });

        // Back or a tap outside the dialog leaves this screen too, as Cancel does.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                LoyaltyCardCenterActivity.this.finish();
            }
        });

        builder.show();
    }

    @Override
    public void processPostToServerResponse(String postResponse)
    {
        hideLoadingTwirler();

        if(postResponse.indexOf("success_jdr_update_manual_punch_data_and_get_punch_data") > -1){

            // The server returns how many manual punches and manual redemptions to keep. These
            // values overwrite the local counters rather than being added to them.
            int num_manual_punches_to_keep = PostToGrowthAppsServerAsyncTask.GetIntSettingFromFullString(postResponse, "num_manual_punches_to_keep");
            int num_punches_redeemed_to_keep = PostToGrowthAppsServerAsyncTask.GetIntSettingFromFullString(postResponse, "num_punches_redeemed_to_keep");

            int num_unredeemed_punches_after_update = PostToGrowthAppsServerAsyncTask.GetIntSettingFromFullString(postResponse, "num_unredeemed_punches_after_update");


            // update all of the shared prefs
            SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("LOYALTY_CARD_NUM_MANUAL_PUNCHES", num_manual_punches_to_keep);
            editor.putInt("LOYALTY_CARD_NUM_PUNCHES_REDEEMED_MANUALLY", num_punches_redeemed_to_keep);
            editor.putInt("LOYALTY_CARD_LAST_NUM_UNREDEEMED_PUNCHES_FROM_SERVER", num_unredeemed_punches_after_update);
            editor.commit();


            int curNumLoyaltyPunches = getCurrentNumberOfPunchedSpots();

            int numToCheck = Math.min(curNumLoyaltyPunches,maxChecksToRedeem);
            // All spots are cleared before rechecking from index 0, so a smaller count leaves no
            // stale checks. For example, going from 9 punches to 3 leaves only spots 0 to 2
            // checked.
            adapter.uncheckAllButtons();
            for(int i=0; i<numToCheck; i++) {
                adapter.markAsChecked(i);
            }
            setRedeemButtonVisibleBasedOnNumChecked();
        }

    }

}
