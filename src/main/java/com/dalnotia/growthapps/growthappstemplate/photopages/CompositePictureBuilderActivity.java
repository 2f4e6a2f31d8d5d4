/*
 * Lets the user fill a two-row list with a before photo and an after photo, then pick or create a
 * folder and start a background task that writes the before/after outputs enabled in settings. A
 * row tap stores the row in currentPosition and opens a source dialog. The gallery or camera
 * result returns through onActivityResult and fills the picker object at that position with a
 * preview, an image ID, a location and a source type. The finish button leads to the folder
 * dialog. Choosing a folder, or creating one, calls SaveImagesToDatabase, which loads both images
 * by ID, hands copies to SaveAllPhotosTask and returns to the start page.
 */
package com.dalnotia.growthapps.growthappstemplate.photopages;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.GraBaseActivity;
import com.dalnotia.growthapps.growthappstemplate.GraStartPageActivity;
import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.data.NotebooksDataSource;
import com.dalnotia.growthapps.growthappstemplate.model.ImageModel;
import com.dalnotia.growthapps.growthappstemplate.model.NoteModel;
import com.dalnotia.growthapps.growthappstemplate.providers.NotebookSQLContentProvider;
import com.dalnotia.growthapps.growthappstemplate.utils.CompositePhotoPickerAdapter;
import com.dalnotia.growthapps.growthappstemplate.utils.CompositePhotoPickerObject;
import com.dalnotia.growthapps.growthappstemplate.utils.PhotoUtils;
import com.dalnotia.growthapps.growthappstemplate.utils.SettingsUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CompositePictureBuilderActivity extends GraBaseActivity {

	/**
	 * Intent extra key under which the camera activity returns the ID of the image it stored; the
	 * TAKE_PHOTO branch reads it with -1 as the default.
	 */
	public static final String CAMERA_RESULT_IMAGE_ID = "CAMERA_RESULT_IMAGE_ID";
	/**
	 * Request codes that let onActivityResult tell a gallery pick from a camera capture.
	 */
	private static final int SELECT_PHOTO = 100;
    private static final int TAKE_PHOTO = 200;

	/**
	 * Pixel cap on the larger side, measured after rotation, that getCorrectlyOrientedImage uses
	 * to choose a sample size for gallery images.
	 */
	private static int MAX_IMAGE_DIMENSION = 250;
	CompositePhotoPickerAdapter adapter;
    ListView list;
    /**
     * Row whose picker was opened last; gallery and camera results are written into the adapter
     * item at this index, so it must be set before either activity is launched.
     */
    private int currentPosition = 0;
    
    protected int selectedFolderIndex = 0;
	/**
	 * Kept so the folder selection handler can dismiss the dialog once a folder is chosen.
	 */
	private AlertDialog dialogPickFolderToSaveImageTo = null;
    /**
     * Parallel arrays where one index means one folder; populateFoldersListFromDB replaces all
     * three together with equal lengths.
     */
    protected int[] folderIDs = new int[0];
	protected String[] _folderNames = new String[0];
	protected boolean[] _selections = new boolean[_folderNames.length];
	/**
	 * Reset to false on every cancel path of the folder dialogs, together with re-enabling the
	 * save button.
	 */
	private boolean isSaveButtonBeingClicked = false;
	/**
	 * Receives the ID of a newly created folder before the images are saved into it.
	 */
	protected int selectedFolderID = 0;

    public String[] photoTypeItems = { "Basic Photo", "Before & After Photo"};
	/**
	 * Icons are matched to photoTypeItems by index, so both arrays must keep the same order and
	 * length.
	 */
	final int[] photoTypeIcons = new int[] { R.drawable.camera_icon,  R.drawable.beforeaftericon};

	/**
	 * Rows 0, 1 and 2 of the source dialog map to the gallery, camera and in-app cases of its
	 * switch, in that order.
	 */
	public String[] photoSourceTypeItems = { "From Gallery", "From Camera", "From This App"};
	/**
	 * Index-aligned with photoSourceTypeItems; getView reads both arrays at the same position.
	 */
	final int[] photoSourceTypeIcons = new int[] { R.drawable.gallery_icon,  R.drawable.square_camera_icon,R.drawable.ic_launcher};

	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_composite_picture_builder);
		TextView txtTitle = (TextView) findViewById(R.id.txtCompositePicturePageTitle);
		txtTitle.setText("Before & After Builder");
		
		list = (ListView) findViewById(R.id.lstCompositePictureBuilder);

        // Row 0 is always the before picker and row 1 the after picker. SaveImagesToDatabase reads
        // items 0 and 1 by position, and the camera case passes the ID of the row at position - 1.
        ArrayList<CompositePhotoPickerObject> pickers = new ArrayList<CompositePhotoPickerObject>();
        CompositePhotoPickerObject beforePicker = new CompositePhotoPickerObject();
        beforePicker.title = "Before Photo";
        CompositePhotoPickerObject afterPicker = new CompositePhotoPickerObject();
        afterPicker.title = "After Photo";
        pickers.add(beforePicker);
        pickers.add(afterPicker);
        adapter = new CompositePhotoPickerAdapter(this, this, pickers);
        list.setAdapter(adapter);
        
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Stored before the dialog opens because the result arrives later in
            	// onActivityResult, which has only currentPosition to find the row.
            	currentPosition = position;
            	OpenPickPhotoSourceDialog(position);
            }

        });
        
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				OpenDeletePhotoConfirmation(position);
				// Returning true consumes the long press so it is not also handled as a normal row
				// click.
				return true;
			}
        	
        });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// UNBIND DRAWABLES:
		unbindDrawables(this.findViewById(R.id.compositePicutrePageRootLayout));
		// Asks the runtime to collect garbage after the view tree has been detached from its
		// drawables.
		System.gc();
	}

	/**
	 * Frees a bitmap's pixel memory; a null bitmap is ignored.
	 */
	private void destroyImage(Bitmap bm) {
		if (bm != null) {
			bm.recycle();
		}
	}

	// Unbind all of the drawables that are used on this activity to try to
	// prevent memory leaks...
	private void unbindDrawables(View view) {
	    // Clearing the callback detaches the background drawable from this view, so the drawable
	    // no longer refers back to the view.
	    if (view.getBackground() != null) {
	    	view.getBackground().setCallback(null);
	    }
	    // AdapterView is skipped because removeAllViews throws UnsupportedOperationException on
	    // it. Children are visited first and only then removed, so every nested view is unbound.
	    if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
	      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	        unbindDrawables(((ViewGroup) view).getChildAt(i));
	      }
	      ((ViewGroup) view).removeAllViews();
	    }
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Reapplied on every start, since onDestroy tears down the drawables on this same root
		// layout.
		RelativeLayout background = (RelativeLayout) this
				.findViewById(R.id.compositePicutrePageRootLayout);
		background
				.setBackgroundResource(R.drawable.backrepeat_triangles_white);
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////// BUTTON EVENTS
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void onFinishAndCreatePhotoClicked(View vw) {
		// Builds the selected-folder text from the current arrays, then opens the folder dialog,
		// which reloads the arrays and clears their selections.
		setValuesOfButton();
		createPickFoldersDialog();
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	// //////////////////////// ACTIVITY RESULT
	// ////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch(requestCode) {
        case SELECT_PHOTO:
            if(resultCode == RESULT_OK){
                Uri selectedImage = imageReturnedIntent.getData();

                //Set the selected photo
                try {
                	// Decodes a downscaled, upright bitmap and stores it through PhotoUtils. The
                	// returned ID is what SaveImagesToDatabase later uses to reload the full
                	// image.
                	Bitmap galleryImage = getCorrectlyOrientedImage(this, selectedImage);
                	int newImageID = PhotoUtils.saveImageToDatabase(false, 1, galleryImage, false, this, true);
                	// Updates the row that opened the picker; notifyDataSetChanged redraws the
                	// list with the new preview.
                	CompositePhotoPickerObject curObject = (CompositePhotoPickerObject)adapter.getItem(currentPosition);
                	curObject.previewBitmap = galleryImage;
                	curObject.imageID = newImageID;
                	curObject.fullBitmapLocation = selectedImage;
                	curObject.typeOfPickedObject = CompositePhotoPickerObject.PickedObjectType.GALLERY;
                	adapter.notifyDataSetChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
            
        case TAKE_PHOTO:
        	if(resultCode == RESULT_OK){
        		// The camera activity stores the image itself and returns only its ID; -1 is used
        		// when the extra is missing.
        		int imageID = imageReturnedIntent.getIntExtra(CAMERA_RESULT_IMAGE_ID, -1);
        		
        		NotebooksDataSource db = new NotebooksDataSource(getApplicationContext());
    			db.open();
    			ImageModel imgMdl = db.getImageFromDataOrFile(imageID, true);
    			db.close();
    			
    	        // A file URI is built from the stored model's file location so the row records
    	        // where the full image lives.
    	        Uri uriToFile = Uri.fromFile(new File(imgMdl.getFileLocation()));
    	        
    	        CompositePhotoPickerObject curObject = (CompositePhotoPickerObject)adapter.getItem(currentPosition);
    	        Bitmap thumb = null;
    	        byte[] thumbByteArray = imgMdl.getThumbnailByteArray();
    	        // The thumbnail is optional; without stored thumbnail bytes the row's preview is
    	        // set to null.
    	        if(thumbByteArray != null){
    	        	 BitmapFactory.Options opts = new BitmapFactory.Options();
    	             opts.outHeight = 250;
    	             opts.outWidth = 250;
    	        	thumb = BitmapFactory.decodeByteArray(thumbByteArray, 0, thumbByteArray.length, opts);
    	        }
            	curObject.previewBitmap = thumb;
            	curObject.imageID = imgMdl.getID();
            	curObject.fullBitmapLocation = uriToFile;
            	curObject.typeOfPickedObject = CompositePhotoPickerObject.PickedObjectType.CAMERA;
            	adapter.notifyDataSetChanged();
    		}
            break;
        }
    }
	
	/**
	 * Reads the MediaStore orientation column for the URI. The result is the rotation in degrees,
	 * such as 0, 90, 180 or 270, or -1 when the query does not return exactly one row.
	 */
	public static int getOrientation(Context context, Uri photoUri) {
	    Cursor cursor = context.getContentResolver().query(photoUri,
	            new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

	    if (cursor.getCount() != 1) {
	        cursor.close();
	        return -1;
	    }

	    cursor.moveToFirst();
	    int orientation = cursor.getInt(0);
	    cursor.close();
	    return orientation;
	}

	/**
	 * Makes two passes over the content. The first decodes only the bounds, so no pixels are
	 * allocated. The second decodes with a sample size chosen from the rotated bounds, and a
	 * positive orientation is then applied with a matrix. Example: bounds 3000x4000 with
	 * orientation 90 give rotated 4000x3000. The ratios are 16 and 12, so the sample size is 16,
	 * the decoded bitmap is 187x250 and after rotation it is 250x187.
	 */
	public static Bitmap getCorrectlyOrientedImage(Context context, Uri photoUri) throws IOException {
	    InputStream is = context.getContentResolver().openInputStream(photoUri);
	    BitmapFactory.Options dbo = new BitmapFactory.Options();
	    dbo.inJustDecodeBounds = true;
	    BitmapFactory.decodeStream(is, null, dbo);
	    is.close();
	    
	    int rotatedWidth, rotatedHeight;
	    int orientation = getOrientation(context, photoUri);
	    
	    // For quarter turns the displayed width is the stored height, so the sides are swapped
	    // before they are compared to the cap.
	    if (orientation == 90 || orientation == 270) {
	       rotatedWidth = dbo.outHeight;
	       rotatedHeight = dbo.outWidth;
	    } else {
	       rotatedWidth = dbo.outWidth;
	       rotatedHeight = dbo.outHeight;
	    }
	    
	    Bitmap srcBitmap;
	    is = context.getContentResolver().openInputStream(photoUri);
	    // Images whose rotated sides both fit within the cap are decoded at full size. Otherwise
	    // the larger ratio, truncated to an int, becomes inSampleSize, which the decoder rounds
	    // down to a power of two.
	    if (rotatedWidth > MAX_IMAGE_DIMENSION || rotatedHeight > MAX_IMAGE_DIMENSION) {
	        float widthRatio = ((float) rotatedWidth) / ((float) MAX_IMAGE_DIMENSION);
	        float heightRatio = ((float) rotatedHeight) / ((float) MAX_IMAGE_DIMENSION);
	        float maxRatio = Math.max(widthRatio, heightRatio);
	        
	        // Create the bitmap from file
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inSampleSize = (int) maxRatio;
	        srcBitmap = BitmapFactory.decodeStream(is, null, options);
	    } else {
	       srcBitmap = BitmapFactory.decodeStream(is);
	    }
	    is.close();

	    /*
	     * if the orientation is not 0 (or -1, which means we don't know), we
	     * have to do a rotation.
	     */
	    if (orientation > 0) {
	        Matrix matrix = new Matrix();
	        matrix.postRotate(orientation);

	        // The filtered createBitmap with a rotation matrix returns a new bitmap whose width
	        // and height follow the rotation.
	        srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
	                srcBitmap.getHeight(), matrix, true);
	    }
	    

	    return srcBitmap;
	}

	
	/**
	 * Shows the three photo sources as icon-and-text rows. Choosing one starts the gallery picker,
	 * the camera activity or the in-app photo list, and the first two report back through
	 * onActivityResult with their request codes.
	 */
	private void OpenPickPhotoSourceDialog(int photoIndex){
		ListAdapter photoSourceAdapter = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.popup_list_item, photoSourceTypeItems) {

			// Caches the row's child views in the view tag, so recycled rows skip the findViewById
			// lookups.
			class ViewHolder {
				ImageView icon;
				TextView title;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				
				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// A new row is inflated only when there is no recycled view to reuse.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.popup_list_item, null);

					holder = new ViewHolder();
					holder.icon = (ImageView) convertView.findViewById(R.id.icon);
					holder.title = (TextView) convertView.findViewById(R.id.title);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.title.setText(photoSourceTypeItems[position]);
				holder.icon.setImageResource(photoSourceTypeIcons[position]);

				return convertView;
			}
		};

		// Set the AlertDialog Builder
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setAdapter(photoSourceAdapter,
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch(which) {
					case 0:
						// ACTION_PICK with an image MIME type lets any gallery app return a
						// content URI, which arrives under SELECT_PHOTO.
						Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, SELECT_PHOTO);
						break;
					case 1:
						// The flag tells the camera activity it was opened from this builder, and
						// it returns the stored image's ID under CAMERA_RESULT_IMAGE_ID.
						Intent cameraIntent = new Intent(CompositePictureBuilderActivity.this, CameraActivity.class);
						cameraIntent.putExtra(CameraActivity.IS_PARENT_COMPOSITE_BUILDER, true);
						
						// For the after row (position 1) the before row's image ID is sent along
						// so the camera can load it; row 0 has no earlier row.
						if(currentPosition > 0){
							// Set the extras so that this ID is automatically loaded into whatever canvas...
		 					cameraIntent.putExtra(CameraActivity.EDIT_IMAGE_BEFORE_AFTER_IMAGE_ID, ((CompositePhotoPickerObject)adapter.getItem(currentPosition-1)).imageID);
						}
						
						startActivityForResult(cameraIntent, TAKE_PHOTO);
						break;
					case 2:
						// Started without a request code, so onActivityResult receives nothing for
						// this choice.
						Intent photoFromAppIntent = new Intent(CompositePictureBuilderActivity.this, ListOfAppPhotosActivity.class);
						startActivity(photoFromAppIntent);
						break;
					}
				}

			});

		AlertDialog photoSourceDialog = alertDialogBuilder.create();
		// Tapping outside the list closes the dialog without choosing a source.
		photoSourceDialog.setCanceledOnTouchOutside(true);
		photoSourceDialog.show();
	}
	
	/**
	 * Finds a power-of-two sample size by halving both sides while each half stays at or above
	 * 140. Example: 1000x800 halves to 500x400, then to 250x200, and stops because 125 is below
	 * 140, giving a scale of 4 and a result of about 250x200. The stream is opened twice, once for
	 * the bounds and once for the sampled decode.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {

	    // Decode image size
	    BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
	    boundsOptions.inJustDecodeBounds = true;
	    BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, boundsOptions);

	    // The new size we want to scale to
	    final int REQUIRED_SIZE = 140;

	    // Find the correct scale value. It should be the power of 2.
	    int scale = 1;
	    int width_tmp = boundsOptions.outWidth;
	    int height_tmp = boundsOptions.outHeight;
	    while (true) {
	        if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
	            break;
	        }
	        width_tmp /= 2;
	        height_tmp /= 2;
	        scale *= 2;
	    }

	    // Decode with inSampleSize
	    BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
	    sampleOptions.inSampleSize = scale;
	    return BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImage), null, sampleOptions);
	}
	
	/**
	 * Shows a confirmation dialog for the long-pressed row; tapping outside it dismisses it.
	 */
	private void OpenDeletePhotoConfirmation(int photoIndex){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Confirm Delete");
		
		alertDialogBuilder
		.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
			}
		});
		
		alertDialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Simply do nothing as this will exit the alert dialog...
			}

		});
		
		AlertDialog deleteConfirmDialog = alertDialogBuilder.create();
		deleteConfirmDialog.setCanceledOnTouchOutside(true);
		deleteConfirmDialog.show();
		
	}

	public int getSelectedFolderFromIndex(int selectedFolderIndex) {
		// Maps a dialog index to its folder ID and falls back to 0 when the index is past the end.
		// Example: with folderIDs {7, 12}, index 1 gives 12 and index 2 gives 0.
		return selectedFolderIndex < folderIDs.length ? folderIDs[selectedFolderIndex] : 0;
	}
	
	protected void setValuesOfButton() {
		String buttonText = "";
		// Joins the names of selected folders, each followed by ", ". Example: names {"A", "B"}
		// with both selected give "A, B, ".
		for (int i = 0; i < _folderNames.length; i++) {
			if (_selections[i]) {
				buttonText += _folderNames[i] + ", ";
			}
		}
		if (buttonText != "") {
			buttonText.substring(0, buttonText.length() - 2);
		}
	}

	/**
	 * Reads every folder from the data source and rebuilds the three parallel arrays at the same
	 * size, with every selection cleared. No folders give empty arrays, and the dialog then lists
	 * nothing.
	 */
	public void populateFoldersListFromDB() {
		NotebooksDataSource db = new NotebooksDataSource(
				getApplicationContext());
		db.open();
		ArrayList<NoteModel> folders = db.getAllNoteModels();
		db.close();

		_selections = new boolean[folders.size()];
		_folderNames = new String[folders.size()];
		folderIDs = new int[folders.size()];

		for (int i = 0; i < folders.size(); i++) {
			_selections[i] = false;
			_folderNames[i] = folders.get(i).getTitle();
			folderIDs[i] = folders.get(i).getID();
		}
	}
	
	/**
	 * Reloads the folders and shows them with no item preselected (-1). A tap saves straight away
	 * through DialogSelectionClickHandler, "New Folder" opens the create dialog, and both Cancel
	 * and a back or outside cancel re-enable the save button.
	 */
	private void createPickFoldersDialog() {
		populateFoldersListFromDB();

		AlertDialog.Builder alert = new AlertDialog.Builder(
				this)
				.setTitle("Pick Folder")
				.setSingleChoiceItems(_folderNames, -1,
						new DialogSelectionClickHandler());

		alert.setPositiveButton("New Folder",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						CreateNewFolderClicked();
					}
				});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						isSaveButtonBeingClicked = false;
						ToggleButtonInteractivity(true);
					}
				});

		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isSaveButtonBeingClicked = false;
				ToggleButtonInteractivity(true);
			}

		});
		
		// show() returns the dialog, and it is kept so the selection handler can dismiss it.
		dialogPickFolderToSaveImageTo = alert.show();
	}

	protected void ToggleButtonInteractivity(boolean enableButtons) {
		// Only the clickable state changes; the button's look is left as it is.
		Button btnSaveImage = (Button) findViewById(R.id.btnCompositePictureFinishAndCreatePhoto);
		btnSaveImage.setClickable(enableButtons);
	}

	/**
	 * Asks for a folder name and a public flag. On Ok it inserts a row through the content
	 * provider, refreshes the folder arrays and saves both images into the new folder.
	 */
	protected void CreateNewFolderClicked() {
		AlertDialog.Builder alert = new AlertDialog.Builder(
				this);

		alert.setTitle("New Folder");

		LayoutInflater inflater = getLayoutInflater();
		View dialoglayout = inflater.inflate(
				R.layout.dialog_layout_root_new_folder, null);
		alert.setView(dialoglayout);
		final EditText input = (EditText) dialoglayout.findViewById(R.id.editTxtNewFolderName);
		final CheckBox makePublic = (CheckBox) dialoglayout.findViewById(R.id.chkBoxMakePhotosPublic);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();

				String value = input.getText().toString();
				// This adds it to the content provider...
				ContentValues mNewValues = new ContentValues();

				// The public checkbox is stored in the NotebookID column as 1 when checked and 0
				// otherwise.
				if (makePublic.isChecked()) {
					mNewValues.put("NotebookID", 1);
				} else {
					mNewValues.put("NotebookID", 0);
				}

				mNewValues.put("Title", value);
				mNewValues.put("Body", "");

				Uri mNewUri = getContentResolver().insert(
						NotebookSQLContentProvider.CONTENT_URI_NOTE, mNewValues);
				// The new row's ID is the second path segment of the returned URI; a path such as
				// /x/42 gives 42.
				int newId = Integer.parseInt(mNewUri.getPathSegments().get(1));

				// Refreshed so the arrays include the folder just inserted.
				populateFoldersListFromDB();
				selectedFolderID = newId;
				SaveImagesToDatabase(selectedFolderID);
			}
		});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						isSaveButtonBeingClicked = false;
						ToggleButtonInteractivity(true);
					}
				});

		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isSaveButtonBeingClicked = false;
				ToggleButtonInteractivity(true);
			}

		});
		

		alert.show();
	}

	/**
	 * Loads the script font from assets and the full before and after images by the IDs stored in
	 * rows 0 and 1. It copies both bitmaps with their config and mutability, because the task
	 * recycles what it is given. It then starts the task and sends the user to the start page
	 * without waiting for the task.
	 */
	public void SaveImagesToDatabase(int folderIDToSaveTo){
		// ********  CREATE THE FONT USED FOR THE STACKED PHOTO ********
		Typeface tfScript = Typeface.createFromAsset(getAssets(),
				"fonts/DJB-CLyleRun.ttf");
		CompositePhotoPickerObject beforeObject = (CompositePhotoPickerObject) adapter.getItem(0);
		CompositePhotoPickerObject afterObject = (CompositePhotoPickerObject) adapter.getItem(1);
		
		NotebooksDataSource db = new NotebooksDataSource(getApplicationContext());
		db.open();
		
		ImageModel imgMdlBefore = db.getImageFromDataOrFile(beforeObject.imageID, false);
		ImageModel imgMdlAfter = db.getImageFromDataOrFile(afterObject.imageID, false);
		
		db.close();
		
		Bitmap beforeImageToSave = imgMdlBefore.getBitmapWithoutAdornment();
		beforeImageToSave = beforeImageToSave.copy(beforeImageToSave.getConfig(),
				beforeImageToSave.isMutable());
		
		Bitmap afterImageToSave = imgMdlAfter.getBitmapWithoutAdornment();
		afterImageToSave = afterImageToSave.copy(afterImageToSave.getConfig(),
				afterImageToSave.isMutable());
		
		byte[] thumbArray = new byte[0];
		// Passed to execute only as the varargs parameter; doInBackground does not read them.
		byte[][] arrays = new byte[][]{new byte[0], thumbArray};
		
		// The animated output receives no watermark stamp or text: the setting and stamp are 0 and
		// both lines are empty.
		int watermarkSetting = 0;
		int watermarkStampID = 0;
		String watermarkTextLineOne = "";
		String watermarkTextLineTwo = "";

		new SaveAllPhotosTask(folderIDToSaveTo, tfScript, beforeImageToSave,
						afterImageToSave, watermarkStampID, watermarkSetting,
						watermarkTextLineOne, watermarkTextLineTwo).execute(arrays);
		
		// Shown right away because the outputs are written in the background after this activity
		// has been left.
		Toast.makeText(this, "As we create each of your photos we will place it in its folder.", Toast.LENGTH_LONG).show();
		
		// DIRECT THE USER TO THE START PAGE
		Intent intent = new Intent(this, GraStartPageActivity.class);
		// If the start page is already in the back stack, CLEAR_TOP finishes every activity above
		// it, including this one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		
	}
	
	/**
	 * Writes the enabled before/after outputs for one folder on a background thread and recycles
	 * its two bitmaps afterwards on the UI thread.
	 */
	class SaveAllPhotosTask extends
	AsyncTask<byte[], String, String> {

		byte[] imgByteArray;
		String photoTitle = "";
		boolean saveNewImage = false;
		int photoType = 0;
		String fileLocation = "";
		int folderID = 0;

		int watermarkSetting = 0;
		int watermarkStampID = 0;
		String watermarkTextLineOne = "";
		String watermarkTextLineTwo = "";

		Typeface scriptTypeFace;
		Bitmap beforeImageToSave;
		Bitmap afterImageToSave;

		public SaveAllPhotosTask(int newFolderID,
				Typeface newScriptTypeFace, Bitmap _beforeImage,
			Bitmap _afterImage, int newWatermarkStampID,
				int newWatermarkSetting, String newWatermarkTextLineOne,
				String newWatermarkTextLineTwo) {

			folderID = newFolderID;
			scriptTypeFace = newScriptTypeFace;
			beforeImageToSave = _beforeImage;
			afterImageToSave = _afterImage;
			watermarkStampID = newWatermarkStampID;
			watermarkSetting = newWatermarkSetting;
			watermarkTextLineOne = newWatermarkTextLineOne;
			watermarkTextLineTwo = newWatermarkTextLineTwo;

		}

		@SuppressWarnings("unused")
		@Override
		protected String doInBackground(byte[]... jpeg) {
			// Fixed at true, so only the settings-gated branch runs. Each output is written only
			// when its own setting is on, so any combination, including none, can result.
			boolean saveAllPhotos = true;

			if (!saveAllPhotos) {
				PhotoUtils.saveImageToDatabase(false, folderID, beforeImageToSave,
						false, CompositePictureBuilderActivity.this, true);
				
			} else {
				// Automatically save it to the database if that is set in the
				// settings...
				if (SettingsUtils.getAfterPhotoEnabled(CompositePictureBuilderActivity.this)) {
					// The after photo alone is saved into the folder when that setting is on.
					PhotoUtils.saveImageToDatabase(false, folderID,
							afterImageToSave, false,
							CompositePictureBuilderActivity.this, true);
				}

				if (SettingsUtils.getStackedPhotoEnabled(CompositePictureBuilderActivity.this)) {
					// The stacked, square and GIF outputs all take the after bitmap before the
					// before bitmap. Keep each call's order as it is.
					PhotoUtils.saveDrawingToStackedBeforeAfter(-1, false,
							folderID, CompositePictureBuilderActivity.this,
							scriptTypeFace, afterImageToSave, beforeImageToSave);
				}
				
				if (SettingsUtils.getSquarePhotoEnabled(CompositePictureBuilderActivity.this)) {
					PhotoUtils.saveDrawingToSquareBeforeAfter(-1,
							false, folderID, afterImageToSave,
							beforeImageToSave, CompositePictureBuilderActivity.this);
				}

				if (SettingsUtils.getAnimatedPhotoEnabled(CompositePictureBuilderActivity.this)) {
					PhotoUtils pu = new PhotoUtils();
					// The GIF writer is an instance method, so a PhotoUtils object is created for
					// it; it receives the watermark values stored by the constructor.
					pu.saveDrawingToAnimatedGIF(false, afterImageToSave, beforeImageToSave,
							CompositePictureBuilderActivity.this, watermarkStampID,
							watermarkSetting, watermarkTextLineOne,
							watermarkTextLineTwo, folderID);
				}
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			//Recycle the bitmaps
			if (beforeImageToSave != null) {
				// Recycling is safe for the loaded images because the task holds the copies made
				// in SaveImagesToDatabase, not the models' own bitmaps.
				beforeImageToSave.recycle();
			}
			beforeImageToSave = null;

			if (afterImageToSave != null) {
				afterImageToSave.recycle();
			}
			afterImageToSave = null;

			return;
		}
	}
	
	/**
	 * Handles taps in the single-choice folder list, which arrive through the two-argument
	 * onClick. Both overloads take the same steps: store the index, map it to a folder ID (0 if
	 * out of range), dismiss the folder dialog and save the images into that folder.
	 */
	public class DialogSelectionClickHandler implements
	DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int clicked,
				boolean selected) {
			selectedFolderIndex = clicked;
			int folderID = getSelectedFolderFromIndex(selectedFolderIndex);

			if (dialogPickFolderToSaveImageTo != null) {
				dialogPickFolderToSaveImageTo.dismiss();
			}
			
			SaveImagesToDatabase(folderID);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			selectedFolderIndex = which;
			int folderID = getSelectedFolderFromIndex(selectedFolderIndex);
			
			if (dialogPickFolderToSaveImageTo != null) {
				dialogPickFolderToSaveImageTo.dismiss();
			}
			
			SaveImagesToDatabase(folderID);
		}
	}
}
