package com.norlaro.calendar.cache

import android.content.Context
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Objects kept on disk under a key, one file each in the app's cache folder.
 */
class DataCache private constructor(private val dir: File) {

    fun put(key: String, value: Serializable) {
        ObjectOutputStream(File(dir, key).outputStream()).use { it.writeObject(value) }
    }

    /**
     * Null when nothing is stored under the key or it cannot be read.
     */
    fun getAsObject(key: String): Any? {
        val file = File(dir, key)
        if (!file.exists()) return null
        return try {
            ObjectInputStream(file.inputStream()).use { it.readObject() }
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        @JvmStatic
        fun get(context: Context): DataCache {
            val dir = File(context.cacheDir, "DataCache")
            dir.mkdirs()
            return DataCache(dir)
        }
    }
}
