/*
 * Shows a subscription screen with a looping background video and a PAG animation, a price tip for
 * the first offered product, and a privacy line whose two 《》-bracketed agreement names open
 * PrivacyWebFragment dialogs. initView binds the views and reports a Show event, initData starts
 * the media and builds the links, and initEvent wires the buttons and calls initPay and loadStyle.
 * renderProducts stores the chosen product in the inherited product field, which the close and
 * subscribe clicks read. Closing, pressing back and finishing payment all dispatch Event.finish.
 */
package com.norlaro.calendar.ui.subscribe.fragment

import android.content.Context
import android.graphics.Typeface
import android.media.MediaPlayer
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.activity.OnBackPressedCallback
import com.norlaro.calendar.R
import com.norlaro.calendar.libs.subscribe.bean.AliSubProduct
import com.norlaro.calendar.libs.subscribe.bean.BaseProduct
import com.norlaro.calendar.libs.subscribe.bean.WechatProduct
import com.norlaro.calendar.ui.splash.fragment.PrivacyWebFragment
import org.libpag.PAGFile
import org.libpag.PAGView

class SubStyle2 : BaseSubStyle() {

    /**
     * The view fields are lateinit and set only in initView, so it must run before initData,
     * initEvent, onPause or onResume read them, or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var closeButton: ImageView
    private lateinit var subscribeButton: RelativeLayout
    private lateinit var tipText: TextView
    private lateinit var privacyText: TextView
    private lateinit var videoView: VideoView
    private lateinit var pageView: PAGView
    private lateinit var pageViewLayout: RelativeLayout

    /**
     * Finish is dispatched whether or not payment succeeded; only success adds the toast.
     */
    override fun onPayFinished(success: Boolean) {
        if (success) {
            Toast.makeText(requireActivity(), getString(R.string.sub_success), Toast.LENGTH_LONG).show()
        }
        dispatchEvent(SubFragmentInterface.Event.finish)
    }

    /**
     * Only the first product is shown and stored; an empty list leaves product unchanged and only
     * toasts, so the subscribe button stays inert.
     */
    override fun renderProducts(products: List<BaseProduct>) {
        if (products.isEmpty()) {
            Toast.makeText(requireActivity(), getString(R.string.product_none), Toast.LENGTH_SHORT).show()
        } else {
           val product = products.first()
            product.apply {
                this@SubStyle2.product = this

                if (this is AliSubProduct) {
                    // For example, symbol ¥, price 18 and period month fill the tip with
                    // "¥18/month". Product types other than these two leave tipText unchanged.
                    tipText.text = String.format(
                        getString(R.string.sub_style_tip1),
                        discountDuration,
                        currency_symbol + price + "/" + subPeriod
                    )
                } else if (this is WechatProduct) {
                    tipText.text = String.format(getString(R.string.sub_wx_style_tip1), wechatSubPeriod)
                }
            }
        }
    }

