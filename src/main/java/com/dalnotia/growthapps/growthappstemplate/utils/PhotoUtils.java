package com.dalnotia.growthapps.growthappstemplate.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.data.NotebooksSQLiteHelper;
import com.dalnotia.growthapps.growthappstemplate.model.ImageModel;
import com.dalnotia.growthapps.growthappstemplate.providers.NotebookSQLContentProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** This contains several utilities that are applicable to photos - saving bitmaps to files and the sqlite database, dealing with orientation, etc.
 */
public class PhotoUtils {
	
	// Saves an image directly to the sqlite database.  This is a good quick way of saving images.
	public static int saveImageDirectlyToDB(int idOfImageIfEditing, String title, boolean saveNewImage, int typeOfPhoto, String imageFileLocation, int folderToSaveToID, byte[] thumbByteArray,  Context theContext){
		// When saveNewImage is true this value is replaced by the inserted row id. Otherwise it
		// picks the row to update and is returned unchanged, even when no row matches.
		int imageID = idOfImageIfEditing;
		
		// For dynamically created photos (like beforeafterphotos), we only store the thumbnail in the database, since the image itself is stored on the file system.
		byte[] byteArray = new byte[0];
		
		// defaults for the watermark settings
		final int watermarkSetting = 0;  // no watermark
		final int watermarkStampID = 0;
		final String watermarkTextLineOne = "";
		final String watermarkTextLineTwo = "";
		
		Uri mNewUri;
		ContentValues mNewValues = new ContentValues(); 
		mNewValues.put("NotebookID", folderToSaveToID);
		// Data is always an empty array; the image lives only at FileLocation, with the thumbnail
		// in ThumbData.
		mNewValues.put("Data", byteArray);
		mNewValues.put("Title", title);
		mNewValues.put("ThumbData", thumbByteArray);	
		mNewValues.put("FileLocation", imageFileLocation);
		// Active holds the photo type code. In this file those codes are 2, 3 and 6 for saved
		// photos, and 4 then 5 for an animated gif in progress and when done.
		mNewValues.put("Active", typeOfPhoto);	
		mNewValues.put("WatermarkSetting", watermarkSetting);	
		mNewValues.put("WatermarkLineOne", watermarkTextLineOne);	
		mNewValues.put("WatermarkLineTwo", watermarkTextLineTwo);	
		mNewValues.put("WatermarkStampID", watermarkStampID);		
		
		// Converts the current date to a string that gets stored as text in the database
	    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	    
	    final Date date = new Date();
	    mNewValues.put("LastEditDate", dateFormat.format(date));	
	  
		if (saveNewImage){
			mNewUri = theContext.getContentResolver().insert(NotebookSQLContentProvider.CONTENT_URI_IMAGE,mNewValues);
			// The new row id is read from the second path segment of the returned URI, so the
			// provider must return URIs shaped like /<table>/<id>. A null URI or a non-numeric
			// segment throws here.
			imageID = Integer.parseInt(mNewUri.getPathSegments().get(1));	
		}
		else{	
			
			String mSelectionClause = "_id=?";
			String [ ] mSelectionArgs = {String.valueOf(imageID) };
				
			theContext.getContentResolver().update(NotebookSQLContentProvider.CONTENT_URI_IMAGE, mNewValues, mSelectionClause, mSelectionArgs);
		}
		return imageID;
	}
	
	// Saves an image to an SD card location and database field (TODO - filter filetypes better)
	public static int saveImageToDatabase(boolean cleanupImageWhenDone, int folderID, Bitmap picture, boolean saveOnDifferentThread, Context theContext, boolean createNoCropThumbnail){
		// Stays 0 when saveOnDifferentThread is true, since no row is written in that case.
		int newImageID = 0;
		boolean editOfExistingImage = false;  // for now
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		byte [ ] curImageArray;
		boolean useByteArray = false;  // Storing the bitmap data as a byte array is currently not used
		if (useByteArray){
			stream = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.JPEG, 100, stream);

			curImageArray = stream.toByteArray();
		}
		else{
			curImageArray = new byte[0];
		}
		// save the URI to the field
		String fileLocation = saveBitmapToFilePNG(picture, theContext);		
		
