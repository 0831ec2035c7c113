/*
 * The views of layout add_friends_birth_dialog as the Kotlin Android Extensions plugin (which this
 * build does not run) gave them to a Fragment: one property per id the dialog uses, looked up in
 * the fragment's view.
 */
package kotlinx.android.synthetic.main.add_friends_birth_dialog

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.norlaro.calendar.R
import com.norlaro.calendar.ui.birthday.view.SwitchButton
import com.norlaro.calendar.ui.weatherday.dialog.PermissionDescriptionView

/**
 * requireView throws IllegalStateException before onCreateView has returned a view and after the
 * view is destroyed. The !! throws when the id is absent from the layout.
 */
private fun <T : View> Fragment.view(id: Int): T = requireView().findViewById<T>(id)!!

/**
 * The generic result is cast to the property's type when it is read, so a layout element of
 * another class fails with ClassCastException there.
 */
val Fragment.rl_relation: RecyclerView get() = view(R.id.rl_relation)
val Fragment.tv_date: TextView get() = view(R.id.tv_date)
val Fragment.sb_switch: SwitchButton get() = view(R.id.sb_switch)
/**
 * Several ids here are typed as plain View, which gives only View members without a cast.
 */
val Fragment.cl_txt_middle: View get() = view(R.id.cl_txt_middle)
val Fragment.iv_return: View get() = view(R.id.iv_return)
val Fragment.et_name: EditText get() = view(R.id.et_name)
val Fragment.tv_name: TextView get() = view(R.id.tv_name)
val Fragment.et_call: EditText get() = view(R.id.et_call)
val Fragment.tv_phone: TextView get() = view(R.id.tv_phone)
val Fragment.icon_date: View get() = view(R.id.icon_date)
val Fragment.tv_completed: View get() = view(R.id.tv_completed)
val Fragment.permission_contacts: View get() = view(R.id.permission_contacts)
val Fragment.icon_contact: View get() = view(R.id.icon_contact)
val Fragment.portrait: ImageView get() = view(R.id.portrait)
val Fragment.tv_select_relation: TextView get() = view(R.id.tv_select_relation)
val Fragment.tv_relation: TextView get() = view(R.id.tv_relation)
val Fragment.ctl_select_relation: View get() = view(R.id.ctl_select_relation)
/**
 * Looked up by id like the others, so the layout must hold exactly this custom class under
 * permissionDescription.
 */
val Fragment.permissionDescription: PermissionDescriptionView get() = view(R.id.permissionDescription)
