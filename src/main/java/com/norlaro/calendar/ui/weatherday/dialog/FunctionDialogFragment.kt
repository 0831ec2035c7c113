package com.norlaro.calendar.ui.weatherday.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.norlaro.calendar.R
import com.norlaro.calendar.databinding.DialogFragmentFunctionBinding
import java.util.Calendar

/**
 * 功能引导弹窗：每天推荐八个功能中的一个，点击后把功能序号(1~8)交给回调
 */
class FunctionDialogFragment : DialogFragment() {

    private var onSelected: ((Int) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogFragmentFunctionBinding.inflate(inflater, container, false)
        val titles = resources.getStringArray(R.array.function_titles)
        val index = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % titles.size + 1
        binding.titleView.text = titles[index - 1]
        binding.rightIcon.setOnClickListener { dismiss() }
        binding.cardView.findViewById<View>(R.id.tvFunctionGo).setOnClickListener {
            dismiss()
            onSelected?.invoke(index)
        }
        return binding.root
    }

    companion object {
        fun show(manager: FragmentManager, onSelected: (Int) -> Unit) {
            FunctionDialogFragment().apply { this.onSelected = onSelected }.show(manager, "FunctionDialogFragment")
        }
    }
}
