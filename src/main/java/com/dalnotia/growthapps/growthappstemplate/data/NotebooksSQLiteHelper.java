/*
 * Defines the SQLite schema for the app's local database and lets Android create or upgrade it on
 * demand. The public table and column name constants are meant for other data-layer code to use
 * when building queries, while the private CREATE TABLE strings are assembled by string
 * concatenation and run only from the two lifecycle callbacks. SQLiteOpenHelper calls onCreate
 * when the database file does not exist yet, and calls onUpgrade when the version stored in the
 * file is lower than DATABASE_VERSION. onCreate builds every table and seeds one UserInfo row.
 * onUpgrade rebuilds only the Images table and the three Challenge tables.
 */
package com.dalnotia.growthapps.growthappstemplate.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Constructing this helper opens nothing; the file is created or upgraded only when
 * getWritableDatabase or getReadableDatabase is first called, and that is the point where onCreate
 * or onUpgrade runs.
 */
public class NotebooksSQLiteHelper extends SQLiteOpenHelper {

	/**
	 * These names must stay equal to the literal names inside the CREATE TABLE strings below,
	 * because several of those strings spell the table and column names out directly rather than
	 * using these constants, so renaming a constant alone would point queries at a table that does
	 * not exist.
	 */
	public static final String TABLE_NOTEBOOK = "Notebook";
	public static final String TABLE_SKETCH = "Sketches";
	public static final String TABLE_STROKE = "Strokes";
	public static final String TABLE_STROKECOORD = "StrokeCoordinates";
	public static final String TABLE_NOTE = "Notes";
	public static final String TABLE_IMAGE = "Images";
	public static final String TABLE_CHECKLIST = "Checklist";
	public static final String TABLE_ESTIMATE = "Estimate";
	public static final String TABLE_ESTIMATE_ITEM = "EstimateItem";
	public static final String TABLE_CHECKLIST_ITEM = "ChecklistItem";
	public static final String TABLE_STAMP = "Stamp";
	public static final String TABLE_CHALLENGE = "Challenge";
	public static final String TABLE_CHALLENGE_ITEM = "ChallengeItem";
	public static final String TABLE_CHALLENGE_PARTICIPANT = "ChallengeParticipant";

