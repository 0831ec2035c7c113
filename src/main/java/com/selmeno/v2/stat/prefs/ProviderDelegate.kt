package com.selmeno.v2.stat.prefs

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * The ContentProvider side of the SDK's preference store, which TTKPreferences hands its calls to.
 */
interface ProviderDelegate {
    fun onCreate(): Boolean
    fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor?
    fun insert(uri: Uri, values: ContentValues?): Uri?
    fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int
    fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int
    fun getType(uri: Uri): String?
}
