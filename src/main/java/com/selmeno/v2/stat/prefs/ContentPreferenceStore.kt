/*
 * Every value travels as a string. A client read is a contentResolver.query with the key as the
 * first selection argument; the provider side filters its file by that key and returns key/value
 * rows. The typed getters parse the text back, and string sets are joined with NUL characters. An
 * Editor collects changes, and commit sends a clear first, then one update or delete per key,
 * calling this instance's listeners after each key. apply is the same synchronous commit.
 */
package com.selmeno.v2.stat.prefs

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

/**
 * Preferences shared by all of the app's processes through the TTKPreferences provider.
 * Built with a context alone it is the provider's side, keeping the values in the provider
 * process's own SharedPreferences file (content://AUTHORITY/NAME, key and value columns); built
 * with a name it is a process's client of that provider.
 */
class ContentPreferenceStore(
    private val context: Context,
    private val name: String,
    mode: Int,
    private val owner: SharedPreferences?
) : ProviderDelegate, PrefsImpl {

    /**
     * The !! throws if no context is given; name is left empty and owner null.
     */
    constructor(context: Context?) : this(context!!, "", Context.MODE_PRIVATE, null)

    /**
     * These listeners live only in this instance, so changes made by other processes or other
     * instances never call them; duplicates are ignored.
     */
    private val listeners = LinkedHashSet<SharedPreferences.OnSharedPreferenceChangeListener>()

    private fun uri(): Uri = Uri.parse("content://${context.packageName}$AUTHORITY_SUFFIX/$name")

    /**
     * The URI's last path segment names the provider's own SharedPreferences file; a URI without a
     * path uses "ttk".
     */
    private fun file(uri: Uri): SharedPreferences =
        context.getSharedPreferences(uri.lastPathSegment ?: "ttk", Context.MODE_PRIVATE)

    // ---- provider side ----

    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        // A null projection gives key then value, which read and getAll rely on when they index
        // columns 0 and 1.
        val columns = projection ?: arrayOf(KEY, VALUE)
        val cursor = MatrixCursor(columns)
        for ((key, value) in file(uri).all) {
            // Only the first selection argument is matched; with no arguments every entry is
            // returned.
            if (selectionArgs.isNullOrEmpty() || selectionArgs[0] == key) {
                cursor.addRow(columns.map { if (it == KEY) key else value?.toString() })
            }
        }
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        update(uri, values, null, null)
        return uri
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        // Values without a key change nothing and report 0 rows.
        val key = values?.getAsString(KEY) ?: return 0
        // putString with a null value removes the key, as SharedPreferences defines.
        file(uri).edit().putString(key, values.getAsString(VALUE)).apply()
        return 1
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val edit = file(uri).edit()
        // No selection arguments clears the whole file; otherwise each argument is a key to
        // remove. The method reports 1 whatever was actually removed.
        if (selectionArgs.isNullOrEmpty()) edit.clear() else selectionArgs.forEach { edit.remove(it) }
        edit.apply()
        return 1
    }

    override fun getType(uri: Uri): String = "vnd.android.cursor.dir/vnd.ttk.prefs"

    // ---- client side ----

    private fun read(key: String?): String? {
        // A null key returns null without querying, and only the first row's value is used.
        context.contentResolver.query(uri(), null, null, arrayOf(key ?: return null), null)?.use {
            if (it.moveToFirst()) return it.getString(1)
        }
        return null
    }

    override fun getAll(): MutableMap<String, *> {
        val all = HashMap<String, String?>()
        // A null cursor gives an empty map, and every value comes back as a string, not as the
        // type it was put with.
        context.contentResolver.query(uri(), null, null, null, null)?.use {
            while (it.moveToNext()) all[it.getString(0)] = it.getString(1)
        }
        return all
    }

    override fun getString(key: String?, defValue: String?): String? = read(key) ?: defValue

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String> =
        read(key)?.let { if (it.isEmpty()) mutableSetOf<String>() else it.split('\u0000').toMutableSet() } ?: defValues ?: mutableSetOf()

    /**
     * Text that does not parse falls back to the default, so a stored "abc" read with getInt gives
     * defValue.
     */
    override fun getInt(key: String?, defValue: Int): Int = read(key)?.toIntOrNull() ?: defValue

    override fun getLong(key: String?, defValue: Long): Long = read(key)?.toLongOrNull() ?: defValue

    override fun getFloat(key: String?, defValue: Float): Float = read(key)?.toFloatOrNull() ?: defValue

    /**
     * toBoolean is true only for "true", ignoring case; any other stored text gives false, not
     * defValue.
     */
    override fun getBoolean(key: String?, defValue: Boolean): Boolean = read(key)?.toBoolean() ?: defValue

    /**
     * Any stored value counts, even one put with a different type.
     */
    override fun contains(key: String?): Boolean = read(key) != null

    override fun edit(): SharedPreferences.Editor = Editor()

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        listener?.let { listeners.add(it) }
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        listeners.remove(listener)
    }

    private inner class Editor : SharedPreferences.Editor {
        /**
         * Insertion order sets the order of commit's writes, and null marks a removal. Putting the
         * same key again replaces the earlier change in place.
         */
        private val changes = LinkedHashMap<String, String?>()
        private var clear = false

        override fun putString(key: String, value: String?) = apply { changes[key] = value }
        override fun putStringSet(key: String, values: MutableSet<String>?) =
            apply { changes[key] = values?.joinToString("\u0000") }
        override fun putInt(key: String, value: Int) = apply { changes[key] = value.toString() }
        override fun putLong(key: String, value: Long) = apply { changes[key] = value.toString() }
        override fun putFloat(key: String, value: Float) = apply { changes[key] = value.toString() }
        override fun putBoolean(key: String, value: Boolean) = apply { changes[key] = value.toString() }
        override fun remove(key: String) = apply { changes[key] = null }
        override fun clear() = apply { clear = true }

        override fun commit(): Boolean {
            val resolver = context.contentResolver
            // The clear is sent before the per-key changes, so puts made in the same editor
            // survive it.
            if (clear) resolver.delete(uri(), null, null)
            for ((key, value) in changes) {
                if (value == null) {
                    resolver.delete(uri(), null, arrayOf(key))
                } else {
                    resolver.update(uri(), ContentValues().apply { put(KEY, key); put(VALUE, value) }, null, null)
                }
                // Listeners receive owner as the SharedPreferences argument. A clear by itself
                // notifies no one.
                listeners.forEach { it.onSharedPreferenceChanged(owner, key) }
            }
            // The resolver results are not checked.
            return true
        }

        override fun apply() {
            // Runs commit on the calling thread, so apply blocks just as commit does.
            commit()
        }
    }

    companion object {
        const val AUTHORITY_SUFFIX = ".ttk.prefs"
        private const val KEY = "key"
        private const val VALUE = "value"
    }
}
