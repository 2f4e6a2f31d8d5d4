package com.dalnotia.growthapps.growthappstemplate.photopages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.GraStartPageActivity;
import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.data.NotebooksDataSource;
import com.dalnotia.growthapps.growthappstemplate.model.ImageModel;
import com.dalnotia.growthapps.growthappstemplate.providers.NotebookSQLContentProvider;
import com.dalnotia.growthapps.growthappstemplate.utils.PhotoUtils;
import com.dalnotia.growthapps.growthappstemplate.utils.SettingsUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All screen state lives in instance fields shared by the click handlers, lifecycle callbacks,
 * camera callbacks and the inner save task, so the order in which those run decides what each
 * field holds.
 */
public class CameraActivity extends Activity {

    /**
     * Intent extra keys, read in onCreate and written again when this activity starts another
     * instance of itself for the after-picture step; senders must use these same constants.
     */
    public final static String IMAGE_FILE_PATH = "IMAGE_FILE_PATH";
    public final static String CREATE_BOBBLE_NOTEBOOKID = "CREATE_BOBBLE_NOTEBOOKID";
    public final static String IS_SIMPLE_START = "IS_SIMPLE_START";
    public final static String EDIT_IMAGE_TITLE = "EDIT_IMAGE_TITLE";
    public final static String CREATE_BOBBLE_IMAGEID = "CREATE_BOBBLE_IMAGEID";
    public static final String IS_BEFORE_PICTURE_CAMERA = "IS_BEFORE_PICTURE_CAMERA";
    public static final String SNAP_DIY_PHOTO_IS_AFTER_CAMERA_DIRECT_FROM_BEFORE_CAM = "SNAP_DIY_PHOTO_IS_AFTER_CAMERA_DIRECT_FROM_BEFORE_CAM";
    public final static String IS_PARENT_COMPOSITE_BUILDER = "IS_PARENT_COMPOSITE_BUILDER";
    public static final String EDIT_IMAGE_BEFORE_AFTER_IMAGE_ID = "EDIT_IMAGE_BEFORE_AFTER_IMAGE_ID";
    public static final String SNAP_BOBBLE_ON_FINISH_SHOW_EXTRACT_OR_EXISTING = "SNAP_BOBBLE_ON_FINISH_SHOW_EXTRACT_OR_EXISTING";

    /**
     * Public, static and mutable, so its value is shared by every instance. It sets desiredWidth,
     * sets desiredHeight through the picture ratio, and is the size limit passed to PhotoUtils for
     * picked files. For example, 1000 with a 0.75 ratio yields a 1000x750 image.
     */
    public static float maxOutputDimension = 1000;
    /**
     * Comes from the intent and defaults to 0. It is written into watermark stamp rows and passed
     * on to the after-picture camera.
     */
    private int notebookID = 0;
    /**
     * Starts as the intent value (default 0). SavePhotoTask replaces it with the id of a newly
     * inserted row, and it is then used for deletion and as the before-image id of the next step.
     */
    private int imageID = 0;
    private boolean isBeforeCamAndGoToAfterCameraOnFinish = false;
    private boolean isAfterCamDirectFromBeforeCam = false;
    private boolean isParentCompositeBuilder = false;
    /**
     * -1 means there is no before image. Any other value turns on the overlay, the transparency
     * panel and the after-camera start messages.
     */
    private int beforeAndAfterImageID = -1;
    private boolean show_extract_or_existing_on_finish = false;
    private boolean isSimpleStart = false;
    /**
     * deleteThisImage removes a row only when this is false. onCreate sets it to true, and it
     * becomes false once SavePhotoTask has finished.
     */
    private boolean isNewImage = false;
    /**
     * When true, onResume switches the screen back into preview mode. SaveImageClicked and
     * SavePhotoTask set it, and onCreate clears it.
     */
    private boolean forceShowPreview = false;
    private int curPicStyle = DRAWABLEPIC;

    //region Warpping picture variables
    protected int leftX;
    protected int  topy;
    protected int bottomY;
    protected int rightX;
    private float zoomScale;
    /**
     * The current scaled photo, either captured or picked from a file. It is shown in the static
     * view, saved by SaveImageClicked, handed to the next instance on a configuration change, and
     * recycled in onDestroy.
     */
    private Bitmap curImage;
    private Bitmap imageToRestore;
    //endregion picture var

    private Bitmap beforeImage;
    ArrayList<ImageModel> beforePicOverlayThumbnails;

    /**
     * File system path of the last picked image, resolved through the MediaStore query in getPath.
     */
    private String selectedImagePath;
    /**
     * Request codes that onActivityResult uses to tell a picked photo from a picked watermark
     * image.
     */
    private static final int SELECT_PICTURE = 1;
    private static final int SELECT_WATERMARK_PICTURE = 2;
    private NotebooksDataSource datasource;

    private SurfaceView preview = null;
    private SurfaceHolder previewHolder=null;
    /**
     * Null between onPause and the next onResume; every camera call assumes a camera opened in
     * onResume.
     */
    private Camera camera=null;
    /**
     * Tells onPause whether stopPreview has to be called before release.
     */
    private boolean inCameraPreviewMode=false;
    /**
     * Makes initPreview set sizes, focus mode and format only once per opened camera. onPause
     * clears it so the next camera is configured again.
     */
    private boolean cameraConfigured=false;
    private Handler focusLoopHandler = new Handler();
    /**
     * Raw JPEG bytes of the last capture, kept after decoding and emptied in onDestroy.
     */
    private byte[] curImageArray;
    private int offset_x = 0;
    private int offset_y = 0;
    /**
     * Target size of a captured photo, computed in initPreview and used by photoCallback, which
     * swaps the two values for portrait shots.
     */
    private int desiredHeight = 0;
    private int desiredWidth = 0;
    /**
     * Length of the longer side that a picked watermark image is scaled to before it is stored.
     */
    private float maxWatermarkDimension = 300;
    private boolean isSurfacePreviewCreated = false;

    //only updated if editbutton is clicked
    private boolean tmpOutputAnimated;
    private boolean tmpOutputStacked;
    private boolean tmpOutputSquare;
    private boolean tmpOutputAfter;
    private int tmpQuality = 1;
    private int tmpStyle = 1;

    /**
     * Stays false until EditSettings has made its first programmatic radio selection, so that
     * selection does not show a quality warning toast. No code resets it to false.
     */
    private boolean showWarning = false;
    private static final int BEFOREANDAFTERPIC = 2;
    private static final int DRAWABLEPIC = 1;

    /**
     * Uses 0 for no watermark, 1 for an image and 2 for text, the same values
     * setWatermarkSettingsPanelVisibility uses. It is stored in prefs by the watermark dialog and
     * written into image rows by SavePhotoTask.
     */
    int watermarkSetting = 0;
    int watermarkStampID = 0;
    String watermarkTextLineOne = "";
    String watermarkTextLineTwo = "";
    /**
     * The view of the most recently inflated dialog. It stays null until a dialog opens, and
     * setWatermarkImageFromDatabase puts the stamp image into it.
     */
    View dialogLayoutOfWatermarkSettingsPopup = null;
    int curFolderSource = 1;

    /**
     * Guards that keep the take and save handlers from overlapping. Each handler runs only when
     * all three are false.
     */
    private boolean isSaveOccuring = false;
    private boolean isSaveButtonBeingClicked = false;
    private boolean isBigButtonBeingClicked = false;

