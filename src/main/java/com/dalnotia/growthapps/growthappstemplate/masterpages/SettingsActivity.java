/*
 * Settings screen that shows who is logged in, switches between login and logout, flips a stored
 * mode flag, and runs birthday-program, login and registration requests against the server. Nearly
 * all state lives in the private GROWTHAPPSPREFSFILE preferences: onResume reads the username,
 * login state and birthday flag to set the labels and buttons, and the response handler writes the
 * returned token and user id back there. Login and signup clicks build XML-RPC request strings and
 * post them through PostToGrowthAppsServerAsyncTask, with this activity passed as the handler.
 * Birthday signup runs from the date listener to a confirmation dialog and then
 * ServerUtil.setUserBirthday. processPostToServerResponse tells replies apart by the server method
 * name they contain.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.AuthorizationUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.CommonUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.PostToGrowthAppsServerAsyncTask;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SettingsActivity extends Activity implements PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse {

    // Dialog identifier
    static final int DATE_DIALOG_ID = 0;

    // Date select button
    private Button mPickDate;

    // Date variables
    private int mDay;
    /**
     * After onDateSet this holds a 1-based month, which the MM/dd/yyyy string built at signup
     * needs.
     */
    private int mMonth;
    private int mYear;

    // Date selected listener
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                // the callback received when the user "sets" the date in the dialog
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    // The picker counts months from 0, so March arrives as 2 and is stored as 3,
                    // which the MM pattern later reads as March.
                    mMonth = monthOfYear + 1;
                    mDay = dayOfMonth;
                    // The confirmation dialog reads the three fields just stored, so they must be
                    // assigned before this call.
                    confirmAndSubmitToBirthdayClub();
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The tiled background is set in code on the root RelativeLayout of activity_settings.
        RelativeLayout background = (RelativeLayout)findViewById(R.id.settingsActivityBackground);
        background.setBackgroundResource(R.drawable.backrepeat_background);
    }

    /**
     * Asks the user to confirm. On Signup it turns the stored day, month and year into a
     * yyyy-MM-dd HH:mm:ss string and sends it with the saved authorization token; Cancel only
     * closes the dialog.
     */
    private void confirmAndSubmitToBirthdayClub(){
        // Confirm
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Birthday Program Signup");
        builder.setMessage("As part of our Birthday Program you will receive special offers as our gift to you. Click below to join the Birthday Program.");
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton("Signup", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();

                // Convert date to a DB format
                String birthday = "";
                SimpleDateFormat dbformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat simpleformat = new SimpleDateFormat("MM/dd/yyyy");
                try {
                    // Example: mMonth 3, mDay 15, mYear 1990 gives "3/15/1990", which parses to
                    // midnight and formats as "1990-03-15 00:00:00"; single-digit parts still
                    // parse against the two-digit pattern.
                    Date simpledate = simpleformat.parse(mMonth+"/"+mDay+"/"+mYear);
                    birthday = dbformat.format(simpledate);
                } catch (ParseException e) {
                    // If parsing fails, birthday stays empty and the empty string is still
                    // submitted below.
                    e.printStackTrace();
                }

                // Get auth token
                String authToken = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE).getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");

                // Submit to birthday club
                ServerUtil.setUserBirthday(SettingsActivity.this,SettingsActivity.this,authToken, birthday);
            }
        });
        // Display
        builder.show();
    }

    /**
     * Legacy showDialog hook that builds the date picker for DATE_DIALOG_ID from the three date
     * fields and mDateSetListener; any other id returns null, meaning no dialog. The platform
     * creates the dialog once per id and reuses it, so later changes to the fields do not reseed
     * it.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch(id) {
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
                break;
        }

        return dialog;
    }

    /**
     * Runs on every return to the screen, so labels and button visibility follow changes made
     * elsewhere, such as a login or logout.
     */
    @Override
    protected void onResume() {
        super.onResume();

        setupEnterExitAdminModeButton();

        // loadConditionalViews shows the birthday button from the feature flag alone. The check at
        // the end of this method runs after it and hides the button again unless the user is also
        // logged in.
        loadConditionalViews();

        TextView txtLoginMessage = (TextView)findViewById(R.id.txtLoginMessage);
        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        String curUsername = settings.getString("APP_SETTINGS_CURUSERNAME","");
        // The name is treated as a phone number unless the stored flag says otherwise, so a
        // missing flag still triggers phone formatting.
        boolean isPhone = settings.getBoolean("APP_SETTINGS_CURUSERNAME_IS_PHONE", true);
        if(isPhone){
            curUsername = CommonUtil.formatRawPhoneIntoPrettyPhone(curUsername);
        }
        // The Guest fallback comes after formatting, so it also catches a blank name and whatever
        // the formatter returns for it, including null.
        if(curUsername==null
                ||curUsername.equals("")){
            curUsername = "Guest";
        }
        txtLoginMessage.setText("You are logged in as: \n " + curUsername);

        Button btnBirthday = (Button)findViewById(R.id.btnSignupForBirthdayClub);
        boolean isUerLoggedIn = AuthorizationUtil.isUserLoggedIn(this);
        boolean isBirthdayClubEnabled = settings.getBoolean("APP_SETTINGS_USE_BIRTHDAY", false);
        // Final visibility rule: the button shows only when the user is logged in and the birthday
        // feature is on.
        if(isUerLoggedIn&&isBirthdayClubEnabled) btnBirthday.setVisibility(View.VISIBLE);
        else btnBirthday.setVisibility(View.GONE);
    }

    /**
     * Sets the birthday button from the feature flag. It labels the login button Login or Logout
     * from the same login check that btnLoginLogoutClicked branches on.
     */
    private void loadConditionalViews(){
        Button btnSignupForBirthdayClub = (Button)findViewById(R.id.btnSignupForBirthdayClub);
        Button btnLoginOrLogout= (Button)findViewById(R.id.btnLoginLogout);

        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        boolean showSignupForBirthday = settings.getBoolean("APP_SETTINGS_USE_BIRTHDAY", false);
        if(showSignupForBirthday){
            btnSignupForBirthdayClub.setVisibility(View.VISIBLE);
        }
        else{
            btnSignupForBirthdayClub.setVisibility(View.GONE);
        }

        boolean isuserloggedin = AuthorizationUtil.isUserLoggedIn(this);
        if(!isuserloggedin) btnLoginOrLogout.setText("Login");
        else btnLoginOrLogout.setText("Logout");


    }

    private void setupEnterExitAdminModeButton() {
    }

    /**
     * Sends an authenticate request made of the remote credentials from the features file, the
     * username and password set below, and the device's ANDROID_ID. A success reply stores the
     * token and user id in processPostToServerResponse.
     */
    public void btnLoginClicked(View view){
        // Element 0 is the remote user and element 1 the remote password, so the array needs at
        // least two entries.
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(this);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String cred_username = "sampleuser";
        String cred_password = "password";
        String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // XML-RPC call to extapi.callWpMethod: a leading -1, the remote user and password, the
        // target method name jdr_authenticate_user, then its arguments as an array. The arguments
        // have no names, so only their order in the data array tells them apart.
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params>"
                +"<param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>"
                +"    <param><value><string>jdr_authenticate_user</string></value></param> <param><array><data><value><string>"+cred_username+"</string></value>"
                +    "<value><string>"+cred_password+"</string></value>"
                +    "<value><string>"+androidID+"</string></value>"
                +    "</data></array>"
                +    "</param></params></methodCall>";

        // call to server
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(this,this);
        postToServerTask.execute(new String[]{postString});
    }

    /**
     * When logged out, it clears APP_SETTINGS_HIDE_LOGIN_FROM_GUEST and closes this screen.
     * Otherwise it logs out through AuthorizationUtil and closes, so the user lands back on the
     * previous activity either way.
     */
    public void btnLoginLogoutClicked(View view){

        boolean isUserLoggedIn = AuthorizationUtil.isUserLoggedIn(this);
        if(!isUserLoggedIn){
            SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("APP_SETTINGS_HIDE_LOGIN_FROM_GUEST", false);
            // commit() writes synchronously, so the flag is stored before finish() hands control
            // back.
            editor.commit();
            finish();
        }
        else{
            AuthorizationUtil.logUserOut(this,this);
            finish();
        }

    }

    /**
     * With the local flag set to true, this shows an informational dialog about birthday offers.
     * The other branch points the button at the date picker and seeds the date fields with today's
     * date instead.
     */
    public void btnSignupForBirthdayClubClicked(View view){

        boolean showSimpleBirthdayClubExplanationInsteadOfSignup = true;
        if(showSimpleBirthdayClubExplanationInsteadOfSignup) {
            // Confirm
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Birthday Offers");
            builder.setMessage("As a member of our Birthday Offers program we will send you discounts and special offers on your birthday. Thank you for being our customer.");
            builder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            // Display
            builder.show();
        }
        else {
            // Get button
            mPickDate = (Button) findViewById(R.id.btnSignupForBirthdayClub);

            // Add listener to button
            mPickDate.setOnClickListener(new View.OnClickListener() {

                // Once this listener replaces the layout's click handler, later taps open the
                // DATE_DIALOG_ID picker rather than calling this method again.
                public void onClick(View v) {
                    showDialog(DATE_DIALOG_ID);
                }

            });

            // get the current date
            final Calendar c = Calendar.getInstance();
            // Seeds the initial picker values with today; Calendar.MONTH is 0 for January, as
            // DatePickerDialog expects.
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * Sends a jdr_register_user request with the profile values set below, the remote credentials
     * and device details. Those details are ANDROID_ID, the stored device token and hardware
     * strings (empty if never saved), and the Android release.
     */
    public void btnSignupClicked(View view){
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(this);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String cred_username= "sampleuser";
        String cred_password= "password";
        String phone = "(555) 555-0100";
        String email = "";
        String first_name = "Alex";
        String last_name = "Sample";
        String address = "100 Example St";
        String city = "Sample City";
        String state = "Sample State";
        String zip = "00000";
        String country = "USA";
        // Uses the same yyyy-MM-dd HH:mm:ss layout that confirmAndSubmitToBirthdayClub produces.
        String birthday = "1970-01-01 00:00:00";
        String image = "image";

        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        String device_token= settings.getString("APP_SETTINGS_DEVICE_TOKEN","");
        // Example: release 10 gives "Android 10".
        String device_os= "Android "+Build.VERSION.RELEASE;
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String hardware= settings.getString("APP_SETTINGS_HARDWARE","");
        String device_type= "2"; //2 for android

        // Same envelope as the login request but with jdr_register_user and eighteen positional
        // arguments ending with the device fields. Reordering these lines changes which value is
        // read as which field.
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params>"
                +"<param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>"
                +"    <param><value><string>jdr_register_user</string></value></param> <param><array><data><value><string>"+cred_username+"</string></value>"
                +    "<value><string>"+cred_password+"</string></value>"
                +    "<value><string>"+phone+"</string></value>"
                +    "<value><string>"+email+"</string></value>"
                +    "<value><string>"+first_name+"</string></value>"
                +    "<value><string>"+last_name+"</string></value>"
                +    "<value><string>"+address+"</string></value>"
                +    "<value><string>"+city+"</string></value>"
                +    "<value><string>"+state+"</string></value>"
                +    "<value><string>"+zip+"</string></value>"
                +    "<value><string>"+country+"</string></value>"
                +    "<value><string>"+birthday+"</string></value>"
                +    "<value><string>"+image+"</string></value>"
                +    "<value><string>"+android_id+"</string></value>"          //generate information
                +    "<value><string>"+device_token+"</string></value>"        //generate information
                +    "<value><string>"+hardware+"</string></value>"            //generate information
                +    "<value><string>"+device_os+"</string></value>"           //generate information
                +    "<value><string>"+device_type+"</string></value>"         //setup android
                +    "</data></array>"
                +    "</param></params></methodCall>";

        // call to server
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(this,this);
        postToServerTask.execute(new String[]{postString});
    }

    /**
     * Flips the stored mode flag. A missing flag counts as false, so the first click turns it on,
     * and the new value is committed before the button setup runs.
     */
    public void btnEnterExitAdminModeClicked(View view){
        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        boolean isInAdminMode = settings.getBoolean("APP_SETTINGS_IS_APP_IN_EMPLOYEE_MODE", false);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("APP_SETTINGS_IS_APP_IN_EMPLOYEE_MODE", !isInAdminMode);
        editor.commit();

        setupEnterExitAdminModeButton();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Routes a reply by the method name it contains. Register and authenticate successes both save
     * the returned token and numeric user id, and birthday replies only show a toast. Other
     * replies, and register or authenticate replies without the success marker, are ignored.
     */
    @Override
    public void processPostToServerResponse(String postResponse) {
        // check post response
        if(postResponse.contains("jdr_register_user")){
            // save user
            if(postResponse.contains("success_jdr_register_user")) {
                // get values
                String authorizationToken = PostToGrowthAppsServerAsyncTask.GetStringSettingFromFullString(postResponse, "token");
                // The id must be a decimal integer; anything else throws NumberFormatException,
                // and then nothing is saved, because writing starts only after parsing.
                int userID = Integer.parseInt(PostToGrowthAppsServerAsyncTask.GetStringSettingFromFullString(postResponse, "id"));

                // write settings
                SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                editor.putString("APP_SETTINGS_AUTHORIZATION_TOKEN", authorizationToken);
                editor.putInt("APP_SETTINGS_LAST_LOGIN_USER_ID", userID);
                // Token and id are committed together; confirmAndSubmitToBirthdayClub reads
                // APP_SETTINGS_AUTHORIZATION_TOKEN from here.
                editor.commit();
            }
        }
        else if(postResponse.contains("jdr_authenticate_user")){
            // save user
            if(postResponse.contains("success_jdr_authenticate_user")) {
                // get values
                String authorizationToken = PostToGrowthAppsServerAsyncTask.GetStringSettingFromFullString(postResponse, "token");
                int userID = Integer.parseInt(PostToGrowthAppsServerAsyncTask.GetStringSettingFromFullString(postResponse, "id"));

                // write settings
                SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                editor.putString("APP_SETTINGS_AUTHORIZATION_TOKEN", authorizationToken);
                editor.putInt("APP_SETTINGS_LAST_LOGIN_USER_ID", userID);
                editor.commit();
            }
        }
        else if(postResponse.contains("jdr_set_user_birthday")){
            // A reply with neither the success nor the fail marker shows nothing.
            if (postResponse.contains("success_jdr_set_user_birthday")) Toast.makeText(this, "Successfully enrolled in Birthday Program", Toast.LENGTH_LONG).show();
            else if(postResponse.contains("fail_jdr_set_user_birthday")){
                // Error message
                String error = ServerUtil.getErrorStringFromFullString(postResponse,"fail_jdr_set_user_birthday:");
                // The error text is whatever ServerUtil extracts after the
                // fail_jdr_set_user_birthday: prefix.
                String output = "Registration failed:" + error;
                Toast.makeText(this,output,Toast.LENGTH_SHORT).show();
            }
        }
    }
}
