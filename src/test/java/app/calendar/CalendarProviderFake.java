/*
 * Replaces the system calendar provider with one in-memory SQLite database. Its calendars, events
 * and reminders tables start with only an _id column and gain typed columns as inserts bring them.
 * Every operation takes the table name from the URI's last path segment and passes selection,
 * arguments and sort order to SQLite unchanged.
 */
package app.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

/** The system calendar provider for tests: calendars, events and reminders tables in memory. */
public class CalendarProviderFake extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives a database that exists only in memory for this provider instance.
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"calendars", "events", "reminders"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        }
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getLastPathSegment();
        // Refuses a calendars insert unless CALLER_IS_SYNCADAPTER is "true", so a helper that
        // leaves out that query parameter fails here.
        if (table.equals("calendars") && !"true".equals(uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER))) {
            throw new IllegalArgumentException("only a sync adapter may insert calendars");
        }
        for (String column : values.keySet()) {   // columns are added, typed as the platform's, as rows bring them
            // Number values get INTEGER columns; strings and null values get TEXT columns.
            String type = values.get(column) instanceof Number ? " INTEGER" : " TEXT";
            try {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + type);
            } catch (android.database.sqlite.SQLiteException alreadyThere) {
                // a cached "SELECT *" would not show a column added since, so the ALTER itself tells
            }
        }
        // Strips the query before appending the new row id, so a calendars insert returns a URI
        // like .../calendars/1 without the sync-adapter parameter.
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insert(table, null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A null projection returns every column added so far; grouping and having are not used.
        return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(uri.getLastPathSegment(), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(uri.getLastPathSegment(), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        // Reports no MIME type for any URI.
        return null;
    }
}
