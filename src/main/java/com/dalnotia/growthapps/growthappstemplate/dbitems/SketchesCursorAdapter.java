package com.dalnotia.growthapps.growthappstemplate.dbitems;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.model.SketchModel;

import java.util.List;

/**
 * Binds cursor rows into tiles and caches the decoded thumbnails by row _id. The cursor must have
 * Name, _id and Thumbnail columns, because getColumnIndex returns -1 for a missing one.
 */
public class SketchesCursorAdapter extends SimpleCursorAdapter {

    // Class data
    Context context;
    int layoutResourceId;
    List<SketchModel> data = null;
    NewLRUCache<Integer, Bitmap> imagesCache;


    public SketchesCursorAdapter(Context context, int layoutResourceId, Cursor c, String[] from, int[] to, int flags) {
        super(context, layoutResourceId, c, from, to, flags);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        //create our imagesCache
        imagesCache = new NewLRUCache<Integer, Bitmap>();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        Cursor c = getCursor();
        // Create our holder for the row's views
        NotebookTileElementsCache holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        View row = inflater.inflate(layoutResourceId, parent, false);
        holder = new NotebookTileElementsCache();
        holder.imgBackgroundTile = (ImageView) row.findViewById(R.id.img_sketchimagenotetile_mainimage);
        holder.txtTitle = (TextView)row.findViewById(R.id.txt_sketchimagenotetitle_title);
        // store the holder as the tag
        row.setTag(holder);

        int nameCol = c.getColumnIndex("Name");
        String name = c.getString(nameCol);
        holder.txtTitle.setText(name);

        // Access the ID of the db item, if it already exists in our cache return that
        int idCol = c.getColumnIndex("_id");
        int id = c.getInt(idCol);

        // Check in our cache for the image
        Bitmap cachedImage = imagesCache.get(id);
        // If not in cache create a new bitmap store it in our cache and return
        if (cachedImage == null) {
            int thumbByteCol = c.getColumnIndex("Thumbnail");
            byte[] thumbByteArray = c.getBlob(thumbByteCol);
            if (thumbByteArray != null) {
                cachedImage = BitmapFactory.decodeByteArray(thumbByteArray, 0, thumbByteArray.length);
                imagesCache.put(id, cachedImage);
            }
        }

        holder.imgBackgroundTile.setImageBitmap(cachedImage);
        // setAlpha takes 0-255, so 180 is about 70% opacity (180/255 ≈ 0.71).
        holder.imgBackgroundTile.setAlpha(180);
        holder.imgBackgroundTile.setBackgroundColor(Color.TRANSPARENT);
        return row;
    }


    @Override
    public void bindView(View v, Context context, Cursor c) {

            // The holder tag is set in newView, so v must be a row created there.
            NotebookTileElementsCache holder = (NotebookTileElementsCache) v.getTag();

            int nameCol = c.getColumnIndex("Name");
            String name = c.getString(nameCol);
            holder.txtTitle.setText(name);

            // Access the ID of the db item
            int idCol = c.getColumnIndex("_id");
            int id = c.getInt(idCol);
            // Look up the cached image, then replace it with a freshly decoded thumbnail if one exists
            Bitmap cachedImage = imagesCache.get(id);
            int thumbByteCol = c.getColumnIndex("Thumbnail");
            byte[] thumbByteArray = c.getBlob(thumbByteCol);
            if (thumbByteArray != null) {
                cachedImage = BitmapFactory.decodeByteArray(thumbByteArray, 0, thumbByteArray.length);
                imagesCache.put(id, cachedImage);
            }

        holder.imgBackgroundTile.setImageBitmap(cachedImage);
        holder.imgBackgroundTile.setAlpha(180);
        holder.imgBackgroundTile.setBackgroundColor(Color.TRANSPARENT);


    }

    // **** Holder Class **** //
    // Holds the row's views to prevent extra findViewById calls.
    static class NotebookTileElementsCache
    {
        ImageView imgBackgroundTile;
        TextView txtTitle;
    }

}
