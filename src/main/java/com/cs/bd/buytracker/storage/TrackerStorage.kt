package com.cs.bd.buytracker.storage

import com.cs.bd.buytracker.data.http.model.vrf.Event
import com.cs.bd.buytracker.data.http.model.vrf.UserInfo

/**
 * Where the tracker keeps the user's info and the events still to post.
 */
interface TrackerStorage {
    fun getUserInfo(): UserInfo

    fun saveEvent(event: Event)
}
