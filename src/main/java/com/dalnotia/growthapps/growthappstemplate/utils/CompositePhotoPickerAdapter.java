/*
 * List adapter that shows CompositePhotoPickerObject tiles, each with a title and either a preview
 * bitmap or a placeholder panel. The constructor assigns the caller's list to pickerObjects, so
 * the adapter reads that same list rather than a copy.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotia.growthapps.growthappstemplate.R;

import java.util.ArrayList;

public class CompositePhotoPickerAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Static, so every instance shares it and each constructor call replaces it; getView uses
     * whichever inflater was set last.
     */
    protected static LayoutInflater inflater = null;
    
    public ArrayList<CompositePhotoPickerObject> pickerObjects = new ArrayList<CompositePhotoPickerObject> ();
    
    public CompositePhotoPickerAdapter(Activity a, Context c,
    		ArrayList<CompositePhotoPickerObject> newPickerObjects) {
        mContext = c;
        inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pickerObjects = newPickerObjects;
    }

    public int getCount() {
        return pickerObjects.size();
    }

    public Object getItem(int position) {
        return pickerObjects.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled convertView is reused as it is; only when there is none is a tile inflated
        // from composite_photo_picker_tile.
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.composite_photo_picker_tile, null);

        FrameLayout pnlNoImage = (FrameLayout)vi.findViewById(R.id.pnlNoImageCompositePhotoPickerTile);
        
        TextView featureTitle = (TextView)vi.findViewById(R.id.txtCompositePhotoPickerTile);
        
        

        CompositePhotoPickerObject selectedObject = pickerObjects.get(position);
        
        featureTitle.setText(selectedObject.title);
        
        ImageView imageView = (ImageView)vi.findViewById(R.id.imgCompositePhotoPickerTile);
        // Both branches set the visibility of both views, because a recycled tile keeps the state
        // its previous item left behind. Setting only one of them could show a stale image or a
        // leftover placeholder.
        if(selectedObject.previewBitmap != null)
        {
        	imageView.setVisibility(View.VISIBLE);
        	imageView.setImageBitmap(selectedObject.previewBitmap);
        	// The image takes the place of the no-image panel.
        	pnlNoImage.setVisibility(View.GONE);
        }
        else
        {
        	imageView.setVisibility(View.GONE);
        	pnlNoImage.setVisibility(View.VISIBLE);
        }    
        
        return vi;
    }
}
