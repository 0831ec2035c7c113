/*
 * Requests several runtime permissions at once through the Activity Result API and reduces the
 * answers to one Boolean for the stored listener. The launcher is registered in a property
 * initializer, so this happens while the fragment is constructed.
 */
package com.norlaro.calendar.share.functions

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

class PermissionsFragment : Fragment() {
    private lateinit var listener: (isOK: Boolean) -> Unit
    private val registerForActivityResult: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { rights ->
            run {
                dispatchResult(this, rights)
            }
        }

    private fun dispatchResult(
        permissionsFragment: PermissionsFragment,
        rights: Map<String, Boolean>
    ) {
        // The first denied permission reports false and stops; true is reported only when none is
        // denied, which includes an empty map.
        for ((_, value) in rights.entries) {
            if (!value) {
                permissionsFragment.listener.let { it(false) }
                return
            }
        }
        permissionsFragment.listener.let { it(true) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
