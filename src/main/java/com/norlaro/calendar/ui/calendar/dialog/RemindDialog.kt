/*
 * Dialog fragment that lists options in a RecyclerView through RemindAdapter and reports the
 * tapped one to a host listener. newInstance stores the preselected position in the arguments
 * bundle. initView must run before initData, since initData attaches the lateinit adapter,
 * restores the selection and wires clicks. initEvent makes the close icon dismiss. A tap forwards
 * position and name to the listener given to setOnClickListener, then closes the dialog.
 */
package com.norlaro.calendar.ui.calendar.dialog

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.norlaro.calendar.R
import com.norlaro.calendar.base.dialog.BaseDialogFragment
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.ui.calendar.adapter.RemindAdapter

class RemindDialog : BaseDialogFragment() {
    private lateinit var mRemindAdapter: RemindAdapter

    private var mSelectedPos = 0

    override fun getLayoutId() = R.layout.dialog_remind

    override fun initData() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_remind)
        recyclerView.adapter = mRemindAdapter
        // The bundle value wins, and the field is only the fallback when arguments are null or
        // lack the key; for example, newInstance(2) restores 2.
        mSelectedPos = arguments?.getInt(ARG_SELECTED_POS, mSelectedPos) ?: mSelectedPos
        mRemindAdapter.setSelectedPos(mSelectedPos)

        mRemindAdapter.setOnClickListener(object : RemindAdapter.OnClickListener {
            override fun onRemindClick(position: Int, nameStr: String) {
                logInfo("RemindDialog", " position : " + position + "  nameStr : " + nameStr)
                // With no listener set, the tap is only logged and the dialog still closes.
                mOnClickListener?.onRemindClick(position, nameStr)
                dismiss()
            }
        })
    }

    override fun initEvent() {
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
    }


    override fun onDestroyView() {

        super.onDestroyView()
    }

    override fun initView() {
        mRemindAdapter = RemindAdapter()
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        mOnClickListener = onClickListener

    }

    /**
     * Not stored in the arguments bundle, so any newly created instance needs the caller to set it
     * again.
     */
    private var mOnClickListener: OnClickListener? = null

    interface OnClickListener {
        fun onRemindClick(position: Int, nameStr: String)
    }

    companion object {
        const val TAG = "RemindDialog"
        private const val ARG_SELECTED_POS = "selected_pos"

        fun newInstance(): RemindDialog {
            return newInstance(0)
        }

        fun newInstance(selectedPos: Int): RemindDialog {
            val args = Bundle()
            args.putInt(ARG_SELECTED_POS, selectedPos)
            val fragment = RemindDialog()
            fragment.arguments = args
            // The selection is kept in the arguments bundle and mirrored in a field.
            fragment.mSelectedPos = selectedPos
            return fragment
        }
    }
}
