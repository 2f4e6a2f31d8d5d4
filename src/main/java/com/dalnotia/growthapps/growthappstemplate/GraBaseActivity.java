/*
 * Base activity that the app's screens extend. It reports a screen view to the shared analytics
 * Tracker and keeps a reward-points badge in the action bar that opens RewardsCenterActivity. It
 * also plays a demo video in an overlay and turns XML, stored in the "GROWTHAPPSPREFSFILE"
 * preferences or bundled as assets, into lists of InfoObject and RewardInfoObject. The menu from
 * the last menu callback is kept so later reward updates can rewrite the badge, and server replies
 * delivered through the async-task callback store new point totals and refresh it. showPlayButton
 * sets the video URL that a later playDemoVideo uses, and showLoadingTwirler and
 * hideLoadingTwirler share the single spinner field.
 */
package com.dalnotia.growthapps.growthappstemplate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalnotia.growthapps.growthappstemplate.masterpages.RewardsCenterActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.BaseObject;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.PostToGrowthAppsServerAsyncTask;
import com.dalnotia.growthapps.growthappstemplate.utils.RewardInfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.RewardUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.XMLParser;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;


public class GraBaseActivity extends Activity implements PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse {

    /**
     * innerrelLayout, pDialog and videoview are assigned only in playDemoVideo, so
     * btnDemoVideoDoneClicked may run only after a video has been started.
     */
    RelativeLayout innerrelLayout;
    ProgressDialog pDialog;
    VideoView videoview;
    /**
     * Default source for playDemoVideo; showPlayButton replaces it with the URL of the screen's
     * own video.
     */
    String VideoURL = "http://www.androidbegin.com/tutorial/AndroidCommercial.3gp";
    private boolean bVideoIsBeingTouched = false;
    private Handler mHandler = new Handler();
    /**
     * Last menu passed to onCreateOptionsMenu or onPrepareOptionsMenu; while it is still null,
     * updateRewardAmounts does nothing.
     */
    Menu menuWithRewardsIn;


    /**
     * Shows the play button at 75% opacity and looks its background up by resource name at
     * runtime, so drawableName must match a drawable in this package. The URL is only stored here;
     * playback starts when the button is pressed.
     */
    protected void showPlayButton(String urlToVideoToPlay, String drawableName)
    {
        Button playDemoButton = (Button) findViewById(R.id.btnPlayDemoVideo);
        playDemoButton.setVisibility(View.VISIBLE);
        playDemoButton.setAlpha(0.75f);

        // getIdentifier returns 0 when no drawable has this name, and setBackgroundResource(0)
        // then leaves the button with no background.
        int drawableId = this.getResources().getIdentifier(
                drawableName, "drawable", this.getPackageName());

        playDemoButton.setBackgroundResource(drawableId);

        VideoURL = urlToVideoToPlay;
    }

