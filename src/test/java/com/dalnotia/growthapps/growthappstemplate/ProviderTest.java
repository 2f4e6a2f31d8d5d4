/*
 * Checks the notebook content provider through a ContentResolver. For each table URI, one test
 * checks the MIME type, then inserts, updates, queries and deletes a single row, and confirms that
 * row URIs and unknown paths are refused. A second test changes the provider's authority through
 * its call method and checks that the application's onCreate sets it back from the string
 * resource.
 */
package com.dalnotia.growthapps.growthappstemplate;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;

import com.dalnotia.growthapps.growthappstemplate.providers.NotebookSQLContentProvider;

/** The notebook content provider through the ContentResolver, and its authority. */
public class ProviderTest extends AppTestBase {

    @Test
    public void everyTableUriQueriesInsertsUpdatesAndDeletes() {
        ContentResolver resolver = context().getContentResolver();
        // Each pair is a table URI and a text column the insert fills. The value goes from "1" to
        // "2" so that the update can be seen in the query.
        Object[][] tables = {
                {NotebookSQLContentProvider.CONTENT_URI_NOTEBOOK, "Name"},
                {NotebookSQLContentProvider.CONTENT_URI_NOTE, "Title"},
                {NotebookSQLContentProvider.CONTENT_URI_SKETCH, "Name"},
                {NotebookSQLContentProvider.CONTENT_URI_STROKE, "Color"},
                {NotebookSQLContentProvider.CONTENT_URI_STROKECOORD, "CoordType"},
                {NotebookSQLContentProvider.CONTENT_URI_IMAGE, "Title"},
                {NotebookSQLContentProvider.CONTENT_URI_ESTIMATE, "Title"},
                {NotebookSQLContentProvider.CONTENT_URI_ESTIMATEITEMS, "Title"},
                {NotebookSQLContentProvider.CONTENT_URI_CHECKLIST, "Title"},
                {NotebookSQLContentProvider.CONTENT_URI_CHECKLISTITEMS, "Title"},
                {NotebookSQLContentProvider.CONTENT_URI_STAMPS, "Title"},
                {NotebookSQLContentProvider.CONTENT_URI_CHALLENGES, "Title"},
                {NotebookSQLContentProvider.CONTENT_URI_CHALLENGEITEMS, "Title"},
                {NotebookSQLContentProvider.CONTENT_URI_CHALLENGEPARTICIPANTS, "DisplayName"},
        };
        for (Object[] table : tables) {
            Uri uri = (Uri) table[0];
            String column = (String) table[1];
            // getType must give the directory MIME type under the provider's vendor prefix for
            // every table.
            assertTrue(resolver.getType(uri).startsWith("vnd.android.cursor.dir/vnd.EngNotebookAndroid."));
            ContentValues values = new ContentValues();
            values.put(column, "1");
            String name = uri.getLastPathSegment(); // the other required columns
            if (name.equals("Challenge")) values.put("Theme", "t");
            if (name.equals("ChallengeParticipant")) values.put("Email", "a@acme.example");
            Uri row = resolver.insert(uri, values);
            // Path segment 1 of the returned row URI is taken as the row id, so the row URI is
            // expected to be table/id.
            String[] id = {row.getPathSegments().get(1)};

            values.put(column, "2");
            // The URI string is the assertion message, so a failure names the table.
            assertEquals(uri.toString(), 1, resolver.update(uri, values, "_id=?", id));
            try (Cursor c = resolver.query(uri, new String[]{"_id", column}, "_id=?", id, null)) {
                assertTrue(c.moveToFirst());
                assertEquals("2", c.getString(1));
            }
            // The count of 0 on the next query holds only if the table had no other rows before
            // this insert.
            assertEquals(1, resolver.delete(uri, "_id=?", id));
            try (Cursor c = resolver.query(uri, new String[]{"_id"}, null, null, null)) {
                assertEquals(uri.toString(), 0, c.getCount());
            }
            // rows are reached through their table's URI only
            assertThrows(IllegalArgumentException.class, () -> resolver.query(row, null, null, null, null));
        }
        // A path that is not one of the tables is refused in the same way as a row URI.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(
                Uri.parse("content://" + NotebookSQLContentProvider.AUTHORITY + "/Folders"), null, null, null, null));
    }

    @Test
    public void appStartGivesTheProviderItsAuthority() {
        // The authority in the string resource is the value the app's start is expected to
        // install.
        String authority = context().getString(R.string.NotebookSQLContentProvider);
        ContentResolver resolver = context().getContentResolver();
        try {
            resolver.call(Uri.parse("content://" + authority), "setAUTHORITY", "example.other", null);
            // The derived CONTENT_URI fields follow the new authority, as the image URI shows.
            assertEquals("content://example.other/Images", NotebookSQLContentProvider.CONTENT_URI_IMAGE.toString());

            ((App) context()).onCreate();
            // After onCreate, both the authority and the derived URIs are back to the resource
            // value.
            assertEquals(authority, NotebookSQLContentProvider.AUTHORITY);
            assertEquals(Uri.parse("content://" + authority + "/Notes"), NotebookSQLContentProvider.CONTENT_URI_NOTE);
            try (Cursor c = resolver.query(NotebookSQLContentProvider.CONTENT_URI_NOTE, null, null, null, null)) {
                assertNotNull(c);
            }
        } finally {
            // AUTHORITY and the URIs are static, so they are reset even if an assertion failed;
            // otherwise the test value would stay for later code.
            new NotebookSQLContentProvider().setAUTHORITY(authority);
        }
    }
}
