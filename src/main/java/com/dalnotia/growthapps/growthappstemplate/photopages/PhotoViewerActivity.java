/*
 * Pages through one folder's photos, or through the photos of every folder, one full-screen image
 * per page, and lets the user share or delete the photo on screen. onCreate reads the folder and
 * start position from the intent and runs one direct query, so the pager can open on the right
 * page at once. It then starts a CursorLoader with the same filter, whose later cursors replace
 * the first one through swapCursor. ImagePagerAdapter builds each page from the cursor row at its
 * position, and the share and delete menu actions read the current row the same way.
 */
package com.dalnotia.growthapps.growthappstemplate.photopages;

import static com.dalnotia.growthapps.growthappstemplate.data.NotebooksSQLiteHelper.IMAGE_ACTIVE_ANIMATED_BEFORE_AFTER;
import static com.dalnotia.growthapps.growthappstemplate.data.NotebooksSQLiteHelper.IMAGE_ACTIVE_SQUARE_BEFORE_AFTER;
import static com.dalnotia.growthapps.growthappstemplate.data.NotebooksSQLiteHelper.IMAGE_ACTIVE_STACKED_BEFORE_AFTER;
import static com.dalnotia.growthapps.growthappstemplate.data.NotebooksSQLiteHelper.IMAGE_ACTIVE_STILL;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.data.NotebooksDataSource;
import com.dalnotia.growthapps.growthappstemplate.model.ImageModel;
import com.dalnotia.growthapps.growthappstemplate.providers.NotebookSQLContentProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PhotoViewerActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>{
	/**
	 * Intent extra keys read in onCreate, which carry the folder id, the starting page and whether
	 * to show every folder's photos.
	 */
	public static String ID_OF_INITIAL_IMAGE = "ID_OF_INITIAL_IMAGE";
	public static String ID_OF_INITIAL_FOLDER = "ID_OF_INITIAL_FOLDER";
	public static String POSITION_OF_SELECTED_PHOTO = "POSITION_OF_SELECTED_PHOTO";
	public static String LOAD_ALL_PHOTOS = "LOAD_ALL_PHOTOS";
	
	//onCreateLoader declarations
	static final String[] IMAGES_PROJECTION = new String[] {"NotebookID", 
															"Title",
															"_id",
															"FileLocation",
															"Active"};
	
	/**
	 * mAdapter and pgr are set only when onCreate receives a folder id other than -1; the menu
	 * handlers and loader callbacks rely on them.
	 */
	ImagePagerAdapter mAdapter;  
	
	
	/**
	 * Created in shareImage for still photos and hidden in SharePhotoTask.onPostExecute, so the
	 * task needs this dialog to exist before it finishes.
	 */
	private AlertDialog loadingThirdPartyApps = null;
	
	private boolean loadAllPhotos = false;

	ViewPager pgr;

	/**
	 * -1 means the caller gave no folder; position 0 is the first, newest page.
	 */
	private int folderIDToShow = -1;
	private int positionOfFirstImage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_viewer);
		
		getIntent().getIntExtra(ID_OF_INITIAL_IMAGE, -1);
		folderIDToShow = getIntent().getIntExtra(ID_OF_INITIAL_FOLDER, -1);
		positionOfFirstImage = getIntent().getIntExtra(POSITION_OF_SELECTED_PHOTO, 0);
		loadAllPhotos = getIntent().getBooleanExtra(LOAD_ALL_PHOTOS, false);
		
		// Without a folder id, no adapter is attached and no loader starts, so the screen stays
		// empty.
		if(folderIDToShow != -1)
		{
			Uri imageUri = NotebookSQLContentProvider.CONTENT_URI_IMAGE;
			// All-photos case: any NotebookID above 0 with an Active status of 2, 3, 6 or 5 (a
			// finished GIF), newest edit first.
			String select = "NotebookID>? AND (Active=? OR Active=? OR Active=? OR Active=?)";
			String[] selectArgs = {String.valueOf(0),String.valueOf(IMAGE_ACTIVE_STILL), String.valueOf(IMAGE_ACTIVE_STACKED_BEFORE_AFTER), String.valueOf(IMAGE_ACTIVE_SQUARE_BEFORE_AFTER), String.valueOf(IMAGE_ACTIVE_ANIMATED_BEFORE_AFTER)};
			String orderby = "julianday(LastEditDate) desc";
			
			// For a single folder the filter matches NotebookID exactly instead of any positive
			// id; the set of Active values and the newest-first order stay the same.
			if(!loadAllPhotos)
			{
				select = "NotebookID=? AND (Active=? OR Active=? OR Active=? OR Active=?) ";
				selectArgs = new String[] {String.valueOf(folderIDToShow),String.valueOf(IMAGE_ACTIVE_SQUARE_BEFORE_AFTER), String.valueOf(IMAGE_ACTIVE_STACKED_BEFORE_AFTER), String.valueOf(IMAGE_ACTIVE_STILL), String.valueOf(IMAGE_ACTIVE_ANIMATED_BEFORE_AFTER)};
				orderby = "julianday(LastEditDate) desc";
			}
			
			ContentResolver cr = getContentResolver();
			// This synchronous query fills the adapter before the pager is attached, so
			// setCurrentItem below can reach positionOfFirstImage right away.
			Cursor cursor = cr.query(imageUri,IMAGES_PROJECTION,select,selectArgs,orderby);
			
			//Tells the cursor to go query the dB
			cursor.getCount();
			
			ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
			ImagePagerAdapter adapter = new ImagePagerAdapter();
		
			adapter.setResources(getResources());
			adapter.setCursor(cursor);
		
			mAdapter = adapter;
			viewPager.setAdapter(adapter);
			// A position past the last row is clamped by ViewPager; for example, 7 with 5 photos
			// shows position 4.
			viewPager.setCurrentItem(positionOfFirstImage);
			
			pgr = viewPager;
			
			//Initialize the cursor loader		
			getLoaderManager().initLoader(0, null, this);
		}
	}

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_photos_list, menu);
		return true;
	}
	
	/**
	 * Animated GIFs are copied to the media store and sent as a file URI through an email chooser.
	 * Other photos are drawn with their adornment and passed to SharePhotoTask while a loading
	 * dialog is shown. A null or empty file location only shows a toast.
	 */
	public void shareImage(ImageModel selectedImageToShare)
	{
		//Status 5 marks an animated before and after GIF
		if(selectedImageToShare.getActive() == IMAGE_ACTIVE_ANIMATED_BEFORE_AFTER)
		{
			if(selectedImageToShare.getFileLocation() != null && !selectedImageToShare.getFileLocation().isEmpty())
			{
				try {
					// A failed media-store copy is only logged; the share below still goes ahead
					// with the file URI.
					MediaStore.Images.Media.insertImage(
	                        getContentResolver(), selectedImageToShare.getFileLocation(),
	                        "BeforeAfterImage.gif", "BeforeAfterImage.gif");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				File giffile = new File(selectedImageToShare.getFileLocation());
				Uri uri = Uri.fromFile(giffile);
				
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Checkout My Animated Before and After Photo");
				String howToViewGIFString = 
						"\r\n\r\n\r\nViewing Animated GIFs\r\n" +
						"Gmail - Click \"View\"\r\n" +
						"Android - Open it inside of Gallery\r\n" +
						"Iphone - View inside of Mail program\r\n" +
						"Mac - Open it inside of Safari, Firefox or Chrome\r\n" +
						"Windows - Double click on the file to open inside of default browser";
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, howToViewGIFString);
				emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
				emailIntent.setType("plain/text");
				startActivity(Intent.createChooser(emailIntent, "Share by email..."));
			}
			else
				Toast.makeText(this, "No Valid Animation Found", Toast.LENGTH_SHORT).show();
		}
		else
		{	
			if(selectedImageToShare.getFileLocation() != null && !selectedImageToShare.getFileLocation().isEmpty())
			{
				// The bitmap is decoded on the UI thread before the task starts; only the PNG
				// write and the media insert run in the background.
				Bitmap image = selectedImageToShare.getBitmapWithAdornment(getResources(), getApplicationContext()); 
				// null when the file is gone or does not decode
				if(image == null)
				{
					Toast.makeText(this, "No Valid Still Photo Found", Toast.LENGTH_SHORT).show();
					return;
				}
				
				
				// getPNGPath returns the empty string when storage can't be written; opening a
				// stream on that path fails in the task, which then returns its error message.
				AsyncTask<Bitmap, String, String> task = new SharePhotoTask(getPNGPath()).execute(new Bitmap[] {image});
				
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Loading Third Party Apps List...")
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int id) 
							{
								// After cancel, AsyncTask calls onCancelled instead of
								// onPostExecute, so no chooser opens once the user presses Cancel.
								task.cancel(true);
							}
						});
				loadingThirdPartyApps = builder.create();
				loadingThirdPartyApps.show();
				
			}
			else
				Toast.makeText(this, "No Valid Still Photo Found", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Always the same BeforeAfterImage.png in the public DCIM folder, so each still-photo share
	 * overwrites the last one; returns the empty string when the external storage root is not
	 * writable.
	 */
	private String getPNGPath()
	{
	    File sd = Environment.getExternalStorageDirectory();
		
		String pngPathToShare = "";
		if(sd.canWrite())
		{
			File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			pngPathToShare = dcimDir.getPath()+"//BeforeAfterImage.png";
		}
		
		return pngPathToShare;
		
	}
	
	/**
	 * An inner class rather than a static one, so it can reach getContentResolver, startActivity
	 * and the loading dialog of the activity that started it.
	 */
	class SharePhotoTask extends AsyncTask<Bitmap, String, String>
	{

		Bitmap imgToShare;
		Uri imageUri;
		String filePathToShare = "";
		
		public SharePhotoTask(String newPathToShare)
		{
			filePathToShare = newPathToShare;
		}
		
		@Override
		protected String doInBackground(Bitmap... imgBitmap)
		{
			// With no bitmap passed, nothing is written and null is returned, which is the same
			// value as success.
			if(imgBitmap.length > 0)
			{
				imgToShare = imgBitmap[0];
				imageUri = Uri.parse(filePathToShare);
			
				File file = new File(filePathToShare);
				OutputStream fOut;
				
				try {
		    		fOut = new FileOutputStream(file);

	        		// The quality value has no effect on PNG, which is lossless; the stream is
	        		// flushed and closed before insertImage reads the file back.
	        		imgToShare.compress(Bitmap.CompressFormat.PNG, 100, fOut);
	    	        fOut.flush();
	    	        fOut.close();
	    	        
	    	        // insertImage gives null when the media store does not take the copy.
	    	        String insertedUri = MediaStore.Images.Media.insertImage(
	                        getContentResolver(), file.getAbsolutePath(),
	                        "BeforeAfterImage.png", "BeforeAfterImage.png");
	    	        if(insertedUri != null)
	    	        	imageUri = Uri.parse(insertedUri);
	    	        
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return "The photo could not be saved for sharing";
				} catch (IOException e) {
					e.printStackTrace();
					return "The photo could not be saved for sharing";
				}
				imageUri = Uri.fromFile(file);
			}
			
			return null;
		}
		
		/**
		 * result is null when the PNG was written; otherwise it is the message shown in place of
		 * the chooser.
		 */
		protected void onPostExecute(String result)
		{
			// Runs on the UI thread; the dialog is hidden first so it doesn't stay over the toast
			// or the chooser.
			loadingThirdPartyApps.hide();
			if(result != null)
			{
				Toast.makeText(PhotoViewerActivity.this, result, Toast.LENGTH_SHORT).show();
				return;
			}
			
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, imageUri);
			intent.putExtra(Intent.EXTRA_SUBJECT, "Checkout My Before and After Photo");
			intent.putExtra(Intent.EXTRA_TEXT, "");
			intent.putExtra(Intent.EXTRA_TITLE , "Title");
			startActivity(Intent.createChooser(intent, "Image Share Options"));
		}
	}
	
	
	/**
	 * Both actions work on the page pgr shows now; every item, known or not, returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.share_photo) 
		{
			int curPos= pgr.getCurrentItem();
			ImageModel imageModel = mAdapter.getImageModelOfImageAtPosition(curPos); 
			shareImage(imageModel); 			
		}
		else if (id == R.id.delete_photo) 
		{
			final int curPosition = pgr.getCurrentItem();
			// The id, position and count are captured when the item is chosen and used later by
			// the YES handler.
			final int idOfImage = mAdapter.getImageIDOfImageAtPosition(curPosition); 
			final int numItemsBeforeDelete = mAdapter.getCount();
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
  
	        // Setting Dialog Title
	        alertDialog.setTitle("Confirm Delete...");
  
	        // Setting Dialog Message
	        alertDialog.setMessage("Are you sure you want delete this photo?");
  
	        // Setting Icon to Dialog
	        alertDialog.setIcon(R.drawable.delete);
  
	        // Setting Positive "Yes" Button
	        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
  
                //If the file exists delete it
                int curPos= pgr.getCurrentItem();
                ImageModel imageModel = mAdapter.getImageModelOfImageAtPosition(curPos); 
				
				File file = new File(imageModel.getFileLocation()); 
				// A file that is already missing is skipped, and the database row is deleted
				// either way.
				if(file.exists())
				{
					file.delete();
				}
                
				//Delete from database
				String where = "_id=?";
				String[] whereargs = new String[] {String.valueOf(idOfImage)};
				getContentResolver().delete(NotebookSQLContentProvider.CONTENT_URI_IMAGE,where,whereargs);
				  
				// updateAdapter rebuilds the pages now from the cursor the adapter holds at this
				// moment; the loader's new cursor replaces it later through swapCursor.
				getContentResolver().notifyChange(NotebookSQLContentProvider.CONTENT_URI_IMAGE, null);
				mAdapter.notifyDataSetChanged();
				mAdapter.updateAdapter(pgr);
				
				// What happens next depends on the count before the delete. With 3 or more, the
				// pager moves one page back, or to position 1 when position 0 was deleted; for
				// example, deleting position 3 of 5 sets position 2. With exactly 2 the activity
				// finishes, and with 1 it shows a toast and then finishes.
				if(numItemsBeforeDelete > 2)
				{
					if(curPosition != 0)							
						pgr.setCurrentItem(curPosition-1);
					else
						pgr.setCurrentItem(1);
				}
				else if(numItemsBeforeDelete == 2)
				{
					finish();
				}
				else if(numItemsBeforeDelete == 1)
				{
					Toast.makeText(PhotoViewerActivity.this, "No photos remain in this folder", Toast.LENGTH_SHORT).show();
					finish();
				}
				
            }
        });
		        
		    // Setting Negative "NO" Button
		    alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.cancel();
	            }
		    });
		        
		    // Showing Alert Message
		    alertDialog.show();
		}
		
		return true;
	}


	public void onStart() 
	{
		super.onStart();
	}

	@Override
	public void onStop() 
	{
		super.onStop();
	}

	@Override
	public void onResume() 
	{
		super.onResume();
	}

	@Override
	public void onPause() 
	{
		super.onPause();
	}
	
	/**
	 * Builds the same filter and newest-first order as the first query in onCreate, using the
	 * exact-folder form unless loadAllPhotos is set, so the loader's cursors hold the rows the
	 * pager already shows.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) 
	{
		Uri imageUri = NotebookSQLContentProvider.CONTENT_URI_IMAGE;
		String select = "NotebookID>? AND (Active=? OR Active=? OR Active=? OR Active=?)";
		String[] selectArgs = {String.valueOf(0),String.valueOf(IMAGE_ACTIVE_STILL), String.valueOf(IMAGE_ACTIVE_STACKED_BEFORE_AFTER), String.valueOf(IMAGE_ACTIVE_SQUARE_BEFORE_AFTER), String.valueOf(IMAGE_ACTIVE_ANIMATED_BEFORE_AFTER)};
		String orderby = "julianday(LastEditDate) desc";
		
		if(!loadAllPhotos)
		{
			select = "NotebookID=? AND (Active=? OR Active=? OR Active=? OR Active=?) ";
			selectArgs = new String[] {String.valueOf(folderIDToShow),String.valueOf(IMAGE_ACTIVE_STILL), String.valueOf(IMAGE_ACTIVE_STACKED_BEFORE_AFTER), String.valueOf(IMAGE_ACTIVE_SQUARE_BEFORE_AFTER), String.valueOf(IMAGE_ACTIVE_ANIMATED_BEFORE_AFTER)};
			orderby = "julianday(LastEditDate) desc";
		}
		
		return new CursorLoader(this,imageUri,IMAGES_PROJECTION,select,selectArgs,orderby);
	}

	/**
	 * Each new cursor from the loader, such as the one after a delete, reaches the pager through
	 * swapCursor.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// The list should now be shown.
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// A reset leaves the adapter with no cursor, so getCount reports 0 pages.
		mAdapter.swapCursor(null);
	}
	
	 /**
	  * Pages are keyed by their ImageView. Every row lookup moves the shared cursor, so after each
	  * call the cursor stays on the last position read.
	  */
	 private class ImagePagerAdapter extends PagerAdapter
	 {

			Cursor curs;
			Resources res;
			
			public ImagePagerAdapter()
			{

			}
	
			public void swapCursor(Cursor c)
			{
				// Passing the same cursor again is ignored, which avoids a full rebuild, since
				// getItemPosition makes every page be recreated.
				if(curs != c)
				{
					curs = c;
					notifyDataSetChanged();
				}
			}
			
			public Cursor getCursor()
			{
				return curs;
			}
			
			public void refreshCursor()
			{
				
			}
			
			/**
			 * Unlike swapCursor, this does not notify the pager; onCreate calls it before the
			 * adapter is attached.
			 */
			public void setCursor(Cursor cursor)
			{
				curs = cursor;
			}
			
			public void setResources(Resources newRes)
			{
				res = newRes;
			}
			
			/**
			 * Returns -1 for a position at or past the row count; otherwise reads the row's id
			 * without loading image data.
			 */
			public int getImageIDOfImageAtPosition(int position)
			{
				ImageModel imgModl = null;
				
				if (position < curs.getCount()) 
				{
					curs.moveToPosition(position);
					imgModl = NotebooksDataSource.cursorToImageModelWithoutImageData(curs);
					
					return imgModl.getID();
				}
				else
					return -1;
			}
			
			/**
			 * Returns null for a position at or past the row count, and callers such as shareImage
			 * receive that null.
			 */
			public ImageModel getImageModelOfImageAtPosition(int position)
			{
				ImageModel imgModl = null;
				
				if (position < curs.getCount()) 
				{
					curs.moveToPosition(position);
					imgModl = NotebooksDataSource.cursorToImageModelWithoutImageData(curs);
					
					return imgModl;
				}
				else
					return imgModl;
			}
			
			/**
			 * Detaching and reattaching makes the pager recreate every page at once, from the
			 * cursor held now.
			 */
			public void updateAdapter(ViewPager pager)
			{
				pager.setAdapter(null);
				pager.setAdapter(this);
			}
			
			@Override
			public int getCount() {
				// A null cursor, as after onLoaderReset, counts as no pages.
				if(curs != null)
					return curs.getCount();
				else
					return 0;
			}

			// Every page is rebuilt on notifyDataSetChanged, so a new cursor (the loader's, after
			// a delete) replaces the pages of the old one.
			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}

			@Override
			public boolean isViewFromObject(View view, Object obj) {
				// instantiateItem returns the ImageView itself as the page key, so comparing
				// identity is enough.
				return view == ((ImageView) obj);
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Context context = PhotoViewerActivity.this;
				ImageView imageView = new ImageView(PhotoViewerActivity.this);
				int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_medium);
				imageView.setPadding(padding, padding, padding, padding);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				
				TextView txtImageNotAvailable = new TextView(PhotoViewerActivity.this);
				txtImageNotAvailable.setText("Yikes, it looks like the image has been moved or deleted.");
				txtImageNotAvailable.setTextSize(45);
				txtImageNotAvailable.setTextColor(Color.BLACK);
				
				ViewPager.LayoutParams parm = new ViewPager.LayoutParams();
				parm.gravity = Gravity.CENTER;
				parm.width = ViewGroup.LayoutParams.MATCH_PARENT;
				parm.height = ViewGroup.LayoutParams.MATCH_PARENT;
				
				ImageModel imgModl = null;
				
				// A position beyond the rows leaves the ImageView blank; a row whose bitmap can't
				// be made shows the no_image drawable instead.
				if (position < curs.getCount()) 
				{
					curs.moveToPosition(position);
					imgModl = NotebooksDataSource.cursorToImageModelWithoutImageData(curs);
					
					Bitmap bmp = imgModl.getBitmapWithAdornment(res, getApplicationContext());
					if(bmp != null)
					{
						imageView.setImageBitmap(bmp);
						
					}
					else
						imageView.setImageResource(R.drawable.no_image);
				}
				
				((ViewPager) container).addView(imageView, 0);

				// The same view is added to the container and returned as the key that destroyItem
				// later removes.
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView((ImageView) object);
			}
		}
	
	
}
