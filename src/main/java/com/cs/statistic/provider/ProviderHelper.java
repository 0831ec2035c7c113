/*
 * Serves content-provider calls from the statistics database. Each CRUD call maps its URI's first
 * path segment to one of the three listed tables and passes its other arguments to SQLiteDatabase.
 * call reads and writes single values by key in key_value. onCreate must run first, because it
 * initialises the database manager that db() reads.
 */
package com.cs.statistic.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.sdk.statistic.db.DatabaseManager;

import java.util.Arrays;
import java.util.List;

/**
 * The statistics database as a content provider, for the app's other processes:
 * content://AUTHORITY/TABLE for the statistic, activity_lifecycle and key_value tables, and the
 * calls "get" and "put" on key_value.
 */
public class ProviderHelper {

  private static final List<String> TABLES =
      Arrays.asList("statistic", "activity_lifecycle", "key_value");

  private final Context context;

  public ProviderHelper(Context context) {
    this.context = context;
  }

  public boolean onCreate() {
    DatabaseManager.INSTANCE.init(context, context.getPackageName());
    return true;
  }

  private SQLiteDatabase db() {
    return DatabaseManager.INSTANCE.getDatabase();
  }

  /**
   * A URI with no path segment gives null, which the list does not contain, so it fails the same
   * way as an unknown table name.
   */
  private static String table(Uri uri) {
    String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
    if (!TABLES.contains(table)) {
      throw new IllegalArgumentException("Unknown uri: " + uri);
    }
    return table;
  }

  public String getType(Uri uri) {
    return "vnd.android.cursor.dir/" + table(uri);
  }

  public Cursor query(
      Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    return db().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
  }

  public Uri insert(Uri uri, ContentValues values) {
    long id = db().insert(table(uri), null, values);
    // SQLite's insert returns -1 on failure, which becomes null here; otherwise the new row id is
    // appended, e.g. …/statistic/5.
    return id < 0 ? null : ContentUris.withAppendedId(uri, id);
  }

  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return db().update(table(uri), values, selection, selectionArgs);
  }

  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return db().delete(table(uri), selection, selectionArgs);
  }

  public Bundle call(String method, String arg, Bundle extra) {
    if ("put".equals(method) && extra != null) {
      ContentValues values = new ContentValues();
      values.put("_key", arg);
      values.put("_value", extra.getString("value"));
      // CONFLICT_REPLACE replaces a row that clashes on a unique constraint instead of failing; a
      // missing value extra stores null.
      db().insertWithOnConflict("key_value", null, values, SQLiteDatabase.CONFLICT_REPLACE);
      return null;
    }
    if ("get".equals(method)) {
      Bundle result = new Bundle();
      try (Cursor c = db().query("key_value", new String[] {"_value"}, "_key = ?",
          new String[] {arg}, null, null, null)) {
        // An absent key gives a bundle whose value is null, not a null bundle.
        result.putString("value", c.moveToFirst() ? c.getString(0) : null);
      }
      return result;
    }
    // Unknown methods, and put without extras, return null.
    return null;
  }
}
