/*
 * Shows one customer's account to an admin and lets the admin change it through the server:
 * username, phone, birthday, anniversary, reward points, loyalty punches and submitted coupons,
 * plus a fetch of the user's tracks. The user object arrives serialized in the launching intent,
 * and it is the one copy that every label reads and that server replies update in place. Each
 * action reads the auth token from the GROWTHAPPSPREFSFILE preferences, hands the request to
 * ServerUtil with this activity as listener, and parks the intended change in a field.
 * processPostToServerResponse later matches the reply by substring, applies the parked change and
 * redraws the labels. onResume shows or hides panels per module setting and requests the pending
 * coupons and tracks again.
 */
package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.GraBaseActivity;
import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.AuthorizationUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.CommonUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.CouponRedemptionObject;
import com.dalnotia.growthapps.growthappstemplate.utils.CouponUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObjectAdapter;
import com.dalnotia.growthapps.growthappstemplate.utils.PostToGrowthAppsServerAsyncTask;
import com.dalnotia.growthapps.growthappstemplate.utils.PunchCardUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.RewardInfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtils;
import com.dalnotia.growthapps.growthappstemplate.utils.SetDatePicker;
import com.dalnotia.growthapps.growthappstemplate.utils.TrackObject;
import com.dalnotia.growthapps.growthappstemplate.utils.TrackUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.UsPhoneNumberFormatter;
import com.dalnotia.growthapps.growthappstemplate.utils.UserInfoObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Passes itself as the response listener to every ServerUtil call it makes, so replies to all
 * dialogs and buttons arrive in the single processPostToServerResponse method.
 */
public class AdminPanelDetailActivity extends GraBaseActivity implements PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse{
	
	public static String USER_OBJECT = "USER_OBJECT";
	
	public static String USER_ID = "USER_ID";
	public static String PUNCHCARDCURNUMPUNCHES = "PUNCHCARDCURNUMPUNCHES";
	public static String PUNCHCARDNUMREQUIREDPUNCHES = "PUNCHCARDNUMREQUIREDPUNCHES";
	public static String USERNAME = "USERNAME";
	public static String REWARDSCURNUMPOINTS = "REWARDSCURNUMPOINTS";
	public static String PUNCHID = "PUNCHID";
	
	
	/**
	 * Set once in onCreate from the intent extras, then changed in place by successful server
	 * replies, so labels and later requests see the updated values. The same object is forwarded
	 * to the tracks screen.
	 */
	private UserInfoObject curClickedUserInfoObject;
	
	InfoObjectAdapter tracksAdapter;
    ListView tracksList;
	
	/**
	 * Snapshot of the rewards list last shown in the redeem dialog. The dialog's click index is
	 * looked up here, so it must stay in the same order the adapter was filled in.
	 */
	ArrayList<RewardInfoObject> curRewardObjects = new ArrayList<RewardInfoObject>();
	
	/**
	 * Signed points change awaiting a reward reply: positive for add, negative for remove or
	 * redeem. It is added to rewardsCurNumPoints on success and then reset to 0; a failure reply
	 * leaves it as it was.
	 */
	private int numPointsBeingChanged = 0;
	/**
	 * Signed punch change awaiting a punch or redeem reply, added to punchCardCurNumPunches on
	 * success. Unlike the points field, it is not reset after it is applied.
	 */
	private int numPunchesBeingChanged = 0;
	
	/**
	 * Holds the name sent to the server until the username reply arrives; only a success reply
	 * copies it into the user object.
	 */
	private String proposedUsername = "";
	
	/**
	 * Digits-only number sent to the server, kept here so the success reply can store it as the
	 * user's phone.
	 */
	private String phoneNumberAwaitingConfirmation = "";
	
	/**
	 * null means the pending-coupon request has not answered yet, while an empty list means it
	 * answered with none; the view-coupons button tells the two apart.
	 */
	private ArrayList<CouponRedemptionObject> curCouponRedemptionsForUser = null;

