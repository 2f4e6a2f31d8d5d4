/*
 * Serves the app's notebook data to content resolvers: notebooks, notes, sketches, strokes and
 * their coordinates, images, estimates, checklists, stamps and challenges. Each content URI is
 * mapped onto the one SQLite table whose name equals the URI's single path segment. A static
 * UriMatcher turns that segment into an integer code, and query, getType, insert, delete and
 * update each switch on the code to pick the table, the column map or the MIME type. The
 * authority, the published CONTENT_URI fields and the matcher are static, so every instance shares
 * them, and call("setAUTHORITY", ...) can rebuild all three at run time. Writes notify the
 * ContentResolver, so cursors handed out by query can learn that their table changed.
 */
package com.dalnotia.growthapps.growthappstemplate.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;

import com.dalnotia.growthapps.growthappstemplate.data.NotebooksSQLiteHelper;

import java.util.HashMap;

/**
 * ContentProvider that exposes the contents of the underlying SQLite database
 */
public class NotebookSQLContentProvider extends ContentProvider {

    /**
     * The platform instantiates providers through a public no-argument constructor, so nothing is
     * done here. Setup that needs a Context waits for onCreate.
     */
    public NotebookSQLContentProvider(){
    }

    public void setAUTHORITY(String authority){
        // Assigned first because every URI and matcher entry built below reads it.
        AUTHORITY = authority;

        // Each path segment here must equal the path given to addURI further down, or a published
        // URI would not match its own code. It must also equal the table name used in the switch
        // statements, because insert builds its result from these URIs.
        CONTENT_URI_NOTEBOOK = Uri.parse("content://" + AUTHORITY + "/Notebook" );
        CONTENT_URI_NOTE = Uri.parse("content://" + AUTHORITY + "/Notes"  );
        CONTENT_URI_SKETCH = Uri.parse("content://" + AUTHORITY + "/Sketches"  );
        CONTENT_URI_STROKE = Uri.parse("content://" + AUTHORITY + "/Strokes"  );
        CONTENT_URI_STROKECOORD = Uri.parse("content://" + AUTHORITY + "/StrokeCoordinates"  );
        CONTENT_URI_IMAGE = Uri.parse("content://" + AUTHORITY + "/Images"  );
        CONTENT_URI_ESTIMATE = Uri.parse("content://" + AUTHORITY + "/Estimate"  );
        CONTENT_URI_CHECKLIST = Uri.parse("content://" + AUTHORITY + "/Checklist"  );
        CONTENT_URI_ESTIMATEITEMS = Uri.parse("content://" + AUTHORITY + "/EstimateItem"  );
        CONTENT_URI_CHECKLISTITEMS = Uri.parse("content://" + AUTHORITY + "/ChecklistItem"  );
        CONTENT_URI_STAMPS = Uri.parse("content://" + AUTHORITY + "/Stamp"  );
        CONTENT_URI_CHALLENGES = Uri.parse("content://" + AUTHORITY + "/Challenge"  );
        CONTENT_URI_CHALLENGEITEMS = Uri.parse("content://" + AUTHORITY + "/ChallengeItem"  );
        CONTENT_URI_CHALLENGEPARTICIPANTS = Uri.parse("content://" + AUTHORITY + "/ChallengeParticipant"  );

        CONTENT_URI_CHALLENGES = Uri.parse("content://" + AUTHORITY + "/Challenge"  );
        CONTENT_URI_CHALLENGEITEMS = Uri.parse("content://" + AUTHORITY + "/ChallengeItem"  );
        CONTENT_URI_CHALLENGEPARTICIPANTS = Uri.parse("content://" + AUTHORITY + "/ChallengeParticipant"  );

        // Filled as a local first, so other threads keep matching with the old matcher until the
        // new one is complete.
        UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only the bare table path is registered, with no "#" row-id pattern. So a URI with an
        // appended id, such as the one insert returns, matches nothing and is rejected by every
        // data method.
        sUriMatcher.addURI(AUTHORITY, "Notebook", NOTEBOOKS);
        sUriMatcher.addURI(AUTHORITY, "Notes", NOTES);
        sUriMatcher.addURI(AUTHORITY, "Sketches", SKETCHES);
        sUriMatcher.addURI(AUTHORITY, "Images", IMAGES);
        sUriMatcher.addURI(AUTHORITY, "Strokes", STROKES);
        sUriMatcher.addURI(AUTHORITY, "StrokeCoordinates", STROKECOORDS);
        sUriMatcher.addURI(AUTHORITY, "Checklist", CHECKLISTS);
        sUriMatcher.addURI(AUTHORITY, "ChecklistItem", CHECKLISTITEMS);
        sUriMatcher.addURI(AUTHORITY, "Estimate", ESTIMATES);
        sUriMatcher.addURI(AUTHORITY, "EstimateItem", ESTIMATEITEMS);
        sUriMatcher.addURI(AUTHORITY, "Stamp", STAMPS);
        sUriMatcher.addURI(AUTHORITY, "Challenge",  CHALLENGES);
        sUriMatcher.addURI(AUTHORITY, "ChallengeItem", CHALLENGEITEMS);
        sUriMatcher.addURI(AUTHORITY, "ChallengeParticipant",  CHALLENGEPARTICIPANTS);
        // The volatile write here makes all entries added above visible to any thread that reads
        // the field afterwards.
        NotebookSQLContentProvider.sUriMatcher = sUriMatcher;
    }

