/*
 * Stores notebooks and their notes, sketches, images, stamps, checklist and estimate items, and a
 * purchased-notebook count in a SQLite database, turning rows into model objects and models into
 * rows. A NotebooksSQLiteHelper supplies the connection: open() must run before any instance
 * method that reads or writes, since they all go through the database field it sets. Reads run a
 * query, walk the cursor from moveToFirst until isAfterLast, and hand each row to a cursorTo...
 * mapper that reads columns by position, so each mapper is tied to the column order of the SELECT
 * that feeds it. A sketch spans three tables, Sketches, Strokes and StrokeCoordinates, linked by
 * ids. An image's bytes live either in the Images Data blob or in a file named by FileLocation,
 * and the convert methods move blobs out to PNG files.
 */
package com.dalnotia.growthapps.growthappstemplate.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dalnotia.growthapps.growthappstemplate.model.ImageModel;
import com.dalnotia.growthapps.growthappstemplate.model.NoteModel;
import com.dalnotia.growthapps.growthappstemplate.model.NotebookModel;
import com.dalnotia.growthapps.growthappstemplate.model.SketchModel;
import com.dalnotia.growthapps.growthappstemplate.utils.PhotoUtils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotebooksDataSource {

    /**
     * Null until open() runs; afterwards it is the helper's writable database, used by every
     * instance query and returned by getDatabase.
     */
    private SQLiteDatabase database;
    private NotebooksSQLiteHelper dbHelper;
    /**
     * cursorToNotebook reads position 0 as the id and 1 as the name, so this order must stay as it
     * is.
     */
    private String[] allColumns = { "_id","Name" };
    /**
     * cursorToSketchModelWithStrokes reads _id, Thumbnail and Name at positions 0 to 2; NotebookID
     * at position 3 is fetched but that mapper does not read it.
     */
    private String[] allSketchColumns = { "_id","Thumbnail", "Name","NotebookID" };
    /**
     * The order must match cursorToNoteModel, which reads positions 0 to 3 as id, title, body and
     * notebook id.
     */
    private String[] allNoteColumns = { "_id", "Title", "Body", "NotebookID" };


    /**
     * Only builds the helper. No connection exists until open() is called.
     */
    public NotebooksDataSource (Context context) {
        dbHelper = new NotebooksSQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * The helper closes the database, but the database field keeps its reference, so open() must
     * be called again before any further query.
     */
    public void close() {
        dbHelper.close();
    }

    public SQLiteDatabase getDatabase(){
        return database;
    }

    /**
     * Expects a cursor on an Images row in the layout cursorToBigImageModelWithData reads:
     * NotebookID, Title, _id, FileLocation, the Active and watermark columns, and the byte length
     * of Data at position 9. The blob is read in chunks, decoded and written to a PNG file. The
     * row's Data is then emptied, and FileLocation is set to the returned path.
     */
    public void convertBigImageFromDBToFile(Cursor cursor, Context cont){
        ImageModel imgMdl = cursorToBigImageModelWithData(cursor,true);
        Bitmap bmp = BitmapFactory.decodeByteArray(imgMdl.getDataByteArray(),0,imgMdl.getDataByteArray().length);
        String newFileLocation = PhotoUtils.saveBitmapToFilePNG(bmp,cont);
        ContentValues values = new ContentValues();
        // An empty blob replaces the stored bytes, so after this update the file named by
        // FileLocation is the only copy of the image.
        values.put("Data", new byte[0]);
        values.put("FileLocation", newFileLocation);

        String mSelectionClause = "_id=?";
        String[] mSelectionArgs = {String.valueOf(imgMdl.getID())};


        // The model and its id are already read, so the cursor can move on before the update runs.
        // A caller can keep calling this method until the cursor is after last, converting one row
        // per call.
        cursor.moveToNext();
        database.update("Images",values,mSelectionClause,mSelectionArgs);
    }

    /**
     * Works like convertBigImageFromDBToFile but reads the whole blob with a single getBlob. The
     * cursor must therefore follow cursorToImageModelWithData's layout, with Data at position 2
     * and _id at position 3.
     */
    public void convertImageFromDBToFile(Cursor cursor, Context cont){
        ImageModel imgMdl = cursorToImageModelWithData(cursor,true);
        Bitmap bmp = BitmapFactory.decodeByteArray(imgMdl.getDataByteArray(),0,imgMdl.getDataByteArray().length);
        String newFileLocation = PhotoUtils.saveBitmapToFilePNG(bmp,cont);

        ContentValues values = new ContentValues();
        values.put("Data", new byte[0]);
        values.put("FileLocation", newFileLocation);

        String mSelectionClause = "_id=?";
        String[] mSelectionArgs = {String.valueOf(imgMdl.getID())};

        cursor.moveToNext();
        database.update("Images",values,mSelectionClause,mSelectionArgs);
    }


    /**
     * Returns {number of Notebook rows, NumPurchasedNotebooks}. The purchased value stays 0 unless
     * UserInfo has exactly one row. For example, with 3 notebooks and either no UserInfo row or
     * two of them, the result is {3, 0}.
     */
    public int[] getUsedNotebooksOutOfPurchased()
    {
        String q = "SELECT _id FROM Notebook;";
        Cursor notebookcursor = database.rawQuery(q, null);
        int numNotebooks = notebookcursor.getCount();
        notebookcursor.close();

        String qNumPurchased = "SELECT NumPurchasedNotebooks FROM UserInfo";
        Cursor userInfo = database.rawQuery(qNumPurchased,null);
        int numPurchasedNotebooks = 0;
        if(userInfo.getCount() == 1) {
            userInfo.moveToFirst();
            numPurchasedNotebooks = userInfo.getInt(0);
        }
        userInfo.close();
        int result[] = {numNotebooks , numPurchasedNotebooks};
        return result;
    }

    public void setNumberOfAvailableNotebooks(int number)
    {
        String format = String.format("UPDATE UserInfo SET NumPurchasedNotebooks=%d", number);

        ContentValues values = new ContentValues();
        values.put("NumPurchasedNotebooks", number);
        // A null where clause updates every UserInfo row. If the table is empty, nothing is
        // inserted, so getUsedNotebooksOutOfPurchased still reports 0 purchased.
        database.update("UserInfo",values,null,null);
    }


    /**
     * Inserts the name, then reads the row back by the id the database assigned, so the returned
     * model carries that _id.
     */
    public NotebookModel createNotebook(String notebookName) {
        ContentValues values = new ContentValues();
        values.put("Name", notebookName);
        long insertId = database.insert("Notebook", null, values);
        Cursor cursor = database.query("Notebook", allColumns, "_id = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        NotebookModel newNotebook = cursorToNotebook(cursor);
        cursor.close();
        return newNotebook;
    }

    /**
     * Inserts a notebook with a caller-chosen _id only when no row already has that id. It returns
     * the new model, or null when the id is taken; the existing row is left unchanged. For
     * example, if notebook 5 is named "A", calling this with ("B", 5) returns null and the row
     * keeps "A".
     */
    public NotebookModel createNotebookIfDoesNotExist(String notebookName,int newNotebookID) {
        String existsQuery = "Select _id from Notebook where _id="+newNotebookID;
        String[] args = new String[]{};
        Cursor cursorExists = database.rawQuery(existsQuery,args);

        NotebookModel model  = null;
        if(cursorExists.getCount() == 0) {
            cursorExists.close();
            ContentValues values = new ContentValues();
            values.put("Name", notebookName);
            values.put("_id", newNotebookID);
            long insertId = database.insert("Notebook", null, values);
            Cursor cursor = database.query("Notebook", allColumns, "_id = " + insertId, null, null, null, null);
            cursor.moveToFirst();
            model = cursorToNotebook(cursor);
            cursor.close();
        }
        else {
            cursorExists.close();
        }
        return model;
    }

    /**
     * The row is matched by the model's notebook id; an id that matches no row deletes nothing.
     */
    public void deleteNotebook(NotebookModel notebook) {
        long id = notebook.getNotebookID();
        database.delete("Notebook", "_id"
                + " = " + id, null);
    }
    public void deleteAllNotes()
    {
        // A null where clause removes every note in every notebook.
        database.delete("Notes", null, null);

    }
    /**
     * There is no ORDER BY, so the list follows whatever order SQLite returns. On an empty table
     * isAfterLast is true at once, so the result is an empty list.
     */
    public List<NotebookModel> getAllNotebooks() {
        List<NotebookModel> notebooks = new ArrayList<NotebookModel>();

        Cursor cursor = database.query("Notebook",
                allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NotebookModel notebook = cursorToNotebook(cursor);
            notebooks.add(notebook);
            cursor.moveToNext();
        }
        cursor.close();
        return notebooks;
    }

    private NotebookModel cursorToNotebook(Cursor cursor) {
        NotebookModel notebook = new NotebookModel();
        notebook.setNotebookID(cursor.getInt(0));
        notebook.setNotebookName(cursor.getString(1));
        return notebook;
    }

    /**
     * Fills only the id and thumbnail. It matches the two-column SELECT in
     * getAllSketchesForNotebook, so the name and strokes stay unset.
     */
    private SketchModel cursorToSketchModelWithNoStrokes(Cursor cursor) {
        SketchModel sketch = new SketchModel();
        sketch.setSketchID(cursor.getInt(0));
        sketch.setThumbnailByteArray(cursor.getBlob(1));
        return sketch;
    }

    /**
     * Reads the id, thumbnail and name from the sketch row, then runs one StrokeCoordinates query
     * per Strokes row; a sketch with n strokes costs n + 1 queries. The offset, type, colour,
     * text, coordinate and coordinate-type lists are built in parallel, so entry k of each
     * describes the same stroke. Stroke order is the order the Strokes query returns, since it has
     * no ORDER BY.
     */
    private SketchModel cursorToSketchModelWithStrokes(Cursor cursor) {
        SketchModel sketch = new SketchModel();
        sketch.setSketchID(cursor.getInt(0));
        sketch.setThumbnailByteArray(cursor.getBlob(1));
        sketch.setSketchName((cursor.getString(2)));

        String q = "SELECT _id,SketchID,OffsetX,OffsetY,StrokeType,Text,Color"
                + " FROM Strokes"
                + " WHERE SketchID"
                + " = " + sketch.getSketchID() + ";";

        Cursor strokecursor = database.rawQuery(q, null);

        ArrayList<ArrayList<double[]>> strokes = new ArrayList<ArrayList<double[]>>();
        ArrayList<double[]> offsets = new ArrayList<double[]>();
        ArrayList<Integer> types = new ArrayList<Integer>();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        ArrayList<String> texts = new ArrayList<String>();
        ArrayList<ArrayList<Integer>> coordTypesList = new ArrayList<ArrayList<Integer>>();

        strokecursor.moveToFirst();
        while (!strokecursor.isAfterLast()) {
            double offsetXY[] = {strokecursor.getDouble(2), strokecursor.getDouble(3)};
            offsets.add(offsetXY);
            types.add(strokecursor.getInt(4));
            colors.add(strokecursor.getInt(6));
            // A null Text is stored as "" so the texts list keeps one entry per stroke, in step
            // with the other lists.
            if(strokecursor.getString(5) != null)
            {
                texts.add(strokecursor.getString(5));
            }
            else
            {
                texts.add("");

            }
            String qCoord = "SELECT X,Y,X2,Y2,CoordType"
                    + " FROM StrokeCoordinates"
                    + " WHERE StrokeID"
                    + " = " + strokecursor.getInt(0) + ";";

            Cursor coordcursor = database.rawQuery(qCoord, null);

            ArrayList<double[]> coords = new ArrayList<double[]>();
            ArrayList<Integer> coordTypes = new ArrayList<Integer>();

            coordcursor.moveToFirst();
            while (!coordcursor.isAfterLast()) {
                // Every coordinate read back is a four-element array, including rows that were
                // written without X2 and Y2.
                double[] xy = new double[4];
                xy[0] = coordcursor.getDouble(0);
                xy[1] = coordcursor.getDouble(1);
                xy[2] = coordcursor.getDouble(2);
                xy[3] = coordcursor.getDouble(3);
                coords.add(xy);
                coordTypes.add(coordcursor.getInt(4));
                coordcursor.moveToNext();
            }
            coordcursor.close();
            strokes.add(coords);
            coordTypesList.add(coordTypes);
            strokecursor.moveToNext();
        }
        strokecursor.close();

        sketch.setStrokeOffsets(offsets);
        sketch.setStrokes(strokes);
        sketch.setSketchTypes(types);
        sketch.setSketchColors(colors);
        sketch.setStrokeTexts(texts);
        sketch.setCoordTypesList(coordTypesList);
        return sketch;
    }


    /**
     * The Sketches row is inserted only when the model's id is zero or negative, and the new id is
     * then written back to the model. With a positive id, the sketch row is neither inserted nor
     * updated. Strokes and their coordinates are always inserted; strokes already stored for that
     * sketch stay in place, and each call adds a new set.
     */
    public SketchModel createSketchFromModel(SketchModel sketchToAdd, int notebookID) {
        ContentValues values = new ContentValues();
        values.put("Name", sketchToAdd.getSketchName());
        values.put("NotebookID", notebookID);
        values.put("Thumbnail", sketchToAdd.getThumbnailByteArray());

        // Name, NotebookID and Thumbnail in values are used only by this insert. An existing
        // sketch keeps its stored name and thumbnail.
        if(sketchToAdd.getSketchID() <= 0) {
            long newSketchID = database.insert("Sketches", null, values);
            sketchToAdd.setSketchID((int)newSketchID);
        }

        ArrayList<double[]> strokeOffsets = sketchToAdd.getStrokeOffsets();

        // The single index i picks the same stroke's offset, type, colour, text and coordinate
        // types from the model's parallel lists.
        int i=0;
        for(ArrayList<double[]> curStroke : sketchToAdd.getStrokes())
        {
            ContentValues strokeValues = new ContentValues();

            // Strokes without an offset entry get 0,0. For example, with three strokes and two
            // offsets, the third stroke is stored with OffsetX 0 and OffsetY 0.
            if(i < strokeOffsets.size() ) {
                strokeValues.put("OffsetX", strokeOffsets.get(i)[0]);
                strokeValues.put("OffsetY", strokeOffsets.get(i)[1]);
            }
            else
            {
                strokeValues.put("OffsetX", 0);
                strokeValues.put("OffsetY", 0);
            }
            // Type, colour and text are stored where the sketch's lists reach this stroke, as
            // cursorToSketchModelWithStrokes reads them back.
            if(i < sketchToAdd.getSketchTypes().size())
                strokeValues.put("StrokeType", sketchToAdd.getSketchTypes().get(i));
            if(i < sketchToAdd.getSketchColors().size())
                strokeValues.put("Color", sketchToAdd.getSketchColors().get(i));
            if(i < sketchToAdd.getStrokeTexts().size())
                strokeValues.put("Text", sketchToAdd.getStrokeTexts().get(i));
            strokeValues.put("SketchID", sketchToAdd.getSketchID());
            // The new stroke id becomes each coordinate row's StrokeID, which is why the stroke
            // row must be inserted before its coordinates.
            long newStrokeID = database.insert("Strokes", null, strokeValues);

            // When the model has no coordinate-type list for this stroke, an empty list is used,
            // so none of the stroke's coordinates gets a CoordType.
            ArrayList<Integer> coordTypes = i < sketchToAdd.getCoordTypesList().size()
                    ? sketchToAdd.getCoordTypesList().get(i) : new ArrayList<Integer>();
            int j=0;
            for(double[] curCoord : curStroke)
            {
                ContentValues coordValues = new ContentValues();
                // Each coordinate row is written with StrokeID, X and Y, then X2 and Y2 when the
                // coordinate has four values, and its CoordType when the list has one.
                coordValues.put("StrokeID", newStrokeID);
                coordValues.put("X", curCoord[0]);
                coordValues.put("Y", curCoord[1]);
                if(curCoord.length > 3) {
                    coordValues.put("X2", curCoord[2]);
                    coordValues.put("Y2", curCoord[3]);
                }
                if(j < coordTypes.size())
                    coordValues.put("CoordType", coordTypes.get(j));
                database.insert("StrokeCoordinates", null, coordValues);
                j++;
            }
            i++;
        }
        return sketchToAdd;
    }
    /**
     * Inserts only the name and notebook id, with no thumbnail. The read-back through
     * cursorToSketchModelWithStrokes finds no strokes for the new id, so all the stroke lists come
     * back empty.
     */
    public SketchModel createSketch(String sketchName, int notebookID) {
        ContentValues values = new ContentValues();
        values.put("Name", sketchName);
        values.put("NotebookID", notebookID);
        long insertId = database.insert("Sketches", null, values);
        Cursor cursor = database.query("Sketches", allSketchColumns, "_id = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        SketchModel newSketch = cursorToSketchModelWithStrokes(cursor);
        cursor.close();
        return newSketch;
    }

    /**
     * Selects only _id and Thumbnail, so the models carry no name or strokes. getSketchWithStrokes
     * loads a full sketch.
     */
    public ArrayList<SketchModel> getAllSketchesForNotebook(int curNotebookId) {
        ArrayList<SketchModel> sketches = new ArrayList<SketchModel>();
        String q = "SELECT _id,Thumbnail"
                + " FROM Sketches"
                + " WHERE NotebookID"
                + " = " + curNotebookId +";";

        Cursor cursor = database.rawQuery(q, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SketchModel sketch = cursorToSketchModelWithNoStrokes(cursor);
            sketches.add(sketch);
            cursor.moveToNext();
        }
        cursor.close();
        return sketches;

    }


    /**
     * SELECT * passes the table's own column order to cursorToNoteModel, which reads positions 0
     * to 3. UPPER sorts titles without regard to ASCII case, so "apple" comes before "Banana".
     */
    public ArrayList<NoteModel> getAllNoteModels() {
        ArrayList<NoteModel> notes = new ArrayList<NoteModel>();
        String q = "SELECT * FROM Notes"
                + " ORDER BY UPPER(Title) asc"
                + ";";

        Cursor cursor = database.rawQuery(q, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NoteModel note = cursorToNoteModel(cursor);
            notes.add(note);
            cursor.moveToNext();
        }
        cursor.close();
        return notes;
    }
    /**
     * Newest id first: notes with ids 3, 7 and 5 come back as 7, 5, 3.
     */
    public ArrayList<NoteModel> getAllNoteModelsForNotebook(int curNotebookId) {
        ArrayList<NoteModel> notes = new ArrayList<NoteModel>();
        String q = "SELECT * FROM Notes"
                + " WHERE NotebookID"
                + " = " + curNotebookId +" ORDER BY _id desc"
                + ";";

        Cursor cursor = database.rawQuery(q, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NoteModel note = cursorToNoteModel(cursor);
            notes.add(note);
            cursor.moveToNext();
        }
        cursor.close();
        return notes;

    }
    /**
     * The row is matched by the model's id and gets the simplified text body. If no row has that
     * id, nothing is changed and nothing is inserted.
     */
    public void updateNote(NoteModel updateNoteModel)
    {
        ContentValues values = new ContentValues();
        values.put("Title", updateNoteModel.getTitle());
        values.put("Body", updateNoteModel.getSimplifiedTextBody());
        values.put("NotebookID", updateNoteModel.getNotebookID());
        database.update("Notes",values,"_id = "+updateNoteModel.getID(),null);

    }
    public void updateChecked(int idOfCheckedItem, int newCheckValue)
    {

        ContentValues values = new ContentValues();
        values.put("IsChecked", newCheckValue);
        // Only the ChecklistItem row with that id gets the new IsChecked value.
        database.update("ChecklistItem",values,"_id = "+idOfCheckedItem,null);
    }

    /**
     * Returns the number of rows deleted: 0 when no ChecklistItem has that id.
     */
    public int deleteChecklistItem(int idOfItemToDelete) {

        String where = "_id=?";
        String[] whereArgs = new String[] { String.valueOf(idOfItemToDelete) };
        int numRows = database.delete("ChecklistItem", where, whereArgs);
        return numRows;
    }
    /**
     * Returns the number of EstimateItem rows deleted: 0 when the id is not present.
     */
    public int deleteEstimateItem(int idOfItemToDelete) {

        String where = "_id=?";
        String[] whereArgs = new String[] { String.valueOf(idOfItemToDelete) };
        int numRows = database.delete("EstimateItem", where, whereArgs);
        return numRows;
    }

    /**
     * The read-back through allNoteColumns gives the returned model the id the database assigned.
     */
    public NoteModel createNote(String noteTitle, String noteBody, int notebookID) {
        ContentValues values = new ContentValues();
        values.put("Title", noteTitle);
        values.put("Body", noteBody);
        values.put("NotebookID", notebookID);
        long insertId = database.insert("Notes", null, values);
        Cursor cursor = database.query("Notes", allNoteColumns, "_id = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        NoteModel newNote = cursorToNoteModel(cursor);
        cursor.close();
        return newNote;
    }

    private NoteModel cursorToNoteModel(Cursor cursor) {
        NoteModel note = new NoteModel();
        note.setID(cursor.getInt(0));
        note.setTitle(cursor.getString(1));
        note.setAssumedSingleBodyText(cursor.getString(2));
        note.setNotebookID(cursor.getInt(3));
        return note;
    }

    /**
     * Writes the image bytes into the Data blob and leaves FileLocation unset, so
     * getImageFromDataOrFile finds the image through its Data fallback. The new row id is stored
     * on the model, and the same model is returned.
     */
    public ImageModel createImageFromModel(ImageModel imgMdl, int notebookID)
    {
        ContentValues values = new ContentValues();
        values.put("Title", imgMdl.getTitle());
        values.put("Data", imgMdl.getDataByteArray());
        values.put("NotebookID", imgMdl.getNotebookID());
        // The same text format insertNewStamp uses; julianday parses it in
        // getRecentNumStampsThumbnailBytesForNotebook.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        values.put("LastEditDate", dateFormat.format(date));

        long insertId = database.insert("Images", null, values);
        imgMdl.setID((int)insertId);
        return imgMdl;
    }

    /**
     * The row is looked up by sketch id alone. When there is no match, a new empty SketchModel is
     * returned rather than null.
     */
    public SketchModel getSketchWithStrokes(int sketchToEditID, int notebookOfSketchID) {
        String q = "SELECT _id,Thumbnail,Name"
        + " FROM Sketches"
        + " WHERE _id"
        + " = " + sketchToEditID +";";

        Cursor cursor = database.rawQuery(q, null);

        cursor.moveToFirst();
        SketchModel result = new SketchModel();
        if (!cursor.isAfterLast()) {
            result = cursorToSketchModelWithStrokes(cursor);
        }
        cursor.close();
        return result;
        }

    /**
     * There is no read-back, so the model's id is not updated with the new row id.
     */
    public void createNoteFromModel(NoteModel modelToSave) {
        ContentValues values = new ContentValues();
        values.put("Title", modelToSave.getTitle());
        values.put("Body", modelToSave.getSimplifiedTextBody());
        values.put("NotebookID", modelToSave.getNotebookID());
        database.insert("Notes", null, values);
    }
    /**
     * With includeSharedStamps, the filter becomes "NotebookID = cur OR NotebookID > 0", which
     * adds every stamp with a positive notebook id. Rows are ordered newest first by
     * julianday(LastEditDate) and capped at numberStamps. For example, cur 0, true and 10 returns
     * up to ten of the latest stamps from notebook 0 and from all positive notebooks together.
     */
    public ArrayList<ImageModel> getRecentNumStampsThumbnailBytesForNotebook(int curNotebookID, boolean includeSharedStamps,int numberStamps)
    {
        ArrayList<ImageModel> imgs = new ArrayList<ImageModel>();
        String shared ="";
        if(includeSharedStamps)
            shared = " OR NotebookID > 0";
        String q = "SELECT NotebookID, Title, _id,ThumbData, PNGLocation"
                +" FROM Stamp"
                + " WHERE NotebookID"
                + " = " + curNotebookID+shared
                +" ORDER BY julianday(LastEditDate) desc LIMIT "+numberStamps;

        Cursor cursor = database.rawQuery(q, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ImageModel imgMdl = new ImageModel();
            // Positions follow the SELECT: ThumbData is 3, _id is 2, NotebookID is 0 and
            // PNGLocation is 4.
            imgMdl.setThumbnailByteArray(cursor.getBlob(3));
            imgMdl.setID(cursor.getInt(2));
            imgMdl.setNotebookID(cursor.getInt(0));
            imgMdl.setFileLocation(cursor.getString(4));
            imgs.add(imgMdl);
            cursor.moveToNext();
        }
        cursor.close();
        return imgs;
    }

    /**
     * Uses the same filter as getRecentNumStampsThumbnailBytesForNotebook but has no ordering or
     * limit, so every matching stamp is returned.
     */
    public ArrayList<ImageModel> getAllStampsThumbnailBytesForNotebook(int curNotebookID, boolean includeSharedStamps)
    {
        ArrayList<ImageModel> imgs = new ArrayList<ImageModel>();
        String shared ="";
        if(includeSharedStamps)
            shared = " OR NotebookID > 0";
        String q = "SELECT NotebookID, Title, _id,ThumbData, PNGLocation"
                +" FROM Stamp"
                + " WHERE NotebookID"
                + " = " + curNotebookID+shared;

        Cursor cursor = database.rawQuery(q, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ImageModel imgMdl = new ImageModel();
            imgMdl.setThumbnailByteArray(cursor.getBlob(3));
            imgMdl.setID(cursor.getInt(2));
            imgMdl.setNotebookID(cursor.getInt(0));
            imgMdl.setFileLocation(cursor.getString(4));
            imgs.add(imgMdl);
            cursor.moveToNext();
        }
        cursor.close();
        return imgs;
    }
    /**
     * Stores the thumbnail, the full bytes and the PNG path together, stamped with the current
     * local time. The log shows the id returned by insert.
     */
    public void insertNewStamp(ImageModel imgToAdd)
    {
        ContentValues values = new ContentValues();
        values.put("NotebookID",imgToAdd.getNotebookID());
        values.put("Title",imgToAdd.getTitle());
        values.put("ThumbData",imgToAdd.getThumbnailByteArray());
        values.put("Data",imgToAdd.getDataByteArray());
        values.put("PNGLocation",imgToAdd.getFileLocation());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        values.put("LastEditDate", dateFormat.format(date));

        long newStampID = database.insert("Stamp",null,values);
        Log.v("NewStamp","num added:"+newStampID);

    }


    /**
     * Only ThumbData and FileLocation are read, so the full image bytes are never loaded into
     * these models.
     */
    public ArrayList<ImageModel> getAllImageThumbnailBytesForNotebook(int curNotebookID)
    {
        ArrayList<ImageModel> imgs = new ArrayList<ImageModel>();
        String q = "SELECT NotebookID, Title, _id,ThumbData, FileLocation"
                +" FROM Images"
                + " WHERE NotebookID"
                + " = " + curNotebookID +";";

        Cursor cursor = database.rawQuery(q, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ImageModel imgMdl = new ImageModel();
            imgMdl.setThumbnailByteArray(cursor.getBlob(3));
            imgMdl.setID(cursor.getInt(2));
            imgMdl.setNotebookID(cursor.getInt(0));
            imgMdl.setFileLocation(cursor.getString(4));
            imgs.add(imgMdl);
            cursor.moveToNext();
        }
        cursor.close();
        return imgs;
    }
    /**
     * This layout puts Data at position 2 and _id at 3, unlike cursorToImageModel, where _id is at
     * 2. Positions 5 to 9 are read only when isImageNotStamp is true, which lets the five-column
     * stamp query in getStamp use this mapper with false.
     */
    public static ImageModel cursorToImageModelWithData(Cursor cursor, boolean isImageNotStamp) {
        ImageModel img = new ImageModel();
        img.setNotebookID(cursor.getInt(0));
        img.setTitle(cursor.getString(1));
        img.setDataByteArray(cursor.getBlob(2));
        img.setID(cursor.getInt(3));
        img.setFileLocation(cursor.getString(4));
        if(isImageNotStamp)
            img.setActive(cursor.getInt(5));
        if(isImageNotStamp)
            img.setWatermarkSetting(cursor.getInt(6));
        if(isImageNotStamp)
            img.setWatermarkLineOne(cursor.getString(7));
        if(isImageNotStamp)
            img.setWatermarkLineTwo(cursor.getString(8));
        if(isImageNotStamp)
            img.setWatermarkStampID(cursor.getInt(9));
        return img;
    }
    /**
     * Unlike the other mappers, this one is an instance method, because it queries the database
     * again for the blob. Position 9 must hold the byte length of Data, which sets how many chunks
     * are read and the size of the final array.
     */
    public ImageModel cursorToBigImageModelWithData(Cursor cursor, boolean isImageNotStamp) {
        ImageModel img = new ImageModel();
        img.setNotebookID(cursor.getInt(0));
        img.setTitle(cursor.getString(1));
        img.setID(cursor.getInt(2));
        img.setFileLocation(cursor.getString(3));
        if(isImageNotStamp)
            img.setActive(cursor.getInt(4));
        if(isImageNotStamp)
            img.setWatermarkSetting(cursor.getInt(5));
        if(isImageNotStamp)
            img.setWatermarkLineOne(cursor.getString(6));
        if(isImageNotStamp)
            img.setWatermarkLineTwo(cursor.getString(7));
        if(isImageNotStamp)
            img.setWatermarkStampID(cursor.getInt(8));
        int length = cursor.getInt(9);
        byte[] combinedImageArray = getBigImageDataFromDB(img.getID(),length);
        img.setDataByteArray(combinedImageArray);
        return img;
    }

    // Reads the image blob in 1,000,000-byte substr chunks and joins them into one array.
    private byte[] getBigImageDataFromDB(int id,int length)
    {

        // Worked example: a length of 2,500,000 gives numMB 2 and a remainder of 500,000. The
        // remainder chunk's index is 2, so three queries run: substr(Data,1,1000000),
        // substr(Data,1000001,1000000) and substr(Data,2000001,500000). A length of 0 runs no
        // query and returns an empty array.
        int numMB = length / 1000000;
        int numSetsToGet = numMB;
        int numRemBytes = length % 1000000;
        int indexOfRemainder = -1;

        if(numRemBytes > 0)
        {
            indexOfRemainder = numSetsToGet;
            numSetsToGet += 1;
        }
        List<byte[]> byteArrays = new ArrayList<byte[]>();

        // SQLite's substr counts from 1, and on a blob it counts bytes, so each chunk begins at 1
        // + i·1,000,000.
        int start = 1;
        for(int i=0; i< numSetsToGet;i++)
        {
            String dataString;
            if(i != indexOfRemainder)
                dataString = " substr(Data, "+start+", 1000000),";
            else
                dataString = " substr(Data, "+start+", "+numRemBytes+"),";

            String qBigPics = "SELECT " + dataString
                    + " _id"
                    +" FROM Images"
                    + " WHERE _id"
                    + "=" + id +";";

            Cursor cursorBigPics = database.rawQuery(qBigPics, null);

            cursorBigPics.moveToFirst();
            while (!cursorBigPics.isAfterLast()) {
                byte[] curByte = cursorBigPics.getBlob(0);
                byteArrays.add(curByte);
                cursorBigPics.moveToNext();
            }
            cursorBigPics.close();
            start += 1000000;
        }
        // Chunks are copied in query order, one after another, into an array of exactly length
        // bytes.
        byte[] combined = new byte[length];
        int combinedStartPoint=0;
        for(int i=0;i<byteArrays.size();i++)
        {
            byte[] curByte = byteArrays.get(i);
            System.arraycopy(curByte,0,combined,combinedStartPoint,curByte.length);
            combinedStartPoint += curByte.length;
        }
        return combined;
    }

    /**
     * Reads the metadata from NotebookID, Title, _id, FileLocation, then Active and the watermark
     * columns at positions 4 to 8. The bytes come from the file at FileLocation, decoded and
     * re-encoded as JPEG at quality 100, so the Data bytes are JPEG even when the file is a PNG.
     */
    public static ImageModel cursorToImageModel(Cursor cursor, boolean isImageNotStamp) {
        ImageModel img = new ImageModel();
        img.setNotebookID(cursor.getInt(0));
        img.setTitle(cursor.getString(1));
        img.setID(cursor.getInt(2));
        img.setFileLocation(cursor.getString(3));
        if(isImageNotStamp)
            img.setActive(cursor.getInt(4));
        if(isImageNotStamp)
            img.setWatermarkSetting(cursor.getInt(5));
        if(isImageNotStamp)
            img.setWatermarkLineOne(cursor.getString(6));
        if(isImageNotStamp)
            img.setWatermarkLineTwo(cursor.getString(7));
        if(isImageNotStamp)
            img.setWatermarkStampID(cursor.getInt(8));

        // A missing path or a file that can't be decoded ends in the catch below, so the model's
        // Data is null.
        byte[] bmpArray = getImageArrayFromPathString(img.getFileLocation());
        img.setDataByteArray(bmpArray);
        return img;
    }


    /**
     * The thumbnail is read from position 9, so the query must add ThumbData after the nine
     * columns that cursorToImageModel reads, as getImageWithThumbnail does.
     */
    public static ImageModel cursorToImageModelWithThumbnailData(Cursor cursor, boolean isImageNotStamp) {
        ImageModel img = cursorToImageModel(cursor,isImageNotStamp);
        img.setThumbnailByteArray(cursor.getBlob(9));
        return img;
    }
    /**
     * Reads only the first five columns and opens no file, so it costs less per row than
     * cursorToImageModel.
     */
    public static ImageModel cursorToImageModelWithoutImageData(Cursor cursor) {
        ImageModel img = new ImageModel();
        img.setNotebookID(cursor.getInt(0));
        img.setTitle(cursor.getString(1));
        img.setID(cursor.getInt(2));
        img.setFileLocation(cursor.getString(3));
        img.setActive(cursor.getInt(4));

        return img;
    }

    /**
     * Decodes to ARGB_8888 and compresses to JPEG at quality 100 into memory, then recycles the
     * bitmap to release its pixels. Any exception along the way is logged, and null is returned.
     */
    private static byte[] getImageArrayFromPathString(String photoPath)
    {
        try
        {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath, opts);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            if(bitmap != null) {
                bitmap.recycle();
            }
            return byteArray;

        }
        catch (Exception e)
        {
            Log.d("ImageManager", "Error: " + e.toString());
            return null;
        }
    }
    /**
     * Both the notebook and the image id must match. When they do not, an empty ImageModel is
     * returned, not null.
     */
    public ImageModel getImage(int imageID, int notebookID)
    {
        ImageModel img = new ImageModel();
        String q = "SELECT NotebookID, Title, _id, FileLocation, Active, WatermarkSetting, WatermarkLineOne, WatermarkLineTwo, WatermarkStampID"
                +" FROM Images"
                + " WHERE NotebookID"
                + " = " + notebookID+ " AND _id"
                +" = "+ imageID+";";

        Cursor cursor = database.rawQuery(q, null);

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            img = cursorToImageModel(cursor,true);
        }
        cursor.close();
        return img;
    }

    /**
     * Each row's file is decoded and re-encoded through cursorToImageModel, so the cost grows with
     * the number and size of the images.
     */
    public ArrayList<ImageModel> getImages(int notebookOrTagID) {
        ArrayList<ImageModel> imgs = new ArrayList<ImageModel>();
        String q = "SELECT NotebookID, Title, _id, FileLocation, Active, WatermarkSetting, WatermarkLineOne, WatermarkLineTwo, WatermarkStampID"
                +" FROM Images"
                + " WHERE NotebookID"
                + " = " + notebookOrTagID +";";

        Cursor cursor = database.rawQuery(q, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ImageModel imgMdl = cursorToImageModel(cursor,true);
            imgs.add(imgMdl);
            cursor.moveToNext();
        }
        cursor.close();
        return imgs;
    }

    /**
     * Tries the file-backed read first. When FileLocation is null or empty, the image is read
     * again with its Data blob through getImageWithImageDataArray. For example, an image saved by
     * createImageFromModel has no FileLocation, so it takes the fallback path, and the thumbnail
     * is not loaded on that path even when includeThumbData is true.
     */
    public ImageModel getImageFromDataOrFile(int imageID, boolean includeThumbData) {
        ImageModel result;


        if(includeThumbData)
            result = getImageWithThumbnail(imageID);
            else
            result = getImage(imageID);

        if(result.getFileLocation() == null || result.getFileLocation().equals("") ) {
            result = getImageWithImageDataArray(imageID);
        }
        return result;



    }

    /**
     * Checking getCount first means an id with no row returns the empty ImageModel without calling
     * the mapper.
     */
    public ImageModel getImage(int imageID) {
        ImageModel img = new ImageModel();
        String q = "SELECT NotebookID, Title, _id, FileLocation, Active, WatermarkSetting, WatermarkLineOne, WatermarkLineTwo, WatermarkStampID"
                +" FROM Images"+
                " WHERE _id"
                + " = " + imageID +";";

        Cursor cursor = database.rawQuery(q, null);

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                img = cursorToImageModel(cursor, true);
            }
        }
        cursor.close();
        return img;
    }


    /**
     * Selects ThumbData as a tenth column, for cursorToImageModelWithThumbnailData to read at
     * position 9.
     */
    public ImageModel getImageWithThumbnail(int imageID) {
        ImageModel img = new ImageModel();
        String q = "SELECT NotebookID, Title, _id, FileLocation, Active, WatermarkSetting, WatermarkLineOne, WatermarkLineTwo, WatermarkStampID, ThumbData"
                +" FROM Images"+
                " WHERE _id"
                + " = " + imageID +";";

        Cursor cursor = database.rawQuery(q, null);

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                img = cursorToImageModelWithThumbnailData(cursor, true);
            }
        }
        cursor.close();
        return img;
    }

    /**
     * The whole Data blob is read with a single getBlob, unlike the chunked reads of
     * cursorToBigImageModelWithData.
     */
    public ImageModel getImageWithImageDataArray(int imageID) {
        ImageModel img = new ImageModel();
        String q = "SELECT NotebookID, Title, Data, _id, FileLocation, Active, WatermarkSetting, WatermarkLineOne, WatermarkLineTwo, WatermarkStampID"
                +" FROM Images"+
                " WHERE _id"
                + " = " + imageID + ";";

        Cursor cursor = database.rawQuery(q, null);

        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                img = cursorToImageModelWithData(cursor, true);
            }
        }
        cursor.close();
        return img;
    }

    /**
     * Selects five columns in the cursorToImageModelWithData layout; false skips positions 5 to 9,
     * which this query does not have.
     */
    public ImageModel getStamp(int stampID) {
        ImageModel img = new ImageModel();
        String q = "SELECT NotebookID, Title, Data, _id, PNGLocation"
                +" FROM Stamp"
                + " WHERE _id"
                + " = " + stampID +";";

        Cursor cursor = database.rawQuery(q, null);

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {

            // The writers keep a stamp's PNG bytes in Data (PNGLocation stays empty), so the
            // bytes are read from there, as ImageModel.getWatermarkFromID does.
            img = cursorToImageModelWithData(cursor,false);
        }
        cursor.close();
        return img;
    }


    /**
     * Does not close crs; the caller keeps ownership of the cursor. The cursor must have the
     * five-column layout that cursorToImageModelWithoutImageData reads.
     */
    public static ArrayList<ImageModel> getImagesFromCursor(Cursor crs)
    {
        ArrayList<ImageModel> result = new ArrayList<ImageModel>();
        crs.moveToFirst();
        while(!crs.isAfterLast())
        {
            result.add(NotebooksDataSource.cursorToImageModelWithoutImageData(crs));
            crs.moveToNext();
        }
        return result;
    }

    /**
     * Only rows whose FileLocation IS NULL are counted. Rows whose path is the empty string, or
     * that the convert methods have given a path, are not counted.
     */
    public int getNumberOfImagesNotMovedToFiles() {
        String q = "SELECT _id FROM Images WHERE FileLocation IS NULL;";

        Cursor cursor = database.rawQuery(q, null);
        int cursorSize = cursor.getCount();
        cursor.close();
        return cursorSize;

    }
}
