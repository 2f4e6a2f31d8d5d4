/*
 * Runs the app's home screen. It builds a two-column grid of feature buttons from key=value; text,
 * taken either from the bundled features.txt or from a StringBuilder passed to
 * LoadTheSimulatorApp. It also prepares a local photo database on first run and drives the phone,
 * employee, guest and demo login flows. Parsed features go into five parallel lists, which are
 * sorted by row*2+col before they feed the grid adapter; a tap then either starts an activity by
 * class name or opens a command dialog. Server requests go out through ServerUtil with this
 * activity as the callback, and every reply comes back as one string to
 * processPostToServerResponse, which branches on tags in it. Login state lives in the
 * GROWTHAPPSPREFSFILE shared preferences, which the prompts, the reply handler and onResume all
 * read and write.
 */
package com.dalnotia.growthapps.growthappstemplate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.data.NotebooksDataSource;
import com.dalnotia.growthapps.growthappstemplate.data.NotebooksSQLiteHelper;
import com.dalnotia.growthapps.growthappstemplate.detailpages.HoursDetailActivity;
import com.dalnotia.growthapps.growthappstemplate.masterpages.AdminPanelTabbedActivity;
import com.dalnotia.growthapps.growthappstemplate.masterpages.ContactCenterActivity;
import com.dalnotia.growthapps.growthappstemplate.masterpages.GraMasterPageActivity;
import com.dalnotia.growthapps.growthappstemplate.masterpages.HoursCenterActivity;
import com.dalnotia.growthapps.growthappstemplate.masterpages.LocationsCenterActivity;
import com.dalnotia.growthapps.growthappstemplate.model.NoteModel;
import com.dalnotia.growthapps.growthappstemplate.photopages.CameraActivity;
import com.dalnotia.growthapps.growthappstemplate.photopages.CompositePictureBuilderActivity;
import com.dalnotia.growthapps.growthappstemplate.photopages.PhotosListActivity;
import com.dalnotia.growthapps.growthappstemplate.providers.NotebookSQLContentProvider;
import com.dalnotia.growthapps.growthappstemplate.utils.AppSimulatorUtils;
import com.dalnotia.growthapps.growthappstemplate.utils.AuthorizationUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.CommonUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.FeatureButtonAdapter;
import com.dalnotia.growthapps.growthappstemplate.utils.GlobalVariables;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.PhotoUtils;
import com.dalnotia.growthapps.growthappstemplate.utils.PostToGrowthAppsServerAsyncTask;
import com.dalnotia.growthapps.growthappstemplate.utils.RewardUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.SetDatePicker;
import com.dalnotia.growthapps.growthappstemplate.utils.SettingsUtils;
import com.dalnotia.growthapps.growthappstemplate.utils.UsPhoneNumberFormatter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.pinterest.pinit.PinItButton;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the date-set listener and the server response interface, so `this` can be handed to
 * ServerUtil and AppSimulatorUtils both as the Context and as the receiver of the reply. Each
 * request made in this class therefore ends in processPostToServerResponse rather than in a
 * per-call callback.
 */
public class GraStartPageActivity extends GraBaseActivity implements DatePickerDialog.OnDateSetListener, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse{
	
	/**
	 * Five parallel lists describe the visible feature buttons: index i in each list is the same
	 * feature (icon resource id, target activity or command word, title, color option, grid slot).
	 * AddFeatureToArrays appends to all five together and OrderFeatureArrays replaces all five
	 * together, so new code must keep their lengths and order in step.
	 */
	ArrayList<Integer> buttonImageIdlist = new ArrayList<Integer>();
	ArrayList<String> activityList = new ArrayList<String>();
	ArrayList<String> featureNamesList = new ArrayList<String>();
	ArrayList<String> featureIconImageOptsList = new ArrayList<String>();
	/**
	 * Grid slot computed as row*2+col; OrderFeatureArrays sorts the other four lists by this
	 * value.
	 */
	ArrayList<Integer> positionList = new ArrayList<Integer>();
	
	/**
	 * Color option suffixes used by the Company Info dialog. extractFeatureInfoFromFeatFile fills
	 * contact from feature F and hours from feature U, and leaves directions empty.
	 */
	private String contactColorOpt = "";
	private String directionsColorOpt = "";
    private String hoursColorOpt = "";
	
	private static final String HTTP = "http://";
    private static final String HTTPS = "https://";
    
    
    List<String> list;
    ImageView imageView;
    
    
    private static final int TAKE_PICTURE = 1888;
    Uri outputFileUri;
    private static final int CAMERA_REQUEST = 1888; 
	
	//photo database stuff
	private int curNotebookID = 0;
	/**
	 * Folder titles shown in the folder picker. These starting names are only defaults:
	 * PopulateFoldersListFromDB replaces this array, _selections and folderIDs with three arrays
	 * of equal length whose index 0 is the All Photos entry.
	 */
	protected CharSequence[] _folderNames = {"Inspiration","Wish List","Shopping List", "Progress Updates", "Favorites", "DIY Frustrations", "Decorating", "Finally Finished"};
	/**
	 * One checked flag per folder name, kept the same length as _folderNames; setFolderFilters
	 * sets entries by matching ids in folderIDs.
	 */
	protected boolean[] _selections =  new boolean[_folderNames.length];
	protected int selectedFolder = -1;
	/**
	 * Must hold the folder's _id before DeleteFolder is shown, because its confirmation handler
	 * deletes by this field rather than by the method's arguments.
	 */
	protected int folderIDToDelete = -1;
	protected String folderNameToDelete = "";
	/**
	 * Database ids aligned index for index with _folderNames; the folder picker reads
	 * folderIDs[which] for the tapped row.
	 */
	protected int[] folderIDs = new int[0];
	
	public static final String SHOW_SPLASH_SCREEN = "SHOW_SPLASH_SCREEN";
	/**
	 * Normalized phone number kept between the Sign in tap and the server replies.
	 * confirmPhoneUser sends it with the typed code, and a successful confirmation stores it as
	 * the current user name.
	 */
	private String phoneNumberAwaitingConfirmation = "";
	/**
	 * The success branch of the employee login reply saves this field, not a value read from the
	 * reply, as APP_SETTINGS_CURUSERNAME, so it is set just before authenticateUser is sent.
	 */
	private String curEmployeeUsername = "";
	
    //phone verification stuff
	AlertDialog promptForPhoneAlertDialog = null;//kept so the phone prompt is not shown twice
	
	// Splash screen view
    protected Dialog mSplashDialog;
	
	//*************************************************************************************************
	//BEGIN PHOTO STUFF
	private String IN_CAMERA_STRING = "IN_CAMERA";
	private boolean inCamera = false;
	private boolean PICTURE_AVAILABLE = false;
	
	/**
	 * Labels for the Take Picture dialog; position i shows photoTypeIcons[i]. The dialog handler
	 * maps position 0 to CameraActivity and 1 to CompositePictureBuilderActivity, so the two
	 * arrays and that handler must change together.
	 */
	public String[] photoTypeItems = {"Basic Photo","Before & After Photo"};
	final int[] photoTypeIcons = new int[] {
	        R.drawable.camera_icon,
	        R.drawable.beforeaftericon
	};
	
	/**
	 * Labels for the Company Info dialog, paired by index with companyInfoIcons; positions 0, 1
	 * and 2 open contact, locations and hours in the click handler.
	 */
	public String[] companyInfoItems = {"Contact","Directions","Hours"};
	final int[] companyInfoIcons = new int[] {
	        R.drawable.icon_contact,
	        R.drawable.icon_directions,
	        R.drawable.icon_hours
	};
	
	/**
	 * Labels for the App Invite dialog, paired by index with appInviteIcons; position 0 sends an
	 * email invite and 1 an SMS invite.
	 */
	public String[] appInviteItems = {"Invite By Email","Invite By Text"};
	final int[] appInviteIcons = new int[] {
	        R.drawable.icon_referral,
	        R.drawable.icon_email
	};
	
	//END PHOTO STUFF
	//*************************************************************************************************

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Startup order matters here. The layout must be set before any findViewById, and
		// setupThePhotoDatabase runs before either branch below loads the features, so the photo
		// features find their default folders and settings in place.
		super.onCreate(savedInstanceState);
		
	        // With a constant portrait orientation, turning the device does not cause a
	        // configuration change for this activity.
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	  
			getIntent();
	
			setContentView(R.layout.activity_gra_start_page);
		
			RewardUtil.clearRewardRecord(this);
			setupThePhotoDatabase();
			 
