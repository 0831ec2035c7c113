package com.norlaro.calendar.share.model

import android.net.Uri
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * Serializable so it can travel in an Intent or Bundle, and SerializedName keeps the Gson keys
 * fixed if properties are renamed. Uri is not Serializable, so the data is written as a form that
 * holds the Uri as its text.
 */
data class MediaStoreData(
    @SerializedName("id") val id: Long,
    @SerializedName("displayName") val displayName: String,
    @SerializedName("dateAdded") val dateAdded: Date,
    @SerializedName("contentUri") val contentUri: Uri,
) : Serializable {
    private fun writeReplace(): Any = Written(id, displayName, dateAdded, contentUri.toString())

    private class Written(val id: Long, val displayName: String, val dateAdded: Date, val contentUri: String) : Serializable {
        private fun readResolve(): Any = MediaStoreData(id, displayName, dateAdded, Uri.parse(contentUri))
    }
}
