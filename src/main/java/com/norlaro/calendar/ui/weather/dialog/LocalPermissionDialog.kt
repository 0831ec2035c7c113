/*
 * Asks the user to allow location access. Confirm dismisses the dialog, calls onConfirmed, then
 * requests fine and coarse location through PermissionX with an explanation callback that shows
 * nothing. On the result, onPermissionResult fires whether or not access was granted. If both
 * permissions are granted, the current address city and a permission-check event are posted on the
 * default EventBus. Otherwise a toast is shown while the activity is still alive. Close and cancel
 * only dismiss.
 */
package com.norlaro.calendar.ui.weather.dialog

import android.Manifest
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.norlaro.calendar.R
import com.norlaro.calendar.base.dialog.BaseDialogFragment
import com.norlaro.calendar.event.permission.location.LocationPermissionCheckEvent
import com.norlaro.calendar.events2.SetLocationEvent as CityChangedEvent
import com.norlaro.calendar.ui.weather.utils.WeatherUtil
import com.permissionx.guolindev.PermissionX
import org.greenrobot.eventbus.EventBus

class LocalPermissionDialog : BaseDialogFragment() {
    interface PermissionListener {
        fun onConfirmed()
        fun onPermissionResult()
    }

    /**
     * Set by the host before showing; a null listener skips both callbacks but the request still
     * runs.
     */
    var listener: PermissionListener? = null


    override fun initView() {
    }

    override fun initData() {
    }

    override fun initEvent() {
        requireView().findViewById<ImageView>(R.id.iv_permission_close)!!.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_permission_confirm)!!.setOnClickListener {
            // Captured before dismiss so the result callback, which may run after this fragment is
            // gone, still has an activity for the toast.
            val hostActivity = requireActivity()
            dismiss()
            listener?.onConfirmed()
            PermissionX.init(requireActivity())
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .onExplainRequestReason(ExplainReasonCallback)
                .request { allGranted, grantedList, deniedList ->
                    listener?.onPermissionResult()
                    // allGranted is true only when both requested permissions were granted; one
                    // denial takes the toast branch.
                    if (allGranted) {
                        val addressCity = WeatherUtil.getAddressCity()
                        EventBus.getDefault().post(CityChangedEvent(addressCity))
                        EventBus.getDefault().post(LocationPermissionCheckEvent())
                    } else {
                        // Skips the toast once the activity is finishing.
                        if (!hostActivity.isFinishing) {
                            Toast.makeText(hostActivity, R.string.list_location_err, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
        }
        requireView().findViewById<TextView>(R.id.tv_permission_cancel)!!.setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_permission_local
    }

    companion object {
        fun newInstance(): LocalPermissionDialog {
            return LocalPermissionDialog()
        }
    }
}