			//**********************************
			//BEGIN SET BACKGROUND IMAGE IN CODE
			//**********************************
			
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.startPageRootLayout);
			// The background is set in code and then passed to the tile-mode helper below, so the
			// bitmap repeats in both directions instead of stretching.
			rl.setBackgroundResource(R.drawable.backrepeat_background);
			fixBackgroundRepeat(rl);
			
			SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
			boolean isAutoDemo= settings.getBoolean("APP_SETTINGS_IS_AUTO_DEMO", false);
			// In auto-demo mode the demo guest's credentials are written on every launch, before
			// the logged-in check below, so that check runs against the demo values.
			if(isAutoDemo){
				showPlayButton("https://www.acme.example/wp-content/uploads/2014/08/WhyYouNeedAnApp.mp4", "introductionplay");
				loginAsDemoGuest();
			}
			
			list = new ArrayList<String>();
	
			// Only a logged-in user asks the server for permissions. The reply sets employee mode
			// and the control panel button in processPostToServerResponse.
			if(AuthorizationUtil.isUserLoggedIn(this)){
				String authorizationToken = settings.getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
				ServerUtil.getAppUserPermissionInfo(this, this, authorizationToken);
			}
			
			//loads the interface items
			if (App.isAppSimulator(this)) {
				// The simulator hides the branded image until LoadTheSimulatorStartupScreen sets
				// the downloaded logo and shows it again.
				ImageView iconImageView = (ImageView) findViewById(R.id.imgBrandedHomePageImage);
				iconImageView.setVisibility(View.GONE);
	
				boolean hasSimulatorInfoBeenDownloaded = settings.getBoolean("SIM_HAS_APP_INFO_BEEN_DOWNLOADED", false);
				// Once simulator data has been downloaded, the server is asked for the current
				// simulator version with the stored email hash. Otherwise the email prompt is
				// shown, and the grid is not loaded from this method.
				if (hasSimulatorInfoBeenDownloaded){
	
					settings.getInt("SIM_CUR_APP_INFO_VERSION", 0);
					
					String hashHex = settings.getString("SIM_HASH_OF_USER_EMAIL", "");
					AppSimulatorUtils.GetCurrentSimVersionOnServer(hashHex);
					
				}
				else{
	
					//If the app info has not been downloaded yet prompt the user for their email
					PromptUserForSimulatorEmailLogin("To load your app preview into the simulator please enter the email address you signed up with. If you would like to request an app preview enter your email and click 'New Request' below.");
	
				}
	
			}
			else{
	
				//load the regular app
				LoadTheRegularApp();
	
			}
	}
	
	/**
	 * Writes preset demo-guest credentials into the shared preferences: a token, an expiration, a
	 * set user id and a display name, with APP_SETTINGS_CURUSERNAME_IS_PHONE false. It is called
	 * from onCreate in auto-demo mode and from the guest button of the phone prompt.
	 */
	private void loginAsDemoGuest(){
		SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		
		editor.putString("APP_SETTINGS_AUTHORIZATION_TOKEN", "YOUR_DEMO_AUTH_TOKEN");
		// The expiration key is first given a string here and then, below, a long. The editor
		// keeps one pending value per key, so the long from putLong is what commit writes.
		editor.putString("APP_SETTINGS_AUTHORIZATION_TOKEN_EXPIRATION_DATE", "YOUR_DEMO_AUTH_TOKEN");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date expirationDate = null;
		try {
			expirationDate = format.parse("2050-02-21 18:45:59");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Stored as epoch milliseconds, the same form that the phone and employee login branches
		// of processPostToServerResponse write.
		editor.putLong("APP_SETTINGS_AUTHORIZATION_TOKEN_EXPIRATION_DATE", expirationDate.getTime());
		editor.putInt("APP_SETTINGS_LAST_LOGIN_USER_ID", 774);
		editor.putString("APP_SETTINGS_CURUSERNAME", "Demo Guest");
		editor.putBoolean("APP_SETTINGS_CURUSERNAME_IS_PHONE", false);
		// commit writes synchronously, so the values are in place before onCreate goes on to the
		// logged-in check.
		editor.commit();
	}
	
	
	/**
	 * Makes a background bitmap tile. Only a BitmapDrawable is changed; a null background or any
	 * other drawable type is left as it is.
	 */
	public static void fixBackgroundRepeat(View view) {
		Drawable bg = view.getBackground();
		if (bg != null) {
			if (bg instanceof BitmapDrawable) {
				BitmapDrawable bmp = (BitmapDrawable) bg;
				// mutate gives this view its own drawable state, so changing the tile mode does
				// not alter other users of the same resource.
				bmp.mutate();
				bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
		}
	}
	
	/**
	 * Hides the soft keyboard using the window token of whichever view has focus. With no focused
	 * view there is no token, and nothing happens.
	 */
	private void hideKeyboard() {
	    View view = getCurrentFocus();
	    if (view != null) {
	        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	}
	
	/**
	 * Click handler for the control panel button. Employee mode opens the admin panel with an
	 * empty image suffix; in any other state a demo menu is shown instead.
	 */
	public void OpenControlPanelClicked(View vw) {
		SharedPreferences settings = getSharedPreferences(
				"GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		boolean isInAdminMode = settings.getBoolean(
				"APP_SETTINGS_IS_APP_IN_EMPLOYEE_MODE", false);
		if (isInAdminMode) {
			Intent intent = new Intent(this, AdminPanelTabbedActivity.class);
			intent.putExtra(GraMasterPageActivity.IMAGE_SUFFIX, "");
			startActivity(intent);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Demo Control Panel");
			
			final CharSequence[] demoActions = { "Demo Notifications Feature",  "Buy Now","Ask A Question - Email", "Ask A Question - Call", "View All Available Features", "Cancel" };
			builder.setItems(demoActions, new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
					// which is the index into demoActions. Index 5 (Cancel) falls to default and
					// only closes the dialog, and case 0 shows a toast without sending anything
					// itself.
					switch (which) {
					case 0:
						Toast.makeText(GraStartPageActivity.this, "Push Message on its way...", Toast.LENGTH_SHORT).show();
						break;
					case 1:
						openBrowser(GraStartPageActivity.this, "www.acme.example/buy-now/");
						break;
					case 2:
						sendEmail(GraStartPageActivity.this, "", "", "info@acme.example");
						break;
					case 3: 
						// ACTION_CALL places the call without stopping at a dialer screen and
						// requires the CALL_PHONE permission.
						Intent call_intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:15555550100"));
		                startActivity(call_intent);
						break;
					case 4:
						
						openBrowser(GraStartPageActivity.this, "www.acme.example/features/");
						break;
					default:
						break;
					}
			    }
			});
			
			Dialog theDialog = builder.create();
			theDialog.show();
		}
	}

	public static void openBrowser(final Context context, String url) {
	    if (!url.startsWith("http://") && !url.startsWith("https://")) {
	        url = "http://" + url;}
		

	    context.startActivity(Intent.createChooser(
	            new Intent(Intent.ACTION_VIEW, Uri.parse(url)),
	            "Chose browser"));
	}
	
	/**
	 * ACTION_SENDTO with a mailto Uri limits the chooser to apps that handle email addresses. The
	 * recipient goes in the Uri, and the subject and body go in extras.
	 */
	public static void sendEmail(final Context context, final String subject, final String body, final String email){
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}
	
	/**
	 * Builds the simulator login dialog with three buttons. Open Demo sends the typed email to
	 * start the download; Cancel brings up the home screen and leaves this activity in place; New
	 * Request opens a second form that asks for a preview.
	 */
	private void PromptUserForSimulatorEmailLogin(final String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Acme Simulator");
		builder.setMessage(message);

		LayoutInflater li = LayoutInflater.from(this);
		View loginView = li.inflate(
				R.layout.dialog_layout_login_no_password, null);
		final EditText txtEmail = (EditText) loginView
				.findViewById(R.id.txt_login_username_no_pasword);

		builder.setView(loginView);

		builder.setNegativeButton("Open Demo", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int whichButton) {

				hideKeyboard();

				String userEmail = txtEmail.getText()
						.toString();
				// No password is entered in this dialog, so the password value sent is the hash of
				// this empty string.
				String userPassword = "";

				try {
					AppSimulatorUtils.GetSHA512Hash(userEmail);
					String hashedPass = AppSimulatorUtils
							.GetSHA512Hash(userPassword);

					//the email itself is sent, not its hash
					String hashedEmail = userEmail;

					// Saved through the MyPrefsFile preferences object, which is a different file
					// from the GROWTHAPPSPREFSFILE used everywhere else in this class.
					SharedPreferences settings = getSharedPreferences(
							"MyPrefsFile", Context.MODE_PRIVATE);
					AppSimulatorUtils.SaveHashedEmailAndPass(hashedEmail,
							hashedPass, settings);

					// The progress dialog is passed to GetInfoForUser together with this activity
					// as both context and callback; this method does not dismiss it itself.
					ProgressDialog progressDialog = ProgressDialog.show(
							GraStartPageActivity.this, "",
							"Downloading Your App to Simulator...", true);
					AppSimulatorUtils.GetInfoForUser(hashedEmail,
							hashedPass, GraStartPageActivity.this,
							progressDialog, GraStartPageActivity.this);

				} catch (Exception e) {
				}
			}
		});

		builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int whichButton) {

				//Go to the home screen
				Intent intent = new Intent(Intent.ACTION_MAIN);
		        // ACTION_MAIN with CATEGORY_HOME brings up the launcher, and NEW_TASK starts it in
		        // its own task; this activity is not finished.
		        intent.addCategory(Intent.CATEGORY_HOME);
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        startActivity(intent);
				
				
			}
		});

		builder.setPositiveButton("New Request",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

						// The first dialog is closed before the request form opens, and the email
						// typed there is copied into the form's own email field.
						dialog.cancel();

						String requestMessage = "We need a few more details so we can build the best demo possible for your company";
						AlertDialog.Builder builderMoreinfo = new AlertDialog.Builder(
								GraStartPageActivity.this);
						builderMoreinfo.setTitle("Request Your App Preview");
						builderMoreinfo.setMessage(requestMessage);

						LayoutInflater li = LayoutInflater
								.from(GraStartPageActivity.this);
						View requestAppView = li.inflate(
								R.layout.dialog_layout_request_app, null);

						final EditText txtPhone = (EditText) requestAppView
								.findViewById(R.id.txt_request_app_phone);
						final EditText txtCompanyName = (EditText) requestAppView
								.findViewById(R.id.txt_request_app_company_name);
						final EditText txtCompanyWebsite = (EditText) requestAppView
								.findViewById(R.id.txt_request_app_company_website);
						final EditText txtEmailOnRequestPage = (EditText) requestAppView
								.findViewById(R.id.txt_request_app_email);

						txtEmailOnRequestPage.setText(txtEmail.getText()
								.toString());

						builderMoreinfo.setView(requestAppView);

						builderMoreinfo
								.setPositiveButton(
										"Send Request",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {

												String phone = txtPhone
														.getText().toString();
												String companyName = txtCompanyName
														.getText().toString();
												String companyWebsite = txtCompanyWebsite
														.getText().toString();
												String email = txtEmailOnRequestPage
														.getText().toString();

												// The request is sent before the follow-up dialog is
												// built, so that dialog appears without waiting for
												// any server answer.
												AppSimulatorUtils
														.RequestAppDemo(email,
																phone,
																companyWebsite,
																companyName,
																GraStartPageActivity.this);

												String whatHappensNextMessage = "Thanks for your interest. Once your demo is ready we will reach out "
														+ "to you and let you know when you can run it.";
												AlertDialog.Builder builderWhatHappensNext = new AlertDialog.Builder(
														GraStartPageActivity.this);
												builderWhatHappensNext
														.setTitle("What Happens Next");
												builderWhatHappensNext
														.setMessage(whatHappensNextMessage);
												builderWhatHappensNext
														.setNegativeButton(
																"Okay",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int whichButton) {

																		// THEN CLOSE THIS ACTIVITY
																		
																		GraStartPageActivity.this.finish();
																	}
																});

												builderWhatHappensNext.show();

											}
										});

						// Cancelling the request form finishes the activity instead of going back
						// to the email prompt.
						builderMoreinfo.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										
										GraStartPageActivity.this.finish();
									}
								});

						builderMoreinfo.show();

					}
				});
		builder.show();
	}
	
	public void SetActionBarImage(){
		AppSimulatorUtils.SetActionBarSimImageForActivity(this, getActionBar());
	}
	
	/**
	 * Loads the feature text from the bundled assets/features.txt and builds the grid from it.
	 * Lines are appended with no separator, so each entry must end in ';' for the key parsers to
	 * find where its value stops. If the file cannot be read, the text is partial or empty,
	 * missing features parse as not visible, and an empty text gives an empty grid.
	 */
	public void LoadTheRegularApp(){
		
		StringBuilder text = new StringBuilder();
		  
		BufferedReader br;
		try {
			
			String line;
			
			br = new BufferedReader(new InputStreamReader(getAssets().open("features.txt")));
			
			
			while ((line = br.readLine()) != null)
		    {
		        text.append(line);
		    }
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		Button btnOpenControlPanel = (Button) findViewById(R.id.btnOpenControlPanel);
		// The button text and visibility are set before the grid is built; onResume and the
		// permission reply set the visibility again later.
		btnOpenControlPanel.setText("Open Employee Control Panel");
		
		
		SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		boolean isInAdminMode = settings.getBoolean("APP_SETTINGS_IS_APP_IN_EMPLOYEE_MODE", false);
		SetControlPanelVisibility(isInAdminMode);
		
		
		ContinueLoadingApp(text);
			
		
	}
	
	/**
	 * Shows the ready dialog for simulator data held in sb. Start Simulation opens a full-screen
	 * transparent dialog whose splash image fades in over 2000 ms. Only when that fade ends is
	 * LoadTheSimulatorStartupScreen called, with the same sb and dialog.
	 */
	public void LoadTheSimulatorApp(final StringBuilder sb){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Your Custom App");
		builder.setMessage("Your app preview has been downloaded and is now ready to run. This preview mimics the look and functionality of your app while using generalized data. Click below to start your preview...");
		
		builder.setPositiveButton("Start Simulation", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int whichButton) {
            	
            	final Dialog dialog = new Dialog(GraStartPageActivity.this,
            			  R.style.FullScreenTransparentDialog); 
            	                       

            	dialog.setContentView(R.layout.dialog_simulator_launch);
            	Window window = dialog.getWindow();
            	window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            	    ViewGroup.LayoutParams.MATCH_PARENT);
            	// Clearing the dim flag and setting a transparent window background leave the
            	// activity visible around the launch layout.
            	window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            	window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            	

            	// The fade starts from onShow rather than here, so it runs while the dialog is
            	// actually on screen.
            	dialog.setOnShowListener(new DialogInterface.OnShowListener() {
					
					@Override
					public void onShow(DialogInterface dialogInterface) {
						
						ImageView simulatorSplashScreen = ((ImageView) dialog
								.findViewById(R.id.imgViewSimulatorSplashScreenDialog));
						
						Bitmap splashScreenBitmap = AppSimulatorUtils.GetSplashscreenBitmap(GraStartPageActivity.this);
						simulatorSplashScreen.setAlpha(0f);//Required for animation to run
						simulatorSplashScreen.setVisibility(View.VISIBLE);
						simulatorSplashScreen.setImageBitmap(splashScreenBitmap);
						
						ObjectAnimator fadeInSplashScreen = ObjectAnimator.ofFloat(simulatorSplashScreen, "alpha", 0f, 1f);
					    fadeInSplashScreen.setDuration(2000);
					    
					    AnimatorSet animatorSet = new AnimatorSet();
					    
					    animatorSet.setInterpolator(new LinearInterpolator());
					    animatorSet.play(fadeInSplashScreen);
					    animatorSet.addListener(new AnimatorListenerAdapter() {
					        @Override
					        public void onAnimationEnd(Animator animation) {
					        		LoadTheSimulatorStartupScreen(sb, dialog);
					        }
					    });
					    animatorSet.start();

					}
				});
            	
            	dialog.show();
            }
        });
		builder.show();
	}
	
	/**
	 * Second half of the simulator launch. It applies the downloaded background, action bar image
	 * and logo to the activity, then runs the splash timeline on the dialog and fills the grid.
	 * The timeline is a 2000 ms hold at full opacity followed by a 2000 ms fade-out; with the
	 * earlier fade-in, the splash lasts 6000 ms in all.
	 */
	private void LoadTheSimulatorStartupScreen(final StringBuilder sb, final Dialog dialog){
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.startPageRootLayout);
		// The simulator background replaces the tiled one only when AppSimulatorUtils reports that
		// one is set; otherwise the tiled resource is set again.
		if(App.isAppSimulator(this) && AppSimulatorUtils.IsBackgroundSet(this)){
			 Drawable backgroundDrawable = AppSimulatorUtils.GetBackgroundDrawable(this);
			 rl.setBackground(backgroundDrawable);
			 AppSimulatorUtils.SetActionBarSimImageForActivity(this, getActionBar());
		}else{
			rl.setBackgroundResource(R.drawable.backrepeat_background);
		}
		
		ImageView imgBrandedTitle = ((ImageView) findViewById(R.id.imgBrandedHomePageImage));
		Bitmap curLogoBitmap = AppSimulatorUtils.GetBrandedImageBitmap(this);
		
		imgBrandedTitle.setImageBitmap(curLogoBitmap);
		imgBrandedTitle.setVisibility(View.VISIBLE);
        
		final ImageView appIconImageView = (ImageView) dialog.findViewById(R.id.imgAppIconDialog);
		// The icon, app name and Android background views of the launch layout are hidden before
		// the splash timeline runs.
		appIconImageView.setVisibility(View.GONE);
		appIconImageView.setImageBitmap(AppSimulatorUtils.GetAppIconBitmap(this));
		
		
		
		final TextView txtAppName = (TextView) dialog.findViewById(R.id.txtAppIconNameDialog);
		txtAppName.setVisibility(View.GONE);
		
		final ImageView imgViewAndroidBackground = ((ImageView)dialog.findViewById(R.id.imgViewAndroidBackgroundDialog));
		imgViewAndroidBackground.setVisibility(View.GONE);
		
		final ImageView simulatorSplashScreen = ((ImageView) dialog
				.findViewById(R.id.imgViewSimulatorSplashScreenDialog));
		
		Bitmap splashScreenBitmap = AppSimulatorUtils.GetSplashscreenBitmap(GraStartPageActivity.this);
		simulatorSplashScreen.setAlpha(0f);//Required for animation to run
		simulatorSplashScreen.setVisibility(View.VISIBLE);
		simulatorSplashScreen.setImageBitmap(splashScreenBitmap);

		
		ObjectAnimator fadeInSplashScreen = ObjectAnimator.ofFloat(simulatorSplashScreen, "alpha", 0f, 1f);
	    fadeInSplashScreen.setDuration(2000);
	    
	    // An ObjectAnimator from 1 to 1 sets alpha to 1 when it starts and holds it there. The
	    // splash therefore jumps from the 0 set above to fully visible and stays that way for 2000
	    // ms.
	    ObjectAnimator pauseOnSplashScreen = ObjectAnimator.ofFloat(simulatorSplashScreen, "alpha", 1f, 1f);
		pauseOnSplashScreen.setDuration(2000);
	    
	    // Given a single value, the animator starts from the view's alpha at the moment it runs,
	    // which is 1 after the hold, and ends at 0.
	    final ObjectAnimator fadeOutSplashScreen = ObjectAnimator.ofFloat(simulatorSplashScreen, "alpha", 0f);
	    fadeOutSplashScreen.setDuration(2000);
	    
	    final AnimatorSet animatorSetFadeOut = new AnimatorSet();
	    animatorSetFadeOut.setInterpolator(new LinearInterpolator());
	    animatorSetFadeOut.play(fadeOutSplashScreen);
	    
	    
	    
	    AnimatorSet animatorSet = new AnimatorSet();
	    
	    animatorSet.setInterpolator(new LinearInterpolator());
	    animatorSet.play(pauseOnSplashScreen);
	    // When the hold ends, the fade-out starts in its own set. Its end listener removes the
	    // splash, makes the control panel button visible regardless of employee mode, and hides
	    // the dialog.
	    animatorSet.addListener(new AnimatorListenerAdapter() {
	        @Override
	        public void onAnimationEnd(Animator animation) {
	        	
	        	appIconImageView.setVisibility(View.GONE);
	        	imgViewAndroidBackground.setVisibility(View.GONE);
	        	txtAppName.setVisibility(View.GONE);
	        	
	        	AnimatorSet fadeOutAnimatorSet = new AnimatorSet();
	        	fadeOutAnimatorSet.setInterpolator(new LinearInterpolator());
	        	fadeOutAnimatorSet.play(fadeOutSplashScreen);
	        	fadeOutAnimatorSet.addListener(new AnimatorListenerAdapter() {
	    	        @Override
	    	        public void onAnimationEnd(Animator animation) {
	    	        	
	    	        	simulatorSplashScreen.setVisibility(View.GONE);
	    	        	
	    	        	
	    	    		Button btnOpenControlPanel = (Button)findViewById(R.id.btnOpenControlPanel);
	    	    		btnOpenControlPanel.setVisibility(View.VISIBLE);
	    	        	
	    	        	dialog.hide();
	    	        }
	    	    });
	        	fadeOutAnimatorSet.start();
	        }
	    });
	    animatorSet.start();

	    // This runs at once, not from an animation listener, so the grid is built behind the
	    // dialog while the splash is still showing.
	    ContinueLoadingApp(sb);
	}
	
	/**
	 * GONE, unlike INVISIBLE, also removes the button's space from the layout.
	 */
	private void SetControlPanelVisibility(boolean makeVisible){
		Button btnOpenControlPanel = (Button) findViewById(R.id.btnOpenControlPanel);
		if(makeVisible){
			btnOpenControlPanel.setVisibility(View.VISIBLE);
		}else{
			btnOpenControlPanel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Parses sb into the five feature lists, gives FeatureButtonAdapter arrays made from them by
	 * toArray, and wires taps. The lists are appended to and never cleared, so this is expected to
	 * run once per activity instance.
	 */
	private void ContinueLoadingApp(StringBuilder sb){
		GridView gridView = (GridView) findViewById(R.id.gridviewFeatureButtons);

		extractFeatureInfoFromFeatFile(sb);

		gridView.setAdapter(new FeatureButtonAdapter(this, buttonImageIdlist
				.toArray(new Integer[buttonImageIdlist.size()]),
				featureNamesList.toArray(new String[featureNamesList.size()]),
				activityList.toArray(new String[activityList.size()]), 
				positionList.toArray(new Integer[positionList.size()])));

		// position indexes the same reordered lists that were turned into the adapter's arrays, so
		// activityList and featureIconImageOptsList give the tapped feature's target and color
		// option.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				String activityToOpen = activityList.get(position);
				String iconOption = featureIconImageOptsList.get(position);
				// Entries with this package prefix are activity class names and are started with
				// setClassName. The rest are command words (TakePicture, FoldersOfPhotos,
				// CompanyInfo, AppInvite, DirectLink), which are handled by
				// OpenDialogFromCommandString.
				if (activityToOpen
						.contains("com.dalnotia.growthapps.growthappstemplate")) {
					// Hours is handled on its own. When exactly one hour set comes back, its
					// detail page opens directly with that InfoObject in a Bundle; with zero or
					// several, the hours list activity opens instead.
					if (activityToOpen
							.contains("com.dalnotia.growthapps.growthappstemplate.masterpages.HoursCenterActivity")) {
						ArrayList<InfoObject> infoObjects = getActionCenterObjectsFromXmlSharedPrefFileOrLocalFile(
								"hours_file", "hours.xml",
								"hoursets", "hourset",
								"icon_hours");
						if (infoObjects.size() == 1) {
							InfoObject clickedObject = infoObjects.get(0);
							Intent intent = new Intent(
									GraStartPageActivity.this,
									HoursDetailActivity.class);
							Bundle args = new Bundle();
							args.putSerializable("INFOOBJECT", clickedObject);
							intent.putExtra("BUNDLE", args);
							startActivityForResult(intent, 0);
							
						} else {
							Intent intent = new Intent()
									.setClassName(
											GraStartPageActivity.this,
											activityToOpen);
							intent.putExtra(GraMasterPageActivity.IMAGE_SUFFIX,
									iconOption);
							startActivity(intent);
						}
					} else {
						Intent intent = new Intent().setClassName(
								GraStartPageActivity.this, activityToOpen);
						intent.putExtra(GraMasterPageActivity.IMAGE_SUFFIX,
								iconOption);
						startActivity(intent);
					}
				} else {
					OpenDialogFromCommandString(activityToOpen);
				}
			}

		});
		
		//load pinterest buttons
		loadPinterest();
		
	}
	
	/**
	 * Sets the Pin It button library's partner id and debug mode through its static setters, so
	 * both apply to every PinItButton in the process.
	 */
	private void loadPinterest() {
		 
	 	PinItButton.setPartnerId("YOUR_PINTEREST_PARTNER_ID");
        PinItButton.setDebugMode(true);

	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	    outState.putBoolean(SHOW_SPLASH_SCREEN, false);

	}
	
	
	private void extractFeatureInfoFromFeatFile(StringBuilder sb) {

		// Feature Icon Names
		String featAIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_A_imglyr_name");
		String featBIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_B_imglyr_name");
		String featCIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_C_imglyr_name");
		String featDIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_D_imglyr_name");
		String featEIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_E_imglyr_name");
		String featFIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_F_imglyr_name");
		String featGIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_G_imglyr_name");
		String featHIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_H_imglyr_name");
		String featIIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_I_imglyr_name");
		String featJIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_J_imglyr_name");
		String featKIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_K_imglyr_name");
		String featLIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_L_imglyr_name");
		String featMIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_M_imglyr_name");
		String featNIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_N_imglyr_name");
		String featOIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_O_imglyr_name");
		String featPIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_P_imglyr_name");
		String featQIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_Q_imglyr_name");
		String featRIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_R_imglyr_name");
		String featSIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_S_imglyr_name");
		String featTIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_T_imglyr_name");
		String featUIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_U_imglyr_name");
		String featVIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_V_imglyr_name");
		String featWIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_W_imglyr_name");
		String featXIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_X_imglyr_name");
		String featYIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_Y_imglyr_name");
		String featZIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_Z_imglyr_name");
		String featAAIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_AA_imglyr_name");
		String featABIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_AB_imglyr_name");
		String featACIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_AC_imglyr_name");
		String featADIconName = getStringLineEqualsValue(sb.toString(),
				"Feature_AD_imglyr_name");

		// Icon Color Option
		String featCColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_C_color_option");
		String featFColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_F_color_option");
		String featHColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_H_color_option");
		String featJColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_J_color_option");
		String featKColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_K_color_option");
		String featLColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_L_color_option");
		String featMColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_M_color_option");
		String featNColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_N_color_option");
		String featOColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_O_color_option");
		String featPColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_P_color_option");
		String featQColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_Q_color_option");
		String featRColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_R_color_option");
		String featSColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_S_color_option");
		String featTColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_T_color_option");
		String featUColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_U_color_option");
		String featVColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_V_color_option");
		String featWColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_W_color_option");
		String featXColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_X_color_option");
		String featYColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_Y_color_option");
		String featZColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_Z_color_option");
		String featAAColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_AA_color_option");
		String featABColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_AB_color_option");
		String featACColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_AC_color_option");
		String featADColorOption = getStringLineEqualsValue(sb.toString(),
				"Feature_AD_color_option");

		// Feature Names
		String featATitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_A_title");
		String featBTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_B_title");
		String featCTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_C_title");
		String featDTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_D_title");
		String featETitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_E_title");
		String featFTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_F_title");
		String featGTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_G_title");
		String featHTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_H_title");
		String featITitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_I_title");
		String featJTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_J_title");
		String featKTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_K_title");
		String featLTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_L_title");
		String featMTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_M_title");
		String featNTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_N_title");
		String featOTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_O_title");
		String featPTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_P_title");
		String featQTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_Q_title");
		String featRTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_R_title");
		String featSTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_S_title");
		String featTTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_T_title");
		String featUTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_U_title");
		String featVTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_V_title");
		String featWTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_W_title");
		String featXTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_X_title");
		String featYTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_Y_title");
		String featZTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_Z_title");
		String featAATitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_AA_title");
		String featABTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_AB_title");
		String featACTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_AC_title");
		String featADTitleName = getStringLineEqualsValue(sb.toString(),
				"Feature_AD_title");

		// Features Visible
		Boolean featAVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_A_visible");
		Boolean featBVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_B_visible");
		Boolean featCVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_C_visible");
		Boolean featDVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_D_visible");
		Boolean featEVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_E_visible");
		Boolean featFVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_F_visible");
		Boolean featGVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_G_visible");
		Boolean featHVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_H_visible");
		Boolean featIVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_I_visible");
		Boolean featJVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_J_visible");
		Boolean featKVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_K_visible");
		Boolean featLVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_L_visible");
		Boolean featMVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_M_visible");
		Boolean featNVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_N_visible");
		Boolean featOVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_O_visible");
		Boolean featPVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_P_visible");
		Boolean featQVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_Q_visible");
		Boolean featRVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_R_visible");
		Boolean featSVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_S_visible");
		Boolean featTVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_T_visible");
		Boolean featUVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_U_visible");
		Boolean featVVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_V_visible");
		Boolean featWVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_W_visible");
		Boolean featXVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_X_visible");
		Boolean featYVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_Y_visible");
		Boolean featZVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_Z_visible");
		Boolean featAAVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_AA_visible");
		Boolean featABVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_AB_visible");
		Boolean featACVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_AC_visible");
		Boolean featADVisible = getBooleanLineEqualsValue(sb.toString(),
				"Feature_AD_visible");

		// Feature Rows
		Integer featARow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_A_row");
		Integer featBRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_B_row");
		Integer featCRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_C_row");
		Integer featDRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_D_row");
		Integer featERow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_E_row");
		Integer featFRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_F_row");
		Integer featGRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_G_row");
		Integer featHRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_H_row");
		Integer featIRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_I_row");
		Integer featJRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_J_row");
		Integer featKRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_K_row");
		Integer featLRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_L_row");
		Integer featMRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_M_row");
		Integer featNRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_N_row");
		Integer featORow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_O_row");
		Integer featPRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_P_row");
		Integer featQRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_Q_row");
		Integer featRRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_R_row");
		Integer featSRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_S_row");
		Integer featTRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_T_row");
		Integer featURow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_U_row");
		Integer featVRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_V_row");
		Integer featWRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_W_row");
		Integer featXRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_X_row");
		Integer featYRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_Y_row");
		Integer featZRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_Z_row");
		Integer featAARow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_AA_row");
		Integer featABRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_AB_row");
		Integer featACRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_AC_row");
		Integer featADRow = getIntegerLineEqualsValue(sb.toString(),
				"Feature_AD_row");

		// Feature Columns
		Integer featACol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_A_col");
		Integer featBCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_B_col");
		Integer featCCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_C_col");
		Integer featDCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_D_col");
		Integer featECol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_E_col");
		Integer featFCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_F_col");
		Integer featGCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_G_col");
		Integer featHCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_H_col");
		Integer featICol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_I_col");
		Integer featJCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_J_col");
		Integer featKCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_K_col");
		Integer featLCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_L_col");
		Integer featMCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_M_col");
		Integer featNCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_N_col");
		Integer featOCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_O_col");
		Integer featPCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_P_col");
		Integer featQCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_Q_col");
		Integer featRCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_R_col");
		Integer featSCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_S_col");
		Integer featTCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_T_col");
		Integer featUCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_U_col");
		Integer featVCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_V_col");
		Integer featWCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_W_col");
		Integer featXCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_X_col");
		Integer featYCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_Y_col");
		Integer featZCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_Z_col");
		Integer featAACol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_AA_col");
		Integer featABCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_AB_col");
		Integer featACCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_AC_col");
		Integer featADCol = getIntegerLineEqualsValue(sb.toString(),
				"Feature_AD_col");

		// The pages opened from the Company Info dialog get the same suffix as when they are
		// opened from feature F (contact) or U (hours). Feature G (locations) has no color key, so
		// directions gets none.
		contactColorOpt = featFColorOption; // Contact
		directionsColorOpt = ""; //Locations
        hoursColorOpt = featUColorOption; //Hours

		// Add features to lists
		AddFeatureToArrays(featAVisible, featACol, featARow, featAIconName,
				featATitleName, "",
				"FoldersOfPhotos");

		// Like feature A above, B carries a command word instead of a class name, so a tap on it
		// goes to OpenDialogFromCommandString.
		AddFeatureToArrays(featBVisible, featBCol, featBRow, featBIconName,
				featBTitleName, "",
				"TakePicture");

		AddFeatureToArrays(
				featCVisible,
				featCCol,
				featCRow,
				featCIconName,
				featCTitleName,
				featCColorOption,
				"com.dalnotia.growthapps.growthappstemplate.masterpages.ReferralCenterActivity");
		AddFeatureToArrays(
				featDVisible,
				featDCol,
				featDRow,
				featDIconName,
				featDTitleName,
				"",
				"com.dalnotia.growthapps.growthappstemplate.photopages.PhotoSettingsActivity");
		AddFeatureToArrays(
				featEVisible,
				featECol,
				featERow,
				featEIconName,
				featETitleName,
				"",
				"com.dalnotia.growthapps.growthappstemplate.masterpages.LoyaltyCardCenterActivity");
		AddFeatureToArrays(featFVisible, featFCol, featFRow, featFIconName,
				featFTitleName, featFColorOption,
				"com.dalnotia.growthapps.growthappstemplate.masterpages.ContactCenterActivity");
		AddFeatureToArrays(
				featGVisible,
				featGCol,
				featGRow,
				featGIconName,
				featGTitleName,
				"",
				"com.dalnotia.growthapps.growthappstemplate.masterpages.LocationsCenterActivity");
		AddFeatureToArrays(featHVisible, featHCol, featHRow, featHIconName,
				featHTitleName, featHColorOption,
				"com.dalnotia.growthapps.growthappstemplate.masterpages.SocialCenterActivity");

		AddFeatureToArrays(featIVisible, featICol, featIRow, featIIconName,
				featITitleName, "",
				"com.dalnotia.growthapps.growthappstemplate.masterpages.PhotoListCategoryActivity");
		AddFeatureToArrays(featJVisible, featJCol, featJRow, featJIconName,
				featJTitleName, featJColorOption,
				"com.dalnotia.growthapps.growthappstemplate.masterpages.LinksCenterActivity");
		AddFeatureToArrays(featKVisible, featKCol, featKRow, featKIconName,
				featKTitleName, featKColorOption,
				"com.dalnotia.growthapps.growthappstemplate.masterpages.ProductCategoryActivity");
		AddFeatureToArrays(featLVisible, featLCol, featLRow, featLIconName,
				featLTitleName, featLColorOption,
				"com.dalnotia.growthapps.growthappstemplate.masterpages.ServicesCategoryActivity");
		AddFeatureToArrays(featMVisible, featMCol, featMRow, featMIconName,
				featMTitleName, featMColorOption,
				"com.dalnotia.growthapps.growthappstemplate.masterpages.MenuCategoryActivity");
		AddFeatureToArrays(
				featNVisible,
				featNCol,
				featNRow,
				featNIconName,
				featNTitleName,
				featNColorOption,
				"com.dalnotia.growthapps.growthappstemplate.masterpages.ImageGalleryCategoryActivity");
		AddFeatureToArrays(
				featOVisible,
				featOCol,
				featORow,
				featOIconName,
				featOTitleName,
				featOColorOption,
				"com.dalnotia.growthapps.growthappstemplate.masterpages.DownloadsCenterActivity");
		AddFeatureToArrays(
				featPVisible,
				featPCol,
				featPRow,
				featPIconName,
				featPTitleName,
				featPColorOption,
				"com.dalnotia.growthapps.growthappstemplate.masterpages.PromotionsCenterActivity");
		AddFeatureToArrays(featQVisible, featQCol, featQRow, featQIconName,
				featQTitleName, featQColorOption,
				"com.dalnotia.growthapps.growthappstemplate.masterpages.CouponsCenterActivity");
		AddFeatureToArrays(featRVisible, featRCol, featRRow, featRIconName,
				featRTitleName, featRColorOption,
				"com.dalnotia.growthapps.growthappstemplate.masterpages.ReviewsCenterActivity");
		AddFeatureToArrays(featSVisible, featSCol, featSRow, featSIconName,
				featSTitleName, featSColorOption,
				"com.dalnotia.growthapps.growthappstemplate.masterpages.MessagesCenterActivity");
		AddFeatureToArrays(featTVisible, featTCol, featTRow, featTIconName,
				featTTitleName, featTColorOption,
				"com.dalnotia.growthapps.growthappstemplate.masterpages.QuestionsCategoryActivity");
		// U is the hours feature. The grid click handler checks for this class name and may open
		// the single hour set's detail page instead.
		AddFeatureToArrays(featUVisible, featUCol, featURow, featUIconName,
				featUTitleName, featUColorOption,
				"com.dalnotia.growthapps.growthappstemplate.masterpages.HoursCenterActivity");
		// V carries the CompanyInfo command, whose dialog offers contact, locations and hours
		// using contactColorOpt, directionsColorOpt and hoursColorOpt.
		AddFeatureToArrays(featVVisible, featVCol, featVRow, featVIconName,
				featVTitleName, featVColorOption,
				"CompanyInfo");
		AddFeatureToArrays(
				featWVisible,
				featWCol,
				featWRow,
				featWIconName,
				featWTitleName,
				featWColorOption,
				"com.dalnotia.growthapps.growthappstemplate.masterpages.EventsCenterActivity");
		AddFeatureToArrays(
				featXVisible,
				featXCol,
				featXRow,
				featXIconName,
				featXTitleName,
				featXColorOption,
				"com.dalnotia.growthapps.growthappstemplate.masterpages.RewardsCenterActivity");
		AddFeatureToArrays(
				featYVisible,
				featYCol,
				featYRow,
				featYIconName,
				featYTitleName,
				featYColorOption,
				"com.dalnotia.growthapps.growthappstemplate.masterpages.PhotoContestsCenterActivity");
		AddFeatureToArrays(
				featZVisible,
				featZCol,
				featZRow,
				featZIconName,
				featZTitleName,
				featZColorOption,
				"com.dalnotia.growthapps.growthappstemplate.masterpages.SettingsActivity");
		AddFeatureToArrays(
				featAAVisible,
				featAACol,
				featAARow,
				featAAIconName,
				featAATitleName,
				featAAColorOption,
				"com.dalnotia.growthapps.growthappstemplate.masterpages.SocialCouponsCenterActivity");
		AddFeatureToArrays(
				featABVisible,
				featABCol,
				featABRow,
				featABIconName,
				featABTitleName,
				featABColorOption,
				"com.dalnotia.growthapps.growthappstemplate.masterpages.MembershipsCenterActivity");
		// AC opens the invite dialog and AD follows the APP_SETTINGS_DIRECT_LINK url; both are
		// command words, not class names.
		AddFeatureToArrays(
				featACVisible,
				featACCol,
				featACRow,
				featACIconName,
				featACTitleName,
				featACColorOption,
				"AppInvite");
		AddFeatureToArrays(
				featADVisible,
				featADCol,
				featADRow,
				featADIconName,
				featADTitleName,
				featADColorOption,
				"DirectLink");

		// Order them by grid position
		OrderFeatureArrays();

		getStringLineEqualsValue(sb.toString(),
				"Feature_remote_user");
		getStringLineEqualsValue(sb.toString(),
				"Feature_remote_pass");

	}
	
	/**
	 * Sorts the five parallel lists by grid slot with a selection pass: for each slot i from 0 to
	 * size-1, every entry whose slot equals i is copied in list order. For example, slots [2, 0,
	 * 1] give the order entry 1, entry 2, entry 0. Slots are expected to be exactly 0..n-1 for n
	 * visible features. An entry whose slot is negative or at least n is not copied, and two
	 * entries with the same slot are both copied.
	 */
	private void OrderFeatureArrays(){
		ArrayList<Integer> tempbuttonImageIdlist = new ArrayList<Integer>();
	    ArrayList<String> tempactivityList = new ArrayList<String>();
	    ArrayList<String> tempfeatureNamesList = new ArrayList<String>();
	    ArrayList<String> tempfeatureIconImageOptsList = new ArrayList<String>();
	    ArrayList<Integer> temppositionList = new ArrayList<Integer>();
	    
	    for( int i = 0; i < positionList.size(); i++ ){
            int curPositionToFill = i;
            for( int j = 0; j < positionList.size(); j++ ){
                if( positionList.get(j) == curPositionToFill ){
                	tempbuttonImageIdlist.add( buttonImageIdlist.get(j) );
            		tempactivityList.add( activityList.get(j) );
                	tempfeatureNamesList.add( featureNamesList.get(j) );
                	tempfeatureIconImageOptsList.add( featureIconImageOptsList.get(j) );
                    temppositionList.add( positionList.get(j) );
                }
            }
        }
	    
	    // The fields are swapped to the new lists only at the end, so any array built from them
	    // must be built after this call, as ContinueLoadingApp does.
	    buttonImageIdlist = tempbuttonImageIdlist;
	    activityList = tempactivityList;
	    featureNamesList = tempfeatureNamesList;
	    featureIconImageOptsList = tempfeatureIconImageOptsList;
	    positionList = temppositionList;
	    
	}
	
	
	/**
	 * Runs on every return to the screen. It checks Play services, applies the control panel
	 * visibility from stored employee mode, asks the server for version info, and may show the
	 * phone prompt. Because this repeats, promptForPhonenumber keeps only one prompt on screen at
	 * a time.
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		
		checkPlayServices();
		
		SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		boolean isInAdminMode = settings.getBoolean("APP_SETTINGS_IS_APP_IN_EMPLOYEE_MODE", false);
		SetControlPanelVisibility(isInAdminMode);
		 
		int curVersion = settings.getInt("APP_SETTINGS_CURRENT_PLATFORM_VERSION_ON_DEVICE", 0);
		// Sends the literal 2 and the stored platform version to the server. The reply is handled
		// in the jdr_get_version_info branch, which can show promptForUpdate.
		ServerUtil.getVersionInfo(this, this, 2, curVersion);
		
		// APP_SETTINGS_SHOW_LOGIN_AT_START defaults to true when it has never been written, so the
		// prompt can appear on a fresh install whenever AuthorizationUtil says login is required.
		boolean showLoginAtStart = settings.getBoolean("APP_SETTINGS_SHOW_LOGIN_AT_START", true);
		if(showLoginAtStart){
			boolean isLoginRequired = AuthorizationUtil.isLoginRequired(this);
			if (isLoginRequired) {
				promptForPhonenumber("");
			}
		}
		
	}
		
	/**
	 * Asks for the device pin that unlocks employee login. A stored pin of length 0 never matches,
	 * so with no pin set this prompt cannot succeed. A match stores a flag, so later Employee
	 * Login taps go straight to promptForEmployeeLogin; a mismatch shows this prompt again, and
	 * Cancel returns to the phone prompt.
	 */
	private void promptForUnlockEmployeeLoginOnThisDevice() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Enable Employee Login");
		builder.setMessage("In order to enable employee login on this device please enter the employee mode device pin.");

		LayoutInflater li = LayoutInflater.from(this);
		View loginView = li.inflate(
				R.layout.dialog_layout_enter_employee_device_pin, null);
		final EditText txtPassword = (EditText) loginView
				.findViewById(R.id.txt_employee_unlock_pin);

		builder.setView(loginView);

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

						hideKeyboard();
						promptForPhonenumber("");

					}
				});

		builder.setPositiveButton("Validate",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.cancel();
						String rawPin = txtPassword.getText().toString();
						SharedPreferences settings = getSharedPreferences(
								"GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
						String enableEmployeeModePin = settings.getString(
								"APP_SETTINGS_ENABLE_EMPLOYEE_MODE_PIN",
								"");
						if (enableEmployeeModePin.length() > 0 && rawPin.equals(enableEmployeeModePin)) {
							Toast.makeText(GraStartPageActivity.this, "SUCCESS: PIN MATCHED", Toast.LENGTH_LONG).show();

							//Remember that employee login is enabled on this device
							SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean("APP_SETTINGS_IS_EMPLOYEE_MODE_LOGIN_ENABLED_ON_DEVICE", true);
							// commit writes synchronously, so the unlock flag is stored before the
							// login form appears.
							editor.commit();

							promptForEmployeeLogin();
						} else {
							Toast.makeText(GraStartPageActivity.this, "PIN DID NOT MATCH", Toast.LENGTH_LONG).show();
							
							promptForUnlockEmployeeLoginOnThisDevice();
						}

					}
				});

		builder.show();

	}
	
	/**
	 * Asks for a new password of at least 4 characters, entered twice. When both checks pass,
	 * updateUserPassword is sent with the stored token, and the result arrives as a toast from the
	 * jdr_update_user_password branch. When either check fails, only a toast is shown; the dialog
	 * was cancelled first and is not shown again here.
	 */
	private void promptForNewPassword() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("update Password");
		builder.setMessage("You need to update your password before continuing. Your password must be at least 4 characters long.");

		LayoutInflater li = LayoutInflater.from(this);
		View loginView = li.inflate(
				R.layout.dialog_layout_new_employee_password, null);
		final EditText txtPassword = (EditText) loginView
				.findViewById(R.id.txt_employee_new_password);
		final EditText txtPasswordConfirmation = (EditText) loginView
				.findViewById(R.id.txt_employee_new_password_confirmation);

		builder.setView(loginView);

		builder.setPositiveButton("Submit",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.cancel();
						String rawPassword = txtPassword.getText().toString();
						String rawPasswordConfirmation = txtPasswordConfirmation
								.getText().toString();
						// The empty test is also covered by the length test: "abc" (3 characters)
						// is rejected and "abcd" is accepted.
						if (rawPassword.equals("") || rawPassword.length() < 4) {
							Toast.makeText(GraStartPageActivity.this,
									"INVALID PASSWORD", Toast.LENGTH_SHORT)
									.show();
						} else {
							if (!rawPassword.equals(rawPasswordConfirmation)) {
								Toast.makeText(GraStartPageActivity.this,
										"PASSWORDS DON'T MATCH",
										Toast.LENGTH_SHORT).show();
							} else {
								SharedPreferences settings = getSharedPreferences(
										"GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
								String authorizationToken = settings
										.getString(
												"APP_SETTINGS_AUTHORIZATION_TOKEN",
												"");
								ServerUtil.updateUserPassword(
										GraStartPageActivity.this,
										GraStartPageActivity.this,
										authorizationToken, rawPassword);

							}
						}
					}
				});

		builder.show();

	}

	/**
	 * Employee login form. Cancel goes back to the phone prompt, and Login sends the user name,
	 * password and device id to authenticateUser, whose reply is handled in the
	 * jdr_authenticate_user branch of processPostToServerResponse.
	 */
	private void promptForEmployeeLogin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Employee Login");
		builder.setMessage("Use your employee credentials provided by your manager to continue.");

		LayoutInflater li = LayoutInflater.from(this);
		View loginView = li.inflate(R.layout.dialog_layout_employee_login,
				null);
		final EditText txtUsername = (EditText) loginView
				.findViewById(R.id.txt_employee_login_username);
		final EditText txtPassword = (EditText) loginView
				.findViewById(R.id.txt_employee_login_password);

		builder.setView(loginView);

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

						hideKeyboard();
						promptForPhonenumber("");

					}
				});

		builder.setPositiveButton("Login",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.cancel();
						String rawUsername = txtUsername.getText().toString();
						String rawPassword = txtPassword.getText().toString();
						curEmployeeUsername = rawUsername;

						String uuid = CommonUtil
								.getUniqueDeviceID(GraStartPageActivity.this);

						ServerUtil.authenticateUser(
								GraStartPageActivity.this,
								GraStartPageActivity.this, rawUsername,
								rawPassword, uuid);

					}
				});

		builder.show();

	}
	
	/**
	 * Main login prompt with three buttons. Sign in validates the phone number and asks the server
	 * for a confirmation code. Employee Login opens either the pin prompt or the login form,
	 * depending on whether this device has been unlocked. The guest button enters demo or guest
	 * mode.
	 */
	private void promptForPhonenumber(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Get Started");
		builder.setMessage("Your phone number is your unique id which allows you to earn and redeem points across devices. Once you login we won't ask you again for a couple of months. Get started now:");

		LayoutInflater li = LayoutInflater.from(this);
		View loginView = li.inflate(R.layout.dialog_layout_enter_phone,
				null);

		final EditText txtConfirmationPhonenumber = (EditText) loginView
				.findViewById(R.id.txt_phone_entry);
		// Shows a numeric keyboard, and UsPhoneNumberFormatter reformats the text as it is typed;
		// the formatter holds the field only through a WeakReference.
		txtConfirmationPhonenumber.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		txtConfirmationPhonenumber.setHint("Phone Number");
		UsPhoneNumberFormatter addLineNumberFormatter = new UsPhoneNumberFormatter(
				new WeakReference<EditText>(txtConfirmationPhonenumber));
		txtConfirmationPhonenumber.addTextChangedListener(addLineNumberFormatter);

		builder.setView(loginView);

		builder.setNegativeButton("Sign in",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

						hideKeyboard();

						String rawPhoneText = txtConfirmationPhonenumber
								.getText().toString();
						
						// The text is normalized by CommonUtil before validation, and the length
						// checks below count the normalized text.
						rawPhoneText = CommonUtil.formatPrettyPhoneIntoNumbersOnly(rawPhoneText);
						
						boolean isPhoneValid = AuthorizationUtil
								.isPhoneNumberValid(rawPhoneText);
						if (isPhoneValid) {

							// Kept in a field because both the code prompt and the confirmation
							// reply need it after this dialog closes.
							phoneNumberAwaitingConfirmation = rawPhoneText;

							ServerUtil.requestConfirmationForUser(
									GraStartPageActivity.this,
									GraStartPageActivity.this, rawPhoneText);

						} else {

							// Only a 7-character value gets the area code hint; every other
							// invalid length gets the same generic message. The prompt is then
							// shown again and receives the entered text as its argument.
							int numDigits = rawPhoneText.length();
							if (numDigits == 7) {
								Toast.makeText(
										GraStartPageActivity.this,
										"Please include the area code",
										Toast.LENGTH_SHORT).show();
							} else if (numDigits < 7) {
								Toast.makeText(
										GraStartPageActivity.this,
										"Invalid phone number",
										Toast.LENGTH_SHORT).show();
							} else if (numDigits > 7
									&& numDigits < 10) {
								Toast.makeText(
										GraStartPageActivity.this,
										"Invalid phone number",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										GraStartPageActivity.this,
										"Invalid phone number",
										Toast.LENGTH_SHORT).show();
							}

							dialog.cancel();

							promptForPhonenumber(rawPhoneText);

						}

					}
				});
		
		
		boolean showEmployeeLogin = true;
		if(showEmployeeLogin){
			builder.setNeutralButton("Employee Login",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
	
							hideKeyboard();
	
							SharedPreferences settings = getSharedPreferences(
									"GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
							boolean isEmployeeLoginAllowed = settings.getBoolean(
									"APP_SETTINGS_IS_EMPLOYEE_MODE_LOGIN_ENABLED_ON_DEVICE", false);
	
							if (isEmployeeLoginAllowed) {
								promptForEmployeeLogin();
							} else {
								promptForUnlockEmployeeLoginOnThisDevice();
							}
	
						}
					});
		}

		
		// In auto-demo mode, guest use writes the demo credentials again; otherwise
		// AuthorizationUtil.enterGuestMode decides what guest mode stores.
		builder.setPositiveButton("Use the App as Guest", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				dialog.cancel();

				SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
				boolean isAutoDemo= settings.getBoolean("APP_SETTINGS_IS_AUTO_DEMO", false);
				if(isAutoDemo){
					loginAsDemoGuest();
				}else{
					AuthorizationUtil.enterGuestMode(GraStartPageActivity.this);
				}

			}
		});

		// If a phone prompt is still on screen, the dialog built above is dropped. A cancelled
		// prompt is no longer showing, so the invalid-number path can call this method again and
		// get a fresh one.
		if (promptForPhoneAlertDialog == null
				|| !promptForPhoneAlertDialog.isShowing()) {
			promptForPhoneAlertDialog = builder.create();
			promptForPhoneAlertDialog.show();
		}

	}
	
	/**
	 * Update dialog built from the server's message and link. Update App opens the link with
	 * ACTION_VIEW; Exit ends the whole process with System.exit(0), not just this activity.
	 */
	private void promptForUpdate(final String updateMessage, final String updateLink) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Update Required");
		builder.setMessage(updateMessage);

		builder.setNegativeButton("Update App",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						hideKeyboard();

						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateLink));
						startActivity(browserIntent);
						
					}
				});

		builder.setPositiveButton("Exit",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.cancel();
						System.exit(0);

					}
				});

		builder.show();

	}
	
	/**
	 * Required by DatePickerDialog.OnDateSetListener. It does nothing; the birthday prompt reads
	 * the date back from its text field when submitted.
	 */
	@Override  
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) { 
	}
	
	/**
	 * Birthday prompt shown after a new phone user's confirmation when APP_SETTINGS_USE_BIRTHDAY
	 * is set. SetDatePicker is attached to the field. On submit the text is converted from MMM dd,
	 * yyyy to yyyy-MM-dd HH:mm:ss before setUserBirthday is sent.
	 */
	private void promptForBirthday() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Birthday Offers");
		builder.setMessage("We want to send you discounts and special offers on your birthday. Enter your birthday below:");

		LayoutInflater li = LayoutInflater.from(this);
		View loginView = li.inflate(R.layout.dialog_layout_birthday,
				null);

		final EditText txtBirthday = (EditText) loginView
				.findViewById(R.id.txt_birthday_request);
		new SetDatePicker(txtBirthday, GraStartPageActivity.this);
		
		builder.setView(loginView);

		builder.setPositiveButton("Submit Birthday",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.cancel();
						
						String unFormatedBirthday = txtBirthday.getText().toString();
						
						String birthday = "";
						SimpleDateFormat dbformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						SimpleDateFormat simpleformat = new SimpleDateFormat("MMM dd, yyyy");
						try {
							// Text in the form "Mon dd, yyyy" becomes "yyyy-MM-dd 00:00:00" for
							// the same day. Month abbreviations are parsed in the device's default
							// locale. If parsing fails, birthday stays empty and the empty string
							// is still sent.
							Date simpledate = simpleformat.parse(unFormatedBirthday);
							birthday = dbformat.format(simpledate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
						String authorizationToken = settings.getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
						
						ServerUtil.setUserBirthday(GraStartPageActivity.this, GraStartPageActivity.this,
								authorizationToken, birthday);

					}
				});

			builder.show();

	}

	/**
	 * Asks for the texted code and sends it, with phoneNumberAwaitingConfirmation and device
	 * details, to confirmPhoneUser. The code is not compared in this class; the
	 * jdr_confirm_phone_user reply decides. Cancel only hides the keyboard, so the user stays
	 * unconfirmed and onResume offers the phone prompt again while login is required.
	 */
	private void promptForConfirmation(String expectedConfirmationCode) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirm Phone Number");
		builder.setMessage("To verify your phone number we texted you a confirmation code. Once it arrives enter it below:");

		LayoutInflater li = LayoutInflater.from(this);
		View loginView = li.inflate(R.layout.dialog_layout_enter_confirmation,
				null);
		final EditText txtConfirmationCode = (EditText) loginView
				.findViewById(R.id.txt_confirmation_entry);
		txtConfirmationCode.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		txtConfirmationCode.setHint("Confirmation Number");

		builder.setView(loginView);

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

						hideKeyboard();

					}
				});

		builder.setPositiveButton("Verify",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.cancel();

						String rawConfirmationCode = txtConfirmationCode
								.getText().toString();
						SharedPreferences settings = getSharedPreferences(
								"GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
						String device_token = settings.getString(
								"APP_SETTINGS_DEVICE_TOKEN", "");
						// device_os is "Android " followed by Build.VERSION.RELEASE. The device
						// token and hardware come from preferences and are empty strings if they
						// were never stored.
						String device_os = "Android " + Build.VERSION.RELEASE;
						Settings.Secure.getString(
								GraStartPageActivity.this.getContentResolver(), "android_id");
						String hardware = settings.getString(
								"APP_SETTINGS_HARDWARE", "");

						// device_type is the literal 2, the same number onResume passes to
						// getVersionInfo.
						int device_type = 2;

						String uuid = CommonUtil
								.getUniqueDeviceID(GraStartPageActivity.this);

						ServerUtil.confirmPhoneUser(
								GraStartPageActivity.this,
								GraStartPageActivity.this,
								rawConfirmationCode,
								phoneNumberAwaitingConfirmation, uuid,
								device_token, hardware, device_os, device_type);

					}
				});

		builder.show();

	}

	/**
	 * Returns true only when Play services reports SUCCESS; every other result returns false after
	 * the error dialog or finish below.
	 */
	private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            // A recoverable problem shows the Play services error dialog with the splash screen's
            // request code. Otherwise the activity finishes.
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        GraSplashScreenActivity.PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("GCM Demo", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

	/**
	 * Before a garbage collection is requested, drawable callbacks are detached and child views
	 * removed across the layout tree, so the destroyed views are not kept reachable through those
	 * callbacks.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(findViewById(R.id.startPageRootLayout)); 
		System.gc();
	}
	
	private void destroyImage(Bitmap bm){
		if(bm != null)
			bm.recycle();
	}
	
	/**
	 * Clears each view's background callback, which otherwise refers back to the view, then
	 * recurses into children and removes them. AdapterView is neither recursed into nor emptied,
	 * because its removeAllViews throws UnsupportedOperationException.
	 */
	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	       view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	        ((ViewGroup) view).removeAllViews();
	    }
	}	

	private void addUnauthenticatedDeviceToBackend(){
	}

	private void addAuthenticatedDeviceToBackend(){
	}
	
	/**
	 * Prepares the local photo database. The notebook row is created if missing whenever
	 * curNotebookID is still 0, which is the case in every new activity instance. The default
	 * folders, watermark and photo settings are written once, guarded by the isSetup preference.
	 */
	private void setupThePhotoDatabase(){
		SharedPreferences shPrefs = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		boolean resetDatabase = false;
		if(resetDatabase){
			deleteDatabase("diycamera.db");
			SharedPreferences.Editor editor = shPrefs.edit();
			editor.putBoolean("isSetup", false);
			editor.commit();
		}
		
		
		boolean setting = SettingsUtils.getHaveInitialPicturesBeenLoaded(this);
		
		if(curNotebookID == 0){
			NotebooksDataSource db = new NotebooksDataSource(getApplicationContext());
			db.open();		
			db.createNotebookIfDoesNotExist("DIYCamera", 32283);
			db.close();	
		}
		
		// curNotebookID is set before the defaults are created, because createDefaultFolders and
		// createDefaultWatermarkSettings both store it in their rows.
		curNotebookID = 32283;
		boolean isSetup = shPrefs.getBoolean("isSetup", false);
 		if(!isSetup){
 			createDefaultFolders();
 			createDefaultWatermarkSettings();
 			createDefaultPhotoSettings();
 			SharedPreferences.Editor editor = shPrefs.edit();
 			// The flag is written only after all three defaults. A crash partway leaves it false,
 			// and the whole setup runs again on the next launch, beginning with
 			// createDefaultFolders deleting all notes.
 			editor.putBoolean("isSetup", true);
 			editor.commit();				        			
 		}
	}
	
	/**
	 * Stores the launcher icon as the default watermark stamp. The bitmap is encoded to PNG bytes
	 * (the quality argument has no effect for PNG) and inserted into the stamps table through the
	 * content provider. The new row id, read from the second path segment of the returned Uri, is
	 * saved as WATERMARKIMAGE_ID, together with empty text lines and no watermark selected.
	 */
	private void createDefaultWatermarkSettings(){
		Bitmap diyLogo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
	    
		ByteArrayOutputStream baos = null;
        baos = new ByteArrayOutputStream();
        diyLogo.compress(Bitmap.CompressFormat.PNG, 100, baos);
        
        byte[] byteArray = baos.toByteArray();
        
        if(diyLogo != null){
          	 // The encoded bytes are already copied into byteArray, so the bitmap's pixels are no
          	 // longer needed once compress returns.
          	 diyLogo.recycle();
        }
        	 
        
		ContentValues mNewValues = new ContentValues();
	    mNewValues.put("NotebookID", curNotebookID);
	    mNewValues.put("Data", byteArray);
	    mNewValues.put("Title", "Watermark");
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
	    mNewValues.put("LastEditDate", dateFormat.format(date));
	    Uri mNewUri = getContentResolver().insert(NotebookSQLContentProvider.CONTENT_URI_STAMPS, mNewValues);
	    int newId = Integer.parseInt(mNewUri.getPathSegments().get(1));
	    
	    SharedPreferences shPrefs = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = shPrefs.edit();
		editor.putInt("WATERMARKIMAGE_ID", newId);					        	
		editor.putString("WATERMARKLINEONE_NAME", "");
		editor.putString("WATERMARKLINETWO_NAME", "");			        	
		editor.putInt("WATERMARKSETTINGS_NAME", GlobalVariables.WATERMARK_SETTING_NONE);				            	
		editor.commit();
	}
	
	private void createDefaultPhotoSettings(){
		SettingsUtils.setPhotoOutputs(this, true, true, true, false, GlobalVariables.PHOTOSETTINGS_ANIMATED_QUALITY_LOW, GlobalVariables.PHOTOSETTINGS_STYLE_RIBBON);
	}
	
	
	/**
	 * Replaces every note with five default folders in the current notebook. deleteAllNotes runs
	 * first, so any folder created by the user is also removed; this is reached only during first
	 * setup.
	 */
	private void createDefaultFolders(){
		NotebooksDataSource db = new NotebooksDataSource(getApplicationContext());
		db.open();
		
		//delete all records
		db.deleteAllNotes();
		
        //create the default notebook folders				
		db.createNote("Other", "", curNotebookID);
		db.createNote("Home Decor", "", curNotebookID);
		db.createNote("Finished Projects", "", curNotebookID);
		db.createNote("Shopping List", "", curNotebookID);
		db.createNote("Inspiration", "", curNotebookID);
		
		db.close();
	}
	
	/**
	 * Asks for confirmation before deleting a folder row. The YES handler deletes by the
	 * folderIDToDelete field, not by this method's arguments, then reloads the folder arrays and
	 * clears all filter selections.
	 */
	private void DeleteFolder(int folderToDelete, String folderNameToDelte){
	    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	    alertDialog.setTitle("Confirm Delete...");
	    alertDialog.setMessage("Are you sure you want delete this tag? All photos with this tag will be untagged");
	    alertDialog.setIcon(R.drawable.delete);
	    alertDialog.setPositiveButton("YES",new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog,int which) {
	    		int idOfFolder = folderIDToDelete;
				//delete record from database
		    	String where = "_id=?";
		    	String[] whereargs = {String.valueOf(idOfFolder)};
		    	getContentResolver().delete(NotebookSQLContentProvider.CONTENT_URI_NOTE, where, whereargs);
		    	PopulateFoldersListFromDB();
		    	setFolderFilters(new int[0]);
	    	}
	    });
	    alertDialog.setNegativeButton("NO",new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog,int which) {
	    		dialog.cancel();
	    	}
	    });
	    alertDialog.show();
	}
	
	//*************************************************************************************************
	//BEGIN STUFF FOR SPLASH SCREEN
	
	/**
	 * Removes the splash screen and recreates the Activity with the regular theme
	 */
	protected void removeSplashScreen() {
		// Below Honeycomb only the theme is set: the activity is not recreated and the splash
		// dialog is not dismissed.
		setTheme(R.style.Theme_Gatemplate);
		
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	recreate();
	    	
	    	if (mSplashDialog != null) {
	    		mSplashDialog.dismiss();
	    		mSplashDialog = null;
	        }
	    }
	    
	}
		
	/**
	 * Shows the splash screen over the full Activity
	 */
	protected void showSplashScreen() {
		
	    // Below Honeycomb nothing is shown. Otherwise a non-cancelable splash dialog is shown, and
	    // a Handler bound to the calling thread's looper removes it after 3000 ms.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	setTheme(R.style.CustomActivityThemeNoActionBar);
	    	
			mSplashDialog = new Dialog(this, R.style.SplashScreen);
			mSplashDialog.setContentView(R.layout.splashscreen);
			mSplashDialog.setCancelable(false);
			mSplashDialog.show(); 
			
			// Set Runnable to remove splash screen just in case
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					removeSplashScreen();
				}
			}, 3000L);
	    }
	    
	}
	
	//END STUFF FOR SPLASH SCREEN
	//*************************************************************************************************

	public void PromptUserForEmailAgain(){
		// Shows the simulator email prompt again with a not-found message in place of the
		// first-run text; it is public so it can be called from outside this class.
		PromptUserForSimulatorEmailLogin("We couldn't find an app preview for your email address. Please check your email address and internet connection and "
				+ "try again. If you continue experiencing issues please reach out to us at info@acme.example for additional assistance.");
	}
	
	/**
	 * Single entry point for every server reply. The reply is matched by substring, first on the
	 * outer tag and then on its success_ or fail_ form; since success_x and fail_x both contain x,
	 * the outer test catches both. Branches are tried in order and only the first match runs, so a
	 * new tag that contains an existing tag must be checked before it.
	 */
	@Override
	public void processPostToServerResponse(String collectedString){
		
		if (collectedString.contains("jdr_confirm_phone_user")) {
			// Phone confirmation succeeded. The token, user id and expiration are stored with the
			// pending phone number as user name. Then locally earned points are sent, permissions
			// are requested, and a birthday prompt may follow.
			if (collectedString.contains("success_jdr_confirm_phone_user")) {
				String authorizationToken = ServerUtil
						.getStringSettingFromFullString(collectedString,
								"token");
				int userID = ServerUtil.getIntSettingFromFullString(
						collectedString, "id");
				String authorizationTokenExpiration = ServerUtil
						.getStringSettingFromFullString(collectedString,
								"expiration_date");
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date expirationDate = null;
				try {
					expirationDate = format
							.parse(authorizationTokenExpiration);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				SharedPreferences settings = getSharedPreferences(
						"GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// An expiration that does not parse as yyyy-MM-dd HH:mm:ss is stored as -1 instead
				// of a time.
				if (expirationDate != null) {
					editor.putLong(
							"APP_SETTINGS_AUTHORIZATION_TOKEN_EXPIRATION_DATE",
							expirationDate.getTime());
				} else {
					editor.putLong(
							"APP_SETTINGS_AUTHORIZATION_TOKEN_EXPIRATION_DATE",
							-1);
				}
				editor.putString("APP_SETTINGS_AUTHORIZATION_TOKEN",
						authorizationToken);
				editor.putInt("APP_SETTINGS_LAST_LOGIN_USER_ID",
						userID);
				editor.putString("APP_SETTINGS_CURUSERNAME",
						phoneNumberAwaitingConfirmation);
				editor.putBoolean(
						"APP_SETTINGS_CURUSERNAME_IS_PHONE", true);
				editor.commit();

				Toast.makeText(GraStartPageActivity.this, "Login Successful",
						Toast.LENGTH_SHORT).show();

				// Send all the saved points
				String unique_device_id = CommonUtil
						.getUniqueDeviceID(GraStartPageActivity.this);
				// The user id is read back from preferences after commit, so it is the value just
				// written.
				userID = settings.getInt(
						"APP_SETTINGS_LAST_LOGIN_USER_ID", -1);
				int num_local_points_to_keep = RewardUtil
						.getRewardPointsRewardedLocally(this);

				// Sends the locally earned point count and the device id to the server; the reply
				// lands in the success_jdr_update_manual_reward_points_and_get_reward_data branch
				// below.
				ServerUtil.updateManualRewardPointsAndGetRewardData(this, this,
						num_local_points_to_keep, unique_device_id, userID);

				ServerUtil.getAppUserPermissionInfo(
						GraStartPageActivity.this,
						GraStartPageActivity.this, authorizationToken);
				
				boolean useBirthday = settings.getBoolean("APP_SETTINGS_USE_BIRTHDAY", false);
				String is_user_addedString = ServerUtil.getStringSettingFromFullString(collectedString, "user_added");
				// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing
				// user_added yields false and no birthday prompt; the prompt needs both this and
				// the app setting.
				boolean is_this_a_new_user = Boolean.parseBoolean(is_user_addedString);
				   
				if(useBirthday && is_this_a_new_user){
					promptForBirthday();
				}

			} else if (collectedString.contains("fail_jdr_confirm_phone_user")) {
				String error = ServerUtil
						.getErrorStringFromFullString(collectedString,
								"fail_jdr_confirm_phone_user");
				String output = "Confirmation failed:" + error;
				Toast.makeText(GraStartPageActivity.this, output,
						Toast.LENGTH_SHORT).show();

				// After a failed confirmation the code prompt is shown again, and
				// phoneNumberAwaitingConfirmation is kept for the retry.
				promptForConfirmation("");
			} else {
				Toast.makeText(GraStartPageActivity.this,
						"Login failed: Check connection and try again...",
						Toast.LENGTH_SHORT).show();
			}
		}
		//////////////////////////////////////////////////////////////////////////////
		else if (collectedString
				.contains("jdr_request_confirmation_for_user")) {
			if (collectedString
					.contains("success_jdr_request_confirmation_for_user")) {

				promptForConfirmation("");

			} else if (collectedString
					.contains("fail_jdr_request_confirmation_for_user")) {
				String error = ServerUtil
						.getErrorStringFromFullString(collectedString,
								"fail_jdr_request_confirmation_for_user");
				String output = "Login failed: " + error;
				Toast.makeText(GraStartPageActivity.this, output,
						Toast.LENGTH_SHORT).show();
				// A failed code request still opens the code prompt, after a toast with the
				// server's error; success opens it without the toast.
				promptForConfirmation("");

			} else {
				Toast.makeText(GraStartPageActivity.this,
						"Login failed: Check connection and try again...",
						Toast.LENGTH_SHORT).show();
			}
		}
		/////////////////////////////////////////////////////////////////////////////
		else if (collectedString.contains("jdr_authenticate_user")) {
			// Employee login succeeded. The values are stored as for a phone login, but with
			// curEmployeeUsername as user name and the is-phone flag false. Permissions are
			// requested before the points are sent, and no birthday prompt follows.
			if (collectedString.contains("success_jdr_authenticate_user")) {
				String authorizationToken = ServerUtil
						.getStringSettingFromFullString(collectedString,
								"token");
				// The id is parsed with Integer.parseInt, so a missing or non-numeric id throws
				// NumberFormatException here; the phone branch reads it with
				// getIntSettingFromFullString instead.
				int userID = Integer.parseInt(ServerUtil
						.getStringSettingFromFullString(collectedString, "id"));
				String authorizationTokenExpiration = ServerUtil
						.getStringSettingFromFullString(collectedString,
								"expiration_date");
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date expirationDate = null;
				try {
					expirationDate = format
							.parse(authorizationTokenExpiration);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				SharedPreferences settings = getSharedPreferences(
						"GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				if (expirationDate != null) {
					editor.putLong(
							"APP_SETTINGS_AUTHORIZATION_TOKEN_EXPIRATION_DATE",
							expirationDate.getTime());
				} else {
					editor.putLong(
							"APP_SETTINGS_AUTHORIZATION_TOKEN_EXPIRATION_DATE",
							-1);
				}
				editor.putString("APP_SETTINGS_AUTHORIZATION_TOKEN",
						authorizationToken);
				editor.putInt("APP_SETTINGS_LAST_LOGIN_USER_ID",
						userID);
				editor.putString("APP_SETTINGS_CURUSERNAME",
						curEmployeeUsername);
				editor.putBoolean(
						"APP_SETTINGS_CURUSERNAME_IS_PHONE", false);
				editor.commit();

				ServerUtil.getAppUserPermissionInfo(
						GraStartPageActivity.this,
						GraStartPageActivity.this, authorizationToken);

				Toast.makeText(GraStartPageActivity.this, "Login Successful",
						Toast.LENGTH_SHORT).show();

				// Send all the saved points
				String unique_device_id = CommonUtil
						.getUniqueDeviceID(GraStartPageActivity.this);
				userID = settings.getInt(
						"APP_SETTINGS_LAST_LOGIN_USER_ID", -1);
				int num_local_points_to_keep = RewardUtil
						.getRewardPointsRewardedLocally(this);

				ServerUtil.updateManualRewardPointsAndGetRewardData(this, this,
						num_local_points_to_keep, unique_device_id, userID);

			} else if (collectedString
					.contains("fail_jdr_authenticate_user")) {
				String error = ServerUtil
						.getErrorStringFromFullString(collectedString,
								"fail_jdr_authenticate_user");
				String output = "Login failed: " + error;
				Toast.makeText(GraStartPageActivity.this, output,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(GraStartPageActivity.this,
						"Login failed: Check connection and try again...",
						Toast.LENGTH_SHORT).show();

			}

		}
		///////////////////////////////////////////////////////////////////////////////
		else if (collectedString
				.contains("success_jdr_update_manual_reward_points_and_get_reward_data")) {

			// Both counts are parsed with Integer.parseInt and must be numeric. The local count is
			// saved as the points to keep on the device and the total as the server amount, and
			// only then is the label refreshed.
			String num_local_points_to_keep_string = ServerUtil
					.getStringSettingFromFullString(collectedString,
							"local_points_to_keep");
			int num_local_points_to_keep = Integer
					.parseInt(num_local_points_to_keep_string);

			String total_points_string = ServerUtil
					.getStringSettingFromFullString(collectedString,
							"total_points_on_server");
			int total_points = Integer.parseInt(total_points_string);

			RewardUtil.setRewardPointsRewardedLocally(this,
					num_local_points_to_keep);
			RewardUtil.setRewardPointsAmountFromServer(this, total_points);

			updateRewardsLabelAmount();

		}
		///////////////////////////////////////////////////////////////////////////////
		else if (collectedString.contains("jdr_get_app_user_permission_info")) {
			if (collectedString
					.contains("success_jdr_get_app_user_permission_info")) {

				SharedPreferences settings = getSharedPreferences(
						"GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);

				ServerUtil.getStringSettingFromFullString(collectedString,
						"token");

				String isEmployeeString = ServerUtil
						.getStringSettingFromFullString(collectedString,
								"is_employee");
				// Any is_employee value other than "true" turns employee mode off.
				boolean isEmployee = Boolean.parseBoolean(isEmployeeString);

				String isPasswordChangeRequiredString = ServerUtil
						.getStringSettingFromFullString(collectedString,
								"is_password_change_required");
				boolean isPasswordChangeRequired = Boolean
						.parseBoolean(isPasswordChangeRequiredString);

				// The password prompt is shown first, but saving employee mode and updating the
				// button below do not wait for it.
				if (isPasswordChangeRequired) {
					promptForNewPassword();
				}

				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(
						"APP_SETTINGS_IS_APP_IN_EMPLOYEE_MODE",
						isEmployee);
				editor.commit();

				// The button follows each successful permission reply, so a user who is no longer
				// an employee has it hidden on the next reply.
				SetControlPanelVisibility(isEmployee);
			} else if (collectedString
					.contains("fail_jdr_get_app_user_permission_info")) {
				String error = ServerUtil
						.getErrorStringFromFullString(collectedString,
								"fail_jdr_get_app_user_permission_info");
				String output = "Login failed: " + error;
			}
		}
		//////////////////////////////////////////////////////////////////////////////////
		else if (collectedString.contains("jdr_get_version_info")) {
			if (collectedString.contains("success_jdr_get_version_info")) {
				// The update prompt appears only when the success tag is present and not directly
				// followed by ':'; with the colon form no dialog is shown.
				if (!collectedString
						.contains("success_jdr_get_version_info:")) {
					String update_message = ServerUtil
							.getStringSettingFromFullString(collectedString,
									"update_message");
					String update_link = ServerUtil
							.getStringSettingFromFullString(collectedString,
									"update_link");
	
					promptForUpdate(update_message, update_link);
				}
			} else if (collectedString
					.contains("fail_jdr_get_version_info")) {
				String error = ServerUtil
						.getErrorStringFromFullString(collectedString,
								"fail_jdr_get_version_info");
				String output = "Login failed: " + error;
			}
		}
		/////////////////////////////////////////////////////////////////////////////////
		else if (collectedString.contains("jdr_update_user_password")) {
			if (collectedString.contains("success_jdr_update_user_password")) {

				Toast.makeText(GraStartPageActivity.this, "PASSWORD UPDATED",
						Toast.LENGTH_LONG).show();

			} else if (collectedString
					.contains("fail_jdr_update_user_password")) {
				String error = ServerUtil
						.getErrorStringFromFullString(collectedString,
								"fail_jdr_update_user_password");
				String output = "PASSWORD UPDATE FAILED: " + error;
				Toast.makeText(GraStartPageActivity.this, output,
						Toast.LENGTH_LONG).show();
			}
		}
		/////////////////////////////////////////////////////////////////////////////////
		else if (collectedString.contains("jdr_set_user_birthday")) {
			if (!collectedString.contains("success_jdr_set_user_birthday")
					&& collectedString.contains("fail_jdr_set_user_birthday")) {
				String error = ServerUtil
						.getErrorStringFromFullString(collectedString,
								"fail_jdr_set_user_birthday:");
				String output = "Registration failed:" + error;
			}
		}
		///////////////////////////////////////////////////////////////////////////////////////
	}
	
	private void updateRewardsLabelAmount(){
		updateRewardAmounts();
	}
	
	
	/**
	 * Marks which folders are selected, by id. The folder arrays are reloaded first, so indexes
	 * match the database. For example, with folderIDs [-1, 4, 9] and input {9}, _selections
	 * becomes [false, false, true]. Ids not in folderIDs are ignored, and an empty input clears
	 * every selection.
	 */
	public void setFolderFilters(int[] folderIDsToSelect){
    	PopulateFoldersListFromDB();
    	//reset selections
    	for(int i=0; i<_selections.length; i++)
    		_selections[i] = false;
    	//make selections
    	for(int idToSelect : folderIDsToSelect){
    		for(int i=0; i< folderIDs.length; i++){
    			if(folderIDs[i] == idToSelect)
    				_selections[i] = true;
    		}
    	}
	}
	
	//photo database stuff    
    public void CreateNewFolderClicked(View vw){
    	// Dialog for a new folder. The NotebookID column is set to 1 when the public box is
    	// checked and 0 otherwise, and the title is taken as typed, including empty text. The
    	// folder arrays are not reloaded here; the folder picker reloads them the next time it
    	// opens.
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("New Folder");

		LayoutInflater inflater = getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.dialog_layout_root_new_folder, null);
		alert.setView(dialoglayout);
		final EditText input = (EditText) dialoglayout.findViewById(R.id.editTxtNewFolderName);
		final CheckBox makePublic = (CheckBox) dialoglayout.findViewById(R.id.chkBoxMakePhotosPublic);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			String value = input.getText().toString();
			
			ContentValues mNewValues = new ContentValues();
			mNewValues.put("NotebookID", makePublic.isChecked() ? 1 : 0);
		    mNewValues.put("Title", value);
		    mNewValues.put("Body", "");
			Uri mNewUri = GraStartPageActivity.this.getContentResolver().insert(NotebookSQLContentProvider.CONTENT_URI_NOTE, mNewValues);	
			Integer.parseInt(mNewUri.getPathSegments().get(1));	
		  }
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		  }
		});

		alert.show();
    }
	
	/**
	 * Opens the dialog for a command word from the feature list. The word is compared ignoring
	 * case, and an unknown word opens nothing.
	 */
	private void OpenDialogFromCommandString(String commandString){
		
		// Each adapter pairs a label array with an icon array by position and reuses row views
		// through a ViewHolder kept in the view tag, so a recycled row skips the findViewById
		// calls.
		ListAdapter photoTypeAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.popup_list_item, photoTypeItems) {
			class ViewHolder {
				TextView title;
				ImageView icon;
			}

			ViewHolder holder;

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				if (convertView == null) {
					convertView = inflater.inflate(R.layout.popup_list_item, null);
					holder = new ViewHolder();

					holder.icon = (ImageView) convertView.findViewById(R.id.icon);
					holder.title = (TextView) convertView.findViewById(R.id.title);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.title.setText(photoTypeItems[position]);
				holder.icon.setImageResource(photoTypeIcons[position]);

				return convertView;
			}

		};
		
		ListAdapter companyInfoAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.popup_list_item, companyInfoItems) {
			class ViewHolder {
				TextView title;
				ImageView icon;
			}

			ViewHolder holder;

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				if (convertView == null) {
					convertView = inflater.inflate(R.layout.popup_list_item, null);
					holder = new ViewHolder();

					holder.icon = (ImageView) convertView.findViewById(R.id.icon);
					holder.title = (TextView) convertView.findViewById(R.id.title);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.title.setText(companyInfoItems[position]);
				holder.icon.setImageResource(companyInfoIcons[position]);

				return convertView;
			}

		};
		
		ListAdapter appInviteInfoAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.popup_list_item, appInviteItems) {
			class ViewHolder {
				TextView title;
				ImageView icon;
			}

			ViewHolder holder;

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				if (convertView == null) {
					convertView = inflater.inflate(R.layout.popup_list_item, null);
					holder = new ViewHolder();

					holder.icon = (ImageView) convertView.findViewById(R.id.icon);
					holder.title = (TextView) convertView.findViewById(R.id.title);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.title.setText(appInviteItems[position]);
				holder.icon.setImageResource(appInviteIcons[position]);

				return convertView;
			}

		};
		
		
	    ArrayAdapter<CharSequence> foldersadapter = new ArrayAdapter<CharSequence>(this, android.R.layout.select_dialog_singlechoice, android.R.id.text1, _folderNames);
	    
	    
	    // Position 0 starts CameraActivity and 1 starts CompositePictureBuilderActivity, matching
	    // photoTypeItems; touching outside closes the dialog.
	    if(commandString.equalsIgnoreCase("TakePicture")){
	    	
	    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

			alertDialogBuilder.setAdapter(photoTypeAdapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(which == 0){					
				    	Intent cameraIntent = new Intent(GraStartPageActivity.this, CameraActivity.class);
						GraStartPageActivity.this.startActivity(cameraIntent);
						
					}else if(which == 1){
						Intent compositePictureMainIntent = new Intent(GraStartPageActivity.this, CompositePictureBuilderActivity.class);
						GraStartPageActivity.this.startActivity(compositePictureMainIntent);
						
					}
				}});

			AlertDialog takePicsDialog = alertDialogBuilder.create();	

			takePicsDialog.setCanceledOnTouchOutside(true);
			takePicsDialog.show();
			
	    }
		else if(commandString.equalsIgnoreCase("FoldersOfPhotos")){
			
			// The folder arrays are reloaded and the adapter is rebuilt from the new _folderNames,
			// so row which and folderIDs[which] refer to the same folder.
			PopulateFoldersListFromDB();
			foldersadapter = new ArrayAdapter<CharSequence>(this, android.R.layout.select_dialog_singlechoice, android.R.id.text1, _folderNames);
	    	
	    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

			// The chosen folder is passed on; "All Photos" (-1) shows the photos of every folder.
			alertDialogBuilder.setAdapter(foldersadapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					//load folder view here
					Intent photoListIntent = new Intent(GraStartPageActivity.this, PhotosListActivity.class);
					photoListIntent.putExtra(PhotosListActivity.FOLDER_ID, folderIDs[which]);
					GraStartPageActivity.this.startActivity(photoListIntent);
				}});
			
			alertDialogBuilder.setTitle("Pick Folder");
			AlertDialog foldersDialog = alertDialogBuilder.create();	

			foldersDialog.setCanceledOnTouchOutside(true);
			foldersDialog.show();
			
	    }
		else if(commandString.equalsIgnoreCase("CompanyInfo")){
	    	
	    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

			alertDialogBuilder.setAdapter(companyInfoAdapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					switch (which) {
                    case 0:
                        //contact information page
                    	Intent contactIntent = new Intent(GraStartPageActivity.this, ContactCenterActivity.class);
                    	contactIntent.putExtra(GraMasterPageActivity.IMAGE_SUFFIX, contactColorOpt);
						GraStartPageActivity.this.startActivity(contactIntent);
                        break;
                    case 1:
                        //locations page
                    	Intent directionsIntent = new Intent(GraStartPageActivity.this, LocationsCenterActivity.class);
                    	directionsIntent.putExtra(GraMasterPageActivity.IMAGE_SUFFIX, directionsColorOpt);
						GraStartPageActivity.this.startActivity(directionsIntent);
                        break;
                    case 2:
                        //hours of operation; a single hour set opens its detail page directly
                    	ArrayList<InfoObject> infoObjects = getActionCenterObjectsFromXmlSharedPrefFileOrLocalFile(
    							"hours_file", "hours.xml",
    							"hoursets", "hourset",
    							"icon_hours");
    					if (infoObjects.size() == 1) {
    						InfoObject clickedObject = infoObjects.get(0);
    						Intent intent = new Intent(
    								GraStartPageActivity.this,
    								HoursDetailActivity.class);
    						Bundle args = new Bundle();
    						args.putSerializable("INFOOBJECT", clickedObject);
    						intent.putExtra("BUNDLE", args);

    							intent.putExtra(GraMasterPageActivity.IMAGE_SUFFIX, hoursColorOpt);

    						
    						startActivityForResult(intent, 0);
    						
    					} else {
    						Intent hoursIntent = new Intent(GraStartPageActivity.this, HoursCenterActivity.class);
    							hoursIntent.putExtra(GraMasterPageActivity.IMAGE_SUFFIX, hoursColorOpt);
    						GraStartPageActivity.this.startActivity(hoursIntent);
    					}
                        
                        break;
                    
                    default:
                        break;
                    }
					
				}});

			AlertDialog companyInfoDialog = alertDialogBuilder.create();	

			companyInfoDialog.setCanceledOnTouchOutside(true);
			companyInfoDialog.show();
			
	    }
		else if(commandString.equalsIgnoreCase("AppInvite")){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

				alertDialogBuilder.setAdapter(
						appInviteInfoAdapter,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Preferences are read inside the click, so the invite texts in
								// effect at tap time are used.
								SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
								
								switch (which) {
								case 0:
									//Email invite
									String emailSubject = settings.getString(
											"APP_SETTINGS_EMAIL_APP_INVITE_SUBJECT",
											"");
									String storeLink = settings
											.getString(
													"APP_SETTINGS_STORE_LINK",
													"");
									// The invite body is HTML: the stored text plus an anchor to
									// APP_SETTINGS_STORE_LINK, which sendEmail converts with
									// Html.fromHtml.
									String emailBody = settings.getString(
											"APP_SETTINGS_EMAIL_APP_INVITE",
											"")
											+" Visit <a href=\"" + storeLink + "\">The App Store</a> to download.";
									sendEmail(emailSubject, emailBody);
									break;
								case 1:
									// SMS invite

									String smsText = settings.getString(
											"APP_SETTINGS_TEXT_APP_INVITE",
											"");
									// The SMS text is sent exactly as stored, without the store
									// link that the email version adds.
									sendMessage(smsText);
									break;
								default:
									break;
								}
							}
						});

			AlertDialog appInviteDialog = alertDialogBuilder.create();

			appInviteDialog.setCanceledOnTouchOutside(true);
			appInviteDialog.show();
		}
		else if(commandString.equalsIgnoreCase("DirectLink")){
			SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
			String directlinkurl = settings
					.getString(
							"APP_SETTINGS_DIRECT_LINK",
							"");
			if(!directlinkurl.equalsIgnoreCase("")){
				if (!directlinkurl.startsWith("http://")
	                   && !directlinkurl.startsWith("https://"))
					directlinkurl = "http://" + directlinkurl;

	            Intent browserIntent = new Intent(
	                   Intent.ACTION_VIEW,
	                   Uri.parse(directlinkurl));
	            startActivity(browserIntent);
			}
		}
		
	}
	
	/**
	 * Email with no recipient: the mailto Uri has an empty address, so the user enters one in the
	 * mail app. The body is converted from HTML, so the invite link is passed as styled text
	 * rather than raw tags.
	 */
	private void sendEmail(String subject, String body) {
		SharedPreferences settings = getSharedPreferences(
				"GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);

		String bodyDefault = settings.getString(
				"APP_SETTINGS_SOCIAL_COUPON_SHARE_MESSAGE", "");

		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "", null));

		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));

		startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}
	
	/**
	 * ACTION_VIEW with the vnd.android-dir/mms-sms type opens a messaging app. The sms_body extra
	 * fills in the text, and the empty address leaves the recipient to the user.
	 */
	private void sendMessage(String message) {
		SharedPreferences settings = getSharedPreferences(
				"GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		String bodyDefault = settings.getString(
				"APP_SETTINGS_SOCIAL_COUPON_SHARE_MESSAGE", "");

		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.setType("vnd.android-dir/mms-sms");
		smsIntent.putExtra("address", "");
		smsIntent.putExtra("sms_body", message);
		startActivity(smsIntent);
	}
	
	
	/**
	 * Reloads the three folder arrays from the database with an All Photos entry of id -1 placed
	 * first. Two stored folders therefore give arrays of length 3, with index 0 being All Photos.
	 * On SQLException the arrays keep their previous contents.
	 */
	public void PopulateFoldersListFromDB(){
        try {
        	NotebooksDataSource db = new NotebooksDataSource(getApplicationContext());
        	db.open();
        	ArrayList<NoteModel> folders = db.getAllNoteModels();
        	db.close();
        	NoteModel allPhotos = new NoteModel();
        	allPhotos.setTitle("All Photos");
        	allPhotos.setID(-1);
        	folders.add(0, allPhotos);
        	_selections = new boolean[folders.size()];
        	_folderNames = new String[folders.size()];
        	folderIDs = new int[folders.size()];
			for(int i=0; i<folders.size(); i++){
				_selections[i] = false;
				_folderNames[i] = folders.get(i).getTitle();
				folderIDs[i] = folders.get(i).getID();
			}
        } catch (SQLException e) {
            e.printStackTrace();
        }
	}
	
	//************************
	//BEGIN STUFF FOR FEATURE ARRAY BUILDERS
	
	private void AddFeatureToArrays(Boolean featVisible, Integer featCol, Integer featRow, String featIconName, String featTitleName, String featColorOption, String featActivity){
		
		// Invisible features are skipped entirely and take no list entry or grid slot. A visible
		// feature gets an entry in all five lists, the last being its slot, row*2+col for two
		// columns: row 1, column 0 is slot 2. A row or column missing from the text parses as -1,
		// which gives a negative slot that OrderFeatureArrays never copies.
		if(featVisible){	
			// The icon drawable is found by name in R.drawable: an icon name of Camera becomes
			// icon_camera, and a name with no matching drawable makes getId throw
			// RuntimeException.
			String iconName =  "icon_" + featIconName.toLowerCase();
			buttonImageIdlist.add(getId(iconName, R.drawable.class));
			activityList.add(featActivity);
			featureNamesList.add(featTitleName);
			featureIconImageOptsList.add(featColorOption);
	
			//Grid position for a two column layout
			positionList.add((featRow*2)+featCol);
		}
	}
	
	/**
	 * Looks up a drawable by name among the Android framework's own resources, not the app's; an
	 * unknown name gives resource id 0, and this returns null.
	 */
	public static Drawable getAndroidDrawable(String pDrawableName){
	     int resourceId = Resources.getSystem().getIdentifier(pDrawableName, "drawable", "android");
	     return resourceId == 0 ? null : Resources.getSystem().getDrawable(resourceId);
	}
	
	/**
	 * Reads a static int field, such as an R.drawable id, by reflection; getInt ignores its
	 * argument for a static field. Any failure, including an unknown name, is rethrown as a
	 * RuntimeException that names the resource and class.
	 */
	public static int getId(String resourceName, Class<?> c) {

	    try {
	        Field idField = c.getDeclaredField(resourceName);
	        return idField.getInt(idField);
	    } catch (Exception e) {
	        throw new RuntimeException("No resource ID found for: "
	                + resourceName + " / " + c, e);
	    }
	   }
	
	/**
	 * Same lookup as getId, but on failure it prints the stack trace and returns -1 instead of
	 * throwing.
	 */
	public static int getResId(String variableName, Class<?> c) {
	      
	    try {
	        Field idField = c.getDeclaredField(variableName);
	        return idField.getInt(idField);
	    } catch (Exception e) {
	        e.printStackTrace();
	        return -1;
	    } 
	}
	
	/**
	 * Parses keyword=value; from the feature text. The value starts one character after the
	 * keyword, skipping '=', and ends at the next ';'; only the first occurrence of the keyword is
	 * used. For Feature_A_visible=true; the result is true. Boolean.valueOf gives true only for
	 * "true" in any letter case, so surrounding spaces make it false, and an absent keyword also
	 * gives false. A keyword with no later ';' makes substring throw.
	 */
	public static Boolean getBooleanLineEqualsValue(String entireString, String keyword){
		Boolean result = false;
		int startOfKeyword = entireString.indexOf(keyword);
		
		if(startOfKeyword > -1){
			int startOfEndLineSemiColon = entireString.indexOf(";", startOfKeyword + keyword.length());
			int startOfValue = startOfKeyword + keyword.length() + 1;
			String valueString = entireString.substring(startOfValue, startOfEndLineSemiColon);
			result = Boolean.valueOf(valueString);
		}
		
		return result;
	}
	/**
	 * Integer form of the same parser: Feature_B_row=1; gives 1, and an absent keyword gives -1.
	 * The value must be digits only, because Integer.valueOf throws NumberFormatException on
	 * spaces or any other text.
	 */
	public Integer getIntegerLineEqualsValue(String entireString, String keyword){
		Integer result = -1;
		int startOfKeyword = entireString.indexOf(keyword);
		
		if(startOfKeyword > 0){
			int startOfEndLineSemiColon = entireString.indexOf(";", startOfKeyword + keyword.length());
			int startOfValue = startOfKeyword + keyword.length() + 1;//plus 1 to skip the equal sign
			String valueString = entireString.substring(startOfValue, startOfEndLineSemiColon);
			result = Integer.valueOf(valueString);
		}
		
		return result;
	}
	
	
	/**
	 * String form of the same parser. It returns the raw text between '=' and ';', spaces
	 * included, or an empty string when the keyword is absent.
	 */
	public static String getStringLineEqualsValue(String entireString, String keyword){
		String result = "";
		int startOfKeyword = entireString.indexOf(keyword);
		
		if(startOfKeyword > 0){
			int startOfEndLineSemiColon = entireString.indexOf(";", startOfKeyword + keyword.length());
			int startOfValue = startOfKeyword + keyword.length() + 1;
			String valueString = entireString.substring(startOfValue, startOfEndLineSemiColon);
			result = valueString;
		}
		
		return result;
	}
	

	//END STUFF FOR FEATURE ARRAY BUILDERS
	//************************

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings menu item is consumed with no action; any other item goes to the base
		// class.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	
	//photo database stuff
	
	private class SetupInitialPhotos extends  AsyncTask<String, Integer, String> {

		/**
		 * Fields of a background task that fills a Welcome folder with two sample images.
		 * doInBackground does the database and file work and sets hasAnErrorOccured on any
		 * exception. onPostExecute records that the initial pictures are loaded only when no error
		 * occurred.
		 */
		int max;
		String welcomeFolderName = "Welcome";
		boolean hasAnErrorOccured = false;
		
		Context curContext;
		
		public SetupInitialPhotos(Context context) {
			curContext = context;
	    }
		
		    @Override
		    protected String doInBackground(String... sUrl) {
		            try {
		            	
		            	// The folder id is obtained first because each image row stores it, and
		            	// both thumbnails are made before either asset is copied.
		            	int welcomeFolderID = getOrCreateWelcomeFolder();
		            	byte[] thumbArray = getThumbnailFromFullImage(R.drawable.no_image, true);
		            	byte[] thumbArrayExample = getThumbnailFromFullImage(R.drawable.before_after_example, true);
		            	
		            	// The PNG sample gets a thumbnail of its own image, and the GIF sample
		            	// gets the no_image thumbnail; the type constants record which kind of
		            	// before-and-after photo each row is.
		            	saveAssetToDB(welcomeFolderID, "before_after_example.png", NotebooksSQLiteHelper.IMAGE_ACTIVE_SQUARE_BEFORE_AFTER, thumbArrayExample);
		            	saveAssetToDB(welcomeFolderID, "ra_dickey_knuckle.gif", NotebooksSQLiteHelper.IMAGE_ACTIVE_ANIMATED_BEFORE_AFTER, thumbArray);
		            	
		            } catch (Exception e) {
		            	e.printStackTrace();
		            	hasAnErrorOccured = true;
		            }
		            
		            return null;
		    }
		    
		    /**
		     * Copies an asset into a file in 1024-byte chunks, writing only as many bytes as each
		     * read returned. Exceptions inside are printed, not rethrown, and both streams are
		     * closed in finally with close errors ignored.
		     */
		    private void copyFileFromAssets(Context context, String assetFileName, String destinationFilePathAndName) throws Exception {
		    	byte[] data;
		    	InputStream in = null;
		    	
		    	OutputStream fout = null;		    	
				try {
					in = context.getAssets().open(assetFileName);
					fout = new FileOutputStream(new File(destinationFilePathAndName));
					data = new byte[1024];
			    	int count;
			    	while((count = in.read(data,0,1024)) != -1)
			    		fout.write(data,0, count);
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				finally {
					if(in != null)
						try {in.close();} catch(IOException e){}
					if(fout != null)
						try {fout.close();} catch(IOException e){}
				}				
		    }
		    
		    /**
		     * Returns the id of the first folder titled exactly Welcome, or creates one; a
		     * SQLException while reading also leads to a new folder being created.
		     */
		    public int getOrCreateWelcomeFolder(){
		    	try {
		    		NotebooksDataSource db = new NotebooksDataSource(GraStartPageActivity.this.getApplicationContext());
		        	db.open();
		        	
		        	ArrayList<NoteModel> folders = db.getAllNoteModels();
		        	db.close();
		        	for(int i=0; i<folders.size(); i++){
		    			String curFolderName = folders.get(i).getTitle();
		    			if(curFolderName.equals(welcomeFolderName))
		    				return folders.get(i).getID();
		    		}
		        } catch (SQLException e) {
		            e.printStackTrace();
		        }		    	
		    	return createNewWelcomeFolder();
		    }
		    
		    /**
		     * Inserts the folder through the content provider with NotebookID 1, the same value
		     * CreateNewFolderClicked uses for a public folder, and takes the new row id from the
		     * second path segment of the returned Uri.
		     */
		    public int createNewWelcomeFolder(){
		    	 
		    	//Insert the welcome folder into the database
		        ContentValues mNewValues = new ContentValues();
		        mNewValues.put("NotebookID", 1);
		        mNewValues.put("Title", welcomeFolderName);
		        mNewValues.put("Body", "");
		        Uri mNewUri = getContentResolver().insert(NotebookSQLContentProvider.CONTENT_URI_NOTE, mNewValues);	
		        int newId = Integer.parseInt(mNewUri.getPathSegments().get(1));
		        
		        return newId;
		    }
		    
		    /**
		     * Works only for resources that load as a BitmapDrawable; any other drawable type
		     * makes the cast throw ClassCastException, which doInBackground catches as an error.
		     */
		    private Bitmap getBitmap(int id) {
		    	Drawable myIcon = getResources().getDrawable(id);
		    	Bitmap bitmap = ((BitmapDrawable) myIcon).getBitmap();
		    	return bitmap;
		    }
		    

		    /**
		     * Copies the named asset to a new file path from PhotoUtils and inserts an image row
		     * that points at that file. The Data column gets an empty array; the row holds the
		     * thumbnail, file path, photo type, default watermark values with stamp id 1, and the
		     * current time.
		     */
		    public void saveAssetToDB(int welcomeFolderID, String nameOfAsset, int typeOfPhoto, byte[] thumbArray){

			 	String fileLocation = PhotoUtils.getNewGifLocation(curContext);
			 	
			 	try {
					copyFileFromAssets(curContext, nameOfAsset, fileLocation);
				} catch (Exception e) {
					e.printStackTrace();
				}
			 	
			 	
				byte[] emptyByteArray = new byte[0];
				
				int notebookID = welcomeFolderID;
				String newTitle = "";
				int watermarkSetting = GlobalVariables.WATERMARK_SETTING_NONE;
				String watermarkTextLineOne = "";
				String watermarkTextLineTwo = "";
				
				int watermarkStampID = 1;
				
				//add the image to the DB
		        ContentValues mNewValues = new ContentValues();
		        mNewValues.put("NotebookID", notebookID);
		        mNewValues.put("Data", emptyByteArray);
		        mNewValues.put("Title", newTitle);
		        mNewValues.put("ThumbData", thumbArray);
		        mNewValues.put("FileLocation", fileLocation);
		        mNewValues.put("Active", typeOfPhoto);
		        
		        mNewValues.put("WatermarkSetting", watermarkSetting);
		        
		        mNewValues.put("WatermarkLineOne", watermarkTextLineOne);
		        mNewValues.put("WatermarkLineTwo", watermarkTextLineTwo);
		        
		        mNewValues.put("WatermarkStampID", watermarkStampID);
		      
		        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date();
		        mNewValues.put("LastEditDate", dateFormat.format(date));
		        Uri mNewUri = getContentResolver().insert(NotebookSQLContentProvider.CONTENT_URI_IMAGE, mNewValues);
		        Integer.parseInt(mNewUri.getPathSegments().get(1)); 
			 }
		    
		    
		    /**
		     * Encodes a drawable as JPEG at quality 50. With resizeImage true,
		     * ThumbnailUtils.extractThumbnail center-crops it to 350 by 350, and
		     * OPTIONS_RECYCLE_INPUT recycles the source bitmap. Otherwise the full-size bitmap is
		     * encoded and then recycled.
		     */
		    public byte[] getThumbnailFromFullImage(int idOfDrawable, boolean resizeImage){
		    	
		    	Bitmap picture = getBitmap(idOfDrawable);
		    	
		    	ByteArrayOutputStream thumbStream = new ByteArrayOutputStream();
				 
				if(resizeImage) {
					Bitmap thumbPicture = ThumbnailUtils.extractThumbnail(picture, 350,350, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
				    thumbPicture.compress(Bitmap.CompressFormat.JPEG, 50, thumbStream);
				}else {
					picture.compress(Bitmap.CompressFormat.JPEG, 50, thumbStream);
					
					 if(picture != null){
		            	 picture.recycle();
		             }
		             
		             picture = null; 
				}
					
				byte[] thumbArray = thumbStream.toByteArray();
				return thumbArray;
		    }
			
		    @Override
		    protected void onPreExecute() {
		        super.onPreExecute();
		    }

		    /**
		     * Runs on the main thread after doInBackground; because the loaded flag is set only on
		     * success, a run that hit an exception leaves it unset.
		     */
		    @Override
		    protected void onPostExecute(String result) {
		    	if(!hasAnErrorOccured){
		    		SettingsUtils.setHaveInitialPicturesBeenLoaded(curContext, true);
		    		
		    	}
		    }
		    
		    @Override
		    protected void onProgressUpdate(Integer... progress) {
		        super.onProgressUpdate(progress);
		    }
	}
	
	private class MyStateSaver{
		  public boolean showSplashScreen = false;
	}

}