    /**
     * Static initializers run in textual order, so this must stay above the CONTENT_URI fields and
     * the matcher block, which read it when the class loads. It is not final because setAUTHORITY
     * replaces it.
     */
    public static String AUTHORITY = "com.dalnotia.growthapps.growthappstemplate.providers.NotebookSQLContentProvider";
    
    public static Uri CONTENT_URI_NOTEBOOK = Uri.parse("content://" + AUTHORITY + "/Notebook" );
    public static Uri CONTENT_URI_NOTE = Uri.parse("content://" + AUTHORITY + "/Notes"  );
    public static Uri CONTENT_URI_SKETCH = Uri.parse("content://" + AUTHORITY + "/Sketches"  );
    public static Uri CONTENT_URI_STROKE = Uri.parse("content://" + AUTHORITY + "/Strokes"  );
    public static Uri CONTENT_URI_STROKECOORD = Uri.parse("content://" + AUTHORITY + "/StrokeCoordinates"  );
    public static Uri CONTENT_URI_IMAGE = Uri.parse("content://" + AUTHORITY + "/Images"  );
    public static Uri CONTENT_URI_ESTIMATE = Uri.parse("content://" + AUTHORITY + "/Estimate"  );
    public static Uri CONTENT_URI_CHECKLIST = Uri.parse("content://" + AUTHORITY + "/Checklist"  );
    public static Uri CONTENT_URI_ESTIMATEITEMS = Uri.parse("content://" + AUTHORITY + "/EstimateItem"  );
    public static Uri CONTENT_URI_CHECKLISTITEMS = Uri.parse("content://" + AUTHORITY + "/ChecklistItem"  );
    public static Uri CONTENT_URI_STAMPS = Uri.parse("content://" + AUTHORITY + "/Stamp"  );
    public static Uri CONTENT_URI_CHALLENGES = Uri.parse("content://" + AUTHORITY + "/Challenge"  );
    public static Uri CONTENT_URI_CHALLENGEITEMS = Uri.parse("content://" + AUTHORITY + "/ChallengeItem"  );
    public static Uri CONTENT_URI_CHALLENGEPARTICIPANTS = Uri.parse("content://" + AUTHORITY + "/ChallengeParticipant"  );

    /**
     * MIME types reported by getType. All carry the vnd.android.cursor.dir prefix, since every URI
     * the matcher accepts names a whole table rather than a single row.
     */
    public static final String CONTENT_TYPE_NOTEBOOK = "vnd.android.cursor.dir/vnd.EngNotebookAndroid.notebooks";
    public static final String CONTENT_TYPE_NOTE = "vnd.android.cursor.dir/vnd.EngNotebookAndroid.notes";
    public static final String CONTENT_TYPE_SKETCH = "vnd.android.cursor.dir/vnd.EngNotebookAndroid.sketches";
    public static final String CONTENT_TYPE_IMAGE = "vnd.android.cursor.dir/vnd.EngNotebookAndroid.images";
    public static final String CONTENT_TYPE_STROKE = "vnd.android.cursor.dir/vnd.EngNotebookAndroid.strokes";
    public static final String CONTENT_TYPE_STROKECOORD = "vnd.android.cursor.dir/vnd.EngNotebookAndroid.strokecoords";
    public static final String CONTENT_TYPE_ESTIMATE = "vnd.android.cursor.dir/vnd.EngNotebookAndroid.estimates";
    public static final String CONTENT_TYPE_ESTIMATEITEM = "vnd.android.cursor.dir/vnd.EngNotebookAndroid.estimateitems";
    public static final String CONTENT_TYPE_CHECKLIST = "vnd.android.cursor.dir/vnd.EngNotebookAndroid.checklists";
    public static final String CONTENT_TYPE_CHECKLISTITEM = "vnd.android.cursor.dir/vnd.EngNotebookAndroid.checklistitems";
    public static final String CONTENT_TYPE_STAMPS = "vnd.android.cursor.dir/vnd.EngNotebookAndroid.stamps";
    public static final String CONTENT_TYPE_CHALLENGES = "vnd.android.cursor.dir/vnd.EngNotebookAndroid.challenges";
    public static final String CONTENT_TYPE_CHALLENGE_PARTICIPANTS = "vnd.android.cursor.dir/vnd.EngNotebookAndroid.challengeparticipants";
    public static final String CONTENT_TYPE_CHALLENGE_ITEMS = "vnd.android.cursor.dir/vnd.EngNotebookAndroid.challengeitems";