    /**
     * Set by initPreview when the panel is taller than it is wide. photoCallback then rotates the
     * JPEG by 90 degrees and swaps the target dimensions.
     */
    private boolean isPortraitPicture = false;

    private static final String IMAGEVIEW_TAG = "icon bitmap";
    public final static int EDIT_WATERMARK_SETTINGS = 2;
    public final static int EDIT_PHOTO_SETTINGS = 1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.camera, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // The settings item is consumed with no action; returning true stops the superclass from
        // handling it.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the launch extras, loads the watermark prefs and then clears them, sets the layout,
     * attaches the surface callback, picks a start message and sets up the overlay controls. The
     * camera itself is opened later, in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Get nextstep info from startpageactivity (from main screen)
        Intent genesisIntent = getIntent();
        genesisIntent.getStringExtra(IMAGE_FILE_PATH);
        // Every numeric extra falls back to a default when it is missing: 0 for the notebook and
        // image ids, and -1 below for the before image.
        notebookID = genesisIntent.getIntExtra(CREATE_BOBBLE_NOTEBOOKID, 0);
        String title = genesisIntent.getStringExtra(EDIT_IMAGE_TITLE);
        imageID = genesisIntent.getIntExtra(CREATE_BOBBLE_IMAGEID, 0);
        show_extract_or_existing_on_finish = genesisIntent.getBooleanExtra(SNAP_BOBBLE_ON_FINISH_SHOW_EXTRACT_OR_EXISTING, false);
        isSimpleStart = genesisIntent.getBooleanExtra(IS_SIMPLE_START, false);

        //Check for before and after intent info
        beforeAndAfterImageID = genesisIntent.getIntExtra(EDIT_IMAGE_BEFORE_AFTER_IMAGE_ID, -1);
        isBeforeCamAndGoToAfterCameraOnFinish = genesisIntent.getBooleanExtra(IS_BEFORE_PICTURE_CAMERA, false);
        isAfterCamDirectFromBeforeCam = genesisIntent.getBooleanExtra(SNAP_DIY_PHOTO_IS_AFTER_CAMERA_DIRECT_FROM_BEFORE_CAM, false);
        isParentCompositeBuilder = genesisIntent.getBooleanExtra(IS_PARENT_COMPOSITE_BUILDER, false);

        //Set watermark settings from preferences
        setWaterMarkSettingsFromSharedPrefs();
        overrideWaterMarkSettingToHideWatermarkFeature();

        // Must run before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_camera);

        //prepare to display camera or image
        preview = (SurfaceView)findViewById(R.id.preview_surface);
        ImageView imageView = (ImageView)findViewById(R.id.imgImagePreview);
        TextView txtView = (TextView)findViewById(R.id.txtTitleForImagePreview);
        txtView.setText(title);

        // The screen opens with the take-photo controls: take and back are visible, and save and
        // retake are hidden.
        ToggleTakePictureOrSavePicture(true);

        //take For Drawable Picture
        previewHolder=preview.getHolder();
        previewHolder.addCallback(surfaceCallback);
        // Push buffers are required for a camera preview surface on older Android versions; newer
        // versions ignore the call.
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        //begin camera first
        inCameraPreviewMode = true;
        isNewImage = true;

        // Non-null only when the previous instance was destroyed by a configuration change while
        // it held curImage, which onRetainNonConfigurationInstance returned. Here it is used only
        // to choose the rotation toast and to hide the status panel.
        Bitmap restoreImage = (Bitmap) getLastNonConfigurationInstance();

