/*
 * Base of the stand-ins for the device's own content providers (calendar, contacts), which the
 * host (Robolectric) does not have: each provider's tables on SQLite, doing the real inserts,
 * queries, updates and deletes. A subclass names its database and tables; the first segment of a
 * content URI's path names the table (content://AUTHORITY/TABLE), and a subclass may read a table
 * through a view that adds columns of other tables, as the device's providers do.
 */
package standin.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public abstract class StandInProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    protected abstract String databaseName();

    /** The statements that create the tables, views and triggers. */
    protected abstract String[] schema();

    /** Where the rows of a table are read from: the table itself unless a subclass gives a view. */
    protected String readFrom(String table) {
        return table;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), databaseName(), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String statement : schema()) db.execSQL(statement);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(readFrom(table(uri)), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
