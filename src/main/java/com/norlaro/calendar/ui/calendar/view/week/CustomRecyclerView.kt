/*
 * A RecyclerView that, on each touch-down, tells a listener whether it can scroll vertically at
 * all. It then stops its ancestors from intercepting the gesture until the finger lifts or the
 * gesture is cancelled. Its own intercept decision still comes from RecyclerView, so the nested
 * list keeps the gesture while the parent is blocked.
 */
package com.norlaro.calendar.ui.calendar.view.week

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlaro.calendar.log.logInfo

class CustomRecyclerView : RecyclerView {

    private val TAG = CustomRecyclerView::class.java.simpleName
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * Set by the owner; while it is null, the scrollability report on touch-down is skipped.
     */
    var interceptTouchEventListener: InterceptTouchEventListener? = null


    /**
     * Each shorter constructor forwards to the three-argument one, so defStyle defaults to 0.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
    }


    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {

        logInfo(TAG, "onInterceptTouchEvent e?.action ${e?.action}")
        when (e?.action) {
            MotionEvent.ACTION_DOWN -> {
                // canScrollVertically(1) checks room downward and -1 checks upward. When both are
                // false the content fits, so the listener gets false; three short rows in a tall
                // list, for example, report false.
                if (!canScrollVertically(1) && !canScrollVertically(-1)) {
                    logInfo(
                        TAG, " ACTION_DOWN 1 ${!canScrollVertically(1)}    ${
                            !canScrollVertically(
                                -1
                            )
                        }"
                    )
                    interceptTouchEventListener?.onInterceptListener(false)
                } else {
                    logInfo(
                        TAG, " ACTION_DOWN 2 ${!canScrollVertically(1)}    ${
                            !canScrollVertically(
                                -1
                            )
                        }"
                    )
                    interceptTouchEventListener?.onInterceptListener(true)
                }
                // Set on every down, whether or not the list can scroll, so the parent cannot take
                // this gesture until up or cancel.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                logInfo(
                    TAG,
                    " ACTION_MOVE  ${!canScrollVertically(1)}    ${!canScrollVertically(-1)}"
                )

                if (canScrollVertically(1)) {
                    canScrollVertically(-1)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Releases the ancestors so they can intercept later gestures again.
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }

        // Apart from logging and the parent flag, the intercept result is RecyclerView's own.
        return super.onInterceptTouchEvent(e)
    }

    /**
     * Calls callback with isB right away; nothing is stored and touch handling does not change.
     */
    fun setInterceptTouchEvent(isB: Boolean, callback: (Boolean) -> Unit) {
        callback(isB)
    }


    /**
     * Receives true when the list can scroll in at least one vertical direction at touch-down, and
     * false otherwise.
     */
    interface InterceptTouchEventListener {
        fun onInterceptListener(boolean: Boolean)
    }

}
