/*
 * A full-screen guide dialog that shows eight guide images in a two-column grid and passes close
 * and next taps to a listener set by the host. The host creates it with newInstance and then calls
 * setListener. The fragment never dismisses itself, so closing or moving on is up to that
 * listener. The listener is dropped when the view is destroyed, so it must be set again if the
 * view is rebuilt. Showing the dialog and each tap are reported to the event tracker.
 */
package com.norlaro.calendar.ui.weather.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norlaro.calendar.R
import com.norlaro.calendar.libs.EventTracker as Analytics

class GuidanceFragment : DialogFragment() {

    /**
     * When null, taps are still tracked but have no other effect.
     */
    private var listener: GuidanceListener? = null

    fun setListener(listener: GuidanceListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog)
        // Back presses and outside touches cannot dismiss it, so the listener callbacks are the
        // only way out.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_guidance, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the host callback together with the view.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning true consumes every touch that reaches the root view, so the touch is not
        // handled further up.
        view.setOnTouchListener { _, _ -> true }

        // 统计弹窗显示
        Analytics.trackEvent("newbie_guide_show")
        // Two columns lay the eight images out as four rows.
        val layoutManager = GridLayoutManager(requireContext(), 2)
        val adapter = GuidanceAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_guidance).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_guidance).adapter = adapter

        requireView().findViewById<ImageView>(R.id.iv_guidance_close).setOnClickListener {
            // 统计点击事件
            Analytics.trackEventWithLabel("newbie_guide_click", getString(R.string.manage_close))
            listener?.onCloseRequested()
        }
        requireView().findViewById<TextView>(R.id.tv_guidance_next).setOnClickListener {
            // 统计点击事件
            Analytics.trackEventWithLabel("newbie_guide_click", getString(R.string.manage_next))
            listener?.onNextRequested()
        }
    }

    interface GuidanceListener {
        fun onCloseRequested()
        fun onNextRequested()
    }

    companion object {
        fun newInstance(): GuidanceFragment {
            return GuidanceFragment()
        }
    }


    /**
     * 引导图适配器.
     */
    class GuidanceAdapter : RecyclerView.Adapter<GuidanceAdapter.GuidanceViewHolder>() {

        /**
         * List order is the display order, and the item count follows its size.
         */
        private val imageIds = listOf(
            R.mipmap.guide_1,
            R.mipmap.guide_2,
            R.mipmap.guide_3,
            R.mipmap.guide_4,
            R.mipmap.guide_5,
            R.mipmap.guide_6,
            R.mipmap.guide_7,
            R.mipmap.guide_8,
        )

        override fun onBindViewHolder(holder: GuidanceViewHolder, position: Int) {
            // position stays within 0 until size because getItemCount returns imageIds.size.
            holder.imageView.setImageResource(imageIds[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuidanceViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_guidance, parent, false)
            return GuidanceViewHolder(view)
        }

        override fun getItemCount(): Int {
            return imageIds.size
        }

        class GuidanceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Looked up once when the holder is created, so binding only swaps the image resource.
             */
            val imageView: ImageView = itemView.findViewById(R.id.iv_item_guidance)
        }
    }

}
