/*
 * Acts as both a ContentProvider and a SharedPreferences, forwarding each call to a
 * ContentPreferenceStore. The no-argument constructor serves the provider role and creates its
 * ProviderDelegate lazily on first use. The three-argument constructor instead builds a PrefsImpl
 * around this instance, and only objects made that way can answer the SharedPreferences methods.
 */
package com.selmeno.v2

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.net.Uri
import com.selmeno.v2.stat.prefs.ContentPreferenceStore
import com.selmeno.v2.stat.prefs.PrefsImpl
import com.selmeno.v2.stat.prefs.ProviderDelegate

class TTKPreferences() : ContentProvider(), SharedPreferences {
    private var prefsImpl: PrefsImpl? = null

    private var provider: ProviderDelegate? = null

    /**
     * Created on first call rather than at construction because a ContentProvider's context is
     * only set once the system attaches it, which happens before onCreate runs.
     */
    private fun getProvider(): ProviderDelegate {
        if (provider == null) {
            provider = ContentPreferenceStore(context)
        }
        return provider!!
    }

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return getProvider().delete(uri, selection, selectionArgs)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return getProvider().insert(uri, values)
    }

    /**
     * This is normally the first provider call, so it creates the delegate that later calls reuse.
     */
    override fun onCreate(): Boolean {
        return getProvider().onCreate()
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return getProvider().query(
            uri, projection, selection, selectionArgs,
            sortOrder
        )
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return getProvider().update(
            uri, values, selection, selectionArgs
        )
    }

    override fun getType(uri: Uri): String? {
        return getProvider().getType(uri)
    }

    /**
     * Leaves provider unset; it is still created lazily if a provider method is called on this
     * instance.
     */
    constructor(context: Context, name: String, mode: Int) : this() {
        prefsImpl = ContentPreferenceStore(context, name, mode, this)
    }

    /**
     * Every SharedPreferences method dereferences prefsImpl with !!, so on an instance built by
     * the no-argument constructor each one throws NullPointerException.
     */
    override fun getAll(): MutableMap<String, *> {
        return prefsImpl!!.all
    }

    override fun getString(s: String?, s1: String?): String? {
        return prefsImpl!!.getString(s, s1)
    }

    override fun getStringSet(
        s: String?,
        set: MutableSet<String>?
    ): MutableSet<String> {
        return prefsImpl!!.getStringSet(s, set)
    }

    override fun getInt(s: String?, i: Int): Int {
        return prefsImpl!!.getInt(s, i)
    }

    override fun getLong(s: String?, l: Long): Long {
        return prefsImpl!!.getLong(s, l)
    }

    override fun getFloat(s: String?, v: Float): Float {
        return prefsImpl!!.getFloat(s, v)
    }

    override fun getBoolean(s: String?, b: Boolean): Boolean {
        return prefsImpl!!.getBoolean(s, b)
    }

    override fun contains(s: String?): Boolean {
        return prefsImpl!!.contains(s)
    }

    /**
     * Writes go through the store's own editor; this class adds no behaviour to it.
     */
    override fun edit(): SharedPreferences.Editor {
        return prefsImpl!!.edit()
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        prefsImpl!!.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        prefsImpl!!.unregisterOnSharedPreferenceChangeListener(listener)
    }

}
