/*
 * Runs one subscription screen that plays a looping video and a looping PAG animation, shows a tip
 * for the first offered product, and links two titles in its privacy text to web dialogs. The
 * lateinit view fields are set only in initView, so initData, initEvent, onPause and onResume need
 * it to have run first. initEvent wires the buttons and then calls initPay and loadStyle.
 * renderProducts stores the product the subscribe button pays for. Closing, pressing back and
 * finishing a payment all leave by dispatching the finish event.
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

class SubStyle1 : BaseSubStyle() {
    private lateinit var closeButton: ImageView
    private lateinit var subscribeButton: RelativeLayout
    private lateinit var tipView: TextView
    private lateinit var privacyView: TextView
    private lateinit var videoView: VideoView
    private lateinit var pageViewLayout: RelativeLayout
    private lateinit var pageView: PAGView

    /**
     * Called from the video's prepared listener; it starts playback only if it is not already
     * running, and looping makes the video restart when it reaches its end.
     */
    private fun playLooping(mediaPlayer: MediaPlayer) {
        if (!mediaPlayer.isPlaying) {
            mediaPlayer.start()
        }
        mediaPlayer.isLooping = true
    }

    /**
     * The toast appears only on success, but the screen is finished in either case.
     */
    override fun onPayFinished(isSuccess: Boolean) {
        if (isSuccess) {
            Toast.makeText(requireActivity(), getString(R.string.successed), Toast.LENGTH_LONG).show()
        }
        dispatchEvent(SubFragmentInterface.Event.finish)
    }

    /**
     * Only the first product is kept, in the shared product field that the subscribe and close
     * handlers read; an empty list shows a failure toast and leaves product as it was.
     */
    override fun renderProducts(subProducts: List<BaseProduct>) {
        if (subProducts.isNotEmpty()) {
            val subProduct = subProducts[0]
            product = subProduct
            // For an AliSubProduct the price part is symbol, price, "/" and period joined, e.g.
            // "$", "9.9" and "month" give "$9.9/month". Product types other than these two leave
            // tipView unchanged.
            if(subProduct is AliSubProduct){
                val getTipStr = getString(R.string.sub_style_tip1)
                val sprintf = String.format(getTipStr, subProduct.discountDuration, subProduct.currency_symbol+subProduct.price+"/"+subProduct.subPeriod)
                tipView.text = sprintf
            }else if(subProduct is WechatProduct){
                val getTipStr = getString(R.string.sub_wx_style_tip1)
                val sprintf = String.format(getTipStr, subProduct.wechatSubPeriod)
                tipView.text = sprintf
            }
        } else {
            Toast.makeText(requireActivity(), getString(R.string.failed), Toast.LENGTH_SHORT).show()
        }
    }

    override fun initData() {
        videoView.setOnPreparedListener {
            playLooping(it)
        }
        // Builds an android.resource URI from the package name and raw resource id; playback
        // begins only once the prepared listener fires.
        videoView.setVideoURI(Uri.parse("android.resource://${requireActivity().packageName}/${R.raw.sub_1}"))
        // The animation loops because initView set repeatCount to -1.
        pageView.composition = PAGFile.Load(context?.assets, "subscribe/sub_style_1.pag")
        pageView.play()
        try {
            // Highlight and link the first and last 《…》 titles in the privacy text
            val content = resources.getString(R.string.sub_style_1_privacy)
            // For "Read 《A》 and 《B》", indexOf gives 5 and 8, so the first span covers "《A》"
            // including both brackets; lastIndexOf gives the second title. With a single title
            // both ranges are the same.
            val indexStr1 = content.indexOf("《")
            val indexStr2 = content.indexOf("》") + 1
            val indexStr3 = content.lastIndexOf("《")
            val indexStr4 = content.lastIndexOf("》") + 1
            val indexArr = arrayOf(indexStr1, indexStr2, indexStr3, indexStr4)
            // If the text has no 《, the index is -1, setSpan throws, the empty catch swallows it,
            // and privacyView keeps its layout text.
            val style = SpannableString(content)

            style.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.text_sub_style1_privacy)), indexArr[0], indexArr[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            style.setSpan(StyleSpan(Typeface.NORMAL), indexArr[0], indexArr[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Tapping the first title opens the privacy web page as a dialog in this fragment's
            // child fragment manager; its dismiss callback does nothing.
            style.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val privacyFragment = PrivacyWebFragment.factory.newInstance("http://resource.example/calendar/privacy.html", getString(R.string.privacy_title), object : PrivacyWebFragment.DismissCallback {
                        override fun onDismiss() {
                        }
                    })
                    privacyFragment.show(childFragmentManager, PrivacyWebFragment.factory.javaClass.simpleName)
                }

                // Removing the underline leaves the color span as the only visible mark of the
                // link.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, indexArr[0], indexArr[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            style.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.text_sub_style1_privacy)), indexArr[2], indexArr[3], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            style.setSpan(StyleSpan(Typeface.NORMAL), indexArr[2], indexArr[3], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The second title opens the service terms page in the same kind of dialog, under a
            // different title string.
            style.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val serviceFragment = PrivacyWebFragment.factory.newInstance("http://resource.example/calendar/service.html", getString(R.string.privacy_user_title), object : PrivacyWebFragment.DismissCallback {
                        override fun onDismiss() {
                        }
                    })
                    serviceFragment.show(childFragmentManager, PrivacyWebFragment.factory.javaClass.simpleName)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, indexArr[2], indexArr[3], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            privacyView.text = style
            // LinkMovementMethod is what routes taps to the ClickableSpans; without it the titles
            // would be colored but not clickable.
            privacyView.movementMethod = LinkMovementMethod.getInstance()
        } catch (e: Exception) {
        }
    }

    override fun initEvent() {
        super.initEvent()
        closeButton.setOnClickListener {
            // The Click event is reported with "2" only if renderProducts has stored a product;
            // the screen finishes either way.
            val prod = product
            prod?.apply {
                listener?.reportEvent(StatisticEvent.Click, productId, sceneValue, sourceType,"2")
            }
            dispatchEvent(SubFragmentInterface.Event.finish)
        }

        subscribeButton.setOnClickListener {
            // Until renderProducts has stored a product, tapping subscribe does nothing.
            product?.apply {
                startPay(this)
            }
        }

        getActivity()?.apply {
            initPay(this)
        }
        loadStyle()
    }

    override fun initView() {
        // sourceType is "2" when online and "1" otherwise; it is sent with every reported event.
        sourceType = if (isOnline()) "2" else "1"
        // Reads the first entry of skus2, so skus2 must be non-empty when initView runs.
        listener?.reportEvent(StatisticEvent.Show, skus2[0].skuid, sceneValue, sourceType,"")
        getView()?.apply {
            closeButton = findViewById(R.id.sub_close)!!
            closeButton.alpha = getButtonAlpha2()
            subscribeButton = findViewById(R.id.sub_style1_kt)!!
            tipView = findViewById(R.id.sub_style1_tip)!!
            privacyView = findViewById(R.id.sub_policy)!!
            videoView = findViewById(R.id.style1_v_v)!!
            pageViewLayout = findViewById(R.id.style1_v_h)!!
            // The PAG view is created in code and added to the layout, filling its parent and
            // aligned to the bottom.
            pageView = PAGView(context)
            pageView.apply {
                repeatCount = -1
                val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams = params
            }
            pageViewLayout.addView(pageView)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so while the fragment is active a back
        // press finishes the screen instead of the default back action.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                dispatchEvent(SubFragmentInterface.Event.finish)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sub_style_1
    }

    override fun onPause() {
        super.onPause()
        // Pausing and resuming the video follow the fragment's lifecycle.
        videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView.resume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns false for every key, so no key is reported as handled here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }
}