    override fun initData() {
        // 视频播放
        videoView.apply {
            // Playback waits for the player to be prepared; startLooping then makes the clip
            // repeat.
            setOnPreparedListener {
                startLooping(it)
            }
            setVideoURI(Uri.parse("android.resource://${requireActivity().packageName}/${R.raw.sub_style_2}"))
        }

        // pag动画播放
        pageView.apply {
            composition = PAGFile.Load(this@SubStyle2.context?.assets, "subscribe/sub_style_2.pag")
            play()
        }

        // If a bracket is missing, indexOf yields -1, so a start becomes negative or exceeds its
        // end. setSpan then throws, the catch swallows it, and privacyText keeps its layout text
        // without links.
        try {
            // 《》中的两段协议名高亮并可点击
            val index = IntArray(4)
            var text = resources.getString(R.string.sub_style_2_privacy)
            // For "Read 《A》 and 《B》" the indices are 5, 8, 13 and 16, giving spans [5,8) and
            // [13,16); the +1 makes the exclusive end include 》. With only one pair, both spans
            // cover the same range.
            index[0] = text.indexOf("《", 0)
            index[1] = text.indexOf("》", 0) + 1
            index[2] = text.lastIndexOf("《")
            index[3] = text.lastIndexOf("》") + 1
            val ss = SpannableString(text)
            ss.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.transparent_textColor_50)),
                index[0],
                index[1],
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ss.setSpan(StyleSpan(Typeface.NORMAL), index[0], index[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Opens the privacy page as a dialog on the child fragment manager; the dismiss
            // callback does nothing.
            ss.setSpan(object : ClickableSpan() {
                override fun onClick(textView: View) {
                    val factory = PrivacyWebFragment
                    factory.newInstance("http://resource.example/docs/privacy.html", getString(R.string.privacy_title), object : PrivacyWebFragment.DismissCallback{
                        override fun onDismiss() {

                        }
                    }).show(childFragmentManager, factory.javaClass.simpleName)
                }

                // Drops the underline that the default link drawing adds.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, index[0], index[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.transparent_textColor_50)),
                index[2],
                index[3],
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ss.setSpan(StyleSpan(Typeface.NORMAL), index[2], index[3], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Same as the first link, but opens the user agreement page titled with
            // privacy_user_title.
            ss.setSpan(object : ClickableSpan() {
                override fun onClick(textView: View) {
                    val factory = PrivacyWebFragment
                    factory.newInstance("http://resource.example/docs/service.html", getString(R.string.privacy_user_title), object : PrivacyWebFragment.DismissCallback{
                        override fun onDismiss() {

                        }
                    }).show(childFragmentManager, factory.javaClass.simpleName)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, index[2], index[3], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            privacyText.text = ss
            // Without LinkMovementMethod, taps never reach the ClickableSpan onClick handlers.
            privacyText.movementMethod = LinkMovementMethod.getInstance()
        } catch (e: Exception) {
            // 文本格式不符时不设置链接
        }
    }

    override fun initEvent() {
        super.initEvent()
        // A Click event is reported only once a product is loaded; finish is dispatched either
        // way.
        closeButton.setOnClickListener {
            product?.let {
                listener?.reportEvent(StatisticEvent.Click, it.productId, sceneValue, sourceType,"2")
            }
            dispatchEvent(SubFragmentInterface.Event.finish)
        }
        subscribeButton.setOnClickListener {
            product?.let {
                startPay(it)
            }
        }
        // Payment is set up only while an activity is attached.
        activity?.let { initPay(it) }
        loadStyle()
    }

    override fun initView() {
        // sourceType is "2" online and "1" offline, and the close click report reuses it.
        sourceType = if (isOnline()){
            "2"
        } else {
            "1"
        }
        // skus2 must be non-empty here, or indexing it throws.
        listener?.reportEvent(StatisticEvent.Show, skus2[0].skuid, sceneValue, sourceType, "")
        view?.apply {
            // Each !! turns a missing id into a NullPointerException; if view is null, no field is
            // set.
            closeButton = findViewById(R.id.sub_close)!!
            closeButton.alpha = getButtonAlpha2()
            subscribeButton = findViewById(R.id.sub_style2_kt)!!
            tipText = findViewById(R.id.sub_style2_tip)!!
            privacyText = findViewById(R.id.sub_policy)!!
            videoView = findViewById(R.id.style2_v_v)!!
            pageViewLayout = findViewById(R.id.style2_v_h)!!
            // The PAGView is built in code and added to the placeholder layout, filling it and
            // aligned to its bottom.
            pageView = PAGView(context)
            pageView.repeatCount = -1
            pageView.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).also {
                it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            pageViewLayout.addView(pageView)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is bound to this fragment's lifecycle and enabled from the start, so back
        // dispatches finish instead of the default back handling.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(
            true
        ) {
            override fun handleOnBackPressed() {
                dispatchEvent(SubFragmentInterface.Event.finish)
            }

        })
    }

    /**
     * Starting only when not already playing avoids restarting a clip that is running; looping is
     * set on every call.
     */
    private fun startLooping(it: MediaPlayer) {
        if (!it.isPlaying) {
            it.start()
        }
        it.isLooping = true
    }

    /**
     * Pausing here and resuming in onResume stops the video while the fragment is not in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView.resume()
    }

    override fun getLayoutId(): Int = R.layout.fragment_sub_style_2

    /**
     * Back presses are handled by the callback added in onAttach, not here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = false


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