	/**
	 * Last phone dialog created, kept so a second copy is not opened while one is still showing.
	 */
	AlertDialog promptForPhoneAlertDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_admin_panel_detail);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		Intent intent = getIntent();
		// The launcher must put a Bundle under "BUNDLE" holding the user under "USERINFOOBJECT";
		// without it bundle is null and the next line throws. The tracks button forwards the user
		// with the same two keys.
		Bundle bundle = intent.getBundleExtra("BUNDLE");
		curClickedUserInfoObject = (UserInfoObject) bundle.getSerializable("USERINFOOBJECT");
	}

	public void txtAdminDetailUsernameClicked(View view)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Change Username");
		alert.setMessage("Change the username.");
		
		LayoutInflater inflater = getLayoutInflater();
		View vwToAdd = inflater.inflate(R.layout.dialog_layout_enter_text, null);
	    
		final EditText txtUsername = (EditText)vwToAdd.findViewById(R.id.txt_text_entry);
		
		txtUsername.setText(curClickedUserInfoObject.username);
	    
	    alert.setView(vwToAdd);
	    
	    // The new name is read back from the dialog when the button is pressed. The local user
	    // object changes only when the server's success reply arrives.
	    alert.setPositiveButton("Update Username", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton) {
	    	EditText txt = (EditText)((AlertDialog)dialog).findViewById(R.id.txt_text_entry);
	    	proposedUsername = txt.getText().toString();
	    	
			SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
			String authToken = settings.getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
	    	
	    	ServerUtil.setUserUsernameByAdmin(AdminPanelDetailActivity.this, AdminPanelDetailActivity.this, authToken, proposedUsername, curClickedUserInfoObject.id);
	    	
	    	// Shown right after the request is queued, before any reply, so it does not mean the
	    	// change succeeded.
	    	Toast.makeText(AdminPanelDetailActivity.this, "Updating username on server...", Toast.LENGTH_SHORT).show();
	    }
	    });

	    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton) {
	        dialog.cancel();
	    }
	    });

	    alert.show();
	}

    public void txtAdminDetailPhoneClicked(View view)
    {
    	// Opens the dialog filled with the stored phone; a rejected entry reopens it with the
    	// cleaned digits instead.
    	promptForPhonenumber(curClickedUserInfoObject.phone);
	}

	/**
	 * Prompts the admin to enter a new phone number for the clicked user.
	 * */
	private void promptForPhonenumber(String rawStartPhone) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle("Change Phone Number");
		builder.setMessage("Change the user's phone number. WARNING: THIS IS THE UNIQUE ID FOR THE USER AND THE USER MUST BE ABLE TO RECEIVE SMS MESSAGES ON THE NEW PHONE NUMBER TO ACCESS THEIR ACCOUNT.");
		
	    LayoutInflater li = LayoutInflater.from(this);
		final View loginView = li.inflate(R.layout.dialog_layout_enter_phone, null);
		
		final EditText txtConfirmationPhonenumber = (EditText)loginView.findViewById(R.id.txt_phone_entry);
		
		// Numeric keyboard only; the formatter below inserts any separators, and they are stripped
		// again on submit.
		txtConfirmationPhonenumber.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		txtConfirmationPhonenumber.setHint("Phone Number");
		
		// The watcher is attached before setText so the starting number gets formatted too. It
		// reaches the field through a WeakReference rather than a direct reference.
		UsPhoneNumberFormatter addLineNumberFormatter = new UsPhoneNumberFormatter(new WeakReference<EditText>(txtConfirmationPhonenumber));
		txtConfirmationPhonenumber.addTextChangedListener(addLineNumberFormatter);
		txtConfirmationPhonenumber.setText(rawStartPhone);
		
		builder.setView(loginView);
		
		// The change action sits on the negative-slot button and Cancel on the positive slot, so
		// their screen placement follows the platform's layout for those slots.
		builder.setNegativeButton("Change Phone Number", new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
				hideKeyboard();
				
				String rawPhoneText = txtConfirmationPhonenumber.getText().toString();
				
				//Basically strip out everything except numbers
				rawPhoneText = CommonUtil.formatPrettyPhoneIntoNumbersOnly(rawPhoneText);//Remove non valid characters
				
				// Validation runs on the digits-only string, so separators typed or added by the
				// formatter do not affect the result.
				boolean isPhoneValid = AuthorizationUtil.isPhoneNumberValid(rawPhoneText);
				
				if(isPhoneValid)
				{
					// Stored before sending so the success reply can apply exactly the digits that
					// were sent.
					phoneNumberAwaitingConfirmation = rawPhoneText;
					
					SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
					String authToken = settings.getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
					
					ServerUtil.setUserPhonenumberByAdmin(AdminPanelDetailActivity.this, AdminPanelDetailActivity.this, authToken, phoneNumberAwaitingConfirmation, curClickedUserInfoObject.id);
				}
				else
				{
					// Only the digit count shapes the message: exactly 7 digits, a local number
					// such as 5551234, asks for the area code, and every other invalid length
					// shows the same generic text.
					int numDigits = rawPhoneText.length();
					
					if(numDigits == 7)
					{
						Toast.makeText(AdminPanelDetailActivity.this, "Please include the area code", Toast.LENGTH_SHORT).show();
					}
					else if(numDigits < 7)
					{
						Toast.makeText(AdminPanelDetailActivity.this, "Invalid phone number", Toast.LENGTH_SHORT).show();
					}
					else if(numDigits > 7 && numDigits < 10)
					{
						Toast.makeText(AdminPanelDetailActivity.this, "Invalid phone number", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(AdminPanelDetailActivity.this, "Invalid phone number", Toast.LENGTH_SHORT).show();
					}
					
					// The failed dialog is closed and a new one opened with the cleaned digits, so
					// the admin edits rather than retypes. This repeats until a valid number is
					// entered or Cancel is pressed.
					dialog.cancel();
					
					promptForPhonenumber(rawPhoneText);
				}
				
			} 
		}); 
		builder.setPositiveButton("Cancel", new AlertDialog.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		
		// A new dialog is created only when none is tracked or the tracked one no longer reports
		// showing, which keeps two phone dialogs from stacking.
		if(promptForPhoneAlertDialog == null || !promptForPhoneAlertDialog.isShowing())
		{
			promptForPhoneAlertDialog = builder.create();
			promptForPhoneAlertDialog.show();
		}
	}
	
	/**
	 * Hides the keyboard
	 * */
	private void hideKeyboard()
	{
		// Check if no view has focus:
	    View view = this.getCurrentFocus();
	    // getCurrentFocus returns null when nothing has focus; there is then no window token to
	    // hide the keyboard from, so nothing is done.
	    if (view != null) {
	        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE); 
	        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}

	public void btnAdminDetailEditTracksClicked(View view)
	{
		Intent tracksIntent = new Intent(this, AdminPanelUserTracksActivity.class);
		
		Bundle args = new Bundle();
		args.putSerializable("USERINFOOBJECT",curClickedUserInfoObject);
		tracksIntent.putExtra("BUNDLE",args);

		// Request code 0, with no result handler defined here. On return, onResume redraws the
		// labels and requests the tracks again.
		startActivityForResult(tracksIntent, 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every return to this screen, so the labels always reflect the current user
		// object, including changes applied by earlier replies.
		updateLabels();
		
		LinearLayout pnlCoupons = (LinearLayout)findViewById(R.id.pnl_admin_detail_coupons);
		LinearLayout pnlPoints = (LinearLayout)findViewById(R.id.pnl_admin_detail_points);
		LinearLayout pnlPunches = (LinearLayout)findViewById(R.id.pnl_admin_detail_punches);
		LinearLayout pnlAnniversary = (LinearLayout)findViewById(R.id.pnl_admin_detail_anniversary);
		LinearLayout pnlBirthday = (LinearLayout)findViewById(R.id.pnl_admin_detail_birthday);
		LinearLayout pnlTracks = (LinearLayout)findViewById(R.id.pnl_admin_detail_tracks);
		
		TextView lblAnniversary = (TextView)findViewById(R.id.lbl_admin_detail_anniversary);
		
		Button btnAnniversary = (Button)findViewById(R.id.btn_admin_panel_detail_update_anniversary);
		
		EditText txtBirthday = (EditText)findViewById(R.id.txt_admin_panel_detail_birthday);
		txtBirthday.setText(CommonUtil.getDateInPrettyFormat(curClickedUserInfoObject.birthday));
		// A new SetDatePicker is bound to the field on each resume; the returned object is not
		// kept.
		new SetDatePicker(txtBirthday, this);
		
		EditText txtAnniversary = (EditText)findViewById(R.id.txt_admin_panel_detail_anniversary);
		txtAnniversary.setText(CommonUtil.getDateInPrettyFormat(curClickedUserInfoObject.anniversary));
		new SetDatePicker(txtAnniversary, this);
		
		//The default behaviour is to show the UI for an app module. If the app module is not included then the UI is hidden.
		boolean useCoupons = CouponUtil.isCouponsModuleEnabled(this);
			
		// The coupon flag comes from CouponUtil, while the other modules read boolean preferences
		// that default to false, so a missing setting hides that panel.
		if(useCoupons)
		{
			pnlCoupons.setVisibility(View.VISIBLE);
		}
		else
		{
			pnlCoupons.setVisibility(View.GONE);
		}
		
		SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
		
		boolean useRewardPoints = settings.getBoolean("APP_SETTINGS_USE_REWARD_POINTS_SYSTEM", false);
		
		if(useRewardPoints)
		{
			pnlPoints.setVisibility(View.VISIBLE);
		}
		else
		{
			pnlPoints.setVisibility(View.GONE);
		}
		
		boolean usePunches = PunchCardUtil.getIsPunchCardEnabledForThisApp(this);
		
		if(usePunches)
		{
			pnlPunches.setVisibility(View.VISIBLE);
		}
		else
		{
			pnlPunches.setVisibility(View.GONE);
		}
		
		boolean useBirthday = settings.getBoolean("APP_SETTINGS_USE_BIRTHDAY", false);
		
		if(useBirthday)
		{
			pnlBirthday.setVisibility(View.VISIBLE);
		}
		else
		{
			pnlBirthday.setVisibility(View.GONE);
		}
		
		boolean useTracks = settings.getBoolean("APP_SETTINGS_USE_TRACKS", false);
		
		if(useTracks)
		{
			pnlTracks.setVisibility(View.VISIBLE);
		}
		else
		{
			pnlTracks.setVisibility(View.GONE);
		}
		
		boolean useAnniversary = settings.getBoolean("APP_SETTINGS_USE_ANNIVERSARY", false);
		// Defaults to "Anniversary" and is reused for the label, the hint and the button, e.g.
		// "Update Anniversary".
		String anniversaryTitle = settings.getString("APP_SETTINGS_ANNIVERSARY_TITLE", "Anniversary");
		
		if(useAnniversary)
		{
			pnlAnniversary.setVisibility(View.VISIBLE);
		}
		else
		{
			pnlAnniversary.setVisibility(View.GONE);
		}
		
		// The texts are set even when the anniversary panel is hidden.
		lblAnniversary.setText(anniversaryTitle);
		txtAnniversary.setHint(anniversaryTitle);
		btnAnniversary.setText("Update " + anniversaryTitle);
		
		String authToken = settings.getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
		// Both requests are asynchronous and answer through processPostToServerResponse. Until the
		// coupon reply lands, curCouponRedemptionsForUser keeps its previous value, null on first
		// open.
		ServerUtil.getCouponsPendingRedemption(this, this, authToken);
		
		ServerUtil.getTracksByUser(this, this, authToken, curClickedUserInfoObject.id);
		loadListOfTracks();
	}

	/**
	 * Placeholder for showing the user's tracks in the UI; currently does nothing.
	 * */
	private void loadListOfTracks() 
	{
	}

	/**
	 * Updates all of the dynamic labels on the UI by using the clicked user's current values
	 * */
	private void updateLabels()
	{
		String username = curClickedUserInfoObject.username;

		// A username made only of digits is shown in phone format.
		if(CouponUtil.isNumeric(username))
		{
			username = CommonUtil.formatRawPhoneIntoPrettyPhone(username);
		}
		
		final TextView txtUsername = (TextView)findViewById(R.id.txt_admin_detail_username);
		txtUsername.setText(username);
		
		final TextView txtPhone = (TextView)findViewById(R.id.txt_admin_detail_phone);
		// When the displayed username equals the formatted phone (ignoring case), the phone label
		// is blanked so the same number is not shown twice.
		if(username.equalsIgnoreCase(CommonUtil.formatRawPhoneIntoPrettyPhone(curClickedUserInfoObject.phone)))
		{
			txtPhone.setText("");//Since the username is already the phonenumber there is no reason to show it again
		}
		else
		{
			txtPhone.setText(CommonUtil.formatRawPhoneIntoPrettyPhone(curClickedUserInfoObject.phone));
		}
		
		final TextView txtPointsEarned = (TextView)findViewById(R.id.txt_admin_detail_points_earned);
		txtPointsEarned.setText("Points Earned: " + Integer.toString(curClickedUserInfoObject.rewardsCurNumPoints));
		
		final TextView txtPunches = (TextView)findViewById(R.id.txt_admin_detail_punches);
		// Produces text such as "Punches: 3/ 10" from the current and required counts.
		txtPunches.setText("Punches: " + Integer.toString(curClickedUserInfoObject.punchCardCurNumPunches) + "/ " + Integer.toString(curClickedUserInfoObject.punchCardNumRequiredPunches));
	}

	/**
	 * Remotely (server) changes the user's points.
	 * 
	 * numPointsToChange is positive for adding points and negative for removing them
	 * */
	private void remoteAddPointsToUser(int userID, int numPointsToChange)
	{
		SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
		String authToken = settings.getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
		
    	// The sign of numPointsToChange picks add or remove; callers pass numPointsBeingChanged,
    	// so the reply handler applies that same value.
    	ServerUtil.remoteRewardUserPoints(this, this, authToken, userID, numPointsToChange);
    }
	
	/**
	 * Remotely (server) punches the user's loyalty card.
	 * */
	private void remotePunchUser(int userID, int punch_card_verion_id, int num_punches)
	{
		SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
		String authToken = settings.getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
		
    	// Callers pass the user's punchCardID as the card version id.
    	ServerUtil.remotePunchUser(this, this, authToken, userID, punch_card_verion_id, num_punches);
    }
	
	public void btnAdminDetailUpdateBirthdayClicked(View view)
	{
		EditText txtBirthday = (EditText)findViewById(R.id.txt_admin_panel_detail_birthday);
		String unFormatedBirthday = txtBirthday.getText().toString();
		// The typed date is converted to the storage format before sending. The success reply
		// reads the field and converts it again, so edits made while waiting are what get stored
		// locally.
		String birthday = CommonUtil.getDateInDBFormat(unFormatedBirthday);
		
		SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
		String authToken = settings.getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
		
		ServerUtil.setUserBirthdayByAdmin(this, this, authToken, birthday, curClickedUserInfoObject.id);
	}
	
	public void btnAdminDetailUpdateAnniversaryClicked(View view)
	{
		EditText txtAnniversary = (EditText)findViewById(R.id.txt_admin_panel_detail_anniversary);
		String unFormatedAnniversary = txtAnniversary.getText().toString();
		String anniversary = CommonUtil.getDateInDBFormat(unFormatedAnniversary);
		
		SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
		String authToken = settings.getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
		
		ServerUtil.setUserAnniversaryByAdmin(this, this, authToken, anniversary, curClickedUserInfoObject.id);
	}
	
	public void btn_admin_detail_add_points_clicked(View view) 
	{
		final EditText txtAddPoints = (EditText) findViewById(R.id.txt_admin_panel_add_points);
		
		// An empty field gets a hint toast and sends nothing.
		if(txtAddPoints.getText().toString().equalsIgnoreCase(""))
		{
			Toast.makeText(this, "Please enter the number of points you wish to add.", Toast.LENGTH_LONG).show();
		}
		else
		{
			int numPointsToAdd = 0;
			try
			{
				// "-5" parses to -5, while "12abc" or a number too large for an int throws and
				// leaves 0.
				numPointsToAdd = Integer.parseInt(txtAddPoints.getText().toString());
			}
			catch (NumberFormatException ignored)
			{
				//A number too long for an int leaves numPointsToAdd at 0
			}
			// Zero or negative amounts are dropped without a message; removal has its own button.
			if(numPointsToAdd > 0)
			{
				// The confirm listener reads this field when pressed, not the local value, so it
				// must not be overwritten before the admin confirms.
				numPointsBeingChanged = numPointsToAdd;
				
				AlertDialog.Builder alert = new AlertDialog.Builder(this);

				alert.setTitle("Confirm Add Points");
				alert.setMessage("Are you sure you want to add " + numPointsToAdd + " rewards points to this user's account?");

				alert.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The field is cleared only on confirm, so Cancel keeps the typed amount.
					txtAddPoints.setText("");
					Toast.makeText(AdminPanelDetailActivity.this, "Adding points to users account...", Toast.LENGTH_LONG).show();
					remoteAddPointsToUser(curClickedUserInfoObject.id, numPointsBeingChanged);
				}
				});

				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				   dialog.cancel();
				   }
				});

				alert.show();
			}
		}
	}
	
	/**
	 * Shared by manual removal and reward redemption. Callers must set numPointsBeingChanged to
	 * the negative amount first, because that field is what gets sent; numPointsToRemove only
	 * feeds the message. The field to clear may be null, as it is for rewards.
	 */
	private void confirmPointsRemoval(int numPointsToRemove, final EditText textToBlankIfConfirmed) 
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Confirm Remove Points");
		alert.setMessage("Are you sure you want to remove " + numPointsToRemove + " rewards points to this user's account?");

		alert.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			if(textToBlankIfConfirmed != null)
			{
				textToBlankIfConfirmed.setText("");
			}
			remoteAddPointsToUser(curClickedUserInfoObject.id, numPointsBeingChanged);
		}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		   dialog.cancel();
		   }
		});

		alert.show();
	}
	
	/**
	 * Sends the punch count that the card redemption consumes. The local count is changed by the
	 * reply handler, using numPunchesBeingChanged rather than numPunches.
	 */
	private void redeemCardForUser(int userID, int punch_card_version_id, int numPunches)
	{
		SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
		String authToken = settings.getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
		
    	ServerUtil.remoteRedeemPunchesForUser(this, this, authToken, userID, punch_card_version_id, numPunches);
	}
	
	public void btn_admin_detail_remove_points_clicked(View view)
	{
		final EditText txtRemovePoints = (EditText) findViewById(R.id.txt_admin_panel_remove_points);
		
		// An empty field gets a hint toast and sends nothing.
		if(txtRemovePoints.getText().toString().equalsIgnoreCase(""))
		{
			Toast.makeText(this, "Please enter the number of points you wish to remove.", Toast.LENGTH_LONG).show();
		}
		else
		{
			int numPointsToRemove = 0;
			try
			{
				numPointsToRemove = Integer.parseInt(txtRemovePoints.getText().toString());
			}
			catch (NumberFormatException ignored)
			{
				//A number too long for an int leaves numPointsToRemove at 0
			}
			if(numPointsToRemove > 0)
			{
				// Stored negative for the reply handler: entering 20 gives -20, so 100 points
				// become 80 on success.
				numPointsBeingChanged = -numPointsToRemove;
				confirmPointsRemoval(numPointsToRemove, txtRemovePoints);
			}
		}
	}
	
	public void btn_admin_detail_redeem_reward_clicked(View view)
	{
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
	    builderSingle.setTitle("Redeem Reward");
	    
	    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
	    
    	// Reads rewards from the local rewards.xml through the inherited helper. Keeping the list
    	// in the field lets the click listener map an index back to a reward.
    	ArrayList<RewardInfoObject> infoObjects = getRewardInfoObjectsFromXmlLocalFile("rewards.xml", "rewards", "reward_object", "icon_gift");
    	curRewardObjects = infoObjects;
    	
    	for (RewardInfoObject curInfoObject : infoObjects)
    	{
	    	// Each row reads as title, dash and cost; a reward titled Coffee costing 50 shows
	    	// "Coffee - 50 pts".
	    	arrayAdapter.add(curInfoObject.titleText + " - " + curInfoObject.amount + " pts");
	    }
	    
	    builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
	    {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	        }
	    });

	    builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() 
	    {
    		@Override
	        public void onClick(DialogInterface dialog, int which) {
	            // The index matches curRewardObjects because the adapter rows were added in that
	            // list's order.
	            RewardInfoObject curRewardObject = curRewardObjects.get(which);
	        	
	            // Redeeming a reward is sent as a removal of its cost; confirmPointsRemoval sends
	            // this negative value once the admin confirms.
	            numPointsBeingChanged = -curRewardObject.amount;
				confirmPointsRemoval(curRewardObject.amount, null);
	        }
	    });
	    builderSingle.show();
	}
	
	public void btn_admin_detail_view_submitted_coupons_clicked(View view)
	{
		// Reports that loading is still in progress when no reply has arrived yet, instead of
		// claiming the user has no coupons.
		if(curCouponRedemptionsForUser == null)
		{
			Toast.makeText(this, "The submitted coupons for this user are still loading. Check back in a few seconds...", Toast.LENGTH_LONG).show();
		}
		else if(curCouponRedemptionsForUser.size() == 0)
		{
			Toast.makeText(this, "This user has not submitted any coupons in the last 24 hours...", Toast.LENGTH_LONG).show();
		}
		else
		{
			AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
		    builderSingle.setTitle("Submitted Coupons");
		    
		    Toast.makeText(this, "These are the coupons the user has submitted in the last 48 hours. Click on one to view details.", Toast.LENGTH_LONG).show();
		    
		    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
			
	    	for (CouponRedemptionObject curInfoObject : curCouponRedemptionsForUser)
	    	{
		    	// Rows are added in list order, so the click index below maps straight back into
		    	// curCouponRedemptionsForUser.
		    	arrayAdapter.add(curInfoObject.curInfoObject.titleText);
		    }
		    
		    builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		    {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		        }
		    });

		    builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() 
		    {
	    		@Override
		        public void onClick(DialogInterface dialog, int which) {
	            	// Final so the nested Hide Coupon listener can read the redemption id later.
	            	final CouponRedemptionObject curCoupRedemptionObject = curCouponRedemptionsForUser.get(which);
		        	
	            	AlertDialog.Builder alert = new AlertDialog.Builder(AdminPanelDetailActivity.this);

	    			alert.setTitle("Coupon Details");
	    			alert.setMessage("Employee Instructions: " + curCoupRedemptionObject.employeeInstruction);

					alert.setPositiveButton("Hide Coupon", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
						String authToken = settings.getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
						
						// Sends only the redemption id; the success reply starts a new fetch of
						// the pending coupons.
						ServerUtil.confirmCouponRedemption(AdminPanelDetailActivity.this, AdminPanelDetailActivity.this, authToken, curCoupRedemptionObject.redemption_id);
					}
					});

					alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					   dialog.cancel();
					   }
					});

					alert.show();
		        }
		    });
		    builderSingle.show();
		}
	}
	
	public void btn_admin_detail_stamp_card_clicked(View view)
	{
		promptForPunchesAmount();
	}

	/**
	 * Prompts the user for the number of punches to send to the server.
	 * */
	private void promptForPunchesAmount() 
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Stamp Loyalty Card");
		alert.setMessage("How many loyalty card punches do you want to add to the user's account?");
		
		LayoutInflater inflater = getLayoutInflater();
		View vwToAdd = inflater.inflate(R.layout.dialog_layout_get_num_punches, null);
	    
	    alert.setView(vwToAdd);
	    
	    alert.setPositiveButton("Add Punches", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton) {
	    	// The number is read from the dialog's own view when the button is pressed.
	    	EditText txt = (EditText)((AlertDialog)dialog).findViewById(R.id.txt_number_of_punches);
	    	String numPunchesString = txt.getText().toString();
	    	
	    	int numPunches = 0; 
	    	try
	    	{
	    		// Blank or non-numeric text throws and leaves 0, which the check below silently
	    		// ignores.
	    		numPunches = Integer.parseInt(numPunchesString);
	    	}
	    	catch (NumberFormatException ignored)
	    	{
	    		//Invalid input leaves numPunches at 0
	    	}
	    	
	    	if(numPunches > 0)
	    	{
	    		// Set before confirmation so the confirm listener and the later reply handler both
	    		// use the same count.
	    		numPunchesBeingChanged = numPunches;
	    		confirmPunchCard();
	    	}
	    }
	    });

	    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton) {
	        dialog.cancel();
	    }
	    });

	    alert.show();
	}

	/**
	 * Confirms with the user the number of punches and sends the request to the server.
	 * */
	private void confirmPunchCard() 
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Confirm Punch Card");
		alert.setMessage("Are you sure you want to add " + numPunchesBeingChanged + " punches to this user's account?");

		alert.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			// Sends numPunchesBeingChanged as read at confirm time, along with the user's card id.
			remotePunchUser(curClickedUserInfoObject.id, curClickedUserInfoObject.punchCardID, numPunchesBeingChanged);
		}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		   dialog.cancel();
		   }
		});

		alert.show();
	}
	
	public void btn_admin_detail_redeem_card_clicked(View view)
	{
		// Fewer punches than required triggers a stronger warning, but confirming still redeems.
		// Both branches send the required count.
		if(curClickedUserInfoObject.punchCardCurNumPunches < curClickedUserInfoObject.punchCardNumRequiredPunches)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle("Confirm Redeem Card");
			alert.setMessage("This user has not earned the required number of punches yet. Are you sure you want to ignore this and redeem this user's punch card?");

			alert.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				redeemCardForUser(curClickedUserInfoObject.id, curClickedUserInfoObject.punchCardID, curClickedUserInfoObject.punchCardNumRequiredPunches);
			}
			});

			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			   dialog.cancel();
			   }
			});

			alert.show();
			
			// Set after show(), which returns at once, so it is in place before Confirm can be
			// pressed. Here the pending change is minus the current count, so success shows 0
			// punches; e.g. 3 of 10 becomes 3 + (-3) = 0.
			numPunchesBeingChanged = -curClickedUserInfoObject.punchCardCurNumPunches; 
		}
		else
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle("Confirm Redeem Card");
			alert.setMessage("Are you sure you want to redeem this user's punch card?");

			alert.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				redeemCardForUser(curClickedUserInfoObject.id, curClickedUserInfoObject.punchCardID, curClickedUserInfoObject.punchCardNumRequiredPunches);
			}
			});

			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			   dialog.cancel();
			   }
			});

			alert.show();
			
			// A full card drops by the required count; e.g. 12 of 10 becomes 12 + (-10) = 2.
			numPunchesBeingChanged = -curClickedUserInfoObject.punchCardNumRequiredPunches; 
		}
	}
	
	/**
	 * This function consumes a string from a POST request to the server. 
	 * 
	 * The return value of the POST request is sent to this function and then it is processed
	 * accordingly to finish performing whatever function was neccessary.
	 */
	@Override
	public void processPostToServerResponse(String postResponse) 
	{
		// Replies are told apart by substring, checked in this order; the first matching key wins.
		// Each success marker contains its base key, so the outer test catches both outcomes and
		// the inner test separates them.
		if(postResponse.contains("jdr_get_coupons_pending_redemption"))
		{
			if(postResponse.contains("success_jdr_get_coupons_pending_redemption"))//Only if the request to get this data was successful.
			{
				// The coupon XML comes HTML-escaped inside the reply, so it is unescaped before
				// the coupons-file chunk is cut out.
				String couponsXML = PostToGrowthAppsServerAsyncTask.GetStringSettingFromFullString(postResponse, "coupons_redemptions");
				String couponsEscapedXMLFile = Html.fromHtml(couponsXML).toString();
				String couponsFile = ServerUtils.GetXMLChunkFromXMLString(couponsEscapedXMLFile, "coupons-file");
				
				SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE",MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();//Obtain an editor for the file to be able to write into it.
				
				// The raw coupons file is saved to preferences before it is parsed.
				editor.putString("APP_SETTINGS_CURUSER_COUPON_PENDING_REDEMPTIONS_FILE", couponsFile);
				editor.commit();//Save the data to the user's file
				
				// Keeps only redemptions that belong to the displayed user's id.
				final ArrayList<CouponRedemptionObject> coupons = CouponUtil.getCouponRedemptions(couponsFile, "", curClickedUserInfoObject.id);
				
				curCouponRedemptionsForUser = coupons;
			}
		}
    	else if(postResponse.contains("jdr_remote_redeem_punches_for_user"))
    	{
    		if(postResponse.contains("success_jdr_remote_redeem_punches_for_user"))
    		{
    			Toast.makeText(this, "Redemption Successful", Toast.LENGTH_SHORT).show();
    			// Adds the negative change set by the redeem button, lowering the shown punches.
    			curClickedUserInfoObject.punchCardCurNumPunches = curClickedUserInfoObject.punchCardCurNumPunches + numPunchesBeingChanged;
    			updateLabels();
    		}
    		else
    		{
    			Toast.makeText(this, "Redemption Failed: Check connection and try again later.", Toast.LENGTH_LONG).show();
    		}
    	}
    	else if(postResponse.contains("jdr_get_tracks_by_user"))
    	{
    		// Runs before the success check, so the loading indicator is hidden on failure too.
    		hideLoadingTwirler();
    		if(postResponse.contains("success_jdr_get_tracks_by_user"))
    		{
    			String userTracksXML = PostToGrowthAppsServerAsyncTask.GetStringSettingFromFullString(postResponse, "user_tracks_xml");
    			String userTracksEscapedXMLFile = Html.fromHtml(userTracksXML).toString();
    			String usersFile = ServerUtils.GetXMLChunkFromXMLString(userTracksEscapedXMLFile, "user-tracks-file");
    			
    			SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE",MODE_PRIVATE);
    			SharedPreferences.Editor editor = settings.edit();//Obtain an editor for the file to be able to write into it.
    			
    			editor.putString("APP_SETTINGS_CURUSER_TRACKS_FILE", usersFile);
    			editor.commit();//Save the data to the user's file
    			
    			// The parsed tracks replace the list on the user object, so the tracks screen gets
    			// fresh data when it is opened with this object.
    			final ArrayList<TrackObject> tracks = TrackUtil.getUserTracks(usersFile, "");
    			
    			curClickedUserInfoObject.tracks = tracks;
    			
    			loadListOfTracks();
    		}
    		else
    		{
    			Toast.makeText(this, "Action Failed: Check connection and try again later.", Toast.LENGTH_LONG).show();
    		}
    	}
    	else if(postResponse.contains("jdr_remote_punch_user"))
    	{
    		if(postResponse.contains("success_jdr_remote_punch_user"))
    		{
    			Toast.makeText(this, "Punch Successful", Toast.LENGTH_SHORT).show();
    			// The same field serves punch and redeem replies; here it holds the positive count
    			// chosen in the punch dialog.
    			curClickedUserInfoObject.punchCardCurNumPunches = curClickedUserInfoObject.punchCardCurNumPunches + numPunchesBeingChanged;
    			updateLabels();
    		}
    		else
    		{
    			Toast.makeText(this, "Punch Failed: Check connection and try again later.", Toast.LENGTH_LONG).show();
    		}
    	}
    	else if(postResponse.contains("jdr_remote_reward_user_points"))
		{
			if(postResponse.contains("success_jdr_remote_reward_user_points"))
			{
				Toast.makeText(this, "Reward Successful", Toast.LENGTH_SHORT).show();
				// Reset after use so a repeated success reply adds nothing more.
				curClickedUserInfoObject.rewardsCurNumPoints = curClickedUserInfoObject.rewardsCurNumPoints + numPointsBeingChanged;
				numPointsBeingChanged = 0;
				updateLabels();
			}
			else
			{
				Toast.makeText(this, "Reward Failed: Check connection and try again later.", Toast.LENGTH_LONG).show();
			}
		}
    	else if(postResponse.contains("jdr_set_user_anniversary_by_admin"))
    	{
    		if(postResponse.contains("success_jdr_set_user_anniversary_by_admin"))
    		{
    			Toast.makeText(this, "Successfully updated anniversary", Toast.LENGTH_SHORT).show();
    			
    			// Re-reads the field at reply time instead of keeping the value that was sent.
    			EditText txtAnniversary = (EditText)findViewById(R.id.txt_admin_panel_detail_anniversary);
    			String unFormatedAnniversary = txtAnniversary.getText().toString();
    			String anniversary = CommonUtil.getDateInDBFormat(unFormatedAnniversary);
    			
    			curClickedUserInfoObject.anniversary = anniversary;
    		}
    		else
    		{
    			Toast.makeText(this, "Anniversary Update Failed: Check connection and try again later.", Toast.LENGTH_LONG).show();
    		}
    	}
    	else if(postResponse.contains("jdr_set_user_birthday_by_admin"))
    	{
    		if(postResponse.contains("success_jdr_set_user_birthday_by_admin"))
    		{
    			Toast.makeText(this, "Successfully updated birthday", Toast.LENGTH_SHORT).show();
    			
    			EditText txtBirthday = (EditText)findViewById(R.id.txt_admin_panel_detail_birthday);
    			String unFormatedBirthday = txtBirthday.getText().toString();
    			String birthday = CommonUtil.getDateInDBFormat(unFormatedBirthday);
    			
    			curClickedUserInfoObject.birthday = birthday;
    		}
    		else
    		{
    			Toast.makeText(this, "Birthday Update Failed: Check connection and try again later.", Toast.LENGTH_LONG).show();
    		}
    	}
    	else if(postResponse.contains("jdr_set_user_username_by_admin"))
    	{
    		if(postResponse.contains("success_jdr_set_user_username_by_admin"))
    		{
    			Toast.makeText(this, "Successfully updated username", Toast.LENGTH_SHORT).show();
    			
    			// The name is copied only here, on success; a failed reply keeps the old one.
    			curClickedUserInfoObject.username = proposedUsername;
    			
    			updateLabels();
    		}
    		else
    		{
    			Toast.makeText(this, "Username Update Failed: Check connection and try again later.", Toast.LENGTH_LONG).show();
    		}
    	}
    	else if(postResponse.contains("jdr_set_user_phonenumber_by_admin"))
    	{
    		if(postResponse.contains("success_jdr_set_user_phonenumber_by_admin"))
    		{
    			Toast.makeText(this, "Successfully updated phone number", Toast.LENGTH_SHORT).show();
    			
    			// Applies the digits-only number kept since submit, then redraws the labels.
    			curClickedUserInfoObject.phone = phoneNumberAwaitingConfirmation;
    			
    			updateLabels();
    		}
    		else
    		{
    			Toast.makeText(this, "Phonenumber Update Failed: Check connection and try again later.", Toast.LENGTH_LONG).show();
    		}
    	}
    	else if(postResponse.contains("jdr_confirm_coupon_redemption"))
    	{
    		// The hidden coupon leaves this user's list when the list is fetched again.
    		if(postResponse.contains("success_jdr_confirm_coupon_redemption"))
    		{
    			Toast.makeText(this, "Coupon hidden", Toast.LENGTH_SHORT).show();
    			// The old list stays in curCouponRedemptionsForUser until this new reply lands. A
    			// failed hide reply shows no message.
    			ServerUtil.getCouponsPendingRedemption(this, this, getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE).getString("APP_SETTINGS_AUTHORIZATION_TOKEN", ""));
    		}
    	}
	}
}