		Bitmap thumbPicture;
		ByteArrayOutputStream thumbStream;
		thumbStream = new ByteArrayOutputStream();
		if (createNoCropThumbnail){
			float max_width = 350;
			float max_height = 350;
			Matrix m = new Matrix();
			// CENTER keeps the aspect ratio while fitting inside 350x350, so 1000x500 becomes
			// 350x175 and nothing is cut off.
			m.setRectToRect(new RectF(0, 0, picture.getWidth(), picture.getHeight()), new RectF(0, 0, max_width, max_height),	Matrix.ScaleToFit.CENTER);
			thumbPicture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), m, true);
			
			
		}
		else {
				
				// Save a smaller Thumbnail to the database field for display with the photo in lists, etc.  This will stretch the image to fill the box though...
			if (cleanupImageWhenDone){
				// the input picture is recycled while creating the thumbnail to save memory
				thumbPicture = ThumbnailUtils.extractThumbnail(picture, 350, 350, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			}
			else{
				thumbPicture = ThumbnailUtils.extractThumbnail(picture, 350, 350);	
			}
			
		}
		thumbPicture.compress(Bitmap.CompressFormat.JPEG, 70, thumbStream);
		byte [ ] thumbArray;
		thumbArray = thumbStream.toByteArray();	
		
		byte [ ][ ] returnVals = new byte[2][];
		returnVals[0] = curImageArray;  
		returnVals[1] = thumbArray;
		
		if (!saveOnDifferentThread){
			int typeOfPhoto = NotebooksSQLiteHelper.IMAGE_ACTIVE_STILL;
			// The -1 id is ignored because saveNewImage is true. Rows saved through this method
			// get type 2.
			newImageID = PhotoUtils.saveImageDirectlyToDB(-1 , "", !editOfExistingImage, typeOfPhoto, fileLocation, folderID, returnVals[1], theContext);
		}
		
		// Recycle bitmaps to free memory
		if (cleanupImageWhenDone){
			picture.recycle();
		}
		// The thumbnail is always freed here. The caller's bitmap is freed only when
		// cleanupImageWhenDone is set.
		thumbPicture.recycle();
		
		try {
			thumbStream.close();
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return newImageID;
	}
	
	// Saves the drawing as an animated gif by making several intermediate images between the start and end time.
	public String saveDrawingToAnimatedGIF(boolean useCombinedPallete, Bitmap afterImageToSave, Bitmap beforeImageToSave, Context curActivityContext, int watermarkStampID, int watermarkSetting,  String watermarkTextLineOne, String watermarkTextLineTwo, int notebookID) {		
		
		String gifLocation = "";
	
		// An empty string comes back when storage or the folder is unavailable, and the encoding
		// task is still started with it.
		gifLocation = getNewGifLocation(curActivityContext);
		
		int intermediateTimeSteps = 16;
		
		// Now, crop the after image to match the AR of the before image before creating the individual frames
		afterImageToSave = cropAfterToBeforeImageAspectRatio(afterImageToSave, beforeImageToSave);
		
		// Watermark the images before animating
		Bitmap watermarkStamp =   ImageModel.getWatermarkFromID(curActivityContext, watermarkStampID, curActivityContext.getContentResolver());
		afterImageToSave = ImageModel.createAdornedBitmap(curActivityContext, watermarkSetting, watermarkTextLineOne, watermarkTextLineTwo, watermarkStamp, afterImageToSave);
		beforeImageToSave = ImageModel.createAdornedBitmap(curActivityContext, watermarkSetting, watermarkTextLineOne, watermarkTextLineTwo, watermarkStamp, beforeImageToSave);
					
		// Scale the images so the longest side matches the max dimension from the settings
		
		int maxDimension = SettingsUtils.getPhotoMaxDimensionFromSettings  (curActivityContext);
		
		Bitmap afterimageToSaveScaled = null; 
		Bitmap beforeimageToSaveScaled = null;

		int newWidth;
		int newHeight;
		if (afterImageToSave.getWidth() > afterImageToSave.getHeight()){
			newWidth =  maxDimension;
			// The longest side becomes maxDimension; e.g. 1200x800 with 600 gives 600x400. The
			// before image is scaled to the same size so the frames line up pixel for pixel.
			newHeight = (int)(newWidth * (((float) afterImageToSave.getHeight())/afterImageToSave.getWidth()));  
		}
		else{
			newHeight = maxDimension;
			newWidth = (int)(newHeight *(((float) afterImageToSave.getWidth())/afterImageToSave.getHeight()));
		}
		afterimageToSaveScaled = Bitmap.createScaledBitmap(afterImageToSave,newWidth,newHeight, true);
		beforeimageToSaveScaled = Bitmap.createScaledBitmap(beforeImageToSave,newWidth,newHeight, true);
		Paint pnt = new Paint();
		
		// add logo to bottom right corner of gif - the logo size depends on the animated quality setting
		BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
		// Decoding without density scaling keeps the logo at its drawable's pixel size, so only
		// the quality setting decides its size.
		bmpOptions.inScaled = false;
		bmpOptions.inPurgeable = true;
		int idOfImage = 0;
		// Quality 2, 1 and 0 select the 160, 80 and 50 logo; any other value leaves the resource
		// id at 0.
		if (SettingsUtils.getPhotoAnimatedQuality(curActivityContext) == GlobalVariables.PHOTOSETTINGS_ANIMATED_QUALITY_HIGH ){
			idOfImage = R.drawable.b_and_a_logo_watermark_160;
		}
		else if (SettingsUtils.getPhotoAnimatedQuality(curActivityContext) == GlobalVariables.PHOTOSETTINGS_ANIMATED_QUALITY_MED ){
			idOfImage = R.drawable.b_and_a_logo_watermark_80;
		}
		else if (SettingsUtils.getPhotoAnimatedQuality(curActivityContext) == GlobalVariables.PHOTOSETTINGS_ANIMATED_QUALITY_LOW ){
			idOfImage = R.drawable.b_and_a_logo_watermark_50;
		}
		Bitmap logo = BitmapFactory.decodeResource(curActivityContext.getResources(), idOfImage, bmpOptions);
		Canvas beforeLogoCNS = new Canvas(beforeimageToSaveScaled);
		// Matching the canvas density stops drawBitmap from rescaling the logo. The logo sits 5 px
		// in from the right and bottom edges.
		logo.setDensity(beforeLogoCNS.getDensity());
		beforeLogoCNS.drawBitmap(logo,
		         newWidth - logo.getWidth()-5,
		         newHeight - logo.getHeight()-5,
		         pnt);
		Canvas afterLogoCNS = new Canvas(afterimageToSaveScaled);
		logo.setDensity(afterLogoCNS.getDensity());
		afterLogoCNS.drawBitmap(logo,
		         newWidth - logo.getWidth()-5,
		         newHeight - logo.getHeight()-5,
		         pnt);
		logo.recycle();
		
		boolean renderOnTheFly = false; 
		boolean loopBackOnSelf = false;
		
		// the gif is encoded in the background
		SaveAnimatedBeforeAfterGifPhotoTask saveAnimatedBeforeAfterTask = new SaveAnimatedBeforeAfterGifPhotoTask(beforeimageToSaveScaled, afterimageToSaveScaled , "", renderOnTheFly, intermediateTimeSteps, gifLocation, useCombinedPallete, loopBackOnSelf, notebookID, curActivityContext);
		byte [ ] emptyByteArray = null;
		// execute returns at once, and this method returns the path before the gif file has been
		// written.
		saveAnimatedBeforeAfterTask.execute(emptyByteArray);
				
				
		return gifLocation;
	}
	
	/**
	 * A non-static inner task, so it holds the enclosing PhotoUtils instance, both bitmaps and the
	 * context until it finishes.
	 */
	class SaveAnimatedBeforeAfterGifPhotoTask extends AsyncTask<byte[], String, String> {
	     String photoTitle = "";
		 boolean renderImagesOnFly = false;
		 boolean loopBackToStart = true;
	     String gifLoc = "";
	     int idOfImageToUpdate = 0;
		 Bitmap scaledBefore;
		 Bitmap scaledAfter;
		 int notebookID = 0;
		 Context activityContext;
		 ArrayList<Bitmap> imagesToGetPaletteFrom = new ArrayList<Bitmap>();
		 int numOfTimeSteps = 0;
		 boolean isUseCombinedPallete = false;
	     byte [ ] imgByteArray;
		 

		 public SaveAnimatedBeforeAfterGifPhotoTask(Bitmap newScaledBefore, Bitmap newScaledAfter, String title, boolean newRenderImagesOnFly, int newItermediateTimeSteps, String GIFLocation, boolean useCombinedPallette, boolean doesLoopBackToStart, int newNotebookID, Context newContext) {
	         super();
	         scaledBefore = newScaledBefore;
	         scaledAfter = newScaledAfter;
	         photoTitle = title;
	         renderImagesOnFly = newRenderImagesOnFly;
	         gifLoc = GIFLocation;
	         numOfTimeSteps = newItermediateTimeSteps;
	         imagesToGetPaletteFrom.clear();
	         imagesToGetPaletteFrom.add(scaledBefore);
	         imagesToGetPaletteFrom.add(scaledAfter);
	         isUseCombinedPallete = useCombinedPallette;
	         loopBackToStart = doesLoopBackToStart;
	         activityContext = newContext;
	         notebookID = newNotebookID;
	     }

	     @Override
	     protected String doInBackground(byte[]... jpeg) {
	    	 // Insert a temporary database row for the gif while it is being encoded
				int folderToSaveIn = notebookID;
		     
				if (gifLoc != ""){
	 		 	    int typeOfPhoto = NotebooksSQLiteHelper.IMAGE_ACTIVE_ANIMATED_BEFORE_AFTER_IN_PROGRESS;
	 		 	    final ContentValues mNewValues = new ContentValues(); 
	 		 	    
	 		 	    ByteArrayOutputStream thumbStream;
	 		 	    thumbStream = new ByteArrayOutputStream();
	 				// The thumbnail has to be taken here, before the fade loop paints the after
	 				// image onto scaledBefore. Taken later, it would show a blend instead of the
	 				// before photo.
	 				Bitmap thumbPicture = ThumbnailUtils.extractThumbnail(scaledBefore, 350, 350);
	 				thumbPicture.compress(Bitmap.CompressFormat.JPEG, 50, thumbStream);
	 				byte [ ] thumbArray = thumbStream.toByteArray();	
	 				 final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	    
	 				 final Date date = new Date();
	 				 
	 				 byte [ ] stillArray = new byte [0];
	 		 		mNewValues.put("NotebookID", folderToSaveIn);
	 		 		mNewValues.put("Data", stillArray);
	 		 		mNewValues.put("Title", "");
	 		 		mNewValues.put("ThumbData", thumbArray);	
	 		 		mNewValues.put("FileLocation", gifLoc);
	 		 		mNewValues.put("Active", typeOfPhoto);			
	 		 		mNewValues.put("LastEditDate", dateFormat.format(date));	
	 		 		// The returned URI is not kept; onPostExecute finds the row again by
	 		 		// FileLocation.
	 		 		activityContext.getContentResolver().insert(NotebookSQLContentProvider.CONTENT_URI_IMAGE,mNewValues);			
	 		 		
	 		 		try {
	 					thumbStream.close();
	 				} catch (IOException e) {
	 					e.printStackTrace();
	 				}
	 		 		
	 		 		if (thumbPicture != null){
		 		   		thumbPicture.recycle();	 		   
	 		   		}	 	   

				}

				 // Encoding is skipped when the storage root is not writable, but onPostExecute
				 // still runs and marks the row as type 5.
				 File sd = Environment.getExternalStorageDirectory();
				 Environment.getDataDirectory();

				 if (sd.canWrite()) {
					    AnimatedGifEncoderV2 e = new AnimatedGifEncoderV2();
					    
					    // One palette built from both end frames is reused for every frame, so
					    // colours stay consistent across the fade.
					    if (isUseCombinedPallete){
						    e.createRGBPalletteForBitmaps(imagesToGetPaletteFrom);
					    }
					    // Cleared after the palette is built so the list stops referring to the
					    // two bitmaps.
					    imagesToGetPaletteFrom.clear();
					    
					    // Frames are only written when start accepts the location.
					    if(e.start(gifLoc))
					    {
							// The delay values used are 750 for the opening before frame, 250 for
							// each fade step and 2000 for the final after frame.
							e.setDelay(750);

							Paint fadePaint = new Paint();
							fadePaint.setAlpha(50);

							e.addFrame(scaledBefore);

							// Fade the after photo in over the before photo, then (optionally) fade back to the original before photo
							Bitmap originalBefore = Bitmap.createBitmap(scaledBefore);  // use this to fade back to the original photo
							
							Matrix empty = new Matrix();
							// The canvas draws onto scaledBefore itself, so each fade step paints
							// over the result of the previous one. The after image therefore
							// builds up faster than the alpha values alone suggest.
							Canvas cns = new Canvas(scaledBefore);
							
							e.setDelay(250);
							
							// Integer division runs before the float conversion: with 16 steps,
							// 250 / 16 gives 15, so the alphas are 15, 30, … 240 for steps 0 to
							// 15. A step count of 0 throws ArithmeticException, and any count
							// above 250 gives an increment of 0.
							float increment = 250 / numOfTimeSteps;
							for (int i = 0; i < numOfTimeSteps; i++){
				        		fadePaint.setAlpha( (int)(i * increment + increment));
				        		cns.drawBitmap(scaledAfter, empty, fadePaint);
							
							   if (isUseCombinedPallete){
								   e.addFrameUsingExistingColorPallete(scaledBefore);
							   }
							   else{
							       e.addFrame(scaledBefore);
							   }
				        		fadePaint.setAlpha(100);
								e.setDelay(250);
		       				}

							 e.setDelay(2000);
							 if (isUseCombinedPallete){
							       e.addFrameUsingExistingColorPallete(scaledAfter);
							   }
							   else{
							       e.addFrame(scaledAfter);
							   }

							// saveDrawingToAnimatedGIF passes false here, so the fade back only
							// runs for other callers.
							if (loopBackToStart){
								e.setDelay(250);
								cns = new Canvas(scaledAfter);

				       			for (int j = 0; j < numOfTimeSteps; j++){
					        		fadePaint.setAlpha( (int)(j * increment + increment));
									cns.drawBitmap(originalBefore, empty, fadePaint);
									if (isUseCombinedPallete){
									       e.addFrameUsingExistingColorPallete(scaledAfter);
									   }
									   else{
									       e.addFrame(scaledAfter);
									   }
					        		fadePaint.setAlpha(100);
					        		e.setDelay(250);
				        		}
							}	

						    e.finish();			

						    // The bitmaps are freed once encoding ends, and the fields are cleared
						    // so the task does not keep them.
						    scaledBefore.recycle();
						    scaledBefore = null;
						    scaledAfter.recycle();		 	
						    scaledAfter = null;
						    if (originalBefore != null){
						    	originalBefore.recycle();	
							    originalBefore = null;
						    }		 	
						    
						    e.finish();
						}	       
				} // end of can write file
	            
	         // The location is returned whether or not the encoder wrote anything.
	         return gifLoc;
	     }

	     /**
	      * Runs on the UI thread, which the Toast needs. The update matches every row whose
	      * FileLocation equals gifLoc; with no location nothing was written, so nothing is done.
	      */
	     @Override
	     protected void onPostExecute(String result) {
	    	 if (gifLoc.equals("")){
	    		 return;
	    	 }

	    	 ContentValues mNewValues = new ContentValues(); 
	    	 String mSelectionClause = "FileLocation=?";
	 		 String [ ] mSelectionArgs = {gifLoc };
	 		
	 		 // Update the database row from the temporary gif type (4) to the finished gif type (5)
	 		 mNewValues.put("Active", NotebooksSQLiteHelper.IMAGE_ACTIVE_ANIMATED_BEFORE_AFTER);	
	 		 activityContext.getContentResolver().update(NotebookSQLContentProvider.CONTENT_URI_IMAGE, mNewValues, mSelectionClause, mSelectionArgs);
	    	 
			 Toast.makeText(activityContext, "Your animated Before and After photo is ready. Go to the 'Animated Photos' tab to view it.", Toast.LENGTH_LONG).show();	 
			 // Registers the finished gif with the media store so gallery apps can list it.
			 MediaScannerConnection.scanFile(activityContext, new String[] {gifLoc}, null, new MediaScannerConnection.OnScanCompletedListener() {
			 @Override
		 		        public void onScanCompleted(String path, Uri uri) {
				 	    Log.i("ExternalStorage", "Scanned " + path + ":");
		 		        Log.i("ExternalStorage", "-> uri=" + uri);
		 		    }
		 		});				
	     }
	 }

	/**
	 * Returns -1 when one cropped image is landscape and the other portrait. Otherwise it always
	 * inserts a new row of type 6 and returns that row's id.
	 */
	public static int saveDrawingToSquareBeforeAfter(int idOfImageIfEditing, boolean cleanupImageWhenDone, int folderID, Bitmap afterImageToSave, Bitmap beforeImageToSave, Context curActivityContext){
			int imageID = idOfImageIfEditing;
			byte [ ] curImageArray = new byte [0];  // for now
			boolean editOfExistingImage = false;
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			Bitmap afterimageToSaveScaled = null; 
			Bitmap beforeimageToSaveScaled = null;
			
			// Crop both images to half squares
			afterImageToSave = cropSquareHalf(afterImageToSave);
			beforeImageToSave = cropSquareHalf(beforeImageToSave);
	
			// Both images have to be portrait or both landscape
			boolean isAfterImageLandscape = false;
			// A square image counts as portrait here, matching the else branch of cropSquareHalf.
			if (afterImageToSave.getWidth() > afterImageToSave.getHeight()){
				isAfterImageLandscape = true;  // this will be true if the image has a greater width than height
			}
			boolean isBeforeImageLandscape = false;
			if (beforeImageToSave.getWidth() > beforeImageToSave.getHeight()){
				isBeforeImageLandscape = true;  // this will be true if the image has a greater width than height
			}
		

			if (isBeforeImageLandscape != isAfterImageLandscape){
				// TODO: prompt message to user
				// Combining a landscape and a portrait image is currently not supported.
				imageID = -1;
			}
			else{

				int newHalfImageWidth = 500;  // hardcode this to be 500 for now
				int newHalfImageHeight = 500;  // hardcode this to be 500 for now
				
				if (!isAfterImageLandscape){
					newHalfImageHeight *= 2; // if portrait, set up so it ends up portrait when stacked
				}
				// Width follows the before image's ratio. Landscape: height 500 and ratio 2 give
				// width 1000, so the stacked result is 1000x1000. Portrait: height 1000 and ratio
				// 0.5 give width 500, so side by side is again 1000x1000.
				newHalfImageWidth = (int)(newHalfImageHeight * (((float) beforeImageToSave.getWidth())/beforeImageToSave.getHeight()));  
				
				afterimageToSaveScaled = Bitmap.createScaledBitmap(afterImageToSave,newHalfImageWidth,newHalfImageHeight, true); 
				beforeimageToSaveScaled = Bitmap.createScaledBitmap(beforeImageToSave,newHalfImageWidth,newHalfImageHeight, true); 
	
				Bitmap pictureToSave;
				// This tests the after image's orientation, which equals the before image's at
				// this point, because mismatches were rejected above.
				if (afterImageToSave.getWidth() > afterImageToSave.getHeight()){
					pictureToSave = Bitmap.createBitmap(newHalfImageWidth,  newHalfImageHeight * 2, Bitmap.Config.ARGB_8888);	    
				}
				else{
					pictureToSave = Bitmap.createBitmap(newHalfImageWidth * 2,   newHalfImageHeight , Bitmap.Config.ARGB_8888);
					isAfterImageLandscape = false; // the images are placed side-by-side
				}
				    		    
				// A stroke is centred on the rectangle edge, so insetting by half the width keeps
				// the whole 22 px stroke inside the canvas.
				float borderWidth = 22;  // TODO: let the user resize the border between the photos
				float halfBorderwidth =  borderWidth/2; 
				Canvas cns = new Canvas(pictureToSave);
				Paint pnt = new Paint();
				pnt.setColor(Color.WHITE);
				pnt.setStrokeWidth(borderWidth);
				pnt.setStyle(Paint.Style.STROKE);
	
			    Paint tagPnt = new Paint();
			    tagPnt.setColor(Color.GRAY);
			    tagPnt.setAntiAlias(true);
			    tagPnt.setStyle(Paint.Style.FILL);
						
				
				final Paint txtPnt = new Paint();
				txtPnt.setColor(Color.GRAY);
				txtPnt.setStrokeWidth(2);
				txtPnt.setAntiAlias(true);
				txtPnt.setStyle(Paint.Style.STROKE);
				if (isAfterImageLandscape){
					txtPnt.setTextSize(50);
				}
				else{
					txtPnt.setTextSize(75);
				}
				
				
				final Paint txtFillPnt = new Paint();
				txtFillPnt.setColor(Color.WHITE);
				txtFillPnt.setStrokeWidth(2);
				txtFillPnt.setAntiAlias(true);
				txtFillPnt.setStyle(Paint.Style.FILL);
				if (isAfterImageLandscape){
					txtFillPnt.setTextSize(50);
				}
				else{
					txtFillPnt.setTextSize(75);
				}
				
				Path tagPathTop;
				float tagPaddingAroundText = 15;
				
				if (isAfterImageLandscape){
								
					cns.drawBitmap(beforeimageToSaveScaled, 0, 0, pnt);
					cns.drawBitmap(afterimageToSaveScaled, 0, newHalfImageHeight, pnt);
						
					// borders around the before and the after image
					cns.drawRect(halfBorderwidth, halfBorderwidth, newHalfImageWidth , newHalfImageHeight  - halfBorderwidth, pnt);  // before image
					// The whole-picture frame is drawn after the before frame. The before frame's
					// bottom edge then forms the divider between the two halves.
					cns.drawRect(halfBorderwidth, halfBorderwidth, newHalfImageWidth - halfBorderwidth, newHalfImageHeight *2 - halfBorderwidth, pnt); // whole picture
						
					if (SettingsUtils.getPhotoStyle(curActivityContext) == GlobalVariables.PHOTOSETTINGS_STYLE_GEOMETRIC){	// this is the neou option
						
						tagPathTop = new Path();
						tagPathTop.reset(); // only needed when reusing this path for a new build
						tagPathTop.moveTo(0, halfBorderwidth); // used for first point
						tagPathTop.lineTo(0, halfBorderwidth + txtPnt.getTextSize() + (2 * tagPaddingAroundText));	
						tagPathTop.lineTo(14 * tagPaddingAroundText, halfBorderwidth + txtPnt.getTextSize() + (2 * tagPaddingAroundText));
						tagPathTop.lineTo(15 * tagPaddingAroundText, halfBorderwidth);
						tagPathTop.lineTo(0, halfBorderwidth);
		
						cns.drawPath(tagPathTop, tagPnt);
		
						// Shifts the tag down by the half height less the padding, e.g. 500 - 15 =
						// 485, to place the same shape at the top of the after half.
						tagPathTop.offset(0, newHalfImageHeight - tagPaddingAroundText);
						cns.drawPath(tagPathTop, tagPnt);
	
						Typeface tf = Typeface.createFromAsset(curActivityContext.getAssets(), "fonts/Neou-Thin.otf");
						txtPnt.setTypeface(tf);
						txtFillPnt.setTypeface(tf);
						txtPnt.setColor(Color.WHITE);
					}
					else{
	
						Typeface tf;
						
						tagPathTop = new Path();
						tagPathTop.reset(); // only needed when reusing this path for a new build
						tagPathTop.moveTo(0, halfBorderwidth); // used for first point
						tagPathTop.lineTo(0, halfBorderwidth + txtPnt.getTextSize() + (2 * tagPaddingAroundText));	
						tagPathTop.lineTo(13 * tagPaddingAroundText, halfBorderwidth + txtPnt.getTextSize() + (2 * tagPaddingAroundText));
						tagPathTop.lineTo(12 * tagPaddingAroundText, halfBorderwidth + (txtPnt.getTextSize() + (2 * tagPaddingAroundText))/2);
						tagPathTop.lineTo(13 * tagPaddingAroundText, halfBorderwidth);
						tagPathTop.lineTo(0, halfBorderwidth);
			
						tagPnt.setColor(Color.parseColor("#0eb8b7"));  // robin eggshell green
						
						cns.drawPath(tagPathTop, tagPnt);
						tagPathTop.offset(0, newHalfImageHeight - tagPaddingAroundText);
						
						cns.drawPath(tagPathTop, tagPnt);
	
						tf = Typeface.createFromAsset(curActivityContext.getAssets(), "fonts/DJB-CLyleRun.ttf");
						txtPnt.setTypeface(tf);
						txtFillPnt.setTypeface(tf);
						txtPnt.setColor(Color.WHITE);
	
					}
					
					
					// Each label is drawn twice at the same spot: the fill paint first, then the
					// stroke paint as an outline over it.
					cns.drawText("Before", 15, txtFillPnt.getTextSize() + halfBorderwidth  +  5, txtFillPnt);
					cns.drawText("Before", 15, txtPnt.getTextSize() + halfBorderwidth  +  5, txtPnt);				
	
	
					cns.drawText("After", 15, newHalfImageHeight + txtFillPnt.getTextSize(), txtFillPnt);  
					cns.drawText("After", 15, newHalfImageHeight + txtPnt.getTextSize(), txtPnt); 
					
					
				}
				else{
		
					cns.drawBitmap(beforeimageToSaveScaled, 0, 0, pnt);
					cns.drawBitmap(afterimageToSaveScaled, newHalfImageWidth, 0, pnt);
						
					// borders around the before and the after image
					cns.drawRect(halfBorderwidth, halfBorderwidth, newHalfImageWidth , newHalfImageHeight  - halfBorderwidth, pnt);  // before image
					cns.drawRect(halfBorderwidth, halfBorderwidth,newHalfImageWidth*2 - halfBorderwidth, newHalfImageHeight - halfBorderwidth, pnt); // whole picture
						
					if (SettingsUtils.getPhotoStyle(curActivityContext) == GlobalVariables.PHOTOSETTINGS_STYLE_GEOMETRIC){	// this is the neou option

						// Text: Before
						
						tagPathTop = new Path();
						tagPathTop.reset(); // only needed when reusing this path for a new build
						tagPathTop.moveTo(0, halfBorderwidth); // used for first point
						tagPathTop.lineTo(0, halfBorderwidth + txtPnt.getTextSize() + (2 * tagPaddingAroundText));	
						tagPathTop.lineTo(20 * tagPaddingAroundText, halfBorderwidth + txtPnt.getTextSize() + (2 * tagPaddingAroundText));
						tagPathTop.lineTo(22 * tagPaddingAroundText, halfBorderwidth);
						tagPathTop.lineTo(0, halfBorderwidth);
		
						cns.drawPath(tagPathTop, tagPnt);
		
						// Text: After
						
						tagPathTop.offset(newHalfImageWidth -tagPaddingAroundText, 0);
						cns.drawPath(tagPathTop, tagPnt);
	
						Typeface tf = Typeface.createFromAsset(curActivityContext.getAssets(), "fonts/Neou-Thin.otf");
						txtPnt.setTypeface(tf);
						txtFillPnt.setTypeface(tf);
						txtPnt.setColor(Color.WHITE);
						
						cns.drawText("BEFORE", 20, halfBorderwidth + txtFillPnt.getTextSize(), txtFillPnt);
						cns.drawText("BEFORE", 20, halfBorderwidth + txtPnt.getTextSize(), txtPnt);				
		
		
						cns.drawText("AFTER", newHalfImageWidth  + 25, halfBorderwidth + txtFillPnt.getTextSize(), txtFillPnt);  
						cns.drawText("AFTER", newHalfImageWidth + 25, halfBorderwidth + txtPnt.getTextSize(), txtPnt); 
						
						
					}
					else{
						
	
						Typeface tf;
						
						//  Text: Before
						tagPathTop = new Path();
						tagPathTop.reset(); // only needed when reusing this path for a new build
						tagPathTop.moveTo(0, halfBorderwidth); // used for first point
						tagPathTop.lineTo(0, halfBorderwidth + txtPnt.getTextSize() + (2 * tagPaddingAroundText));	
						tagPathTop.lineTo(22 * tagPaddingAroundText, halfBorderwidth + txtPnt.getTextSize() + (2 * tagPaddingAroundText));
						tagPathTop.lineTo(20 * tagPaddingAroundText, halfBorderwidth + (txtPnt.getTextSize() + (2 * tagPaddingAroundText))/2);
						tagPathTop.lineTo(22 * tagPaddingAroundText, halfBorderwidth);
						tagPathTop.lineTo(0, halfBorderwidth);
			
						tagPnt.setColor(Color.parseColor("#0eb8b7"));  // robin eggshell green
						
						cns.drawPath(tagPathTop, tagPnt);
						
						// Text: After
						
						tagPathTop.offset(newHalfImageWidth -tagPaddingAroundText, 0);
						cns.drawPath(tagPathTop, tagPnt);
	
						tf = Typeface.createFromAsset(curActivityContext.getAssets(), "fonts/DJB-CLyleRun.ttf");
						txtPnt.setTypeface(tf);
						txtFillPnt.setTypeface(tf);
						txtPnt.setColor(Color.WHITE);
						
						cns.drawText("Before", 15, halfBorderwidth+txtFillPnt.getTextSize(), txtFillPnt);
						cns.drawText("Before", 15, halfBorderwidth+txtPnt.getTextSize(), txtPnt);				
		
		
						cns.drawText("After", newHalfImageWidth  + 30, halfBorderwidth + txtFillPnt.getTextSize(), txtFillPnt);  
						cns.drawText("After", newHalfImageWidth + 30, halfBorderwidth + txtPnt.getTextSize(), txtPnt); 
						
					}					

				}

				// add logo to bottom right corner of the picture:
				BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
				bmpOptions.inScaled = false;
				bmpOptions.inPurgeable = true;
				Bitmap logo = BitmapFactory.decodeResource(curActivityContext.getResources(), R.drawable.b_and_a_logo_watermark_160, bmpOptions);
				logo.setDensity(cns.getDensity());
				if (isAfterImageLandscape){
					cns.drawBitmap(logo,
					         newHalfImageWidth - logo.getWidth() - borderWidth,
					         (2 * newHalfImageHeight) - logo.getHeight() - borderWidth,
					         pnt);
				}
				else{
					cns.drawBitmap(logo,
					         (2 * newHalfImageWidth) - logo.getWidth() - borderWidth,
					         newHalfImageHeight - logo.getHeight() - borderWidth,
					         pnt);					
				}
				logo.recycle();
						
				boolean useByteArray = false;
			    if (useByteArray){
					pictureToSave.compress(Bitmap.CompressFormat.JPEG, 100, stream);			        
					curImageArray = stream.toByteArray();
			    }
			    // save the URI to the field
				String fileLocation = saveBitmapToFilePNG(pictureToSave, curActivityContext);	
						
				
				// Save a smaller Thumbnail to the database field for display with the photo in lists, etc.  This will stretch the image to fill the box though...
			    ByteArrayOutputStream thumbStream;
				thumbStream = new ByteArrayOutputStream();
				Bitmap thumbPicture = ThumbnailUtils.extractThumbnail(pictureToSave, 350, 350, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);	// recycling the input saves memory
				thumbPicture.compress(Bitmap.CompressFormat.JPEG, 70, thumbStream);
				byte [ ] thumbArray = thumbStream.toByteArray();				
		
				byte [ ][ ] returnVals = new byte[2][];
				returnVals[0] = curImageArray;  
				returnVals[1] = thumbArray;
				boolean saveOnDifferentThread = false;
				if (!saveOnDifferentThread){
					int typeOfPhoto = NotebooksSQLiteHelper.IMAGE_ACTIVE_SQUARE_BEFORE_AFTER;
					imageID = PhotoUtils.saveImageDirectlyToDB(-1 , "", !editOfExistingImage, typeOfPhoto, fileLocation, folderID, returnVals[1], curActivityContext);
				}
				
				// Recycle bitmaps to free memory
				if (cleanupImageWhenDone){
					pictureToSave.recycle();
				}
				thumbPicture.recycle();
			
				try {
					thumbStream.close();
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			
			}

			
			return imageID;	
	}

	public static int saveDrawingToStackedBeforeAfter(int idOfImageIfEditing, boolean cleanupImageWhenDone, int folderID, Context curActivityContext, Typeface tfScript, Bitmap afterImageToSave, Bitmap beforeImageToSave){
		
		int imageID = idOfImageIfEditing;
		
		byte [ ] curImageArray = new byte [0];  // for now
		boolean editOfExistingImage = false;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		Bitmap afterimageToSaveScaled = null; 
		Bitmap beforeimageToSaveScaled = null;
		
		// Now, need to get the same dimensions on the after
		afterImageToSave = cropAfterToBeforeImageAspectRatio(afterImageToSave, beforeImageToSave);
		
		int newHalfImageHeight = 500;
		// Each half is 500 high, and the width follows the before ratio: a 1600x1200 before gives
		// 666, so the output is 666x1000. The after image is scaled to the same size.
		int newHalfImageWidth = (int)(newHalfImageHeight * (((float) beforeImageToSave.getWidth())/beforeImageToSave.getHeight()));  
		
		afterimageToSaveScaled = Bitmap.createScaledBitmap(afterImageToSave,newHalfImageWidth,newHalfImageHeight, true); 
		beforeimageToSaveScaled = Bitmap.createScaledBitmap(beforeImageToSave,newHalfImageWidth,newHalfImageHeight, true); 

		int horizontalborder = 0; // for now, no horizontal border between stacked before and after images
		
		Bitmap pictureToSave = Bitmap.createBitmap(newHalfImageWidth,  (2 * newHalfImageHeight) + horizontalborder, Bitmap.Config.ARGB_8888);
		
		float borderWidth = 16;  // TODO: let the user resize the border between the photos
		float halfBorderwidth =  (float)(borderWidth/2.0); 
		float tagPaddingAroundText = 26;
		
		Canvas cns = new Canvas(pictureToSave);
		Paint pnt = new Paint();
		pnt.setColor(Color.WHITE);
		pnt.setStrokeWidth(borderWidth);
		pnt.setStyle(Paint.Style.STROKE);
		
		
		final Paint txtPnt = new Paint();
		txtPnt.setColor(Color.GRAY);
		txtPnt.setStrokeWidth(2);
		txtPnt.setAntiAlias(true);
		txtPnt.setStyle(Paint.Style.STROKE);
		txtPnt.setTextSize(50);
		
		
		final Paint txtFillPnt = new Paint();
		txtFillPnt.setColor(Color.WHITE);
		txtFillPnt.setStrokeWidth(2);
		txtFillPnt.setAntiAlias(true);
		txtFillPnt.setStyle(Paint.Style.FILL);
		txtFillPnt.setTextSize(50);
		
		cns.drawBitmap(beforeimageToSaveScaled, 0, 0, pnt);
		cns.drawBitmap(afterimageToSaveScaled, 0, newHalfImageHeight + horizontalborder, pnt);

		// borders around the before image and the whole picture
		cns.drawRect(halfBorderwidth, halfBorderwidth, newHalfImageWidth - halfBorderwidth, newHalfImageHeight  - halfBorderwidth, pnt);  // before image
		cns.drawRect(halfBorderwidth, halfBorderwidth, newHalfImageWidth - halfBorderwidth, newHalfImageHeight *2 + horizontalborder - halfBorderwidth, pnt); // whole picture

	    Paint tagPnt = new Paint();
	    tagPnt.setColor(Color.GRAY);
	    tagPnt.setAntiAlias(true);
	    tagPnt.setStyle(Paint.Style.FILL);
		Path tagPathTop;
		
		if (SettingsUtils.getPhotoStyle(curActivityContext) == GlobalVariables.PHOTOSETTINGS_STYLE_GEOMETRIC){

			tagPathTop = new Path();
			tagPathTop.reset(); // only needed when reusing this path for a new build
			tagPathTop.moveTo(0, halfBorderwidth); // used for first point
			tagPathTop.lineTo(0, halfBorderwidth + txtPnt.getTextSize() + (tagPaddingAroundText));	
			tagPathTop.lineTo(8 * tagPaddingAroundText, halfBorderwidth + txtPnt.getTextSize() + (tagPaddingAroundText));
			tagPathTop.lineTo(9 * tagPaddingAroundText, halfBorderwidth);
			tagPathTop.lineTo(0, halfBorderwidth);
	
			cns.drawPath(tagPathTop, tagPnt);
	
			// The fixed 480 offset moves the tag to the after half: 500 minus 20, so it sits just
			// inside the top of the after image.
			tagPathTop.offset(0, 480);
	
			cns.drawPath(tagPathTop, tagPnt);

			Typeface tf = Typeface.createFromAsset(curActivityContext.getAssets(), "fonts/Neou-Thin.otf");
			txtPnt.setTypeface(tf);
			txtFillPnt.setTypeface(tf);
			txtPnt.setColor(Color.WHITE);
			
			cns.drawText("BEFORE", 15, 62, txtFillPnt);
			cns.drawText("BEFORE", 15, 62, txtPnt);				


			cns.drawText("AFTER", 15, 42 + newHalfImageHeight, txtFillPnt);  
			cns.drawText("AFTER", 15, 42 + newHalfImageHeight, txtPnt); 
		}
		else{
			float tagTopBottomPadding = 12;
			// before tag
			tagPathTop = new Path();
			tagPathTop.reset(); // only needed when reusing this path for a new build
			tagPathTop.moveTo(0, halfBorderwidth); // used for first point
			tagPathTop.lineTo(0, halfBorderwidth + txtPnt.getTextSize() + (tagPaddingAroundText) + tagTopBottomPadding);	
			tagPathTop.lineTo(7 * tagPaddingAroundText, halfBorderwidth + txtPnt.getTextSize() + (tagPaddingAroundText) + tagTopBottomPadding);
			tagPathTop.lineTo(6 * tagPaddingAroundText, halfBorderwidth + (txtPnt.getTextSize() + (tagPaddingAroundText) + tagTopBottomPadding)/2);
			tagPathTop.lineTo(7 * tagPaddingAroundText, halfBorderwidth);
			tagPathTop.lineTo(0, halfBorderwidth);

			tagPnt.setColor(Color.parseColor("#0eb8b7"));  // robin eggshell green
			
			cns.drawPath(tagPathTop, tagPnt);

			// after tag
			tagPathTop.offset(0, 480);
			cns.drawPath(tagPathTop, tagPnt);
			
			txtPnt.setTypeface(tfScript);
			txtFillPnt.setTypeface(tfScript);
			txtPnt.setColor(Color.WHITE);

			// This style draws only the fill paint, with the caller's typeface. A null tfScript
			// leaves the paint's default typeface.
			cns.drawText("Before", 15, 65, txtFillPnt);

			cns.drawText("After", 15, 49 + newHalfImageHeight, txtFillPnt);  
			
		}
		
		// add logo to bottom right corner of the picture:
		
		int watermarkID = R.drawable.b_and_a_logo_watermark_80;

		BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
		bmpOptions.inScaled = false;
		bmpOptions.inPurgeable = true;
		Bitmap logo = BitmapFactory.decodeResource(curActivityContext.getResources(), watermarkID, bmpOptions);
		logo.setDensity(cns.getDensity());
		cns.drawBitmap(logo,
		         newHalfImageWidth - logo.getWidth() - borderWidth,
		         (2 * newHalfImageHeight) + horizontalborder - logo.getHeight() - borderWidth,
		         pnt);
		logo.recycle();
				
		boolean useByteArray = false;
	    if (useByteArray){
			pictureToSave.compress(Bitmap.CompressFormat.JPEG, 100, stream);			        
			curImageArray = stream.toByteArray();
	    }
	    // save the URI to the field
		String fileLocation = saveBitmapToFilePNG(pictureToSave, curActivityContext);	
				
		
		// Save a smaller Thumbnail to the database field for display with the photo in lists, etc.  This will stretch the image to fill the box though...
	    ByteArrayOutputStream thumbStream;
		thumbStream = new ByteArrayOutputStream();
		Bitmap thumbPicture = ThumbnailUtils.extractThumbnail(pictureToSave, 350, 350, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);	// recycling the input saves memory
		thumbPicture.compress(Bitmap.CompressFormat.JPEG, 70, thumbStream);
		byte [ ] thumbArray = thumbStream.toByteArray();				

		byte [ ][ ] returnVals = new byte[2][];
		returnVals[0] = curImageArray;  
		returnVals[1] = thumbArray;
		boolean saveOnDifferentThread = false;
		if (!saveOnDifferentThread){
			int typeOfPhoto = NotebooksSQLiteHelper.IMAGE_ACTIVE_STACKED_BEFORE_AFTER;
			// saveNewImage is true here, so idOfImageIfEditing is ignored and a new row of type 3
			// is always inserted.
			imageID = PhotoUtils.saveImageDirectlyToDB(idOfImageIfEditing , "", !editOfExistingImage, typeOfPhoto, fileLocation, folderID, returnVals[1], curActivityContext);
		}
		
		// Recycle bitmaps to free memory
		if (cleanupImageWhenDone){
			pictureToSave.recycle();
		}
		thumbPicture.recycle();
	
		try {
			thumbStream.close();
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	
	return imageID;
	}



/**
 * Crops only when the two orientations differ, and the crop is centred. For example, before
 * 1200x800 and after 900x1200 give crop height 800/1200*900 = 600 and top offset 300. When
 * orientations already match, the input is returned as is, even if the ratios differ.
 */
public static Bitmap cropAfterToBeforeImageAspectRatio(Bitmap afterImageToSave, Bitmap beforeImageToSave) {
	// First, crop the after image to match the AR of the before image
	if (beforeImageToSave.getWidth() > beforeImageToSave.getHeight()){
		if (afterImageToSave.getWidth() <= afterImageToSave.getHeight()){
			int cropWidth = afterImageToSave.getWidth();
			int cropHeight = (int)(((float)beforeImageToSave.getHeight() / beforeImageToSave.getWidth()) * afterImageToSave.getWidth());
			int totalCropAmount = afterImageToSave.getHeight() - cropHeight;
			int topY = totalCropAmount / 2;
			afterImageToSave = Bitmap.createBitmap(afterImageToSave, 0, topY, cropWidth,  cropHeight);	    
		}
	}
	else{
		if (afterImageToSave.getWidth() > afterImageToSave.getHeight()){
			int cropHeight = afterImageToSave.getHeight();
			int cropWidth = (int)(((float)beforeImageToSave.getWidth() / beforeImageToSave.getHeight()) * afterImageToSave.getHeight());
			int totalCropAmount = afterImageToSave.getWidth() - cropWidth;
			int leftX = totalCropAmount / 2;
			afterImageToSave = Bitmap.createBitmap(afterImageToSave, leftX, 0, cropWidth,  cropHeight);	    
		}
		
	}
	return afterImageToSave;
		
	}

	public static Bitmap cropSquareHalf(Bitmap imageToCrop){
			Bitmap croppedBitmap;
			if (imageToCrop.getWidth() > imageToCrop.getHeight()){
				int cropWidth = imageToCrop.getWidth();
				int cropHeight = (int)(imageToCrop.getWidth()/2.0f);
				int totalCropAmount = imageToCrop.getHeight() - cropHeight;
				int topY = totalCropAmount / 2;
				croppedBitmap = Bitmap.createBitmap(imageToCrop, 0,topY , cropWidth,  cropHeight);	    
			}
			else{
				int cropHeight = imageToCrop.getHeight();
				int cropWidth = (int)(imageToCrop.getHeight()/2.0f);
				int totalCropAmount = imageToCrop.getWidth() - cropWidth;
				int leftX = totalCropAmount / 2;
				croppedBitmap = Bitmap.createBitmap(imageToCrop, leftX,0 , cropWidth,  cropHeight);	    
			}		
			return croppedBitmap;
	}
	
	
	/**
	 * Returns an empty string when storage or the folder is unavailable. The toasts are posted to
	 * the main thread, since the animated photo is saved from a background task.
	 */
	public static String getNewGifLocation(final Context context) {
		String gifLocation = "";
		
			File sd = Environment.getExternalStorageDirectory();
			 if (sd.canWrite()) {
			
			       File picDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/BeforeAfterAnimatedPhotos");
			       boolean success = true;
			       if (!picDir.exists()) {
			           // mkdir creates only the last folder level, so the app's pictures directory
			           // must already exist.
			           success = picDir.mkdir();
			       }
			
			       if (success) {
							// Find the first unused numbered file name
							   String pngPath = "nothing for now";
			
							   
							   int maxNumImageAttempts = 999999;
							   boolean validImageNameFound = false;
							   int curSuffix = 1;
							   // Probes BeforeAndAfter1.gif, 2, 3 and so on, and returns the first
							   // name not on disk. Nothing is created here, so the name is only
							   // taken once the file is written. If every probe exists, the last
							   // probed path is returned anyway.
							   while (!validImageNameFound && curSuffix < maxNumImageAttempts){
								    pngPath = picDir.getPath() + "/BeforeAndAfter" + curSuffix + ".gif";

								    File file = new File(pngPath);
								    if (!file.exists()){
								    	validImageNameFound = true;
								    }
								    else{
								       curSuffix++;
								    }

							   }
							   gifLocation = pngPath;
			       } else { // For now, do not save photo to SD Card (TODO - log error maybe)
			            new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
			            	Toast.makeText(context, "Sorry, we can't save the picture since the folder on the SD Card is unavailable.", Toast.LENGTH_SHORT).show();
			            }});
			       }
				
			} else { // For now, do not save photo to SD Card (TODO - log error maybe)
	            new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
	            	Toast.makeText(context, "Sorry, we can't save the picture since the folder on the SD Card is unavailable.", Toast.LENGTH_SHORT).show();
	            }});
	       }
		  return gifLocation;         	 
		
	}

	public static void SaveFileToDCIM(Bitmap bm, String fileName, boolean appendFolder) {
		try {
			File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			
			// fileName is appended with no separator, so it must begin with "/". When appendFolder
			// is false, fileName is used as the full path.
			String filename = dcimDir.getPath() +fileName;
			if (!appendFolder){
				filename = fileName;
			}	 
			FileOutputStream out = new FileOutputStream(filename);
			
			// PNG is lossless, so the quality argument has no effect. Any failure is printed and
			// swallowed.
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves the file to memory and broadcasts a scan intent (if set to true) so it shows up in Photos.
	 * @param bm
	 * @param fileName
	 * @param showInMediaGallery
	 * @param context
	 */
	public static void SaveFileToMemory(Bitmap bm, String fileName, boolean showInMediaGallery, Context context) {
		try {
			FileOutputStream out = new FileOutputStream(fileName);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			
		    if (showInMediaGallery){
			   // Tell the media scanner about the new file so that it is immediately available to the user.
			   context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(fileName))));
		   } 	 
					
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		    
	}
	
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            // The connection runs on the calling thread. Returns null on an I/O failure, and
            // decodeStream gives null when the data is not an image.
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            return null;
        }
    }
    
    private static Bitmap getBitmapFromWeb(String url) {
        File f = null;
        Bitmap b = PhotoUtils.decodeFile(f);

        if (b != null) {
            return b;
        }

        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl
                    .openConnection();
            // Connect and read each time out after 30000 ms.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(f);
            Utils.CopyStream(is, os);
            os.close();
            Bitmap bitmap = PhotoUtils.decodeFile(f);

            return bitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }
    
    //Decodes image and scales it to reduce memory consumption
    private static Bitmap decodeFile(File f){
        try {
            //Decode image size
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f),null,boundsOptions);

            //The new size we want to scale to
            final int REQUIRED_SIZE = 70;

            //Find the correct scale value. It should be the power of 2.
            int width_tmp = boundsOptions.outWidth, height_tmp = boundsOptions.outHeight;
            int scale = 1;
            while(true){
                // Halves while both halves stay at or above 70. For example, 1000x800 goes
                // 500x400, 250x200, 125x100, so the scale is 8. Returns null when the file is
                // missing.
                if(width_tmp/2 < REQUIRED_SIZE || height_tmp/2 < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options scaleOptions = new BitmapFactory.Options();
            scaleOptions.inSampleSize = scale;
            return BitmapFactory.decodeStream(new FileInputStream(f), null, scaleOptions);
        } catch (FileNotFoundException e) {}
        return null;
    }

	public static String saveURLImageToFilePNG(String urlToSave, Context context) {
		Bitmap bitmapToSave = getBitmapFromURL(urlToSave) ;

		String result = saveBitmapToFilePNG(bitmapToSave, context);
		return result;
	}

	public static File saveBitmapToTempFilePNGOnSDCard(Bitmap bmpToSave, Context context) {
		String bmpLocation = "";
		
			File sd = Environment.getExternalStorageDirectory();
			 if (sd.canWrite()) {
			
			       // The name is fixed, so every call overwrites the previous temp file. Returns
			       // null when the storage root is not writable.
			       File file = new File(sd, "GrowthAppsPhoto.png");

				   bmpLocation = file.getPath();
				   SaveFileToMemory(bmpToSave, bmpLocation, true, context);
				   return file;			       
				
			} 
			else { // For now, do not save photo to SD Card (TODO - log error maybe)

	            return null;
	       }
		
	}

	public static String saveBitmapToFilePNG(Bitmap bmpToSave, Context context) {
		String bmpLocation = "";
		
			File sd = Environment.getExternalStorageDirectory();
			 if (sd.canWrite()) {
			
			       File picDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/GrowthAppsPhotos");
			       boolean success = true;
			       if (!picDir.exists()) {
			           success = picDir.mkdir();
			       }
			       
			
			       if (success) {
							// Find the first unused numbered file name
							   String pngPath = "nothing for now";
			
							   int maxNumImageAttempts = 999999;
							   boolean validImageNameFound = false;
							   int curSuffix = 1;

							   // Same numbering scheme as for gifs, with Photo1.png, Photo2.png
							   // and so on.
							   while (!validImageNameFound && curSuffix < maxNumImageAttempts){
								    pngPath = picDir.getPath() + "/Photo" + curSuffix + ".png";

								    File file = new File(pngPath);
								    if (!file.exists()){
								    	validImageNameFound = true;
								    }
								    else{
								       curSuffix++;
								    }

							   }
							   bmpLocation = pngPath;
			       } else { // For now, do not save photo to SD Card (TODO - log error maybe)
			            Toast.makeText(context, "Sorry, we can't save the picture since the folder on the SD Card is unavailable.", Toast.LENGTH_SHORT).show();
			       }
				
			} 
		// Runs even when bmpLocation is still empty. The write then fails inside SaveFileToMemory,
		// the error is only printed, and the empty string is returned.
		SaveFileToMemory(bmpToSave, bmpLocation, true, context);
		return bmpLocation;
			
	}

	public static String saveBitmapToFileGIF(Bitmap bmpToSave, Context context) {
		String bmpLocation = getNewGifLocation(context);
		
		// Uses the gif numbering and folder, but the bytes are written by SaveFileToMemory as PNG.
		SaveFileToMemory(bmpToSave, bmpLocation, true, context);
		return bmpLocation;
			
	}

	public static void promptToDeletePhotoAndDeleteOnConfirm(final int idOfImageToDelete, final String fileLocation, final Context context) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		// Setting Dialog Title
		alertDialog.setTitle("Confirm Delete...");

		// Setting Dialog Message
		alertDialog.setMessage("Are you sure you want delete this Before and After photo?");

		// Setting Icon to Dialog
		alertDialog.setIcon(R.drawable.delete);

		// Setting Positive "Yes" Button
		alertDialog.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// delete the file and then remove its row from the content provider

						// TODO - this should be an asynch task

						File file = new File(fileLocation);
						if (file.exists()){
							// The file is removed before the row. A missing file is skipped and
							// the row is still deleted.
							file.delete();
						}

						// delete the image row
						String where = "_id=?";
						String[] whereargs = {String.valueOf(idOfImageToDelete)};
						context.getContentResolver().delete(NotebookSQLContentProvider.CONTENT_URI_IMAGE, where, whereargs);
						// Notifies observers of the image URI so lists reload without the deleted
						// row.
						context.getContentResolver().notifyChange(NotebookSQLContentProvider.CONTENT_URI_IMAGE, null); 
					}
				});

		// Setting Negative "NO" Button
		alertDialog.setNegativeButton("NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}
	
	
	public static byte[] getBytesFromBitmap(Bitmap bitmap) {
		  ByteArrayOutputStream stream = new ByteArrayOutputStream();
		  bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		  return stream.toByteArray();
	}
	
	public static byte[] getBytesFromFile(String filePath) {
	    Bitmap bitmap;
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	    // The file must decode to a bitmap, because a null result fails when compressed.
	    bitmap = BitmapFactory.decodeFile(filePath, options);

	    return getBytesFromBitmap(bitmap);
    }
	
	 public static float convertDpToPixel(float dp){
	    DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
	    // 160 dpi is the baseline density, so 10 dp at 480 dpi is 30 px. The system display
	    // metrics are used, not a per-context value.
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}

	public static float convertPixelsToDp(float px){
	    DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
	    float dp = px / (metrics.densityDpi / 160f);
	    return dp;
	}
	
	@SuppressLint("NewApi")
	public static Point getScreenSize(Context context) {
		
		 WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
         Display display = wm.getDefaultDisplay();
         Point size = new Point();
         // getSize needs API 13; older releases fall back to the deprecated getWidth and
         // getHeight.
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
         	// 3.2 and above versions
             display.getSize(size);
         } else{
         	// versions before 3.2
             size.x = display.getWidth();
             size.y = display.getHeight();
         }
		
		return size;
	}
	
	public static int getOrientation(Context context, Uri photoUri) {
	    Cursor cursor = context.getContentResolver().query(photoUri,
	            new String[] { "orientation" }, null, null, null);

	    if (cursor == null) {
	        return -1;
	    }

	    try {
	        // -1 means unknown: no cursor, or not exactly one row. Callers treat it as no
	        // rotation.
	        if (cursor.getCount() != 1) {
	            return -1;
	        }

	        cursor.moveToFirst();
	        return cursor.getInt(0);
	    } finally {
	        cursor.close();
	    }
	}
	
	public static Bitmap getCorrectlyOrientedImage(Context context, Uri photoUri, int maxDimension) throws IOException {
		
		int MAX_IMAGE_DIMENSION = maxDimension;
		
	    InputStream is = context.getContentResolver().openInputStream(photoUri);
	    final BitmapFactory.Options dbo = new BitmapFactory.Options();
	    dbo.inJustDecodeBounds = true;
	    // Only the size is read here, so the stream is opened a second time below for the real
	    // decode.
	    BitmapFactory.decodeStream(is, null, dbo);
	    is.close();
   
	    int orientation = PhotoUtils.getOrientation(context, photoUri);
	    
	    Log.w("Orientation","Orientation: " + orientation);

	    int rotatedWidth, rotatedHeight;
	    // A 90 or 270 rotation swaps the sides, so the size limit is checked against the image as
	    // it will be displayed.
	    if (orientation == 90 || orientation == 270) {
	        rotatedWidth = dbo.outHeight;
	        rotatedHeight = dbo.outWidth;
	    } else {
	        rotatedWidth = dbo.outWidth;
	        rotatedHeight = dbo.outHeight;
	    }

	    Bitmap srcBitmap;
	    is = context.getContentResolver().openInputStream(photoUri);
	    if (rotatedWidth > MAX_IMAGE_DIMENSION || rotatedHeight > MAX_IMAGE_DIMENSION) {
	        float widthRatio = ((float) rotatedWidth) / ((float) MAX_IMAGE_DIMENSION);
	        float heightRatio = ((float) rotatedHeight) / ((float) MAX_IMAGE_DIMENSION);
	        float maxRatio = Math.max(widthRatio, heightRatio);

	        // Create the bitmap from file
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        // The ratio is truncated, and BitmapFactory rounds the sample size down to a power of
	        // two. So 4000x3000 with a maximum of 1000 gives 4, i.e. 1000x750, but a ratio of 3.5
	        // decodes at half size and can exceed maxDimension.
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

	        srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
	                srcBitmap.getHeight(), matrix, true);
	    }

	    return srcBitmap;
	}
	
	
}