	/**
	 * Every table's key column is named _id, the name Android's CursorAdapter expects, and each is
	 * an autoincrement integer, so ids are never reused after a row is deleted.
	 */
	public static final String COLUMN_NOTEBOOK_ID = "_id";
	/**
	 * Name is declared NOT NULL in the Notebook DDL, so an insert that leaves it out fails with a
	 * constraint error.
	 */
	public static final String COLUMN_NOTEBOOK_NAME = "Name";
	public static final String COLUMN_SKETCH_ID = "_id";
	public static final String COLUMN_SKETCH_THUMBNAIL = "Thumbnail";
	public static final String COLUMN_SKETCH_NAME = "Name";
	/**
	 * The NotebookID columns are plain integers with no FOREIGN KEY clause, so SQLite neither
	 * checks that the notebook exists nor removes child rows when a notebook row is deleted;
	 * callers have to do both.
	 */
	public static final String COLUMN_SKETCH_NOTEBOOKID = "NotebookID";
	public static final String COLUMN_STROKE_ID = "_id";
	/**
	 * Drawings form a three-level chain linked only by integer ids: Sketches rows point to a
	 * notebook, Strokes rows point to a sketch through SketchID, and StrokeCoordinates rows point
	 * to a stroke through StrokeID.
	 */
	public static final String COLUMN_STROKE_SKETCHID = "SketchID";
	public static final String COLUMN_STROKE_COLOR = "Color";
	/**
	 * OffsetX and OffsetY are declared real, so they come back as floating-point values, whereas
	 * Color is declared integer.
	 */
	public static final String COLUMN_STROKE_OFFSETX = "OffsetX";
	public static final String COLUMN_STROKE_OFFSETY = "OffsetY";
	public static final String COLUMN_STROKE_TYPE = "StrokeType";
	public static final String COLUMN_STROKE_TEXT = "Text";
	public static final String COLUMN_STROKECOORD_ID = "_id";
	public static final String COLUMN_STROKECOORD_STROKEID = "StrokeID";
	public static final String COLUMN_STROKECOORD_TYPE = "CoordType";
	public static final String COLUMN_STROKECOORD_X = "X";
	public static final String COLUMN_STROKECOORD_Y = "Y";
	/**
	 * X2 and Y2 are separate real columns on the same coordinate row as X and Y, so one row can
	 * carry two points.
	 */
	public static final String COLUMN_STROKECOORD_X2 = "X2";
	public static final String COLUMN_STROKECOORD_Y2 = "Y2";
	public static final String COLUMN_NOTE_ID = "_id";
	public static final String COLUMN_NOTE_TITLE = "Title";
	public static final String COLUMN_NOTE_BODY = "Body";
	public static final String COLUMN_NOTE_NOTEBOOKID = "NotebookID";
	public static final String COLUMN_IMAGE_ID = "_id";
	public static final String COLUMN_IMAGE_TITLE = "Title";
	public static final String COLUMN_IMAGE_DATA = "Data";
	public static final String COLUMN_IMAGE_FILE_LOCATION = "FileLocation";
	public static final String COLUMN_IMAGE_THUMBDATA = "ThumbData";
	/**
	 * The Images Active column is a plain integer, and SQLite accepts any value in it; the
	 * IMAGE_ACTIVE_* constants below (2 to 6) are the values the documented cases use.
	 */
	public static final String COLUMN_IMAGE_ACTIVE = "Active";
	public static final String COLUMN_IMAGE_NOTEBOOKID = "NotebookID";
	/**
	 * SQLite has no separate datetime storage class; a column declared datetime gets NUMERIC
	 * affinity, so each value is kept as the text or number the caller supplies, and date ordering
	 * only works if every writer uses the same format.
	 */
	public static final String COLUMN_IMAGE_LASTEDITDATE = "LastEditDate";
	public static final String COLUMN_IMAGE_WATERMARK_SETTING = "WatermarkSetting";
	public static final String COLUMN_IMAGE_WATERMARK_LINE_ONE = "WatermarkLineOne";
	public static final String COLUMN_IMAGE_WATERMARK_LINE_TWO = "WatermarkLineTwo";
	/**
	 * WatermarkStampID is an integer with no constraint tying it to any Stamp row.
	 */
	public static final String COLUMN_IMAGE_WATERMARK_STAMP_ID = "WatermarkStampID";
	public static final String COLUMN_CHECKLIST_ID = "_id";
	public static final String COLUMN_CHECKLIST_TITLE = "Title";
	/**
	 * NumItems and NumItemsChecked are stored values, not computed from ChecklistItem rows, so
	 * code that adds, removes or toggles items has to update them itself or they will disagree
	 * with the item table.
	 */
	public static final String COLUMN_CHECKLIST_NUMITEMS = "NumItems";
	public static final String COLUMN_CHECKLIST_NUMITEMSCHECKED = "NumItemsChecked";
	public static final String COLUMN_CHECKLIST_NOTEBOOKID = "NotebookID";
	public static final String COLUMN_CHECKLIST_ITEM_ID = "_id";
	public static final String COLUMN_CHECKLIST_ITEM_CHECKLISTID = "ChecklistID";
	public static final String COLUMN_CHECKLIST_ITEM_TITLE = "Title";
	/**
	 * SQLite has no boolean type, so IsChecked, like IsPopulated and the Accepted and ShowNames
	 * flags, is kept as an integer that callers write and compare themselves.
	 */
	public static final String COLUMN_CHECKLIST_ITEM_CHECKED = "IsChecked";
	public static final String COLUMN_ESTIMATE_ITEM_ID = "_id";
	public static final String COLUMN_ESTIMATE_ITEM_ESTIMATEID = "EstimateID";
	public static final String COLUMN_ESTIMATE_ITEM_TITLE = "Title";
	/**
	 * Quantity is declared integer, while LeftSide, RightSide and the parent Estimate's Result are
	 * declared real.
	 */
	public static final String COLUMN_ESTIMATE_ITEM_QTY = "Quantity";
	public static final String COLUMN_ESTIMATE_ITEM_LEFT = "LeftSide";
	public static final String COLUMN_ESTIMATE_ITEM_RIGHT = "RightSide";
	public static final String COLUMN_ESTIMATE_ITEM_POPULATED = "IsPopulated";
	public static final String COLUMN_ESTIMATE_ID = "_id";
	public static final String COLUMN_ESTIMATE_TITLE = "Title";
	public static final String COLUMN_ESTIMATE_TYPE = "EstimateType";
	public static final String COLUMN_ESTIMATE_RESULT = "Result";
	public static final String COLUMN_ESTIMATE_NOTEBOOKID = "NotebookID";
	//FOR STAMPS TABLE
	public static final String COLUMN_STAMP_ID = "_id";
	/**
	 * The Stamp DDL writes its Active column as the literal "Active" rather than through a
	 * constant from this list, so code reading that column has to use the literal or another
	 * table's Active constant.
	 */
	public static final String COLUMN_STAMP_TITLE = "Title";
	public static final String COLUMN_STAMP_DATA = "Data";
	public static final String COLUMN_STAMP_THUMBDATA = "ThumbData";
	public static final String COLUMN_STAMP_PNG_LOCATION = "PNGLocation";
	public static final String COLUMN_STAMP_NOTEBOOKID = "NotebookID";
	public static final String COLUMN_STAMP_LASTEDITDATE = "LastEditDate";
	//---------------------------
	//FOR IMAGE TABLE 'Active' column listed above---
	/**
	 * image is just a still photo
	 */
	public static final int IMAGE_ACTIVE_STILL = 2;
	/**
	 * image is half of a stacked in-progress animated photo
	 */
	public static final int IMAGE_ACTIVE_STACKED_BEFORE_AFTER = 3;
	/**
	 * image is part of a full animated photo - the full animation in progress
	 */
	public static final int IMAGE_ACTIVE_ANIMATED_BEFORE_AFTER_IN_PROGRESS = 4;
	/**
	 * image is part of a full animated photo - the full animation was completed
	 */
	public static final int IMAGE_ACTIVE_ANIMATED_BEFORE_AFTER = 5;
	/**
	 * image is half of a square side by side in-progress animated photo
	 */
	public static final int IMAGE_ACTIVE_SQUARE_BEFORE_AFTER = 6;
	//--------------------------
	//FOR CHALLENGE TABLE
	public static final String COLUMN_CHALLENGE_ID = "_id";
	public static final String COLUMN_CHALLENGE_TITLE = "Title";
	/**
	 * Type, Active, GlobalID, Accepted and ShowNames are all declared integer in the Challenge
	 * DDL, and Title and Theme are declared NOT NULL.
	 */
	public static final String COLUMN_CHALLENGE_TYPE = "Type";
	public static final String COLUMN_CHALLENGE_THEME = "Theme";
	/**
	 * ThumbData is a blob, so the thumbnail bytes are stored inside the database row itself.
	 */
	public static final String COLUMN_CHALLENGE_THUMBDATA = "ThumbData";
	public static final String COLUMN_CHALLENGE_ACTIVE = "Active";
	public static final String COLUMN_CHALLENGE_GLOBALID = "GlobalID";
	public static final String COLUMN_CHALLENGE_ACCEPTED = "Accepted";
	public static final String COLUMN_CHALLENGE_SHOWNAMES = "ShowNames";
	public static final String COLUMN_CHALLENGE_NOTEBOOKID = "NotebookID";
	/**
	 * EndDate, like LastEditDate, is declared datetime and is stored exactly in the form the
	 * caller writes.
	 */
	public static final String COLUMN_CHALLENGE_ENDDATE = "EndDate";
	public static final String COLUMN_CHALLENGE_LASTEDITDATE = "LastEditDate";
	//--------------------------------
	//FOR CHALLENGE ITEM TABLE
	public static final String COLUMN_CHALLENGE_ITEM_ID = "_id";
	public static final String COLUMN_CHALLENGE_ITEM_TITLE = "Title";
	/**
	 * ImageID, ChallengeID and ParticipantID are unconstrained integers, and onUpgrade drops and
	 * recreates both Images and this table, so ids held here do not survive an upgrade.
	 */
	public static final String COLUMN_CHALLENGE_ITEM_IMAGEID = "ImageID";
	public static final String COLUMN_CHALLENGE_ITEM_CHALLENGEID = "ChallengeID";
	public static final String COLUMN_CHALLENGE_ITEM_PARTICIPANTID = "ParticipantID";
	/**
	 * VoteScore and TotalVoteScore are separate integer columns, and nothing in the schema derives
	 * one from the other.
	 */
	public static final String COLUMN_CHALLENGE_ITEM_VOTESCORE = "VoteScore";
	public static final String COLUMN_CHALLENGE_ITEM_TOTALVOTESCORE = "TotalVoteScore";
	public static final String COLUMN_CHALLENGE_ITEM_AVAILABLEFORVOTING = "AvailableForVoting";
	public static final String COLUMN_CHALLENGE_ITEM_LASTEDITDATE = "LastEditDate";
	//--------------------------------
	//FOR CHALLENGE PARTICIPANT TABLE
	public static final String COLUMN_CHALLENGE_PARTICIPANT_ID = "_id";
	/**
	 * Email and DisplayName are both declared NOT NULL, so a participant insert must supply both
	 * or it fails.
	 */
	public static final String COLUMN_CHALLENGE_PARTICIPANT_EMAIL = "Email";
	public static final String COLUMN_CHALLENGE_PARTICIPANT_DISPLAYNAME = "DisplayName";
	/**
	 * Photo is a blob column, so the image bytes are kept in the row.
	 */
	public static final String COLUMN_CHALLENGE_PARTICIPANT_PHOTO = "Photo";
	public static final String COLUMN_CHALLENGE_PARTICIPANT_ACTIVE = "Active";
	public static final String COLUMN_CHALLENGE_PARTICIPANT_TYPE = "Type";
	public static final String COLUMN_CHALLENGE_PARTICIPANT_GLOBALID = "GlobalID";
	public static final String COLUMN_CHALLENGE_PARTICIPANT_ACCEPTED = "Accepted";
	/**
	 * Participants point to their challenge through this integer column, and ChallengeItem rows
	 * also reference participants by id, so removing a participant leaves dangling ParticipantID
	 * values unless callers clear them.
	 */
	public static final String COLUMN_CHALLENGE_PARTICIPANT_CHALLENGEID = "ChallengeID";
	public static final String COLUMN_CHALLENGE_PARTICIPANT_LASTEDITDATE = "LastEditDate";
	//--------------------------------
	private static final String NOTEBOOK_DATABASE_CREATE_SIMPLE_CHALLENGE_PARTICIPANT = "CREATE TABLE ["
 + TABLE_CHALLENGE_PARTICIPANT + "](\r\n"
			+ "\t[" + COLUMN_CHALLENGE_PARTICIPANT_ID + "] integer primary key autoincrement,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_PARTICIPANT_EMAIL +"] text NOT NULL,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_PARTICIPANT_DISPLAYNAME +"] text NOT NULL,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_PARTICIPANT_PHOTO +"] blob ,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_PARTICIPANT_ACTIVE +"] integer ,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_PARTICIPANT_TYPE +"] integer ,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_PARTICIPANT_GLOBALID +"] integer ,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_PARTICIPANT_ACCEPTED +"] integer ,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_PARTICIPANT_CHALLENGEID +"] integer ,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_PARTICIPANT_LASTEDITDATE +"] datetime ,\r\n"
			+ "\t[CreationDate] datetime) \r\n";
	//-----------------------------------
	private static final String NOTEBOOK_DATABASE_CREATE_SIMPLE_CHALLENGE_ITEM = "CREATE TABLE ["
 + TABLE_CHALLENGE_ITEM + "](\r\n"
			+ "\t[" + COLUMN_CHALLENGE_ITEM_ID + "] integer primary key autoincrement,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_ITEM_TITLE +"] text NOT NULL,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_ITEM_CHALLENGEID +"] integer ,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_ITEM_IMAGEID +"] integer ,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_ITEM_PARTICIPANTID +"] integer ,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_ITEM_VOTESCORE +"] integer ,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_ITEM_TOTALVOTESCORE +"] integer ,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_ITEM_AVAILABLEFORVOTING +"] integer ,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_ITEM_LASTEDITDATE +"] datetime ,\r\n"
			+ "\t[CreationDate] datetime) \r\n";
	//-----------------------------------
	private static final String NOTEBOOK_DATABASE_CREATE_SIMPLE_CHALLENGE = "CREATE TABLE ["
 + TABLE_CHALLENGE + "](\r\n"
			+ "\t[" + COLUMN_CHALLENGE_ID + "] integer primary key autoincrement,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_TITLE +"] text NOT NULL,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_THEME +"] text NOT NULL,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_THUMBDATA +"] blob ,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_ACTIVE +"] integer ,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_TYPE +"] integer ,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_GLOBALID +"] integer ,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_ACCEPTED +"] integer ,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_SHOWNAMES +"] integer ,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_NOTEBOOKID +"] integer ,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_ENDDATE +"] datetime ,\r\n"
			+ "\t["+ COLUMN_CHALLENGE_LASTEDITDATE +"] datetime ,\r\n"
			+ "\t[CreationDate] datetime) \r\n";
	//-----------------------------------
	//FOR STAMPS TABLE
	private static final String NOTEBOOK_DATABASE_CREATE_SIMPLE_STAMP = "CREATE TABLE ["
 + TABLE_STAMP + "](\r\n"
			+ "\t[" + COLUMN_STAMP_ID + "] integer primary key autoincrement,\r\n"
			+ "\t["+ COLUMN_STAMP_TITLE +"] text NOT NULL,\r\n"
			+ "\t["+ COLUMN_STAMP_DATA +"] blob ,\r\n"
			+ "\t["+ COLUMN_STAMP_THUMBDATA +"] blob ,\r\n"
			+ "\t["+ COLUMN_STAMP_PNG_LOCATION +"] text ,\r\n"
			+ "\t["+ "Active" +"] integer ,\r\n"
			+ "\t["+ COLUMN_STAMP_NOTEBOOKID +"] integer ,\r\n"
			+ "\t["+ COLUMN_STAMP_LASTEDITDATE +"] datetime ,\r\n"
			+ "\t[CreationDate"+"] datetime) \r\n";
	//-----------------------------------
	//FOR USER INFO TABLE
	private static final String NOTEBOOK_DATABASE_CREATE_SIMPLE_USERINFO = "CREATE TABLE ["
 + "UserInfo" + "](\r\n"
			+ "\t[" + "_id" + "] integer primary key autoincrement,\r\n"
			+ "\t["+ "userID" +"] text NOT NULL,\r\n"
			+ "\t["+ "NumPurchasedNotebooks" +"] integer) \r\n";
	//-----------------------------------
	//FOR NOTEBOOK TABLE
	private static final String NOTEBOOK_DATABASE_CREATE_SIMPLE_NOTEBOOK = "CREATE TABLE [Notebook](\r\n"
			+ "\t[_id] integer primary key autoincrement,\r\n"
			+ "\t[Name] text NOT NULL,\r\n"
			+ "\t[Active] integer ,\r\n"
			+ "\t[LastEditDate] datetime ,\r\n"
			+ "\t[CreationDate] datetime) \r\n";
	//-----------------------------------
	//FOR SKETCH TABLE
	private static final String NOTEBOOK_DATABASE_CREATE_SIMPLE_SKETCH = "CREATE TABLE [Sketches](\r\n"
			+ "\t[_id] integer primary key autoincrement,\r\n"
			+ "\t[Name] text NOT NULL,\r\n"
			+ "\t[Thumbnail] blob ,\r\n"
			+ "\t[Active] integer ,\r\n"
			+ "\t[NotebookID] integer ,\r\n"
			+ "\t[LastEditDate] datetime ,\r\n"
			+ "\t[CreationDate] datetime) \r\n";
	//-----------------------------------
	//FOR STROKE TABLE
	private static final String NOTEBOOK_DATABASE_CREATE_SIMPLE_STROKE = "CREATE TABLE [Strokes](\r\n"
			+ "\t[_id] integer primary key autoincrement,\r\n"
			+ "\t[SketchID] integer ,\r\n"
			+ "\t[StrokeType] integer ,\r\n"
			+ "\t[Text] text,\r\n"
			+ "\t[Color] integer ,\r\n"
			+ "\t[OffsetX] real ,\r\n"
			+ "\t[OffsetY] real ,\r\n"
			+ "\t[LastEditDate] datetime ,\r\n"
			+ "\t[CreationDate] datetime) \r\n";
	//-----------------------------------
	//FOR STROKE COORDINATES TABLE
	private static final String NOTEBOOK_DATABASE_CREATE_SIMPLE_STROKECOORD = "CREATE TABLE [StrokeCoordinates](\r\n"
			+ "\t[_id] integer primary key autoincrement,\r\n"
			+ "\t[StrokeID] integer ,\r\n"
			+ "\t[CoordType] integer ,\r\n"
			+ "\t[X] real ,\r\n"
			+ "\t[Y] real ,\r\n"
			+ "\t[X2] real ,\r\n"
			+ "\t[Y2] real ,\r\n"
			+ "\t[Active] integer ,\r\n"
			+ "\t[LastEditDate] datetime ,\r\n"
			+ "\t[CreationDate] datetime) \r\n";
	//-----------------------------------
	//FOR NOTE TABLE
	private static final String NOTEBOOK_DATABASE_CREATE_SIMPLE_NOTE = "CREATE TABLE [Notes](\r\n"
			+ "\t[_id] integer primary key autoincrement,\r\n"
			+ "\t[Title] text NOT NULL,\r\n"
			+ "\t[Body] text,\r\n"
			+ "\t[Active] integer ,\r\n"
			+ "\t[NotebookID] integer ,\r\n"
			+ "\t[LastEditDate] datetime ,\r\n"
			+ "\t[CreationDate] datetime) \r\n";
	//-----------------------------------
	//FOR PHOTO TABLE
	private static final String NOTEBOOK_DATABASE_CREATE_SIMPLE_IMAGE = "CREATE TABLE [Images](\r\n"
			+ "\t[_id] integer primary key autoincrement,\r\n"
			+ "\t[Title] text NOT NULL,\r\n"
			+ "\t[Data] blob ,\r\n"
			+ "\t[ThumbData] blob ,\r\n"
			+ "\t[FileLocation] text ,\r\n"
				+ "\t[Active] integer ,\r\n"
				+ "   [WatermarkSetting] integer ,\r\n"
				+ "   [WatermarkLineOne] text ,\r\n"
				+ "   [WatermarkLineTwo] text ,\r\n"
				+ "   [WatermarkStampID] integer ,\r\n"
			+ "\t[NotebookID] integer ,\r\n"
			+ "\t[LastEditDate] datetime ,\r\n"
			+ "\t[CreationDate] datetime) \r\n";
	//-----------------------------------
	//FOR ESTIMATE TABLE
	private static final String NOTEBOOK_DATABASE_CREATE_SIMPLE_ESTIMATE = "CREATE TABLE [Estimate](\r\n"
			+ " [_id] integer primary key autoincrement,\r\n"
			+ " [Title] text NOT NULL, \r\n"
			+ " [EstimateType] integer ,\r\n"
			+ " [Result] real,\r\n"
			+ "\t[NotebookID] integer ,\r\n"
			+ "\t[LastEditDate] datetime ,\r\n"
			+ " [CreationDate] datetime) \r\n";
	//-----------------------------------
	//FOR ESTIMATE ITEMS TABLE
	private static final String NOTEBOOK_DATABASE_CREATE_SIMPLE_ESTIMATE_ITEM = "CREATE TABLE [EstimateItem](\r\n"
			+" [_id] integer primary key autoincrement,\r\n"
			+" [Title] text NOT NULL,\r\n"
			+" [Quantity] integer ,\r\n"
			+" [LeftSide] real, \r\n"
			+" [RightSide] real, \r\n"
			+"\t[IsPopulated] integer ,\r\n"
			+ "\t[EstimateID] integer ,\r\n"
			+"\t[LastEditDate] datetime ,\r\n"
			+" [CreationDate] datetime) \r\n";
	//-----------------------------------
	//FOR CHECKLIST TABLE
	private static final String NOTEBOOK_DATABASE_CREATE_SIMPLE_CHECKLIST = "CREATE TABLE [Checklist](\r\n"
			+" [_id] integer primary key autoincrement,\r\n"
			+" [Title] text NOT NULL ,\r\n"
			+ " [NumItems] integer,\r\n"
			+ "\t[NumItemsChecked] integer,  \r\n"
			+ " [NotebookID] integer ,\r\n"
			+ "\t[LastEditDate] datetime ,\r\n"
			+" [CreationDate] datetime) \r\n";
	//-----------------------------------
	//FOR CHECKLIST ITEM TABLE
	private static final String NOTEBOOK_DATABASE_CREATE_SIMPLE_CHECKLIST_ITEM = "CREATE TABLE [ChecklistItem](\r\n"
			+" [_id] integer primary key autoincrement,\r\n"
			+" [Title] text NOT NULL, [IsChecked] integer ,\r\n"
			+ "\t[ChecklistID] integer ,\r\n"
			+ "\t[LastEditDate] datetime ,\r\n"
			+" [CreationDate] datetime) \r\n";
	//-----------------------------------

	public static final String DATABASE_NAME = "diycamera.db";
	/**
	 * SQLiteOpenHelper stores this number in the database file; raising it makes existing installs
	 * run onUpgrade on the next open, and lowering it makes the default onDowngrade throw. At 1,
	 * onUpgrade never runs for a database that this helper created.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * The seeded row has userID 'defaultUserID' and NumPurchasedNotebooks 3. It runs only from
	 * onCreate, so a fresh database starts with exactly one UserInfo row, and an upgraded database
	 * gets no new row.
	 */
	private static final String NOTEBOOK_DATABASE_CREATE_USER_ACCOUNT = "INSERT INTO ["
			+ "UserInfo" + "] (userID,NumPurchasedNotebooks) VALUES (" + "'" + "defaultUserID" + "'" + ",3)";


	/**
	 * A null CursorFactory makes queries return the platform's default cursor type.
	 */
	public NotebooksSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// UserInfo has to exist before the seed insert on the next line, so these two statements
		// must stay in this order; the remaining tables have no foreign keys between them, so
		// their order does not matter. SQLiteOpenHelper runs onCreate inside a transaction, so if
		// any statement throws, no table is kept and onCreate runs again on the next open.
		database.execSQL(NOTEBOOK_DATABASE_CREATE_SIMPLE_USERINFO);
		database.execSQL(NOTEBOOK_DATABASE_CREATE_USER_ACCOUNT);
		database.execSQL(NOTEBOOK_DATABASE_CREATE_SIMPLE_NOTEBOOK);
		database.execSQL(NOTEBOOK_DATABASE_CREATE_SIMPLE_SKETCH);
		database.execSQL(NOTEBOOK_DATABASE_CREATE_SIMPLE_STROKE);
		database.execSQL(NOTEBOOK_DATABASE_CREATE_SIMPLE_STROKECOORD);
		database.execSQL(NOTEBOOK_DATABASE_CREATE_SIMPLE_NOTE);
		database.execSQL(NOTEBOOK_DATABASE_CREATE_SIMPLE_IMAGE);
		database.execSQL(NOTEBOOK_DATABASE_CREATE_SIMPLE_ESTIMATE);
		database.execSQL(NOTEBOOK_DATABASE_CREATE_SIMPLE_ESTIMATE_ITEM);
		database.execSQL(NOTEBOOK_DATABASE_CREATE_SIMPLE_CHECKLIST);
		database.execSQL(NOTEBOOK_DATABASE_CREATE_SIMPLE_CHECKLIST_ITEM);
		// The Stamp and Challenge tables are created here for a new install; for an existing
		// install only the Challenge tables and Images are rebuilt in onUpgrade, so Stamp keeps
		// whatever schema it was first created with.
		database.execSQL(NOTEBOOK_DATABASE_CREATE_SIMPLE_STAMP);
		database.execSQL(NOTEBOOK_DATABASE_CREATE_SIMPLE_CHALLENGE);
		database.execSQL(NOTEBOOK_DATABASE_CREATE_SIMPLE_CHALLENGE_ITEM);
		database.execSQL(NOTEBOOK_DATABASE_CREATE_SIMPLE_CHALLENGE_PARTICIPANT);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// oldVersion and newVersion are ignored, so every version bump runs the same steps. Only
		// Challenge, ChallengeItem, ChallengeParticipant and Images are dropped, and all of their
		// rows are lost. Notebook, Notes, Sketches, Strokes, StrokeCoordinates, Estimate,
		// EstimateItem, Checklist, ChecklistItem, Stamp and UserInfo keep both their rows and
		// their original columns. IF EXISTS lets this run even when a table was never created.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHALLENGE+";");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHALLENGE_ITEM+";");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHALLENGE_PARTICIPANT+";");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGE+";");
		// The drops above must come first, because these CREATE TABLE statements have no IF NOT
		// EXISTS and would fail on a table that is still present. Recreating from the current DDL
		// is the only way a column change reaches these four tables on an existing install; for
		// example, a database at version 1 raised to 2 gets empty Images and Challenge tables with
		// the current columns.
		db.execSQL(NOTEBOOK_DATABASE_CREATE_SIMPLE_IMAGE);
		db.execSQL(NOTEBOOK_DATABASE_CREATE_SIMPLE_CHALLENGE);
		db.execSQL(NOTEBOOK_DATABASE_CREATE_SIMPLE_CHALLENGE_ITEM);
		db.execSQL(NOTEBOOK_DATABASE_CREATE_SIMPLE_CHALLENGE_PARTICIPANT);
	}

}
