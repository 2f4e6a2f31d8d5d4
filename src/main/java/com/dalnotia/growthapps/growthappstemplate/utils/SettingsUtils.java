/*
 * Persists the app's user settings and one-time flags in a single private SharedPreferences file,
 * GROWTHAPPSPREFSFILE, through paired static getters and setters that share string keys. Every
 * getter reopens the file and returns a fixed default when its key has never been written. Every
 * setter opens an editor, writes, and calls commit(), so the value is on disk before the call
 * returns. setPhotoOutputs writes the whole photo-output group in one commit, and
 * getPhotoMaxDimensionFromSettings turns the stored animated-quality level into a pixel limit. The
 * class itself holds no state.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SettingsUtils {


	/**
	 * Returns 0 until the setter has run once. Raising the count takes a get followed by a set,
	 * because no increment method exists here.
	 */
	public static int getNumTimesSquareCropGuideShown(Context cnt) {
		SharedPreferences settings = cnt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);		
		int tmpTimes = settings.getInt("NUM_TIMES_SQUARE_CROP_GUIDE_SHOWN", 0);
		return tmpTimes;
		
	}
	
	public static void setNumTimesSquareCropGuideShown(Context cnt,int numTimesShown) {
		SharedPreferences settings = cnt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("NUM_TIMES_SQUARE_CROP_GUIDE_SHOWN", numTimesShown);
		// commit() writes synchronously on the calling thread, and its boolean result is ignored
		// here, so a failed write goes unnoticed by callers.
		editor.commit();
		
	}
	
	/**
	 * The four output-type flags (animated, square, stacked, after) all default to false, so a
	 * fresh install reports no output type enabled until a setter or setPhotoOutputs runs.
	 */
	public static boolean getAnimatedPhotoEnabled(Context cnt) {
		SharedPreferences settings = cnt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);		
		boolean tmpPhotoAnimated = settings.getBoolean("PHOTOSETTINGS_OUTPUT_ANIMATED", false);
		return tmpPhotoAnimated;
		
	}
	
	public static boolean getSquarePhotoEnabled(Context cnt) {
		SharedPreferences settings = cnt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);		
		boolean tmpPhotoSquare = settings.getBoolean("PHOTOSETTINGS_OUTPUT_SQUARE", false);
		return tmpPhotoSquare;
		
	}
	
	public static boolean getStackedPhotoEnabled(Context cnt) {
		SharedPreferences settings = cnt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);		
		boolean tmpPhotoStacked = settings.getBoolean("PHOTOSETTINGS_OUTPUT_STACKED", false);
		return tmpPhotoStacked;
		
	}
	public static boolean getAfterPhotoEnabled(Context cnt) {
		SharedPreferences settings = cnt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);		
		boolean tmpPhotoAfter = settings.getBoolean("PHOTOSETTINGS_OUTPUT_AFTER", false);
		return tmpPhotoAfter;
		
	}
	
	/**
	 * This and the other single-flag setters change only their one key and leave the rest of the
	 * output group as stored.
	 */
	public static void setAfterEnabled(Context cnt,boolean isEnabled) {
		SharedPreferences settings = cnt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("PHOTOSETTINGS_OUTPUT_AFTER", isEnabled);
		editor.commit();
		
	}
	/**
	 * The rate/feedback flags, like the other booleans here, default to false. Get and set must
	 * keep using the identical key string, or the pair stops matching.
	 */
	public static void setRateOrFeedbackPrompted(Context cnt,boolean hasUserBeenPrompted) {
		SharedPreferences settings = cnt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("RATE_OR_FEEDBACK_PROMPTED", hasUserBeenPrompted);
		editor.commit();
		
	}
	
	public static boolean getRateOrFeedbackPrompted(Context cnt) {
		SharedPreferences settings = cnt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);		
		boolean tmp = settings.getBoolean("RATE_OR_FEEDBACK_PROMPTED", false);
		return tmp;
		
	}
	
	public static void setHasRateButtonBeenClicked(Context cnt,boolean rateButtonClicked) {
		SharedPreferences settings = cnt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("RATE_BUTTON_CLICKED", rateButtonClicked);
		editor.commit();
		
	}
	
	public static boolean getHasRateButtonBeenClicked(Context cnt) {
		SharedPreferences settings = cnt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);		
		boolean tmp = settings.getBoolean("RATE_BUTTON_CLICKED", false);
		return tmp;
		
	}
	
	public static void setAnimatedEnabled(Context cnt,boolean isEnabled) {
		SharedPreferences settings = cnt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("PHOTOSETTINGS_OUTPUT_ANIMATED", isEnabled);
		editor.commit();
		
	}
	
	public static void setStackedEnabled(Context cnt,boolean isEnabled) {
		SharedPreferences settings = cnt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("PHOTOSETTINGS_OUTPUT_STACKED", isEnabled);
		editor.commit();
		
	}
	
	public static void setSquareEnabled(Context cnt,boolean isEnabled) {
		SharedPreferences settings = cnt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("PHOTOSETTINGS_OUTPUT_SQUARE", isEnabled);
		editor.commit();
		
	}
	
	/**
	 * Writes all four output flags plus the animated quality and photo style through one editor,
	 * so a single commit applies them together and no reader sees half the group updated.
	 */
	public static void setPhotoOutputs(Context cnt,boolean isAnimatedEnabled,boolean isSquareEnabled,boolean isStackedEnabled,boolean isAfterEnabled,int quality,int style) {
		SharedPreferences settings = cnt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("PHOTOSETTINGS_OUTPUT_ANIMATED", isAnimatedEnabled);
		editor.putBoolean("PHOTOSETTINGS_OUTPUT_SQUARE", isSquareEnabled);
		editor.putBoolean("PHOTOSETTINGS_OUTPUT_STACKED", isStackedEnabled);
		editor.putBoolean("PHOTOSETTINGS_OUTPUT_AFTER", isAfterEnabled);
		editor.putInt("PHOTOSETTINGS_OUTPUT_QUALITY_OF_ANIMATED", quality);
		editor.putInt("PHOTOSETTINGS_OUTPUT_PHOTO_STYLE",style);
		
		// Verbose log of the quality level being saved, written before the commit.
		Log.v("Quality", "set Quality: "+quality);
		editor.commit();
		
	}
	
	/**
	 * Defaults to the medium level, so an unset value yields the medium dimension in
	 * getPhotoMaxDimensionFromSettings.
	 */
	public static int getPhotoAnimatedQuality(Context cnt) {
		SharedPreferences settings = cnt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);		
		int tmpQuality = settings.getInt("PHOTOSETTINGS_OUTPUT_QUALITY_OF_ANIMATED", GlobalVariables.PHOTOSETTINGS_ANIMATED_QUALITY_MED);
		return tmpQuality;
		
	}
	
	public static void setPhotoAnimatedQuality(Context cnt,int quality) {
		SharedPreferences settings = cnt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("PHOTOSETTINGS_OUTPUT_QUALITY_OF_ANIMATED", quality);
		editor.commit();
		
	}
	
	/**
	 * Maps the stored quality level to its max-dimension constant; for example, a stored LOW gives
	 * PHOTOSETTINGS_ANIMATED_QUALITY_LOW_MAX_DIM. The case labels are GlobalVariables fields,
	 * which Java requires to be compile-time constants.
	 */
	public static int getPhotoMaxDimensionFromSettings(Context cnt) {
		int qualityLevel = SettingsUtils.getPhotoAnimatedQuality(cnt);
		
	    int maxDimension;
    	switch(qualityLevel) {
    	case GlobalVariables.PHOTOSETTINGS_ANIMATED_QUALITY_LOW:
    		maxDimension = GlobalVariables.PHOTOSETTINGS_ANIMATED_QUALITY_LOW_MAX_DIM;
    		break;
    	case GlobalVariables.PHOTOSETTINGS_ANIMATED_QUALITY_MED:
    		maxDimension = GlobalVariables.PHOTOSETTINGS_ANIMATED_QUALITY_MED_MAX_DIM;
    		break;
    	case GlobalVariables.PHOTOSETTINGS_ANIMATED_QUALITY_HIGH:
    		maxDimension = GlobalVariables.PHOTOSETTINGS_ANIMATED_QUALITY_HIGH_MAX_DIM;
    		break;
    	// Any stored level other than the three known ones falls back to the medium dimension, the
    	// same as an unset value.
    	default:
    		maxDimension = GlobalVariables.PHOTOSETTINGS_ANIMATED_QUALITY_MED_MAX_DIM;
    		break;
    	}
		
    	return maxDimension;
		
	}
	
	/**
	 * Defaults to the ribbon style when no style has been saved.
	 */
	public static int getPhotoStyle(Context context) {
		SharedPreferences settings = context.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);		
		int tmpStyle = settings.getInt("PHOTOSETTINGS_OUTPUT_PHOTO_STYLE", GlobalVariables.PHOTOSETTINGS_STYLE_RIBBON);
		return tmpStyle;		
	}
	
	public static void setPhotoStyle(Context cnt,int style) {
		SharedPreferences settings = cnt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("PHOTOSETTINGS_OUTPUT_PHOTO_STYLE", style);
		editor.commit();
		
	}
	
	/**
	 * Stays false until the setter stores true. Because it lives in the preferences file, the flag
	 * persists across launches.
	 */
	public static boolean getHaveInitialPicturesBeenLoaded(Context context) {
		SharedPreferences settings = context.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);		
		boolean tmpPicturesLoaded = settings.getBoolean("HAVE_ALL_INITIAL_IMAGES_BEEN_LOADED", false);
		return tmpPicturesLoaded;		
	}
	
	public static void setHaveInitialPicturesBeenLoaded(Context cnt,boolean havePicturesBeenLoaded) {
		SharedPreferences settings = cnt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("HAVE_ALL_INITIAL_IMAGES_BEEN_LOADED", havePicturesBeenLoaded);
		editor.commit();
		
	}
	
	/**
	 * Same pattern as the initial-pictures flag: false until explicitly set.
	 */
	public static boolean getHaveAllImagesBeenMovedToFile(Context context) {
		SharedPreferences settings = context.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);		
		boolean filesMoved = settings.getBoolean("HAVE_ALL_IMAGES_BEEN_MOVED_TO_FILE", false);
		return filesMoved;		
	}
	
	public static void setHaveAllImagesBeenMovedToFile(Context cnt,boolean haveFilesBeenMoved) {
		SharedPreferences settings = cnt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("HAVE_ALL_IMAGES_BEEN_MOVED_TO_FILE", haveFilesBeenMoved);
		editor.commit();
		
	}
}