        if (restoreImage!=null){
            Log.v("Restore", "Restoring Image");

            int orientation = getScreenOrientation();
            if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                Toast.makeText(this, "Rotating to landscape camera",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, "Rotating to portrait camera",Toast.LENGTH_SHORT).show();
            }
            FrameLayout pnlSave = (FrameLayout)findViewById(R.id.pnlStatusUpdate);
            pnlSave.setVisibility(View.GONE);

        }else {
            preview.setVisibility(View.VISIBLE);
            // A saved state without a retained bitmap still skips the loading overlay and hides
            // the status panel.
            if (savedInstanceState != null){
                //do restore
                FrameLayout pnlSave = (FrameLayout)findViewById(R.id.pnlStatusUpdate);
                pnlSave.setVisibility(View.GONE);
            } else{
                imageView.setVisibility(View.GONE);
                String startMsg = "Loading Before Camera";
                // Example: beforeAndAfterImageID 5 with isAfterCamDirectFromBeforeCam true gives
                // the Step 2 message; -1 with isBeforeCamAndGoToAfterCameraOnFinish true gives
                // Step 1; with no extras set the message is the default.
                if (beforeAndAfterImageID != -1) {
                    if (isAfterCamDirectFromBeforeCam){
                        startMsg = "Step 2: Loading After Camera with Transparent Overlay";
                    } else {
                        startMsg = "Loading After Camera with Transparent Overlay";
                    }
                }else{
                    if (isBeforeCamAndGoToAfterCameraOnFinish) {
                        startMsg = "Step 1: Loading Before Camera";
                    }
                }
                showStatusOverlay(startMsg);
            }
        }

        //Hide picture style button
        ImageButton swapBtn = (ImageButton) findViewById(R.id.btnPictureStyle);
        swapBtn.setVisibility(View.GONE);
        forceShowPreview = false;

        SeekBar trnsSeek = (SeekBar)findViewById(R.id.seekBarTransparency);
        trnsSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            // The progress value is passed straight to ImageView.setAlpha(int), on a scale of 0
            // (transparent) to 255 (opaque), so the overlay opacity follows the slider position.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                //change opacity for overlay image
                   ImageView imgViewOverlay = (ImageView)findViewById(R.id.imgBeforeAndAfterOverlay);
                   imgViewOverlay.setAlpha(progress);
            }
        });
        // Calling setProgress runs the listener whenever it changes the value, so the overlay
        // starts at alpha 125, close to half opacity.
        trnsSeek.setProgress(125);


        LinearLayout pnlOverlayControls = (LinearLayout)findViewById(R.id.pnlOverlayTransparency);
        // The transparency controls appear only when a before image exists to be overlaid.
        if (beforeAndAfterImageID!=-1) {
            pnlOverlayControls.setVisibility(View.VISIBLE);
        }else{
            pnlOverlayControls.setVisibility(View.GONE);
        }

        // Settings and from-file buttons both start hidden, and no code path on this screen shows
        // them again.
        ToggleSettingsAndFromFileButtons(false, false);
    }

    /**
     * Shows the status panel, holds it for 1500 ms and then fades it out over 1500 ms, so it is
     * gone about 3000 ms after the call. A toast about tap-to-refocus follows.
     */
    public void showStatusOverlay(String message){
        //show pnlSave
        final FrameLayout pnlSave = (FrameLayout)findViewById(R.id.pnlStatusUpdate);
        pnlSave.setVisibility(View.VISIBLE);
        //Fade Loading Panel
        Animation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setStartOffset(1500);
        fadeAnimation.setDuration(1500);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // AlphaAnimation does not keep its end state by default, so without setting GONE
                // the panel would snap back to full opacity once the fade ends.
                pnlSave.setVisibility(View.GONE);
                Toast.makeText(CameraActivity.this, "Tap to Refocus", Toast.LENGTH_SHORT).show();
            }
        });

        //Start Animation
        pnlSave.startAnimation(fadeAnimation);
    }

    /**
     * Reads the four watermark values from the private prefs file, defaulting to 0 and empty
     * strings when a key is absent.
     */
    private void setWaterMarkSettingsFromSharedPrefs(){
        //Read watermark settings from SharedPrefs
        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        watermarkSetting = settings.getInt("WATERMARKSETTINGS_NAME",0);
        watermarkTextLineOne = settings.getString("WATERMARKLINEONE_NAME", "");
        watermarkTextLineTwo = settings.getString("WATERMARKLINETWO_NAME", "");
        watermarkStampID = settings.getInt("WATERMARKIMAGE_ID",0);
    }

    /**
     * Clears only the in-memory fields and writes nothing, so the stored prefs still drive the tab
     * and image shown by the watermark dialog.
     */
    private void overrideWaterMarkSettingToHideWatermarkFeature(){
        getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        watermarkSetting = 0;
        watermarkTextLineOne = "";
        watermarkTextLineTwo = "";
        watermarkStampID = 0;
    }

    /**
     * Opens a chooser for any image type. The pick comes back to onActivityResult under
     * SELECT_WATERMARK_PICTURE.
     */
    public void CreateWatermarkFromFile(View vw) {
        // Code to retrieve image from phone file system
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_WATERMARK_PICTURE);
    }

    /**
     * Compares the default display's width and height. Example: 1080x1920 gives portrait,
     * 1920x1080 gives landscape, and square is returned only when the two are equal.
     */
    public int getScreenOrientation()
    {
        Display getOrient = getWindowManager().getDefaultDisplay();
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        if(getOrient.getWidth()==getOrient.getHeight()){
            orientation = Configuration.ORIENTATION_SQUARE;
        } else{
            if(getOrient.getWidth() < getOrient.getHeight()){
                orientation = Configuration.ORIENTATION_PORTRAIT;
            }else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    public void RemoveWatermark(View vw){

    }

    /**
     * With true, puts curImage in the image view sized to the main panel while keeping its aspect
     * ratio, and hides the live preview. This requires a non-null curImage and a panel that has
     * been measured; with false it only shows the image view and hides the preview, with no
     * sizing.
     */
    private void ToggleStaticImageAndDynamicCameraPreview(boolean showStaticImage){
        //Show Photo View
        ImageView imageView = (ImageView)findViewById(R.id.imgImagePreview);
        if (showStaticImage) {

            //show static imageview
            imageView.setImageBitmap(curImage);

            FrameLayout pnlMain = (FrameLayout) findViewById(R.id.pnlImageMainPanel);
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();

            //get ratio of width and height
            float ratio = (float)curImage.getHeight() / (float)curImage.getWidth();

            // A landscape panel is fitted by height. Example: a 1920x1080 panel and a 1000x750
            // image give a width of 1080 / 750 * 1000 = 1440.
            if(pnlMain.getHeight() < pnlMain.getWidth()){
                frameParams.width = (int) ((float)pnlMain.getHeight() / (float) curImage.getHeight() * curImage.getWidth());
                frameParams.height = pnlMain.getHeight();
            }else{
                frameParams.width = pnlMain.getWidth();
                // Fits a portrait panel by width. Example: a 1080 px wide panel and a 750x1000
                // image (ratio 1.333) give 1440 px high.
                frameParams.height = (int) (pnlMain.getWidth() * ratio);
            }

            imageView.setLayoutParams(frameParams);
            imageView.setVisibility(View.VISIBLE);
            preview.setVisibility(View.GONE);

        }else{
            imageView.setVisibility(View.VISIBLE);
            preview.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both buttons first, so each call sets the full visibility state from its two
     * arguments.
     */
    private void ToggleSettingsAndFromFileButtons(boolean showSettings, boolean showPictureFromFile){
        Button settings = (Button) findViewById(R.id.btnEditSettings);
        Button filebtn = (Button) findViewById(R.id.btnPictureFromFile);
        //Set Both Invisible
        filebtn.setVisibility(View.GONE);
        settings.setVisibility(View.GONE);
        //Set Desired Buttons Visible
        if (showSettings) {
            settings.setVisibility(View.VISIBLE);
        }
        if(showPictureFromFile) {
            filebtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the photo settings dialog. Listeners are attached first, then the stored values are
     * loaded and pushed into the controls, and those setChecked calls run the listeners, which
     * write the same values back. Ok saves all six values at once; Cancel discards them.
     */
    public void EditSettings (View vw){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        //Dialog Layout of Inflater
        LayoutInflater inflater = getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.diy_photo_settings_dialog_layout_root, (ViewGroup) getCurrentFocus());
        // Keeping this reference lets setWatermarkImageFromDatabase find views inside whichever
        // dialog was opened last.
        dialogLayoutOfWatermarkSettingsPopup = dialoglayout;

        //Setting 'Is Animated' Checkbox Controls
        CheckBox chkAnimated = (CheckBox)dialoglayout.findViewById(R.id.chkBoxSettingsAnimatedPhoto);
        chkAnimated.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener(){
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        tmpOutputAnimated = isChecked;
                    }
                }
        );

        //Setting 'Is Square' Checkbox Controls
        CheckBox chkSquare = (CheckBox)dialoglayout.findViewById(R.id.chkBoxSettingsSquareFormat);
        chkSquare.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener(){

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        tmpOutputSquare = isChecked;
                    }
                }
        );

        //Setting 'Is Stacked' Checkbox Controls
        CheckBox chkStacked = (CheckBox)dialoglayout.findViewById(R.id.chkBoxSettingsStackedFormat);
        chkStacked.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener(){

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        tmpOutputStacked = isChecked;
                    }
                }
        );

        //Setting 'Is After Shot' Checkbox Controls
        CheckBox chkAfter = (CheckBox)dialoglayout.findViewById(R.id.chkBoxSettingsAfterFormat);
        chkAfter.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener(){

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        tmpOutputAfter = isChecked;
                    }
                }
        );

        //Setting 'Is Hi Quality' RadioButton Controls
        RadioButton btnHigh = (RadioButton)dialoglayout.findViewById(R.id.rdoBtnHighQualityAnimatedPhoto);
        btnHigh.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // High quality stores 2 and warns only once showWarning is true.
                        if (isChecked) {
                            tmpQuality = 2;
                            if (showWarning) {
                                Toast.makeText(CameraActivity.this, "High quality photos take longer to save. Also, if your phone is older you may experience significant performance issues including out of memory crashes.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
        );

        //Setting 'Is Med Quality' RadioButton Controls
        RadioButton btnMed = (RadioButton)dialoglayout.findViewById(R.id.rdoBtnMedQualityAnimatedPhoto);
        btnMed.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            if (showWarning && (tmpQuality == 0)) {
                                Toast.makeText(CameraActivity.this, "Medium quality photos take longer to save. If your phone is older you may experience significant performance issues including out of memory crashes.", Toast.LENGTH_LONG).show();
                            }
                            tmpQuality = 1;
                        }
                    }
                }
        );

        //Setting 'Is Low Quality' RadioButton Controls
        RadioButton btnLow = (RadioButton)dialoglayout.findViewById(R.id.rdoBtnLowQualityAnimatedPhoto);
        btnLow.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            tmpQuality = 0;
                        }
                    }
                }
        );

        //Set 'Default Photo Style'
        RadioButton btnRibbonStyle = (RadioButton)dialoglayout.findViewById(R.id.rdoBtnRibbonStyle);
        btnRibbonStyle.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            tmpStyle = 1;
                        }
                    }
                }
        );
        RadioButton btnGeometricStyle = (RadioButton)dialoglayout.findViewById(R.id.rdoBtnGeometricStyle);
        btnGeometricStyle.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            tmpStyle = 2;
                        }
                    }
                }
        );

        alert.setView(dialoglayout);
        alert.setTitle("Photo Settings");

        // The stored values are loaded after the listeners are attached on purpose: the setChecked
        // calls below then fire those listeners.
        tmpOutputAnimated = SettingsUtils.getAnimatedPhotoEnabled(this);
        tmpOutputSquare = SettingsUtils.getSquarePhotoEnabled(this);
        tmpOutputStacked = SettingsUtils.getStackedPhotoEnabled(this);
        tmpOutputAfter = SettingsUtils.getAfterPhotoEnabled(this);
        tmpQuality = SettingsUtils.getPhotoAnimatedQuality(this);
        tmpStyle = SettingsUtils.getPhotoStyle(this);

        chkAnimated.setChecked(tmpOutputAnimated);
        chkSquare.setChecked(tmpOutputSquare);
        chkStacked.setChecked(tmpOutputStacked);
        chkAfter.setChecked(tmpOutputAfter);

        // An unknown quality value falls back to the low radio button, whose listener then sets
        // tmpQuality to 0. For example, a stored 5 becomes 0.
        switch (tmpQuality){
            case 0:
                btnLow.setChecked(true);
                break;
            case 1:
                btnMed.setChecked(true);
                break;
            case 2:
                btnHigh.setChecked(true);
                break;
            default:
                btnLow.setChecked(true);
                break;
        }

        // An unknown style value checks neither radio button, so tmpStyle keeps the loaded value
        // unless the user picks a style.
        switch (tmpStyle){
            case 1:
                btnRibbonStyle.setChecked(true);
                break;
            case 2:
                btnGeometricStyle.setChecked(true);
                break;
        }

        // From here on, checking High or moving from Low to Medium shows a warning toast. Because
        // the flag is never reset, later openings of the dialog also warn when their initial
        // checks land on those options.
        showWarning = true;

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Saves all six working values in one call. No other path in this dialog writes
                // them.
                SettingsUtils.setPhotoOutputs(CameraActivity.this,tmpOutputAnimated,tmpOutputSquare,
                        tmpOutputStacked, tmpOutputAfter, tmpQuality, tmpStyle);
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.show();
    }

    /**
     * Builds the watermark dialog. Tab buttons change watermarkSetting right away, so Cancel does
     * not undo a tab choice in the field; only Ok writes the text lines and the setting to prefs.
     */
    public void CreateWatermark(View vw) {
        //Setup Custom Dialog for Watermark Settings
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        //Dialog Layout of Inflater
        LayoutInflater inflater = getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.dialog_layout_root, (ViewGroup) getCurrentFocus());
        dialogLayoutOfWatermarkSettingsPopup = dialoglayout;

        //Controls of the Layout
        Button tabText = (Button)dialoglayout.findViewById(R.id.btnTextWatermark);
        tabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWatermarkSettingsPanelVisibility(dialoglayout, 2);
                watermarkSetting = 2;
            }
        });
        Button tabImage = (Button)dialoglayout.findViewById(R.id.btnImageWatermark);
        tabImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWatermarkSettingsPanelVisibility(dialoglayout, 1);
                watermarkSetting = 1;
            }
        });

        //Set WatermarkSetting from File
        Button btnFromFile = (Button)dialoglayout.findViewById(R.id.btnWatermarkFromFile);
        // Picking from a file also selects the image setting. The upload and the refresh of the
        // preview happen later, in onActivityResult.
        btnFromFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set the watermark setting to custom image
                watermarkSetting = 1;
                CreateWatermarkFromFile(v);
            }
        });

        Button tabNoMark = (Button)dialoglayout.findViewById(R.id.btnNoWatermark);
        tabNoMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watermarkSetting = 0;
                setWatermarkSettingsPanelVisibility(dialoglayout, 0);
            }
        });
        alert.setView(dialoglayout);

        alert.setTitle("Custom Watermark Settings");

        //Assess WaterMarkSetting
        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
        int watermarkSettingsValue = settings.getInt("WATERMARKSETTINGS_NAME",0);

        //Get Current Image From Database
        setWatermarkImageFromDatabase();

        //Text Watermark
        EditText line1 = (EditText)dialoglayout.findViewById(R.id.editTxtWatermarkLineOne);
        line1.setText(watermarkTextLineOne);
        EditText line2 = (EditText)dialoglayout.findViewById(R.id.editTxtWatermarkLineTwo);
        line2.setText(watermarkTextLineTwo);
        setWatermarkSettingsPanelVisibility(dialoglayout, watermarkSettingsValue);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                EditText line1 = (EditText)dialoglayout.findViewById(R.id.editTxtWatermarkLineOne);
                EditText line2 = (EditText)dialoglayout.findViewById(R.id.editTxtWatermarkLineTwo);
                watermarkTextLineOne = line1.getText().toString();
                watermarkTextLineTwo = line2.getText().toString();

                //Always Set Settings to sharedprefs (for utility)
                SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("WATERMARKLINEONE_NAME", watermarkTextLineOne);
                editor.putString("WATERMARKLINETWO_NAME", watermarkTextLineTwo);
                editor.putInt("WATERMARKSETTINGS_NAME", watermarkSetting);
                editor.commit();
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.show();
    }

    /**
     * Reads the stamp id from prefs rather than from watermarkStampID, which onCreate cleared. An
     * id of 0 or less skips the lookup. The data source is opened just for this read and closed
     * before the bitmap is decoded into the dialog.
     */
    private void setWatermarkImageFromDatabase(){
        //If Watermark Stamp ID Exists
        //Check for default stamp from SettingsPrefs
        int waterMarkImage = getSharedPreferences("GROWTHAPPSPREFSFILE",MODE_PRIVATE).getInt("WATERMARKIMAGE_ID", 0);
        if (waterMarkImage > 0) {
            NotebooksDataSource db = new NotebooksDataSource(getApplicationContext());
            db.open();
            ImageModel watermark = db.getStamp(waterMarkImage);
            db.close();

            if (dialogLayoutOfWatermarkSettingsPopup!=null){
                //Image Watermark
                ImageView imgWatermarkImage = (ImageView)dialogLayoutOfWatermarkSettingsPopup.findViewById(R.id.imgWatermarkCurrentImage);
                Bitmap bMap = BitmapFactory.decodeByteArray(watermark.getDataByteArray(), 0, watermark.getDataByteArray().length);
                imgWatermarkImage.setImageBitmap(bMap);
            }
        }
    }

    /**
     * Shows exactly the panel for the given code. Example: 1 shows only the image panel, and any
     * value other than 0, 1 or 2 hides all three.
     */
    private void setWatermarkSettingsPanelVisibility(View dialoglayout, int tabToShow){
        LinearLayout pnlText = (LinearLayout)dialoglayout.findViewById(R.id.pnlTextWatermark);
        LinearLayout pnlImage = (LinearLayout)dialoglayout.findViewById(R.id.pnlImageWatermark);
        LinearLayout pnlNo = (LinearLayout)dialoglayout.findViewById(R.id.pnlNoWatermark);

        // 2 = text lines, 1 = image, 0 = no watermark
        if(tabToShow == 2){
            pnlText.setVisibility(View.VISIBLE);
        }else{
            pnlText.setVisibility(View.GONE);
        }

        if(tabToShow == 1){
            pnlImage.setVisibility(View.VISIBLE);
        }else{
            pnlImage.setVisibility(View.GONE);
        }
        if(tabToShow == 0){
            pnlNo.setVisibility(View.VISIBLE);
        }else{
            pnlNo.setVisibility(View.GONE);
        }
    }

    /**
     * Recycles both bitmaps, drops the captured bytes, detaches drawable callbacks through the
     * whole view tree and then asks for garbage collection.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        destroyImage(curImage);
        destroyImage(imageToRestore);
        curImageArray = new byte[0];
        unbindDrawables(findViewById(R.id.pnlTakeBobbleheadImageMainPanel));
        System.gc();

    }

    /**
     * Accepts null, so bitmaps that were never set can be passed in.
     */
    private void destroyImage(Bitmap bm){
        if (bm!=null) {
            bm.recycle();
        }
    }

    /**
     * Depth-first: each child is unbound before its parent's removeAllViews runs, and clearing the
     * background callback stops the drawable from keeping a reference to the view. The root passed
     * in must not be null.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            // Children are removed only after the loop ends, so the indices stay valid while it
            // walks them.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Opens the first camera reported as back-facing. On versions below 9, or when none is found,
     * it falls back to Camera.open().
     */
    @Override
    public void onResume() {
        super.onResume();

         //API Version 9 or greater has access to front and rear camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    camera = Camera.open(i);
                    break;
                }
            }
        }
        if (camera == null) {
            camera = Camera.open();
        }

        previewHolder.getSurface().release();
        // After a save has set forceShowPreview, coming back to this screen restores the
        // take-photo controls. Both startPreview calls do nothing while cameraConfigured is false,
        // and onPause leaves it false.
        if (forceShowPreview){
            ImageButton retakeButn = (ImageButton) findViewById(R.id.btnRetakePicture);
            RetakePictureClicked(retakeButn);
            startPreview();
        }

    }

    /**
     * Returns to the start page with CLEAR_TOP instead of calling super, so the start page's
     * existing instance comes to the front and the activities above it are cleared.
     */
    @Override
    public void onBackPressed() {
        Intent picIntent = new Intent(this, GraStartPageActivity.class);
        picIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(picIntent);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The bitmap returned here is what the next instance's onCreate reads through
     * getLastNonConfigurationInstance.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return curImage;
    }

    @Override
    public void onPause() {
        // stopPreview runs only while previewing. The camera is always released here because
        // onResume opens it again, and the camera opened there is configured anew.
        if (inCameraPreviewMode){
            camera.stopPreview();
        }
        camera.release();
        camera=null;
        inCameraPreviewMode=false;
        cameraConfigured=false;
        super.onPause();
    }

    public void DragDropStampClicked(View vw){


    }

    /**
     * Opens another instance of this camera in after-picture mode, with the current imageID as the
     * overlay's before image.
     */
    public void CreateBeforeAfterPictureClicked(View vw) {

        Intent picIntent =                  new Intent(this, CameraActivity.class);
        picIntent.putExtra(CREATE_BOBBLE_NOTEBOOKID, notebookID);
        picIntent.putExtra(EDIT_IMAGE_BEFORE_AFTER_IMAGE_ID, imageID);
        startActivity(picIntent);
    }

    public void BackToImageList(View vw){
           finish();
    }

    /**
     * Looks up the DATA column for the picked URI and returns the first row's value. managedQuery
     * ties the cursor to this activity's lifecycle.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled picker, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                Uri selectedImageUri = data.getData();
                selectedImagePath = getPath(selectedImageUri);

                //Resize Image First Before Setting to Preview
                Bitmap selBitmap = null;
                try {
                    // PhotoUtils returns an oriented bitmap limited to maxOutputDimension. If it
                    // throws IOException, selBitmap stays null and the screen is left unchanged.
                    selBitmap = PhotoUtils.getCorrectlyOrientedImage(this, selectedImageUri, (int) maxOutputDimension);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (selBitmap!=null){
                    // A mutable ARGB_8888 copy becomes curImage and the source is recycled right
                    // away, so only one full bitmap stays in memory.
                    curImage = selBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    selBitmap.recycle();
                    ToggleTakePictureOrSavePicture(false);
                    ToggleSettingsAndFromFileButtons(false, false);
                    ToggleStaticImageAndDynamicCameraPreview(true);
                }
            }
            // The picked watermark's longer side is scaled to maxWatermarkDimension. Example:
            // 1200x800 becomes 300x200, and 600x900 becomes 200x300.
            if (requestCode == SELECT_WATERMARK_PICTURE) {
                Uri selectedImageUri = data.getData();
                selectedImagePath = getPath(selectedImageUri);
                Bitmap selBitmap = BitmapFactory.decodeFile(selectedImagePath);

                //Create Scaled Picture for Upload
                int newHeight;
                int newWidth;
                if (selBitmap.getHeight() > selBitmap.getWidth()) {
                    newHeight = (int)maxWatermarkDimension;
                    newWidth = (int) ((float) newHeight * ((float) selBitmap.getWidth() / (float) selBitmap.getHeight()));
                } else {
                    newWidth = (int)maxWatermarkDimension;
                    newHeight = (int) ((float) newWidth * ((float) selBitmap.getHeight() / (float) selBitmap.getWidth()));
                }

                Bitmap scaledPicToUpload = Bitmap.createScaledBitmap(selBitmap, newWidth, newHeight, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG keeps transparency, and the quality value has no effect on PNG output.
                scaledPicToUpload.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] byteArray = baos.toByteArray();

                //UPLOAD IMAGE TO STAMPS METHOD
                //Set Up for Database
                ContentValues mNewValues = new ContentValues();
                mNewValues.put("NotebookID", notebookID);
                mNewValues.put("Data", byteArray);
                mNewValues.put("Title", "Watermark");

                // Get Date Time Format Of Last Edit
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();

                // Add Last Edit to Database Entry
                mNewValues.put("LastEditDate", dateFormat.format(date));

                Uri mNewUri = getContentResolver().insert(NotebookSQLContentProvider.CONTENT_URI_STAMPS, mNewValues);
                // The new stamp id is taken from the second path segment of the URI that insert
                // returns.
                int newId = Integer.parseInt(mNewUri.getPathSegments().get(1));
                //IMAGE HAS BEEN UPLOADED!

                watermarkStampID = newId;
                SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Storing the id lets setWatermarkImageFromDatabase, called next, load this stamp
                // into the open dialog.
                editor.putInt("WATERMARKIMAGE_ID",newId);
                editor.commit();
                setWatermarkImageFromDatabase();
            }
        }
    }

    /**
     * Only the save button is affected. SaveImageClicked disables it first so repeated taps cannot
     * start another save.
     */
    protected void ToggleButtonInteractivity(boolean enableButtons){
        ImageButton btnSaveImage = (ImageButton) findViewById(R.id.btnSaveImage);
        btnSaveImage.setClickable(enableButtons);
    }

    /**
     * Deletes the image row only when this screen has already saved it. The id is passed as a
     * selection argument rather than joined into the clause.
     */
    private void deleteThisImage(){
        if (!isNewImage) {
            //Delete image row
            String mSelectionClause = BaseColumns._ID + "=?";
            String[] mSelectionArgs = {String.valueOf(imageID)};
            getContentResolver().delete(NotebookSQLContentProvider.CONTENT_URI_IMAGE, mSelectionClause, mSelectionArgs);
        }
    }

    /**
     * Returns to capture mode. The static image is made INVISIBLE, so it keeps its layout space,
     * and startPreview restarts the camera only if it is configured.
     */
    public void RetakePictureClicked(View v) {
        inCameraPreviewMode = true;
        ToggleTakePictureOrSavePicture(true);
        ImageView imageView = (ImageView) findViewById(R.id.imgImagePreview);
        imageView.setVisibility(View.INVISIBLE);
        preview.setVisibility(View.VISIBLE);

        ToggleSettingsAndFromFileButtons(false,false);
        startPreview();
    }

    /**
     * Tapping the image next to a checkbox toggles that checkbox, as the next two handlers do for
     * their own checkboxes.
     */
    public void imgAnimatedImageClicked(View v){
        CheckBox chkAnimatedGIF = (CheckBox)findViewById(R.id.chkSaveToAnimatedImage);
        chkAnimatedGIF.setChecked(!chkAnimatedGIF.isChecked());
    }

    public void imgSplitImageClicked(View v){
        CheckBox chkSplitImage = (CheckBox)findViewById(R.id.chkSaveToSplitImage);
        chkSplitImage.setChecked(!chkSplitImage.isChecked());
    }

    public void imgGalleryClicked(View v){
        CheckBox chkGallery = (CheckBox)findViewById(R.id.chkSaveToGallery);
        chkGallery.setChecked(!chkGallery.isChecked());
    }

    /**
     * Starts a single autofocus on tap. autoFocus throws if the preview is not running or the
     * camera is gone, and the catch ignores any such exception.
     */
    public void SurfaceViewClicked(View v){

        try{
            if(previewHolder.getSurface()!=null){
                camera.autoFocus(autoFocusCallback);
            }
        }catch(Exception e){
        }
    }

    /**
     * Saves a copy of curImage through PhotoUtils on the UI thread, puts the returned id into the
     * result intent and finishes. A copy is passed so the saved bitmap is separate from curImage,
     * which onDestroy recycles. curImage must already hold a captured or picked photo.
     */
    public void SaveImageClicked(View v) {
        ToggleButtonInteractivity(false);
        // The non-short-circuit & evaluates all three flags; the save runs only when every one is
        // false.
        if ( (!isSaveButtonBeingClicked) & (!isBigButtonBeingClicked) & (!isSaveOccuring)) {
            isSaveButtonBeingClicked = true;
            isSaveButtonBeingClicked = false;

            showStatusOverlay("Saving Photo");
            int idOfImage = PhotoUtils.saveImageToDatabase(false, -1,
                    curImage.copy(curImage.getConfig(), curImage.isMutable()), false, this, true);

            isSaveOccuring = false;
            forceShowPreview = true;
            isSaveOccuring = false;

            // Hand the saved image id back to the caller
            Intent result = new Intent();
            result.putExtra(CompositePictureBuilderActivity.CAMERA_RESULT_IMAGE_ID, idOfImage);
            // When this activity is embedded in a parent activity, the result is set on the parent
            // so that it reaches the original caller.
            if (getParent() == null) {
                setResult(Activity.RESULT_OK, result);
            } else {
                getParent().setResult(Activity.RESULT_OK, result);
            }
            finish();
        }
    }

    /**
     * takePicture works asynchronously: only a JPEG callback is passed, and photoCallback runs
     * later, while the buttons are hidden right away. The camera stops its preview after a
     * capture, which is why inCameraPreviewMode is cleared here.
     */
    public void TakePictureClicked(View v) {

        if( (!isBigButtonBeingClicked) & (!isSaveButtonBeingClicked) & (!isSaveOccuring) ) {
            isBigButtonBeingClicked = true;
            ImageButton imgBtn = (ImageButton) findViewById(R.id.btnTakePicture);
            camera.takePicture(null, null, photoCallback);

            // Button Functionaity Depending on Static Image or Camera Preview
            imgBtn.setVisibility(View.GONE);
            ImageButton backBtn = (ImageButton) findViewById(R.id.btnBackButtonInImageCapture);
            backBtn.setVisibility(View.GONE);

            // Status Bar Methods
            TextView txtSaving = (TextView) findViewById(R.id.txtImageStatusOfSave);
            txtSaving.setVisibility(View.VISIBLE);
            txtSaving.setTextColor(getResources().getColor(R.color.WhiteSmoke));
            txtSaving.setText("");

            inCameraPreviewMode = false;
            imgBtn.setVisibility(View.GONE);

            isBigButtonBeingClicked = false;
            ToggleSettingsAndFromFileButtons(false,false);
        }
    }

    /**
     * The chosen image returns to onActivityResult under SELECT_PICTURE and becomes curImage.
     */
    public void FromFileClicked(View v){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }

    public void BackButtonClicked(View v){
        this.finish();
    }

    /**
     * Only surfaceChanged does work. It runs after the surface is created and again on each size
     * change, so initPreview receives real dimensions.
     */
    SurfaceHolder.Callback surfaceCallback=new SurfaceHolder.Callback(){

        @Override
        public void surfaceCreated(SurfaceHolder holder){
        }
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
                initPreview(width, height);
                startPreview();

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder){
        }
    };

    /**
     * autoFocus needs a callback object; this one ignores the result and does not retry.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean autoFocusSuccess, Camera autoFocusCamera) {
        }
    };

    /**
     * Returns the first supported preview size, in the camera's list order, whose height/width
     * exactly equals aspectRatio, or null if none match. 480/640 gives exactly 0.75 and 1080/1920
     * gives exactly 0.5625, so exact comparison works for those sizes.
     */
    private Camera.Size getLargestPicturePreviewAtGivenAspectRatio(Camera.Parameters parameters, double aspectRatio){
        Camera.Size result=null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()){
            if ((double)size.height / size.width==aspectRatio){ //PreviewSize
                result=size;
                break;
            }
        }
        return(result);
    }

    /**
     * Same search as the preview version, but over the supported picture sizes.
     */
    private Camera.Size getLargestPictureSizeAtGivenAspectRatio(Camera.Parameters parameters, double aspectRatio){
        Camera.Size result=null;
        for (Camera.Size size : parameters.getSupportedPictureSizes()){
            if ((double)size.height / size.width==aspectRatio){ //PictureSize
                result=size;
                break;
            }
        }
        return(result);
    }

    /**
     * Attaches the surface to the camera on every call, but sets parameters and layout only on the
     * first call after the camera is opened. It does nothing when the camera or the surface is
     * missing.
     */
    private void initPreview(int width, int height) {
        if (camera!=null && previewHolder.getSurface()!=null) {
            try {
                camera.setPreviewDisplay(previewHolder);
            }
            catch (Throwable t) {
                Log.e("PreviewDemo-surfaceCallback", "Exception in setPreviewDisplay()", t);
            }

            if (!cameraConfigured) {
                Camera.Parameters parameters=camera.getParameters();

                // A 4:3 ratio (0.75) is tried first, then 16:9 (0.5625), then the first supported
                // sizes. The preview is searched at the same ratio so that the live frame matches
                // the shape of the capture.
                Camera.Size pictureSize = getLargestPictureSizeAtGivenAspectRatio(parameters, .75);
                Camera.Size previewSize = getLargestPicturePreviewAtGivenAspectRatio(parameters, .75);

                if(pictureSize == null){
                    // For Widescreen Phones that support 16x9 ratio
                    pictureSize = getLargestPictureSizeAtGivenAspectRatio(parameters, 0.5625);
                    previewSize = getLargestPicturePreviewAtGivenAspectRatio(parameters, 0.5625);
                }

                if (pictureSize == null){
                    // Fall back to the first supported sizes
                    pictureSize = parameters.getSupportedPictureSizes().get(0);
                    previewSize = parameters.getSupportedPreviewSizes().get(0);
                }
                // A picture size matched with no preview size of its ratio: the first preview
                // size is used.
                if (previewSize == null){
                    previewSize = parameters.getSupportedPreviewSizes().get(0);
                }

                FrameLayout pnlMain = (FrameLayout) findViewById(R.id.pnlImageMainPanel);

                // Check Both Picture and Preview Sizes
                float ratio = (float)previewSize.height / (float)previewSize.width;
                float picratio = (float)pictureSize.height / (float)pictureSize.width;

                Log.v("Camera Picture Size",
                        String.format("Width:%d and Height:%d and Ratio:%f", pictureSize.width, pictureSize.height,picratio));
                Log.v("Camera Preview Size",
                        String.format("Width:%d and Height:%d and Ratio:%f",previewSize.width, previewSize.height, ratio));
                float hwratio = (float)height/(float)width;
                Log.v("Screen Ratio:",
                        String.format("Width:%d and Height:%d and Ratio:%f",width, height, hwratio));

                if (previewSize != null && pictureSize != null){
                    SurfaceView srf = (SurfaceView) findViewById(R.id.preview_surface);
                    ImageView sqrFormatBorder = (ImageView)findViewById(R.id.imgSquareFormatBorder);

                    FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) srf.getLayoutParams();
                    FrameLayout.LayoutParams squareFormatParams = (FrameLayout.LayoutParams) sqrFormatBorder.getLayoutParams();
                    // A landscape panel is fitted by height. Example: a 1920x1080 panel with a
                    // 640x480 preview gives a 1440x1080 surface and a 1440x720 square-format
                    // border.
                    if(pnlMain.getHeight() < pnlMain.getWidth() ){
                        frameParams.width = (int) ((float)pnlMain.getHeight() / (float)previewSize.height * previewSize.width);
                        frameParams.height = pnlMain.getHeight();
                        squareFormatParams.width = frameParams.width;
                        squareFormatParams.height = frameParams.width / 2;
                    }else{
                        // A portrait panel is fitted by width. Example: width 1080 with ratio 0.75
                        // gives a 1080x1440 surface and a 720x1440 border.
                        // setDisplayOrientation(90) rotates only the preview, which is why
                        // photoCallback rotates the JPEG itself.
                        isPortraitPicture = true;
                        frameParams.width = pnlMain.getWidth();
                        frameParams.height = (int) (pnlMain.getWidth() / ratio);
                        squareFormatParams.width = frameParams.height / 2;
                        squareFormatParams.height = frameParams.height;

                        camera.setDisplayOrientation(90);
                    }
                    srf.setLayoutParams(frameParams);
                    sqrFormatBorder.setLayoutParams(squareFormatParams);

                    ImageView imgBeforeAndAfterOverlay = (ImageView)findViewById(R.id.imgBeforeAndAfterOverlay);
                    // The overlay uses the surface's layout params, so the before image sits
                    // exactly over the preview.
                    imgBeforeAndAfterOverlay.setLayoutParams(frameParams);

                    boolean isBeforeImageLandscape = false;
                    // Loads the before image's plain bitmap, opening the data source just for this
                    // lookup. The overlay's landscape flag comes from the view's current width and
                    // height.
                    if (beforeAndAfterImageID != -1) {

                            //Grab Current Image From ImageID
                            NotebooksDataSource db = new NotebooksDataSource(getApplicationContext());
                            db.open();
                            ImageModel imgMdl = db.getImageFromDataOrFile(beforeAndAfterImageID, false);
                            db.close();
                            Bitmap bmpOverlay = imgMdl.getBitmapWithoutAdornment();

                            beforeImage = bmpOverlay;

                            //set image view
                            imgBeforeAndAfterOverlay.setImageBitmap(bmpOverlay);

                            //show the after overlay image view
                            imgBeforeAndAfterOverlay.setVisibility(View.VISIBLE);

                            if (imgBeforeAndAfterOverlay.getWidth() > imgBeforeAndAfterOverlay.getHeight()){
                                isBeforeImageLandscape = true;
                            }
                    }

                    boolean isAfterImageLandscape = false;
                    if (frameParams.width > frameParams.height){
                        isAfterImageLandscape = true;
                    }

                    // Warns when the before image and the new frame differ in orientation, for
                    // example a landscape before image on a portrait surface.
                    if ( (beforeAndAfterImageID!=-1) && (isBeforeImageLandscape != isAfterImageLandscape) ){
                        Toast.makeText(CameraActivity.this, "Aspect Ratio Mismatch: Square Format image will not be created.", Toast.LENGTH_LONG).show();
                    }

                }

                parameters.setPreviewSize(previewSize.width, previewSize.height);
                parameters.setPictureSize(pictureSize.width, pictureSize.height);


                // Auto focus mode is set only if the camera supports it, followed by one focus
                // attempt; any exception from that attempt is ignored.
                List<String> focusModes = parameters.getSupportedFocusModes();
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    try {
                        if(previewHolder.getSurface()!=null ){
                            camera.autoFocus(autoFocusCallback);
                        }
                    }catch(Exception e){}
                }

                // JPEG is requested because photoCallback decodes the bytes with BitmapFactory.
                parameters.setPictureFormat(ImageFormat.JPEG);

                // Calc desired size
                this.desiredHeight = (int) (maxOutputDimension * picratio );
                this.desiredWidth = (int) maxOutputDimension;

                camera.setParameters(parameters);
                cameraConfigured=true;
            }
        }

        Log.v("InitPreview", "checking curImage");

        if (imageToRestore != null){
        }
    }



    /**
     * Starts the preview only once the camera is open and configured, and records preview mode so
     * onPause knows to call stopPreview.
     */
    private void startPreview() {
        if (cameraConfigured && camera!=null) {
            Log.w("Preview", "Start Preview 2");
            camera.startPreview();
            inCameraPreviewMode=true;
        }
    }

    /**
     * Scales about the new center: the original is drawn centered on that point, and the matrix
     * then stretches it to fill the target. Example: 2000x1500 into 1000x750 uses a ratio of 0.5
     * and draws at (-500, -375), which maps to (0, 0) through (1000, 750). FILTER_BITMAP_FLAG
     * smooths the result.
     */
    private Bitmap  CustomCreateScaledImage(Bitmap originalBitmap, int newWidth, int newHeight){

        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);


        float ratioX = newWidth / (float) originalBitmap.getWidth();
        float ratioY = newHeight / (float) originalBitmap.getHeight();
        float middleX = newWidth / 2.0f;
        float middleY = newHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);

        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(originalBitmap, middleX - originalBitmap.getWidth() / 2, middleY - originalBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    /**
     * Decodes the captured JPEG as RGB_565, which uses 2 bytes per pixel instead of 4. In portrait
     * mode it rotates by 90 degrees and swaps the targets, so 1000x750 becomes 750x1000. The
     * result is stored in curImage and the controls switch to save or retake.
     */
    Camera.PictureCallback photoCallback=new Camera.PictureCallback() {
            public void onPictureTaken(byte[] data, Camera camera) {

                ImageButton button = (ImageButton)findViewById(R.id.btnTakePicture);

                curImageArray = data;

                byte[] dataByteArray = curImageArray;
                // If the data is null, curImage keeps its previous value, but the controls still
                // switch to the save state below.
                if (null!=dataByteArray) {
                    Bitmap bm = null;

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565; //default is ARGB_8888

                    Bitmap largebm = BitmapFactory.decodeByteArray(dataByteArray, 0, dataByteArray.length,options);

                    if (isPortraitPicture){
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);

                        largebm = Bitmap.createBitmap(largebm, 0, 0, largebm.getWidth(), largebm.getHeight(), matrix, true);
                        bm = Bitmap.createScaledBitmap(largebm, desiredHeight, desiredWidth, true);
                    } else{
                        bm = Bitmap.createScaledBitmap(largebm, desiredWidth, desiredHeight, true);
                    }

                    curImage=bm;
                    // The decoded full-size bitmap is released once the scaled copy exists, which
                    // limits peak memory during a capture.
                    largebm.recycle();
                    System.gc();

                    preview.setVisibility(View.VISIBLE);
                }

                // Whatever the decode outcome, the screen moves to the save or retake state and
                // leaves preview mode.
                ToggleTakePictureOrSavePicture(false);
                inCameraPreviewMode = false;

            }
        };

    /**
     * With true, shows the take button with the camera icon and hides save and retake; with false,
     * hides the take button, swaps its icon and shows save and retake. Both states keep the back
     * button visible and the status text hidden.
     */
    private void ToggleTakePictureOrSavePicture(boolean showTakePhotoButtons){
        ImageButton imgBtn = (ImageButton) findViewById(R.id.btnTakePicture);
        ImageButton imgSave = (ImageButton) findViewById(R.id.btnSaveImage);
        TextView txtSaving = (TextView) findViewById(R.id.txtImageStatusOfSave);
        ImageButton backBtn = (ImageButton) findViewById(R.id.btnBackButtonInImageCapture);
        ImageButton retakeBtn = (ImageButton) findViewById(R.id.btnRetakePicture);

        if (showTakePhotoButtons){

            imgBtn.setVisibility(View.VISIBLE);
            imgBtn.setImageResource(R.drawable.camerabig);
            txtSaving.setVisibility(View.GONE);
            backBtn.setVisibility(View.VISIBLE);

            retakeBtn.setVisibility(View.GONE);
            imgSave.setVisibility(View.GONE);


        }else {

            imgBtn.setVisibility(View.GONE);
            imgBtn.setImageResource(R.drawable.savebig);
            txtSaving.setVisibility(View.GONE);
            backBtn.setVisibility(View.VISIBLE);

            retakeBtn.setVisibility(View.VISIBLE);
            imgSave.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes an image row in the background: jpeg[0] holds the full image bytes and jpeg[1] the
     * thumbnail. The row is inserted or updated depending on saveNewImage, and onPostExecute then
     * continues the before/after flow on the UI thread.
     */
    class SavePhotoTask extends AsyncTask<byte[], String, String> {

        byte[] imgByteArray;
        String photoTitle = "";
        boolean saveNewImage = false;
        int photoType = 0;
        String fileLocation = "";
        int folderID = 0;

        /**
         * The type value goes into the Active column and the folder value into NotebookID.
         */
        public SavePhotoTask(String title, boolean setSaveNewImage, int typeOfPhoto, String imageFileLocation, int newFolderID){
            photoTitle = title;
            saveNewImage = setSaveNewImage;
            photoType = typeOfPhoto;
            fileLocation = imageFileLocation;
            folderID = newFolderID;
        }

        @Override
        protected String doInBackground(byte[]... jpeg) {

            byte[] byteArray = jpeg[0];
            imgByteArray = byteArray;

            // Callers must pass at least two arrays; with fewer, this index throws.
            byte[] thumbByteArray = jpeg[1];

            //Set Up for Database
            ContentValues mNewValues = new ContentValues();
            mNewValues.put("NotebookID", folderID);
            mNewValues.put("Data", byteArray);
            mNewValues.put("Title", photoTitle);
            mNewValues.put("ThumbData", thumbByteArray);
            mNewValues.put("FileLocation", fileLocation);
            mNewValues.put("Active",photoType);

            //Set Watermark Settings
            mNewValues.put("WatermarkSetting", watermarkSetting);
            mNewValues.put("WatermarkLineOne", watermarkTextLineOne);
            mNewValues.put("WatermarkLineTwo", watermarkTextLineTwo);
            mNewValues.put("WatermarkStampID", watermarkStampID);

            // Get Date Time Format Of Last Edit
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();

            // Add Last Edit to Database Entry
            mNewValues.put("LastEditDate", dateFormat.format(date));

            if (saveNewImage) {
                // A new row's id comes from the second path segment of the returned URI and
                // replaces imageID. AsyncTask makes that write visible to onPostExecute.
                Uri mNewUri = getContentResolver().insert(NotebookSQLContentProvider.CONTENT_URI_IMAGE, mNewValues);

                int newId = Integer.parseInt(mNewUri.getPathSegments().get(1));

                //IMAGE HAS BEEN SAVED!
                imageID = newId;

            }else{
                //Update image row
                String mSelectionClause = BaseColumns._ID + "=?";
                // An update targets the row whose id is the current imageID, passed as a selection
                // argument.
                String[] mSelectionArgs = {String.valueOf(imageID)};
                getContentResolver().update(NotebookSQLContentProvider.CONTENT_URI_IMAGE, mNewValues, mSelectionClause, mSelectionArgs);

            }

            return null ;
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs only when the launch asked for the before/after follow-up, and the after-camera
            // is started only if this screen was the before camera.
            if (show_extract_or_existing_on_finish){
                forceShowPreview = true;
                //If its a new image, start a new image process
                if (isBeforeCamAndGoToAfterCameraOnFinish) {
                        //First Picture Taken
                        //set imageID as new bobbleID
                        Intent picIntent = new Intent(CameraActivity.this, CameraActivity.class);
                        // The after-camera gets a fixed notebook id. The image id just saved
                        // becomes its overlay, and the step-2 flag selects its start message.
                        picIntent.putExtra(CREATE_BOBBLE_NOTEBOOKID, 32283);
                        picIntent.putExtra(SNAP_BOBBLE_ON_FINISH_SHOW_EXTRACT_OR_EXISTING, true);
                        picIntent.putExtra(IS_SIMPLE_START, false);

                        //Set intent to start after picture take
                        picIntent.putExtra(CameraActivity.EDIT_IMAGE_BEFORE_AFTER_IMAGE_ID, imageID);
                        picIntent.putExtra(CameraActivity.SNAP_DIY_PHOTO_IS_AFTER_CAMERA_DIRECT_FROM_BEFORE_CAM, true);
                        startActivity(picIntent);
                }

                isSaveOccuring = false;
            }
            // Once the save completes, the preview is hidden and the image is marked as no longer
            // new, so deleteThisImage will now remove its row.
            preview.setVisibility(View.GONE);
            inCameraPreviewMode=false;
            isNewImage = false;
        }
    }
}
