/*
 * Dialog fragment showing a RecyclerView of options through RepeatAdapter and passing the chosen
 * one back to the host. newInstance puts the preselected position into the arguments. initView
 * creates the adapter, which initData needs already built when it binds it, applies the saved
 * selection and registers the click callback. The close icon dismisses via initEvent. Each tap
 * reports position and name to the listener from setOnClickListener and dismisses.
 */
package com.norlaro.calendar.ui.calendar.dialog

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.norlaro.calendar.R
import com.norlaro.calendar.base.dialog.BaseDialogFragment
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.ui.calendar.adapter.RepeatAdapter

class RepeatDialog : BaseDialogFragment() {
    private lateinit var mRepeatAdapter: RepeatAdapter

    private var mSelectedPos: Int = 0

    override fun getLayoutId(): Int = R.layout.dialog_repeat

    override fun initData() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_repeat)
        recyclerView.adapter = mRepeatAdapter
        // Arguments take priority over the field, which is used only if the bundle is missing or
        // lacks the key; for example, newInstance(3) gives 3.
        mSelectedPos = arguments?.getInt(ARG_SELECTED_POS, mSelectedPos) ?: mSelectedPos
        mRepeatAdapter.setSelectedPos(mSelectedPos)
        mRepeatAdapter.setOnClickListener(object : RepeatAdapter.OnClickListener {
            override fun onRepeatClick(position: Int, nameStr: String) {
                logInfo(TAG, " position : $position   nameStr : $nameStr ")
                // If no listener was set, the choice is only logged before dismissing.
                mOnClickListener?.onRepeatClick(position, nameStr)
                dismiss()
            }
        })
    }

    override fun initEvent() {
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
    }

    override fun initView() {
        mRepeatAdapter = RepeatAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        mOnClickListener = onClickListener

    }

    /**
     * Lives only in this object and not in the bundle, so a fresh instance has no listener until
     * set again.
     */
    private var mOnClickListener: OnClickListener? = null

    interface OnClickListener {
        fun onRepeatClick(position: Int, nameStr: String)
    }


    companion object {
        const val TAG = "RepeatDialog"
        private const val ARG_SELECTED_POS = "selected_pos"

        fun newInstance(): RepeatDialog {
            return newInstance(0)
        }

        fun newInstance(selectedPos: Int): RepeatDialog {
            val args = Bundle()
            args.putInt(ARG_SELECTED_POS, selectedPos)
            val fragment = RepeatDialog()
            fragment.arguments = args
            // The selected position is kept in the arguments bundle and in this field.
            fragment.mSelectedPos = selectedPos
            return fragment
        }
    }
}
