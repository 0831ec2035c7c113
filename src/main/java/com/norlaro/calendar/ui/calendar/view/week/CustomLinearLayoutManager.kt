/*
 * A LinearLayoutManager whose two visible-item lookups only delegate to the parent class. It
 * therefore behaves like the stock vertical manager, with the context kept as a public property.
 */
package com.norlaro.calendar.ui.calendar.view.week

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class CustomLinearLayoutManager(var context: Context) : LinearLayoutManager(context) {

    override fun findFirstCompletelyVisibleItemPosition(): Int {
        return super.findFirstCompletelyVisibleItemPosition()
    }

    override fun findLastCompletelyVisibleItemPosition(): Int {
        return super.findLastCompletelyVisibleItemPosition()
    }
}
