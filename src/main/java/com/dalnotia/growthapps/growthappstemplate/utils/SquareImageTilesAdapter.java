/*
 * Binds rows of an image cursor to grid tiles showing a title, a thumbnail and status-dependent
 * overlays. Each row's _id, Title, Active and ThumbData columns drive its tile. Active decides
 * whether the in-progress label, share text and completion marker show. ThumbData is decoded into
 * a bitmap cached per image id, so later binds skip the decode. newView inflates the layout,
 * stores a view-holder in the tag and fills the tile; bindView reuses that holder to refill a
 * recycled tile with the same logic.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.data.NotebooksSQLiteHelper;
import com.dalnotia.growthapps.growthappstemplate.model.ImageModel;

import java.util.List;

public class SquareImageTilesAdapter extends SimpleCursorAdapter {
	

	/**
	 * View-holder kept in each tile's tag so bindView can skip findViewById for the main image and
	 * the title.
	 */
	static class NotebookTileElementsCache {
		ImageView imgBackgroundTile; 
		TextView txtTitle; 
		
	}
	
	
	Context context;
	int layoutResourceId;
	List<ImageModel> data = null;
	/**
	 * Decoded thumbnails keyed by the row's _id. Entries outlive cursor changes until ClearCache
	 * replaces the cache.
	 */
	NewLRUCache<Integer, Bitmap> imagesCache;
	Paint transparencyPaint;
	/**
	 * When false, the share text is hidden on every tile, whatever the row's status.
	 */
	boolean enableFacebookAndSharing = false;
	
	public SquareImageTilesAdapter(final Context context,  
            final int layout,
            final Cursor c, 
            final String[] from,  
            final int[] to,  
            final int flags,
            boolean enableFacebook) {

		super(context, layout, c, from, to, flags); 
		this.layoutResourceId = layout;
		this.context = context;
		this.data = data;
		imagesCache = new NewLRUCache<Integer, Bitmap>();
		transparencyPaint = new Paint();
		transparencyPaint.setAlpha(120);
		enableFacebookAndSharing = enableFacebook;
	}
	
	
	/**
	 * Besides inflating, this fills the new tile from the current row via getCursor(). The holder
	 * must be set as the tag here, because bindView casts the tag back to
	 * NotebookTileElementsCache.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		Cursor c = getCursor();
		
		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(layoutResourceId, parent, false);
        
        NotebookTileElementsCache holder = new NotebookTileElementsCache();
        holder.imgBackgroundTile = (ImageView)v.findViewById(R.id.img_sketchimagenotetile_mainimage);
        holder.txtTitle = (TextView)v.findViewById(R.id.txt_sketchimagenotetitle_title);
        
        
        v.setTag(holder);
        
        // These columns must be in the cursor's projection; getColumnIndex returns -1 when one is
        // absent.
        int nameCol = c.getColumnIndex("Title");
    	final String title = c.getString(nameCol);
    	
    	int idCol = c.getColumnIndex("_id");
    	final int imageId = c.getInt(idCol);

    	int GIFLocationCol = c.getColumnIndex("FileLocation");
    	c.getString(GIFLocationCol);
    	
    	int activeCol = c.getColumnIndex("Active");
    	int dwnStatus = c.getInt(activeCol);
    	
    	TextView txtCreationInProgress = (TextView) v.findViewById(R.id.txtCreationInProgress);
    	if (dwnStatus == NotebooksSQLiteHelper.IMAGE_ACTIVE_ANIMATED_BEFORE_AFTER_IN_PROGRESS) {
    		txtCreationInProgress.setVisibility(View.VISIBLE);
    	} else {
    		txtCreationInProgress.setVisibility(View.GONE);
    	}
    	
    	holder.txtTitle.setText(title);
    	Bitmap bmp = imagesCache.get(imageId);
    	// On a cache miss the ThumbData blob is decoded. If the blob is null, nothing is cached
    	// and bmp stays null, so the tile's image is cleared and the decode is retried on the next
    	// bind.
    	if(bmp == null) {
        	int thumbByteCol = c.getColumnIndexOrThrow("ThumbData");
        	byte [] rawBytes = c.getBlob(thumbByteCol);
        	if(rawBytes != null) {
        	    BitmapFactory.Options options=new BitmapFactory.Options();
        	    options.outHeight = thumbHeightAndWidth;
        	    options.outWidth = thumbHeightAndWidth;
        		bmp = BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.length,options);
        		imagesCache.put(imageId, bmp);
        	}
    	}
    	
    	ImageView imgBeforeAfter = (ImageView) v.findViewById(R.id.img_beforeafter_quick_action);
    	ImageView imgStampQuickAction = (ImageView) v.findViewById(R.id.img_create_stamp_quick_action);
    	TextView txtShare = (TextView) v.findViewById(R.id.txtShare);
    	
    	// The row id goes into the tags of the share and quick-action views, so a click listener
    	// can tell which image was tapped from the view alone.
    	txtShare.setTag(imageId);
     	imgBeforeAfter.setTag(imageId);
     	imgStampQuickAction.setTag(imageId);
        // Share shows only when sharing is enabled and the image is not still being created. For
        // example, sharing enabled with Active equal to the in-progress value still hides it.
        if(enableFacebookAndSharing == true && dwnStatus != NotebooksSQLiteHelper.IMAGE_ACTIVE_ANIMATED_BEFORE_AFTER_IN_PROGRESS) {
        	txtShare.setVisibility(View.VISIBLE);
        } else {
        	txtShare.setVisibility(View.GONE);
        }
     	imgStampQuickAction.setVisibility(View.GONE);
     	ImageView imgCompletionMarker = (ImageView) v.findViewById(R.id.img_sketchimagenotetile_overlayimage);
     	// The completion marker appears only for rows whose Active value is
     	// IMAGE_ACTIVE_ANIMATED_BEFORE_AFTER.
     	if(dwnStatus == NotebooksSQLiteHelper.IMAGE_ACTIVE_ANIMATED_BEFORE_AFTER) {
     		imgCompletionMarker.setVisibility(View.VISIBLE);
     		imgBeforeAfter.setVisibility(View.GONE);
     	} else {
     		imgCompletionMarker.setVisibility(View.GONE);
     		imgBeforeAfter.setVisibility(View.VISIBLE);
     	}
     	imgBeforeAfter.setVisibility(View.GONE);
    	holder.imgBackgroundTile.setImageBitmap(bmp);
    	// Opacity and background are set explicitly on each fill rather than left to the layout.
    	holder.imgBackgroundTile.setAlpha(255);
    	holder.imgBackgroundTile.setBackgroundColor(Color.TRANSPARENT);
    
		return v;
	}
	
	
	int thumbHeightAndWidth = 120;
	
	/**
	 * Runs for recycled tiles, using the holder from the tag set in newView. Each visibility is
	 * set in both branches, so no state from the tile's previous row carries over.
	 */
	@Override
	public void bindView(View v, Context context, Cursor c) {
        NotebookTileElementsCache holder = (NotebookTileElementsCache) v.getTag();

        int nameCol = c.getColumnIndex("Title");
    	final String title = c.getString(nameCol);
    	
    	int idCol = c.getColumnIndex("_id");
    	final int imageId = c.getInt(idCol);

    	int GIFLocationCol = c.getColumnIndex("FileLocation");
    	c.getString(GIFLocationCol);
    	
    	int activeCol = c.getColumnIndex("Active");
    	int dwnStatus = c.getInt(activeCol);
    	
    	TextView txtCreationInProgress = (TextView) v.findViewById(R.id.txtCreationInProgress);
    	if (dwnStatus == NotebooksSQLiteHelper.IMAGE_ACTIVE_ANIMATED_BEFORE_AFTER_IN_PROGRESS) {
    		txtCreationInProgress.setVisibility(View.VISIBLE);
    	} else {
    		txtCreationInProgress.setVisibility(View.GONE);
    	}
    	
    	holder.txtTitle.setText(title);
    	Bitmap bmp = imagesCache.get(imageId);
    	if(bmp == null) {
        	int thumbByteCol = c.getColumnIndexOrThrow("ThumbData");
        	byte [] rawBytes = c.getBlob(thumbByteCol);
        	if(rawBytes != null) {
        	    BitmapFactory.Options options=new BitmapFactory.Options();
        	    options.outHeight = thumbHeightAndWidth;
        	    options.outWidth = thumbHeightAndWidth;
        		bmp = BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.length,options);
        		imagesCache.put(imageId, bmp);
        	}
    	}
    	
     	ImageView imgBeforeAfter = (ImageView) v.findViewById(R.id.img_beforeafter_quick_action);
     	ImageView imgStampQuickAction = (ImageView) v.findViewById(R.id.img_create_stamp_quick_action);
    	TextView txtShare = (TextView) v.findViewById(R.id.txtShare);
    	
     	txtShare.setTag(imageId);
     	imgBeforeAfter.setTag(imageId);
     	imgStampQuickAction.setTag(imageId);
        if(enableFacebookAndSharing == true && dwnStatus != NotebooksSQLiteHelper.IMAGE_ACTIVE_ANIMATED_BEFORE_AFTER_IN_PROGRESS) {
        	txtShare.setVisibility(View.VISIBLE);
        } else {
        	txtShare.setVisibility(View.GONE);
        }
     	imgStampQuickAction.setVisibility(View.GONE);
     	ImageView imgCompletionMarker = (ImageView) v.findViewById(R.id.img_sketchimagenotetile_overlayimage);
     	if(dwnStatus == NotebooksSQLiteHelper.IMAGE_ACTIVE_ANIMATED_BEFORE_AFTER) {
     		imgBeforeAfter.setVisibility(View.GONE);
     		imgCompletionMarker.setVisibility(View.VISIBLE);
     	} else {
     		imgCompletionMarker.setVisibility(View.GONE);
     		imgBeforeAfter.setVisibility(View.VISIBLE);
     	}
     	imgBeforeAfter.setVisibility(View.GONE);
    	holder.imgBackgroundTile.setImageBitmap(bmp);
    	holder.imgBackgroundTile.setAlpha(255);
    	holder.imgBackgroundTile.setBackgroundColor(Color.TRANSPARENT);
    
	}
	
	/**
	 * Swaps in an empty cache instead of clearing the old one. Bitmaps already set on tiles stay
	 * shown, and each tile decodes its thumbnail again on its next bind.
	 */
	public void ClearCache() {
		imagesCache = new NewLRUCache<Integer, Bitmap>();
	}
}
