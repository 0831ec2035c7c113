/*
 * Holds one tracked event and turns it into the JSON object that BuyTracker queues and posts. Its
 * Builder defaults to no attributes and to the time the builder was created, and either can be
 * replaced before build.
 */
package com.cs.bd.buytracker.data.http.model.vrf

import org.json.JSONArray
import org.json.JSONObject

/**
 * One event the tracker posts for the user: its name, attributes and when it happened.
 */
class Event private constructor(
    private val name: String,
    private val attributes: Array<String>,
    private val timestamp: Long
) {
    fun toJson(): JSONObject = JSONObject()
        .put("name", name).put("attributes", JSONArray(attributes.toList())).put("timestamp", timestamp)

    class Builder(private val name: String) {
        private var attributes = arrayOf<String>()
        private var timestamp = System.currentTimeMillis()

        fun setAttributes(attributes: Array<String>): Builder = apply { this.attributes = attributes }

        fun setTimestamp(timestamp: Long) {
            this.timestamp = timestamp
        }

        fun build(): Event = Event(name, attributes, timestamp)
    }
}
