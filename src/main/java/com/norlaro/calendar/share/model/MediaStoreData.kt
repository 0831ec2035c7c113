package com.norlaro.calendar.share.model

import android.net.Uri
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * Serializable so it can travel in an Intent or Bundle, and SerializedName keeps the Gson keys
 * fixed if properties are renamed.
 */
data class MediaStoreData(
    @SerializedName("id") val id: Long,
    @SerializedName("displayName") val displayName: String,
    @SerializedName("dateAdded") val dateAdded: Date,
    @SerializedName("contentUri") val contentUri: Uri,
) : Serializable