    /**
     * Precondition: the layout must contain demoVideoViewRelLayout and demoVideoView. The
     * buffering dialog cannot be cancelled and is dismissed in onPrepared or onError, so it stays
     * up until the video is ready or fails to load.
     */
    protected void playDemoVideo()
    {
        innerrelLayout = (RelativeLayout) findViewById(R.id.demoVideoViewRelLayout);
        innerrelLayout.setVisibility(View.VISIBLE);
        innerrelLayout.setClickable(true);
        videoview = (VideoView)innerrelLayout.findViewById(R.id.demoVideoView);
        videoview.setVisibility(View.VISIBLE);

        pDialog = new ProgressDialog(this);
        pDialog.setTitle("Demo Dealership");
        pDialog.setMessage("Buffering...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();


        // If parsing or setting the URI throws, the exception is logged and setup continues with
        // the listeners below.
        try {
            // Start the MediaController
            MediaController mediacontroller = new MediaController(this);
            mediacontroller.setAnchorView(videoview);
            // Get the URL from String VideoURL
            Uri video = Uri.parse(VideoURL);
            videoview.setMediaController(mediacontroller);
            videoview.setVideoURI(video);

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        videoview.requestFocus();
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The buffering dialog goes away only once the media is prepared, and playback
                // starts from here, not right after setVideoURI.
                pDialog.dismiss();
                videoview.setVisibility(View.VISIBLE);
                innerrelLayout.setVisibility(View.VISIBLE);
                videoview.start();
            }
        });
        // A video that cannot be loaded never reaches onPrepared, so the dialog goes here too.
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                pDialog.dismiss();
                // Returning false leaves the error unhandled, so VideoView's own error handling
                // still runs after the dialog is dismissed.
                return false;
            }
        });



    }

    /**
     * The single View parameter matches the signature of an android:onClick handler declared in a
     * layout.
     */
    public void btnPlayDemoVideoClicked(View vw)
    {
        playDemoVideo();
    }

    public void btnDemoVideoDoneClicked(View vw)
    {
        // Stops playback, hides the overlay and forces portrait again, matching the orientation
        // set in onCreate.
        videoview.stopPlayback();
        innerrelLayout.setVisibility(View.GONE);
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    /**
     * The rewards_display item's action view must be a FrameLayout holding
     * actionbar_notifcation_textview. If RewardUtil reports 120 earned points, the badge text
     * becomes "120".
     */
    protected void updateRewardAmounts()
    {
        if (menuWithRewardsIn != null) {
            MenuItem item = menuWithRewardsIn.findItem(R.id.rewards_display);
            if (item != null) {
                FrameLayout badgeLayout = (FrameLayout) item.getActionView();

                int rewardAmount = RewardUtil.getKnownCurrentRewardPointsEarned(this);

                TextView tv = (TextView) badgeLayout.findViewById(R.id.actionbar_notifcation_textview);
                tv.setText(String.valueOf(rewardAmount));
            }
        }
    }

    /**
     * Obtained from App in onCreate, so every screen sends hits through the same shared Tracker.
     */
    private Tracker mTracker;


    /**
     * Portrait is forced for every screen, and the same orientation is restored when the demo
     * video closes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gra_base);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        App application = (App) getApplication();
        mTracker = application.getDefaultTracker();
        SharedPreferences prefs = this.getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        String appShortName =  prefs.getString("APP_SETTINGS_APP_SHORT_NAME", "NO APP NAME");

        // getClass() gives the runtime subclass, so each screen reports under its own name, e.g.
        // "<subclass name>-NO APP NAME" when no short name is stored.
        mTracker.setScreenName(getClass().getName() + "-" + appShortName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshes the badge on every return to the screen, so points earned on another screen
        // show up here.
        updateRewardDisplayObjects();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gra_master_page, menu);

        // The inner image button would take the tap for itself, so it gets its own listener, and
        // the whole action view gets a second one. A tap on either opens the rewards center.
        View badgeLayout = menu.findItem(R.id.rewards_display).getActionView();
        badgeLayout.findViewById(R.id.imagebuttonid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent rewardsIntent = new Intent(GraBaseActivity.this, RewardsCenterActivity.class);
                startActivity(rewardsIntent);
            }
        });

        menu.findItem(R.id.rewards_display).getActionView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent rewardsIntent = new Intent(GraBaseActivity.this, RewardsCenterActivity.class);
                startActivity(rewardsIntent);
            }

        });

        SharedPreferences prefs = this.getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        // The badge is hidden unless the stored setting is true; a missing setting counts as
        // false.
        boolean showRewards =  prefs.getBoolean("APP_SETTINGS_USE_REWARD_POINTS_SYSTEM", false);

        menu.findItem(R.id.rewards_display).setVisible(showRewards);

        // The menu is saved before updateRewardAmounts runs, because that method reads only this
        // field.
        menuWithRewardsIn = menu;
        updateRewardAmounts();

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
        // Runs each time the menu is about to be shown or is invalidated, so the badge count is
        // rewritten from current data every time.
        menuWithRewardsIn = menu;
        updateRewardAmounts();
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Settings is consumed with no action, so it does nothing and is not passed on to the
            // superclass.
            case R.id.action_settings:
                return true;
            case R.id.rewards_display:
                Intent rewardsIntent = new Intent(GraBaseActivity.this, RewardsCenterActivity.class);
                startActivity(rewardsIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



    /**
     * fileName is a key in the shared preferences, not a file. A missing key yields "", and the
     * result then depends on what XMLParser returns for empty input; a null document gives an
     * empty list. Unlike the action-center variant, no ampersand escaping happens here.
     */
    public ArrayList<InfoObject> getCategoryObjectsFromXmlSharedPrefFile(
            String fileName,
            String setName,
            String categoryName,
            String objectInCategoryName,
            String imageDefaultText)
    {
        ArrayList<InfoObject> results = new ArrayList<InfoObject>();

        SharedPreferences prefs = this.getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        String xml =  prefs.getString(fileName, "");

        results = getCategoryObjectsFromXMLString(categoryName, objectInCategoryName, imageDefaultText, xml);
        return results;
    }

    public ArrayList<InfoObject> getActionCenterObjectsFromXmlSharedPrefFile(
            String fileName,
            String setName,
            String objectName,
            String imageDefaultText)
    {
        ArrayList<InfoObject> results = new ArrayList<InfoObject>();

        SharedPreferences prefs = this.getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        String xml =  prefs.getString(fileName, "");
        // Escapes bare ampersands so the stored XML parses. Text already stored as "&amp;" becomes
        // "&amp;amp;" and parses back to "&amp;". Title and subtitle then undo one level, so "A
        // &amp; B" ends as "A & B".
        xml =  xml.replace("&", "&amp;");

        // The activity itself is passed as the Context the reward lookup needs.
        results = getActionCenterObjectsFromXMLString(objectName, imageDefaultText, xml, this);
        return results;
    }

    /**
     * Asset lines are joined with no separator, so "<a>" and "</a>" on two lines become "<a></a>",
     * and a word broken across lines loses its gap. On an IOException, whatever was read so far,
     * possibly nothing, is still parsed.
     */
    public ArrayList<InfoObject> getCategoryObjectsFromXmlLocalFile(
            String fileName,
            String setName,
            String categoryName,
            String objectInCategoryName,
            String imageDefaultText
    )
    {
        ArrayList<InfoObject> results = new ArrayList<InfoObject>();

        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(fileName)));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        String xml = sb.toString();

        results = getCategoryObjectsFromXMLString(categoryName, objectInCategoryName, imageDefaultText, xml);
        return results;
    }

    /**
     * getElementsByTagName matches every descendant with the name, not only direct children. Each
     * category gets only a title and image plus its reward, while its items get every field.
     * Example: two category elements holding three items each give two InfoObjects with three
     * BaseObjects apiece.
     */
    private ArrayList<InfoObject> getCategoryObjectsFromXMLString(
            String categoryName,
            String objectInCategoryName,
            String imageDefaultText,
            String xml
    )
    {
        ArrayList<InfoObject> results = new ArrayList<InfoObject>();

        XMLParser parser = new XMLParser();

        Document doc = parser.getDomElement(xml); // getting DOM element

        if (doc != null)
        {
            NodeList nl = doc.getElementsByTagName(categoryName);

            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);

                InfoObject newObject = new InfoObject(getBaseObjectTitleImage(imageDefaultText, parser, e));
                newObject.reward = RewardUtil.AddRewardObject(parser, e, this);

                newObject.objectsInCategory = new ArrayList<BaseObject>();

                // looping through all objectInCategory nodes <objectInCategory>
                NodeList objInCatList = e.getElementsByTagName(objectInCategoryName);
                for (int j = 0; j < objInCatList.getLength(); j++) {
                    Element e2 = (Element) objInCatList.item(j);

                    BaseObject newBaseObject = getBaseObject(imageDefaultText, parser, e2);

                    newObject.objectsInCategory.add(newBaseObject);
                }

                results.add(newObject);
            }
        }
        return results;
    }


    /**
     * Stored XML has "&" escaped before the empty check; "" stays "" after the replace, so the
     * asset fallback still triggers. Asset text is not escaped.
     */
    public ArrayList<RewardInfoObject> getRewardInfoObjectsFromXmlSharedPrefFileOrLocalFile(
            String sharedPrefsFilename,
            String fileName,
            String setName,
            String objectName,
            String imageDefaultText
    )
    {
        ArrayList<RewardInfoObject> results = new ArrayList<RewardInfoObject>();

        SharedPreferences prefs = GraBaseActivity.this.getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        String xml =  prefs.getString(sharedPrefsFilename, "");
        xml =  xml.replace("&", "&amp;");

        // fall back to the bundled asset when nothing is stored
        if (xml.equals(""))
        {
            StringBuilder sb = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(fileName)));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            xml = sb.toString();
        }

        results = getRewardInfoObjectsFromXMLString(objectName, imageDefaultText, xml);
        return results;
    }

    public ArrayList<RewardInfoObject> getRewardInfoObjectsFromXmlLocalFile(
            String fileName,
            String setName,
            String objectName,
            String imageDefaultText
    )
    {
        // Same asset reading as the category loader: lines joined without newlines, and partial or
        // empty text parsed after an IOException.
        ArrayList<RewardInfoObject> results = new ArrayList<RewardInfoObject>();

        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(fileName)));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        String xml = sb.toString();

        results = getRewardInfoObjectsFromXMLString(objectName, imageDefaultText, xml);
        return results;
    }

    /**
     * Static so it can run with any Context, not just an instance of this activity; the other
     * action-center loaders also use it.
     */
    public static ArrayList<InfoObject> getActionCenterObjectsFromXmlLocalFileStatically(
            String fileName,
            String setName,
            String objectName,
            String imageDefaultText,
            Context cntxt
    )
    {
        ArrayList<InfoObject> results = new ArrayList<InfoObject>();

        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(cntxt.getAssets().open(fileName)));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        String xml = sb.toString();

        results = getActionCenterObjectsFromXMLString(objectName, imageDefaultText, xml, cntxt);
        return results;
    }

    /**
     * The source is chosen by whether the stored string is empty. Only the stored path goes
     * through the ampersand escaping; the asset path is parsed as read.
     */
    public ArrayList<InfoObject> getActionCenterObjectsFromXmlSharedPrefFileOrLocalFile(
            String sharePrefFileName,
            String localFileName,
            String setName,
            String objectName,
            String imageDefaultText)
    {
        SharedPreferences prefs = this.getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        String xml =  prefs.getString(sharePrefFileName, "");

        if (xml.equals(""))
        {
            return getActionCenterObjectsFromXmlLocalFileStatically(localFileName, setName, objectName, imageDefaultText, this);
        }
        else {
            return getActionCenterObjectsFromXmlSharedPrefFile(sharePrefFileName, setName, objectName, imageDefaultText);
        }
    }

    public ArrayList<InfoObject> getActionCenterObjectsFromXmlLocalFile(
            String fileName,
            String setName,
            String objectName,
            String imageDefaultText
    )
    {
        // Delegates to the static version, passing this activity as the Context.
        return getActionCenterObjectsFromXmlLocalFileStatically( fileName,  setName,  objectName,  imageDefaultText,  this);
    }

    /**
     * Builds each reward from the full set of base fields, then adds an amount and a status
     * message.
     */
    private ArrayList<RewardInfoObject> getRewardInfoObjectsFromXMLString(
            String objectName,
            String imageDefaultText,
            String xml
    )
    {
        ArrayList<RewardInfoObject> results = new ArrayList<RewardInfoObject>();

        XMLParser parser = new XMLParser();

        Document doc = parser.getDomElement(xml); // getting DOM element

        if (doc != null)
        {
            NodeList nl = doc.getElementsByTagName(objectName);


            // looping through all objectName nodes
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);

                RewardInfoObject newObject = new RewardInfoObject(getBaseObject(imageDefaultText, parser, e));

                // Integer.parseInt throws NumberFormatException for a non-numeric amount, and
                // nothing here catches it, so one bad entry aborts the whole list.
                newObject.amount = Integer.parseInt(parser.getValue(e, "amount"));
                // This replaces the subtitle read from XML in getBaseObject with a message that
                // RewardUtil computes from the amount.
                newObject.subtitleText =  RewardUtil.getRewardStatusMessage(newObject.amount, this);

                results.add(newObject);
            }
        }
        return results;
    }


    /**
     * Same loop as the category loader but with no nested items: each matching element becomes one
     * InfoObject with every base field and its reward.
     */
    private static ArrayList<InfoObject> getActionCenterObjectsFromXMLString(
            String objectName,
            String imageDefaultText,
            String xml,
            Context cntxt
    )
    {
        ArrayList<InfoObject> results = new ArrayList<InfoObject>();

        XMLParser parser = new XMLParser();

        Document doc = parser.getDomElement(xml); // getting DOM element

        if (doc != null)
        {
            NodeList nl = doc.getElementsByTagName(objectName);

            // looping through all objectName nodes
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);

                InfoObject newObject = new InfoObject(getBaseObject(imageDefaultText, parser, e));
                newObject.reward = RewardUtil.AddRewardObject(parser, e, cntxt);

                results.add(newObject);
            }
        }
        return results;
    }

    /**
     * Only title and subtitle have "&amp;" turned back into "&". Action, type and description keep
     * the text as parsed. parentImageText is always empty here.
     */
    public static BaseObject getBaseObject(String imageDefaultText, XMLParser parser, Element e)
    {
        // Title, image and default image text come from the shared helper, so category headers and
        // full objects fill those three fields the same way.
        BaseObject newObject = getBaseObjectTitleImage(imageDefaultText, parser, e);

        newObject.subtitleText = parser.getValue(e, "subtitle").replace("&amp;", "&");
        newObject.typeText = parser.getValue(e, "type");
        newObject.actionText = parser.getValue(e, "action");
        newObject.descriptionText = parser.getValue(e, "description");
        newObject.parentImageText = "";
        return newObject;
    }

    /**
     * imageDefaultText comes from the caller, not the XML, so every object built in one call gets
     * the same default.
     */
    private static BaseObject getBaseObjectTitleImage(String imageDefaultText, XMLParser parser, Element e)
    {
        BaseObject newObject = new BaseObject();
        newObject.titleText = parser.getValue(e, "title").replace("&amp;", "&");
        newObject.imageText = parser.getValue(e, "image");
        newObject.imageDefaultText = imageDefaultText;

        return newObject;
    }

    /**
     * Called from onResume and after a successful server reply; subclasses can override it to
     * refresh more than the badge.
     */
    public void updateRewardDisplayObjects()
    {
        updateRewardAmounts();
    }


    /**
     * Called with the reply of a post made through PostToGrowthAppsServerAsyncTask. The spinner is
     * hidden whatever the reply says, and point values change only when the reply contains the
     * success marker.
     */
    @Override
    public void processPostToServerResponse(String receivedString)
    {
        hideLoadingTwirler();
        if (receivedString.contains("success_jdr_update_manual_reward_points_and_get_reward_data") )
        {
            String num_local_points_to_keep_string = ServerUtil.getStringSettingFromFullString(receivedString, "local_points_to_keep");
            // A missing or non-numeric setting makes Integer.parseInt throw here, before any
            // points are stored.
            int num_local_points_to_keep = Integer.parseInt(num_local_points_to_keep_string);

            String total_points_string = ServerUtil.getStringSettingFromFullString(receivedString, "total_points_on_server");
            int total_points = Integer.parseInt(total_points_string);

            // Example: local_points_to_keep 5 and total_points_on_server 200 store 5 and 200, and
            // the badge then shows whatever RewardUtil derives from them.
            RewardUtil.setRewardPointsRewardedLocally(this, num_local_points_to_keep);
            RewardUtil.setRewardPointsAmountFromServer(this, total_points);


            updateRewardDisplayObjects();
        }
    }



    /**
     * Non-null only while a spinner is showing, so repeated showLoadingTwirler calls create just
     * one overlay.
     */
    ProgressBarHandler spinner = null;

    protected void showLoadingTwirler()
    {
        if (spinner == null) {
            spinner = new ProgressBarHandler(this);
            spinner.show();
        }
    }

    protected void hideLoadingTwirler()
    {
        if (spinner != null) {
            // The reference is dropped after hiding, so the next showLoadingTwirler builds a new
            // overlay.
            spinner.hide();
            spinner = null;
        }
    }

    // Centered large spinner overlaid on the activity's root view
    public class ProgressBarHandler {
        private ProgressBar mProgressBar;

        /**
         * The context must be an Activity, because it is cast to find the content view. A
         * full-size RelativeLayout centers the large indeterminate bar over the root view, and it
         * starts hidden, so show() must be called to display it.
         */
        public ProgressBarHandler(Context context) {
            mContext = context;
            ViewGroup layout = (ViewGroup) ((Activity)context).findViewById(android.R.id.content).getRootView();
            mProgressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleLarge);
            mProgressBar.setIndeterminate(true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout rl = new RelativeLayout(context);
            rl.setGravity(Gravity.CENTER);
            rl.addView(mProgressBar);
            layout.addView(rl, params);
            hide();
        }

        public void show() {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        public void hide() {
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        private Context mContext;


    }

}
