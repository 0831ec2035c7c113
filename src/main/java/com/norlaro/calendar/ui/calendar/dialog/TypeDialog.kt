/*
 * Dialog fragment presenting options in a RecyclerView via TypeAdapter and returning the picked
 * one to its host. newInstance saves the preselected position in the arguments bundle. The
 * lateinit adapter is created in initView and must exist before initData attaches it, restores the
 * selection and hooks up clicks. initEvent closes the dialog from the close icon. A tap hands
 * position and name to the listener from setOnClickListener, then dismisses.
 */
package com.norlaro.calendar.ui.calendar.dialog

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.norlaro.calendar.R
import com.norlaro.calendar.base.dialog.BaseDialogFragment
import com.norlaro.calendar.log.logInfo
import com.norlaro.calendar.ui.calendar.adapter.TypeAdapter

class TypeDialog : BaseDialogFragment() {

    private lateinit var mTypeAdapter: TypeAdapter

    private var mSelectedPos: Int = 0

    override fun getLayoutId(): Int = R.layout.dialog_type

    override fun initData() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_type)
        recyclerView.adapter = mTypeAdapter
        // The bundled value overrides the field, which serves only when arguments are null or the
        // key is absent; for example, newInstance(1) restores 1.
        mSelectedPos = arguments?.getInt(KEY_SELECTED_POS, mSelectedPos) ?: mSelectedPos
        mTypeAdapter.setSelectedPos(mSelectedPos)
        mTypeAdapter.setOnClickListener(object : TypeAdapter.OnClickListener {
            override fun onTypeClick(position: Int, nameStr: String) {
                logInfo(TAG, " position : $position   nameStr : $nameStr")
                // Without a listener, the tap is only logged and the dialog still dismisses.
                mOnClickListener?.onTypeClick(position, nameStr)
                dismiss()
            }
        })
    }

    override fun initEvent() {
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
    }

    override fun initView() {
        mTypeAdapter = TypeAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setOnClickListener(onClickListener: OnClickListener) {
        mOnClickListener = onClickListener

    }

    /**
     * Not kept in the arguments, so every new instance needs setOnClickListener called again.
     */
    private var mOnClickListener: OnClickListener? = null

    interface OnClickListener {
        fun onTypeClick(position: Int, nameStr: String)
    }


    companion object {
        const val TAG = "TypeDialog"

        private const val KEY_SELECTED_POS = "selected_pos"

        fun newInstance(): TypeDialog {
            return newInstance(0)
        }

        fun newInstance(selectedPos: Int): TypeDialog {
            val args = Bundle()
            args.putInt(KEY_SELECTED_POS, selectedPos)
            val fragment = TypeDialog()
            fragment.arguments = args
            // The selected position is kept in the bundle and in this field.
            fragment.mSelectedPos = selectedPos
            return fragment
        }
    }
}
