/*
 * One choice in the photo picker, with its caption, source kind and image references; the adapter
 * shows a non-null previewBitmap in place of its placeholder.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import android.graphics.Bitmap;
import android.net.Uri;

public class CompositePhotoPickerObject {

	public enum PickedObjectType
	{
		GALLERY,
		CAMERA,
		APP
	}
	
	public String title = "";
	public int imageID = -1;
	public Uri fullBitmapLocation = null;
	public Bitmap previewBitmap = null;
	
	public PickedObjectType typeOfPickedObject;  //Gallery, Camera, App (image embedded in resources)	
	
}