    /**
     * Codes returned by sUriMatcher and switched on in every data method. They must stay distinct
     * from each other and from UriMatcher.NO_MATCH (-1), which every switch sends to its default
     * branch.
     */
    public static final int NOTEBOOKS = 1;
    public static final int NOTES = 2;
    public static final int SKETCHES = 3;
    public static final int STROKES = 4;
    public static final int STROKECOORDS = 5;
    public static final int IMAGES = 6;
    public static final int ESTIMATES = 7;
    public static final int ESTIMATEITEMS = 8;
    public static final int CHECKLISTS = 9;
    public static final int CHECKLISTITEMS = 10;
    public static final int STAMPS = 11;
    public static final int CHALLENGES = 12;
    public static final int CHALLENGEPARTICIPANTS = 13;
    public static final int CHALLENGEITEMS = 14;

    /**
     * Shared by all instances. Each data method calls match on it once, at the head of its switch.
     * setAUTHORITY swaps the whole object rather than editing it.
     */
    public static volatile UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Registers the same fourteen paths that setAUTHORITY registers, under the authority value
        // present when the class loads.
        sUriMatcher.addURI(AUTHORITY, "Notebook", NOTEBOOKS);
        sUriMatcher.addURI(AUTHORITY, "Notes", NOTES);
        sUriMatcher.addURI(AUTHORITY, "Sketches", SKETCHES);
        sUriMatcher.addURI(AUTHORITY, "Images", IMAGES);
        sUriMatcher.addURI(AUTHORITY, "Strokes", STROKES);
        sUriMatcher.addURI(AUTHORITY, "StrokeCoordinates", STROKECOORDS);
        sUriMatcher.addURI(AUTHORITY, "Checklist", CHECKLISTS);
        sUriMatcher.addURI(AUTHORITY, "ChecklistItem", CHECKLISTITEMS);
        sUriMatcher.addURI(AUTHORITY, "Estimate", ESTIMATES);
        sUriMatcher.addURI(AUTHORITY, "EstimateItem", ESTIMATEITEMS);
        sUriMatcher.addURI(AUTHORITY, "Stamp", STAMPS);
        sUriMatcher.addURI(AUTHORITY, "Challenge",  CHALLENGES);
        sUriMatcher.addURI(AUTHORITY, "ChallengeItem", CHALLENGEITEMS);
        sUriMatcher.addURI(AUTHORITY, "ChallengeParticipant",  CHALLENGEPARTICIPANTS);
    }

    /**
     * Created in onCreate. Each data method asks it for a database on every call instead of
     * keeping one in a field.
     */
    private NotebooksSQLiteHelper dbHelper;

    /**
     * Column maps for SQLiteQueryBuilder. Only query reads them; insert, update and delete ignore
     * them.
     */
    private static HashMap<String, String> notebooksTableProjectionMap;
    private static HashMap<String, String> notesTableProjectionMap;
    private static HashMap<String, String> sketchesTableProjectionMap;
    private static HashMap<String, String> strokesTableProjectionMap;
    private static HashMap<String, String> strokeCoordsTableProjectionMap;
    private static HashMap<String, String> imagesTableProjectionMap;
    private static HashMap<String, String> estimatesTableProjectionMap;
    private static HashMap<String, String> estimateItemsTableProjectionMap;
    private static HashMap<String, String> checklistsTableProjectionMap;
    private static HashMap<String, String> checklistItemsTableProjectionMap;
    private static HashMap<String, String> stampsTableProjectionMap;
    private static HashMap<String, String> challengesTableProjectionMap;
    private static HashMap<String, String> challengeItemsTableProjectionMap;
    private static HashMap<String, String> challengeParticipantsTableProjectionMap;

    static {
        // Every map is an identity map (key equals value), so it renames nothing. What it does is
        // limit what query can return. A requested column that is absent from its table's map
        // makes the builder throw IllegalArgumentException. A null projection selects exactly the
        // columns listed. A table column left out of a map can still be written by insert or
        // update but cannot be read back through query.
        notebooksTableProjectionMap = new HashMap<String, String>();
        notebooksTableProjectionMap.put("_id", "_id");
        notebooksTableProjectionMap.put("Name", "Name");

        notesTableProjectionMap = new HashMap<String, String>();
        notesTableProjectionMap.put("_id", "_id");
        notesTableProjectionMap.put("NotebookID", "NotebookID");
        notesTableProjectionMap.put("Title", "Title");
        notesTableProjectionMap.put("Body", "Body");

        // Images is the widest map here, listing image data, thumbnail, file location, an active
        // flag and the watermark settings.
        imagesTableProjectionMap = new HashMap<String, String>();
        imagesTableProjectionMap.put("_id", "_id");
        imagesTableProjectionMap.put("Title", "Title");
        imagesTableProjectionMap.put("NotebookID", "NotebookID");
        imagesTableProjectionMap.put("Data", "Data");
        imagesTableProjectionMap.put("ThumbData", "ThumbData");
        imagesTableProjectionMap.put("FileLocation", "FileLocation");
        imagesTableProjectionMap.put("Active", "Active");
        imagesTableProjectionMap.put("WatermarkSetting", "WatermarkSetting");
        imagesTableProjectionMap.put("WatermarkLineOne", "WatermarkLineOne");
        imagesTableProjectionMap.put("WatermarkLineTwo", "WatermarkLineTwo");
        imagesTableProjectionMap.put("WatermarkStampID", "WatermarkStampID");

        sketchesTableProjectionMap = new HashMap<String, String>();
        sketchesTableProjectionMap.put("_id", "_id");
        sketchesTableProjectionMap.put("Name", "Name");
        sketchesTableProjectionMap.put("NotebookID", "NotebookID");
        sketchesTableProjectionMap.put("Thumbnail", "Thumbnail");

        // Lists only the row id, offsets, type and colour, so query on Strokes can return no other
        // column.
        strokesTableProjectionMap = new HashMap<String, String>();
        strokesTableProjectionMap.put("_id", "_id");
        strokesTableProjectionMap.put("OffsetX", "OffsetX");
        strokesTableProjectionMap.put("OffsetY", "OffsetY");
        strokesTableProjectionMap.put("StrokeType", "StrokeType");
        strokesTableProjectionMap.put("Color", "Color");

        // Coordinates carry StrokeID, so a caller fetches a stroke's points with a selection on
        // that column.
        strokeCoordsTableProjectionMap = new HashMap<String, String>();
        strokeCoordsTableProjectionMap.put("_id", "_id");
        strokeCoordsTableProjectionMap.put("StrokeID", "StrokeID");
        strokeCoordsTableProjectionMap.put("X", "X");
        strokeCoordsTableProjectionMap.put("Y", "Y");
        strokeCoordsTableProjectionMap.put("X2", "X2");
        strokeCoordsTableProjectionMap.put("Y2", "Y2");
        strokeCoordsTableProjectionMap.put("CoordType", "CoordType");

        estimatesTableProjectionMap = new HashMap<String, String>();
        estimatesTableProjectionMap.put("_id", "_id");
        estimatesTableProjectionMap.put("NotebookID", "NotebookID");
        estimatesTableProjectionMap.put("Result", "Result");
        estimatesTableProjectionMap.put("Title", "Title");
        estimatesTableProjectionMap.put("EstimateType", "EstimateType");

        estimateItemsTableProjectionMap = new HashMap<>();
        estimateItemsTableProjectionMap.put("_id", "_id");
        estimateItemsTableProjectionMap.put("EstimateID", "EstimateID");
        estimateItemsTableProjectionMap.put("LeftSide", "LeftSide");
        estimateItemsTableProjectionMap.put("IsPopulated", "IsPopulated");
        estimateItemsTableProjectionMap.put("Quantity", "Quantity");
        estimateItemsTableProjectionMap.put("RightSide", "RightSide");
        estimateItemsTableProjectionMap.put("Title", "Title");


        checklistsTableProjectionMap = new HashMap<>();
        checklistsTableProjectionMap.put("_id", "_id");
        checklistsTableProjectionMap.put("NotebookID", "NotebookID");
        checklistsTableProjectionMap.put("Title", "Title");
        checklistsTableProjectionMap.put("NumItems", "NumItems");
        checklistsTableProjectionMap.put("NumItemsChecked", "NumItemsChecked");

        checklistItemsTableProjectionMap = new HashMap<>();
        checklistItemsTableProjectionMap.put("_id", "_id");
        checklistItemsTableProjectionMap.put("ChecklistID", "ChecklistID");
        checklistItemsTableProjectionMap.put("IsChecked", "IsChecked");
        checklistItemsTableProjectionMap.put("Title", "Title");

        stampsTableProjectionMap = new HashMap<String, String>();
        stampsTableProjectionMap.put("_id", "_id");
        stampsTableProjectionMap.put("Title", "Title");
        stampsTableProjectionMap.put("NotebookID", "NotebookID");
        stampsTableProjectionMap.put("Data", "Data");
        stampsTableProjectionMap.put("ThumbData", "ThumbData");
        stampsTableProjectionMap.put("PNGLocation", "PNGLocation");

        // Challenge, ChallengeItem and ChallengeParticipant each list LastEditDate. It can be
        // selected or sorted on like any other mapped column.
        challengesTableProjectionMap = new HashMap<>();
        challengesTableProjectionMap.put("_id", "_id");
        challengesTableProjectionMap.put("GlobalID", "GlobalID");
        challengesTableProjectionMap.put("EndDate", "EndDate");
        challengesTableProjectionMap.put("Active", "Active");
        challengesTableProjectionMap.put("Accepted", "Accepted");
        challengesTableProjectionMap.put("LastEditDate", "LastEditDate");
        challengesTableProjectionMap.put("NotebookID", "NotebookID");
        challengesTableProjectionMap.put("ShowNames", "ShowNames");
        challengesTableProjectionMap.put("Theme", "Theme");
        challengesTableProjectionMap.put("ThumbData", "ThumbData");
        challengesTableProjectionMap.put("Title", "Title");
        challengesTableProjectionMap.put("Type", "Type");

        challengeItemsTableProjectionMap = new HashMap<>();
        challengeItemsTableProjectionMap.put("_id", "_id");
        challengeItemsTableProjectionMap.put("AvailableForVoting", "AvailableForVoting");
        challengeItemsTableProjectionMap.put("ImageID", "ImageID");
        challengeItemsTableProjectionMap.put("ChallengeID", "ChallengeID");
        challengeItemsTableProjectionMap.put("LastEditDate", "LastEditDate");
        challengeItemsTableProjectionMap.put("ParticipantID", "ParticipantID");
        challengeItemsTableProjectionMap.put("Title", "Title");
        challengeItemsTableProjectionMap.put("TotalVoteScore", "TotalVoteScore");
        challengeItemsTableProjectionMap.put("VoteScore", "VoteScore");

        challengeParticipantsTableProjectionMap = new HashMap<>();
        challengeParticipantsTableProjectionMap.put("_id", "_id");
        challengeParticipantsTableProjectionMap.put("Accepted", "Accepted");
        challengeParticipantsTableProjectionMap.put("Active", "Active");
        challengeParticipantsTableProjectionMap.put("ChallengeID", "ChallengeID");
        challengeParticipantsTableProjectionMap.put("Email", "Email");
        challengeParticipantsTableProjectionMap.put("DisplayName", "DisplayName");
        challengeParticipantsTableProjectionMap.put("GlobalID", "GlobalID");
        challengeParticipantsTableProjectionMap.put("LastEditDate", "LastEditDate");
        challengeParticipantsTableProjectionMap.put("Photo", "Photo");
        challengeParticipantsTableProjectionMap.put("Type", "Type");
    }

    /**
     * Only constructs the helper; no database is requested here. The data methods later call
     * getReadableDatabase or getWritableDatabase on it each time they run.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new NotebooksSQLiteHelper(getContext());
        // Returning true reports that the provider loaded.
        return true;
    }

    /**
     * Lets a client change the authority through ContentResolver.call. A method of "setAUTHORITY"
     * passes arg to setAUTHORITY, and any other method name does nothing. extras are not read, and
     * the result is always null.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras)
    {
        // equals is called on method, so a null method name throws NullPointerException here.
        if (method.equals("setAUTHORITY"))
        {
            // arg becomes the new authority verbatim; a null arg would be concatenated as the text
            // "null" into every URI.
            setAUTHORITY(arg);
        }
        return null;
    }

    /**
     * Resolves the URI to a table and its column map, then runs a plain SELECT with the caller's
     * projection, selection, arguments and sort order, with no grouping. A URI that matches no
     * table throws before any database is requested. The cursor is tied to the queried table URI,
     * which is the URI delete and update notify. For example, query(CONTENT_URI_NOTE, {"Title"},
     * "NotebookID=?", {"3"}, "Title") runs SELECT Title FROM Notes WHERE (NotebookID=?) ORDER BY
     * Title with 3 bound to the placeholder.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Create the query builder
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // Match the incoming URI
        switch (sUriMatcher.match(uri)) {
            // Each case pairs a table with its own map. Pairing a table with another table's map
            // would reject that table's real columns and allow ones it lacks.
            case NOTEBOOKS:
                qb.setTables("Notebook");
                qb.setProjectionMap(notebooksTableProjectionMap);
                break;

            case NOTES:
                qb.setTables("Notes");
                qb.setProjectionMap(notesTableProjectionMap);
                break;

            case SKETCHES:
                qb.setTables("Sketches");
                qb.setProjectionMap(sketchesTableProjectionMap);
                break;

            case STROKES:
                qb.setTables("Strokes");
                qb.setProjectionMap(strokesTableProjectionMap);
                break;

            case STROKECOORDS:
                qb.setTables("StrokeCoordinates");
                qb.setProjectionMap(strokeCoordsTableProjectionMap);
                break;

            case IMAGES:
                qb.setTables("Images");
                qb.setProjectionMap(imagesTableProjectionMap);
                break;

            case ESTIMATES:
                qb.setTables("Estimate");
                qb.setProjectionMap(estimatesTableProjectionMap);
                break;

            case ESTIMATEITEMS:
                qb.setTables("EstimateItem");
                qb.setProjectionMap(estimateItemsTableProjectionMap);
                break;

            case CHECKLISTS:
                qb.setTables("Checklist");
                qb.setProjectionMap(checklistsTableProjectionMap);
                break;

            case CHECKLISTITEMS:
                qb.setTables("ChecklistItem");
                qb.setProjectionMap(checklistItemsTableProjectionMap);
                break;

            case STAMPS:
                qb.setTables("Stamp");
                qb.setProjectionMap(stampsTableProjectionMap);
                break;

            case CHALLENGES:
                qb.setTables("Challenge");
                qb.setProjectionMap(challengesTableProjectionMap);
                break;

            case CHALLENGEPARTICIPANTS:
                qb.setTables("ChallengeParticipant");
                qb.setProjectionMap(challengeParticipantsTableProjectionMap);
                break;

            case CHALLENGEITEMS:
                qb.setTables("ChallengeItem");
                qb.setProjectionMap(challengeItemsTableProjectionMap);
                break;

            // Reached for NO_MATCH, which includes URIs of another authority and URIs with a row
            // id appended.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Perform the query
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // selectionArgs fill the ? placeholders of selection in order. A null projection selects
        // every column in the chosen map, and a null sortOrder leaves the row order to SQLite.
        Cursor c = qb.query(
                db,             // The database to query
                projection,     // The columns to return from the query
                selection,      // The columns for the where clause
                selectionArgs,  // The values for the where clause
                null,           // don't group the rows
                null,           // don't filter by row groups
                sortOrder       //The sort order
        );
        // Tell the Cursor what URI to watch, so it knows when its source data changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        // The cursor is returned open; closing it is the caller's job.
        return c;
    }

    /**
     * Every recognised URI yields a directory type, since only table-level paths are registered.
     * An unrecognised URI throws instead of returning null.
     */
    @Override
    public String getType(Uri uri) {
        // Uses the same match codes as query, so any URI query accepts also has a type here.
        switch (sUriMatcher.match(uri)) {
            case NOTEBOOKS:
                return CONTENT_TYPE_NOTEBOOK;
            case NOTES:
                return CONTENT_TYPE_NOTE;
            case SKETCHES:
                return CONTENT_TYPE_SKETCH;
            case IMAGES:
                return CONTENT_TYPE_IMAGE;
            case STROKES:
                return CONTENT_TYPE_STROKE;
            case STROKECOORDS:
                return CONTENT_TYPE_STROKECOORD;
            case ESTIMATES:
                return CONTENT_TYPE_ESTIMATE;
            case ESTIMATEITEMS:
                return CONTENT_TYPE_ESTIMATEITEM;
            case CHECKLISTS:
                return CONTENT_TYPE_CHECKLIST;
            case CHECKLISTITEMS:
                return CONTENT_TYPE_CHECKLISTITEM;
            case STAMPS:
                return CONTENT_TYPE_STAMPS;
            case CHALLENGES:
                return CONTENT_TYPE_CHALLENGES;
            case CHALLENGEPARTICIPANTS:
                return CONTENT_TYPE_CHALLENGE_PARTICIPANTS;
            case CHALLENGEITEMS:
                return CONTENT_TYPE_CHALLENGE_ITEMS;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
    }

    /**
     * Inserts one row into the matched table and returns the table URI with the new row id
     * appended, after notifying observers of that row URI. The cases differ only in table,
     * null-column argument and base URI. A row id that is not above zero makes the case throw
     * IllegalArgumentException. SQLiteDatabase.insert returns -1 when SQLite rejects the row, so
     * any failed insert takes that path.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values;
        // A null argument becomes an empty set. A non-null one is copied into a new ContentValues,
        // so the insert works on its own object.
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        // Requested before the URI is matched, so an unrecognised URI still obtains a writable
        // database before the default branch throws.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Match the incoming URI
        switch (sUriMatcher.match(uri)) {

            case NOTEBOOKS:
                // "Name" is the null-column argument. When values is empty, SQLite is given an
                // explicit NULL for that column so the INSERT still has a column to write. Tables
                // given null here, such as Strokes or Checklist, cannot insert an empty values
                // set; the insert fails and the case throws.
                long notebookRowId = db.insert("Notebook", "Name", values);
                if (notebookRowId > 0) {
                    Uri NotebookURI = ContentUris.withAppendedId(CONTENT_URI_NOTEBOOK, notebookRowId);
                    getContext().getContentResolver().notifyChange(NotebookURI, null);
                    return NotebookURI;
                }
                else {
                    // Reached when db.insert reports failure, for instance when a constraint on
                    // the Notebook table rejects the values.
                    throw new IllegalArgumentException("Unknown URI" + uri);
                }

            case NOTES:
                // Title is the null-column argument, so an empty values set produces a note row
                // with a NULL title.
                long noteRowId = db.insert("Notes", "Title", values);
                if (noteRowId > 0) {
                    Uri NoteURI = ContentUris.withAppendedId(CONTENT_URI_NOTE, noteRowId);
                    getContext().getContentResolver().notifyChange(NoteURI, null);
                    return NoteURI;
                }
                else {
                    throw new IllegalArgumentException("Unknown URI" + uri);
                }

            case SKETCHES:
                long sketchRowId = db.insert("Sketches", "Name", values);
                if (sketchRowId > 0) {
                    Uri SketchURI = ContentUris.withAppendedId(CONTENT_URI_SKETCH, sketchRowId);
                    getContext().getContentResolver().notifyChange(SketchURI, null);
                    return SketchURI;
                }
                else {
                    throw new IllegalArgumentException("Unknown URI" + uri);
                }

            case STROKES:
                // No null-column argument, so values must name at least one Strokes column for the
                // insert to succeed.
                long strokeRowId = db.insert("Strokes", null, values);
                if (strokeRowId > 0) {
                    Uri StrokeURI = ContentUris.withAppendedId(CONTENT_URI_STROKE, strokeRowId);
                    getContext().getContentResolver().notifyChange(StrokeURI, null);
                    return StrokeURI;
                }
                else {
                    throw new IllegalArgumentException("Unknown URI" + uri);
                }

            case STROKECOORDS:
                // A coordinate row is inserted on its own; nothing here checks that its StrokeID
                // refers to an existing stroke.
                long strokeCoordRowId = db.insert("StrokeCoordinates", null, values);
                if (strokeCoordRowId > 0) {
                    Uri StrokeCoordURI = ContentUris.withAppendedId(CONTENT_URI_STROKECOORD, strokeCoordRowId);
                    getContext().getContentResolver().notifyChange(StrokeCoordURI, null);
                    return StrokeCoordURI;
                }
                else {
                    throw new IllegalArgumentException("Unknown URI" + uri);
                }
            case IMAGES:
                // Images, like Notebook, Notes and Sketches, names a null-column argument; every
                // case after this one passes null.
                long imageRowId = db.insert("Images", "Title", values);
                if (imageRowId > 0) {
                    Uri ImageURI = ContentUris.withAppendedId(CONTENT_URI_IMAGE, imageRowId);
                    getContext().getContentResolver().notifyChange(ImageURI, null);
                    return ImageURI;
                }
                else {
                    throw new IllegalArgumentException("Unknown URI" + uri);
                }

            case ESTIMATES:
                long estimateRowId = db.insert("Estimate", null, values);
                if (estimateRowId > 0) {
                    Uri EstimateURI = ContentUris.withAppendedId(CONTENT_URI_ESTIMATE, estimateRowId);
                    getContext().getContentResolver().notifyChange(EstimateURI, null);
                    return EstimateURI;
                }
                else {
                    throw new IllegalArgumentException("Unknown URI" + uri);
                }

            case ESTIMATEITEMS:
                long estimateItemRowId = db.insert("EstimateItem", null, values);
                if (estimateItemRowId > 0) {
                    Uri EstimateItemURI = ContentUris.withAppendedId(CONTENT_URI_ESTIMATEITEMS, estimateItemRowId);
                    getContext().getContentResolver().notifyChange(EstimateItemURI, null);
                    return EstimateItemURI;
                }
                else {
                    throw new IllegalArgumentException("Unknown URI" + uri);
                }

            case CHECKLISTS:
                long checklistRowId = db.insert("Checklist", null, values);
                if (checklistRowId > 0) {
                    Uri ChecklistURI = ContentUris.withAppendedId(CONTENT_URI_CHECKLIST, checklistRowId);
                    getContext().getContentResolver().notifyChange(ChecklistURI, null);
                    return ChecklistURI;
                }
                else {
                    throw new IllegalArgumentException("Unknown URI" + uri);
                }

            case CHECKLISTITEMS:
                long checklistItemRowId = db.insert("ChecklistItem", null, values);
                if (checklistItemRowId > 0) {
                    Uri ChecklistItemURI = ContentUris.withAppendedId(CONTENT_URI_CHECKLISTITEMS, checklistItemRowId);
                    getContext().getContentResolver().notifyChange(ChecklistItemURI, null);
                    return ChecklistItemURI;
                }
                else {
                    throw new IllegalArgumentException("Unknown URI" + uri);
                }

            case STAMPS:
                // Each remaining case follows the same pattern: insert, check the id, append it to
                // the table URI, notify, return.
                long stampRowId = db.insert("Stamp", null, values);
                if (stampRowId > 0) {
                    Uri StampURI = ContentUris.withAppendedId(CONTENT_URI_STAMPS, stampRowId);
                    getContext().getContentResolver().notifyChange(StampURI, null);
                    return StampURI;
                }
                else {
                    throw new IllegalArgumentException("Unknown URI" + uri);
                }

            case CHALLENGES:
                long challengeRowId = db.insert("Challenge", null, values);
                if (challengeRowId > 0) {
                    Uri ChallengeURI = ContentUris.withAppendedId(CONTENT_URI_CHALLENGES, challengeRowId);
                    getContext().getContentResolver().notifyChange(ChallengeURI, null);
                    return ChallengeURI;
                }
                else {
                    throw new IllegalArgumentException("Unknown URI" + uri);
                }

            case CHALLENGEPARTICIPANTS:
                long challengeParticipantRowId = db.insert("ChallengeParticipant", null, values);
                if (challengeParticipantRowId > 0) {
                    Uri ChallengeParticipantURI = ContentUris.withAppendedId(CONTENT_URI_CHALLENGEPARTICIPANTS, challengeParticipantRowId);
                    getContext().getContentResolver().notifyChange(ChallengeParticipantURI, null);
                    return ChallengeParticipantURI;
                }
                else {
                    throw new IllegalArgumentException("Unknown URI" + uri);
                }

            case CHALLENGEITEMS:
                long challengeItemRowId = db.insert("ChallengeItem", null, values);
                if (challengeItemRowId > 0) {
                    Uri ChallengeItemURI = ContentUris.withAppendedId(CONTENT_URI_CHALLENGEITEMS, challengeItemRowId);
                    getContext().getContentResolver().notifyChange(ChallengeItemURI, null);
                    return ChallengeItemURI;
                }
                else {
                    throw new IllegalArgumentException("Unknown URI" + uri);
                }

            // Unrecognised URIs, including those with a row id appended, end here.
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }

    }

    /**
     * Deletes the rows of the matched table that satisfy where, with whereArgs bound to its
     * placeholders, and returns how many were removed. A null where removes every row of that
     * table. Observers of the URI passed in are notified even when the count is zero.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        // Requested before matching, as in insert, so an unknown URI still obtains a writable
        // database before throwing.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        // Each case names one table and passes where and whereArgs through unchanged. No case
        // deletes related rows in other tables, so deleting a notebook leaves its notes, sketches
        // and other child rows in place.
        switch (sUriMatcher.match(uri)) {
            case NOTEBOOKS:
                count = db.delete("Notebook", where, whereArgs);
                break;

            case NOTES:
                count = db.delete("Notes", where, whereArgs);
                break;

            case SKETCHES:
                count = db.delete("Sketches", where, whereArgs);
                break;

            case STROKES:
                count = db.delete("Strokes", where, whereArgs);
                break;

            case STROKECOORDS:
                count = db.delete("StrokeCoordinates", where, whereArgs);
                break;

            case IMAGES:
                count = db.delete("Images", where, whereArgs);
                break;
            case ESTIMATES:
                count = db.delete("Estimate", where, whereArgs);
                break;

            case ESTIMATEITEMS:
                count = db.delete("EstimateItem", where, whereArgs);
                break;

            case CHECKLISTS:
                count = db.delete("Checklist", where, whereArgs);
                break;

            case CHECKLISTITEMS:
                count = db.delete("ChecklistItem", where, whereArgs);
                break;

            case STAMPS:
                count = db.delete("Stamp", where, whereArgs);
                break;

            case CHALLENGES:
                count = db.delete("Challenge", where, whereArgs);
                break;

            case CHALLENGEPARTICIPANTS:
                count = db.delete("ChallengeParticipant", where, whereArgs);
                break;

            case CHALLENGEITEMS:
                count = db.delete("ChallengeItem", where, whereArgs);
                break;

            // Also reached for URIs with an appended row id, so a single row is removed by giving
            // its _id in where instead.
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }

        // Runs only after the delete succeeded. It uses the table URI the caller passed, the same
        // URI that cursors from query are tied to.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Writes values into every row of the matched table that satisfies where; a null where updates
     * all rows of the table. It returns the number of rows changed. Unlike insert, values is
     * passed on as given, and SQLiteDatabase.update throws IllegalArgumentException when values is
     * null or empty. Example: update(CONTENT_URI_CHECKLIST, {NumItemsChecked=2}, "_id=?", {"4"})
     * sets that column on every Checklist row whose _id is 4 and returns how many there were.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        // Obtained before matching, so an unknown URI still requests a writable database before
        // the default branch throws.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;

        // Same code-to-table mapping as delete. Any column of the table may be set here, including
        // ones left out of the query column maps.
        switch (sUriMatcher.match(uri)) {
            case NOTEBOOKS:
                count = db.update("Notebook", values, where, whereArgs);
                break;

            case NOTES:
                count = db.update("Notes", values, where, whereArgs);
                break;

            case SKETCHES:
                count = db.update("Sketches", values, where, whereArgs);
                break;

            case STROKES:
                count = db.update("Strokes", values, where, whereArgs);
                break;

            case STROKECOORDS:
                count = db.update("StrokeCoordinates", values, where, whereArgs);
                break;

            case IMAGES:
                count = db.update("Images", values, where, whereArgs);
                break;
            case ESTIMATES:
                count = db.update("Estimate", values, where, whereArgs);
                break;

            case ESTIMATEITEMS:
                count = db.update("EstimateItem", values, where, whereArgs);
                break;

            case CHECKLISTS:
                count = db.update("Checklist", values, where, whereArgs);
                break;

            case CHECKLISTITEMS:
                count = db.update("ChecklistItem", values, where, whereArgs);
                break;

            case STAMPS:
                count = db.update("Stamp", values, where, whereArgs);
                break;

            case CHALLENGES:
                count = db.update("Challenge", values, where, whereArgs);
                break;

            case CHALLENGEPARTICIPANTS:
                count = db.update("ChallengeParticipant", values, where, whereArgs);
                break;

            case CHALLENGEITEMS:
                count = db.update("ChallengeItem", values, where, whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }

        // Runs only if the update did not throw. It notifies even when count is zero, with the
        // caller's table URI, so cursors from query on that table hear of it.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;

    }

}
