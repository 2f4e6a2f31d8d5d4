package com.dalnotia.growthapps.growthappstemplate.photopages;

import static com.dalnotia.growthapps.growthappstemplate.data.NotebooksSQLiteHelper.IMAGE_ACTIVE_ANIMATED_BEFORE_AFTER;
import static com.dalnotia.growthapps.growthappstemplate.data.NotebooksSQLiteHelper.IMAGE_ACTIVE_SQUARE_BEFORE_AFTER;
import static com.dalnotia.growthapps.growthappstemplate.data.NotebooksSQLiteHelper.IMAGE_ACTIVE_STACKED_BEFORE_AFTER;
import static com.dalnotia.growthapps.growthappstemplate.data.NotebooksSQLiteHelper.IMAGE_ACTIVE_STILL;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.data.NotebooksDataSource;
import com.dalnotia.growthapps.growthappstemplate.providers.NotebookSQLContentProvider;
import com.dalnotia.growthapps.growthappstemplate.utils.PhotoUtils;
import com.dalnotia.growthapps.growthappstemplate.utils.SquareImageTilesAdapter;

public class PhotosListActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String FOLDER_ID = "FOLDER_ID";

    private NotebooksDataSource datasource;
    // use the cursor adapters to update the screen ui data
    SquareImageTilesAdapter mAdapter;
    private Cursor cursOfItemToDelete;

   
    /**
     * Empty means no folder filter; one element means show only that notebook. onCreateLoader
     * reads this on every (re)start.
     */
    int[] foldersToShow = new int[0];

    static final String[] IMAGES_PROJECTION = new String[] {
            "_id",
            "NotebookID",
            "ThumbData",
            "Title",
            "FileLocation",
        	"Active"
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos_list);

        GridView gridview = (GridView) findViewById(R.id.gridviewImageItems);

        // Created with no cursor; rows arrive later through onLoadFinished.
        mAdapter = new SquareImageTilesAdapter(this, R.layout.sketchimagenotetile,
                null,
                IMAGES_PROJECTION,
                new int[]{0, 0, 0, 0, 0, 0},
                0,
                true);

        // The folder chosen on the start page; -1 ("All Photos") leaves the filter empty.
        int folderID = getIntent().getIntExtra(FOLDER_ID, -1);
        if (folderID != -1) {
            foldersToShow = new int[]{folderID};
        }

        // Loader id 0 is the one restarted by the folder filter methods.
        getLoaderManager().initLoader(0, null, this);

        gridview.setAdapter(mAdapter);

        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v,
                                           int position, long id)
            {

                // getItemAtPosition returns the adapter's shared cursor moved to this row, so the
                // columns must be read before anything else moves it.
                Cursor curs = (Cursor) parent
                        .getItemAtPosition(position);

                cursOfItemToDelete  = curs;

                int idCol;
                idCol = cursOfItemToDelete.getColumnIndex("_id");
                int idOfImage = cursOfItemToDelete.getInt(idCol);

                int fileLocationCol;
                fileLocationCol = cursOfItemToDelete.getColumnIndex("FileLocation");
                String fileLocation = cursOfItemToDelete.getString(fileLocationCol);

                PhotoUtils.promptToDeletePhotoAndDeleteOnConfirm(idOfImage, fileLocation,
                        PhotosListActivity.this);

                // Consumed, so the release does not also open the viewer over the dialog.
                return true;
            }
        });


        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id)
            {
                Intent intent = new Intent(PhotosListActivity.this, PhotoViewerActivity.class);

                Cursor curs = (Cursor) parent
                        .getItemAtPosition(position);
                int tagColLoc = curs.getColumnIndex("NotebookID");
                int tagID = curs.getInt(tagColLoc);

                intent.putExtra(PhotoViewerActivity.ID_OF_INITIAL_FOLDER,tagID);

                int idColLoc = curs.getColumnIndex("_id");
                int imageID = curs.getInt(idColLoc);

                intent.putExtra(PhotoViewerActivity.ID_OF_INITIAL_IMAGE,imageID);

                intent.putExtra(PhotoViewerActivity.POSITION_OF_SELECTED_PHOTO,position);


                // Overwrites the row's NotebookID with the filtered folder; with no filter the
                // row's own notebook stays and LOAD_ALL_PHOTOS is set instead.
                if(foldersToShow.length > 0) {
                    intent.putExtra(PhotoViewerActivity.ID_OF_INITIAL_FOLDER,foldersToShow[0]);
                } else {
                    intent.putExtra(PhotoViewerActivity.LOAD_ALL_PHOTOS,true);
                }

                startActivity(intent);

            }
        });

        // Shown instead of the grid whenever the cursor has no rows.
        LinearLayout emptyView = (LinearLayout)findViewById(R.id.pnlNoPhotosOverlay);
        gridview.setEmptyView(emptyView);

    }


    public void setFolderText(String newFolderName) {
        //display the currently selected folder name on the title bar
        if(findViewById(R.id.txtFolderName) !=null){
            TextView txtFolder = (TextView)findViewById(R.id.txtFolderName);
            txtFolder.setText(newFolderName);
        }
    }

    public void setRemoveFolderFilter() {
        // remove the folder filter, clear the array and reload all images
        foldersToShow = new int[0]; // do not filter any notebooks, show 'em all!
        // Restarting rebuilds the query from the now-empty filter, so every notebook's images are
        // loaded again.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Ignored until onCreate has built the adapter. The array must be set before restartLoader,
     * because the new query is built from it.
     */
    public void setFolderID(int tagID) {
        if(mAdapter!=null) {
            foldersToShow = new int[1];
            foldersToShow[0] = tagID;
            getLoaderManager().restartLoader(0, null, this);
            mAdapter.notifyDataSetChanged();

        }
    }


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_photos_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public int getScreenOrientation()
	{
		Display getOrient = getWindowManager().getDefaultDisplay();
		int orientation = Configuration.ORIENTATION_UNDEFINED;
		// Equal sides count as square; otherwise the shorter side decides, e.g. 1080x1920 gives
		// portrait and 1920x1080 landscape.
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


    @Override
	public void onResume() {
          super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, so the cache is rebuilt after the activity returns.
        mAdapter.ClearCache();
    }

    @Override
    public android.content.Loader<Cursor> onCreateLoader(int id, Bundle args){
         Uri uri = NotebookSQLContentProvider.CONTENT_URI_IMAGE;
        // The default filter keeps rows with NotebookID above 0 whose Active value is 2, 3, 6 or
        // 5 (a finished GIF); the placeholder counts must match selectionArgs, five here and in
        // the folder branch.
        String select = "NotebookID"+">?"+
                " AND ("
                + "Active"+"=?"+" OR "+ "Active"+"=?"+" OR "+
                "Active"+"=?"+" OR "+"Active"+"=?"+")";

        String[] selectionArgs = new String[5];
        selectionArgs[0] = String.valueOf(0);
        selectionArgs[1] = String.valueOf(IMAGE_ACTIVE_STILL);
        selectionArgs[2] = String.valueOf(IMAGE_ACTIVE_STACKED_BEFORE_AFTER);
        selectionArgs[3] = String.valueOf(IMAGE_ACTIVE_SQUARE_BEFORE_AFTER);
        selectionArgs[4] = String.valueOf(IMAGE_ACTIVE_ANIMATED_BEFORE_AFTER);

        // Newest edit first; the grid position handed to PhotoViewerActivity is an index into this
        // ordering.
        String orderby = "julianday("+"LastEditDate"+")"+" desc";

        // Only a single-folder filter narrows the query; an empty array, or any other length,
        // falls back to all notebooks with a positive NotebookID.
        if (foldersToShow.length == 1) {
            select = "NotebookID"+"=?"+
                    " AND ("
                    + "Active"+"=?"+" OR "+ "Active"+"=?"+" OR "+
                    "Active"+"=?"+" OR "+"Active"+"=?"
                    +") ";


            selectionArgs = new String[5];
            selectionArgs[0] = String.valueOf( foldersToShow[0]);
            selectionArgs[1] = String.valueOf(IMAGE_ACTIVE_STILL);
            selectionArgs[2] = String.valueOf(IMAGE_ACTIVE_STACKED_BEFORE_AFTER);
            selectionArgs[3] = String.valueOf(IMAGE_ACTIVE_SQUARE_BEFORE_AFTER);
            selectionArgs[4] = String.valueOf(IMAGE_ACTIVE_ANIMATED_BEFORE_AFTER);
            orderby = "julianday("+"LastEditDate"+")"+" desc";
            
        }

    // Now create and return a CursorLoader that will take care of
    // creating a Cursor for the data being displayed.
    return new CursorLoader(this, uri, IMAGES_PROJECTION, select,
           selectionArgs, orderby);
}

    @Override
    public void onLoadFinished(android.content.Loader<Cursor> loader, Cursor data){
        // Swap the new cursor in. (The framework will take care of closing the
        // old cursor once we return.)
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(android.content.Loader<Cursor> loader){
        // This is called when the last Cursor provided to onLoadFinished()
        // is about to be closed.
        mAdapter.swapCursor(null);
    }

}
