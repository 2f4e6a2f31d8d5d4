/*
 * Gives the user three ways to follow up from one screen: send an email, place a phone call, or
 * open the review site, each using a link passed in the starting intent. onCreate inflates the
 * layout, then sets the background and copies the three links into fields that the click handlers
 * read later. When App.isAppSimulator is true, the background can come from AppSimulatorUtils, and
 * the review-site button shows an explanatory dialog first.
 */
package com.dalnotia.growthapps.growthappstemplate.otherpages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.App;
import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.masterpages.ReviewsCenterActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.AppSimulatorUtils;

public class ReviewResolutionActivity extends Activity {
	/**
	 * Each link starts empty and is replaced in initializeDynamicContent by its intent extra,
	 * which is null when the caller did not supply that extra.
	 */
	String phoneNumberLink = "";
	String emailLink = "";
	String reviewLink = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review_resolution);
		
		// Both steps must run after setContentView, because the background step looks up the root
		// view by id.
		initializeBackgroundImage();
		initializeDynamicContent();
	}
	
	private void initializeBackgroundImage()
	{
		//Initialize Background Image
		RelativeLayout background = (RelativeLayout)findViewById(R.id.reviewResolutionRoot);
		
		// Both conditions must hold for the simulator background; any other case falls back to the
		// repeating drawable resource, so the root view always gets a background.
		if(App.isAppSimulator(this) && AppSimulatorUtils.IsBackgroundSet(this))
		{	
			Drawable backgroundDrawable = AppSimulatorUtils.GetBackgroundDrawable(this);
			background.setBackground(backgroundDrawable);
			AppSimulatorUtils.SetActionBarSimImageForActivity(this, getActionBar());
		}
		else
			background.setBackgroundResource(R.drawable.backrepeat_background);
	}
	
	private void initializeDynamicContent()
	{
		Intent origIntent = getIntent();
		phoneNumberLink = origIntent.getStringExtra(ReviewsCenterActivity.PHONE_LINK);
		emailLink = origIntent.getStringExtra(ReviewsCenterActivity.EMAIL_LINK);
		reviewLink = origIntent.getStringExtra(ReviewsCenterActivity.REVIEW_LINK);
		
	}
	
	/**
	 * Public with a single View parameter, which is the form a layout onClick handler must take.
	 * It sends an rfc822 ACTION_SEND through a chooser with the stored address as the only
	 * recipient, and shows a toast if no app can take it.
	 */
	public void onClickSendEmail(View view)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL  , new String[]{ emailLink });
		intent.putExtra(Intent.EXTRA_SUBJECT, "subject of email");
		intent.putExtra(Intent.EXTRA_TEXT   , "body of email");
		try 
		{
		    startActivity(Intent.createChooser(intent, "Send mail..."));
		} 
		catch (android.content.ActivityNotFoundException ex) 
		{
			Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void onClickCallPhone(View view)
	{
		// Places the call straight away with ACTION_CALL on the stored link; if no activity
		// handles it, the failure is dropped without telling the user.
		Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse(phoneNumberLink));
		try
		{
		    startActivity(intent);
		    
		}
		catch (android.content.ActivityNotFoundException ex)
		{
		    //No app can place the call; ignore
		}
	}
	
	public void onClickContinueToReviewSite(View view)
	{
		// In the simulator the user confirms through a dialog before the site opens; otherwise the
		// review link opens at once in whatever app handles ACTION_VIEW.
		if(App.isAppSimulator(this))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Growth Apps Simulator");
			builder.setMessage("In the production version this" +
					" will link directly to the review page for your business. In the demo " +
					"it links to the homepage of the review site.");
			
			CharSequence buttonTitle = "Cancel";
			builder.setNegativeButton(buttonTitle, new DialogInterface.OnClickListener() 
			{
	             // Nothing to do here, because pressing an AlertDialog button already dismisses
	             // the dialog.
	             public void onClick(DialogInterface dialog, int whichButton) 
	             {
	             	
	             }
	         });

	         //Set up the OK Button
	         CharSequence openSiteTitle = "Open Review Site";
	         builder.setPositiveButton(openSiteTitle, new DialogInterface.OnClickListener() 
	         {
	             public void onClick(DialogInterface dialog, int whichButton) 
	             {
	             	dialog.cancel();
	     			
	     			//Link to review site
	     			Intent goToAction = new Intent(Intent.ACTION_VIEW, Uri.parse(reviewLink));
	     			startActivity(goToAction);
	             }
	         });
	         builder.show();
		}
		else
		{
			//Link to review site
			Intent goToAction = new Intent(Intent.ACTION_VIEW, Uri.parse(reviewLink));
			startActivity(goToAction);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.review_resolution, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is reported as handled but does nothing; every other item goes to the
		// default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
