/*
 * Routes one View.OnClickListener class to six click actions, chosen by the integer `type` fixed
 * at construction, each casting `target` to the class that action needs. Types 0 through 4 have
 * their own branches and any other value falls to the else branch, so a mismatched `target` throws
 * ClassCastException at click time, not at construction. No state is kept between clicks; each
 * branch reads the target's fields as they are when the click arrives.
 */
package com.meituan.passport

import android.view.View
import com.meituan.passport.dialogs.ConfirmDialog
import com.meituan.passport.exception.babel.LoginBiReporter
import com.meituan.passport.login.fragment.DynamicAccountLoginFragment
import com.meituan.passport.utils.LoginAnalytics
import com.meituan.passport.utils.StatisticsReporter
import com.fenrevik.aiyum.page.addrestaurant.YumAddRestaurantActivity
import com.fenrevik.aiyum.page.message.MessageViewHolder
import com.fenrevik.aiyum.page.personpage.GuestPageActivity

// Shared click listener; `type` selects which screen's click action runs on `target`.
class DispatchingClickListener(
    val target: Any,
    val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val handler = target as LoginActivity.LoginDialogHandler
                LoginAnalytics.getInstance().markClosed(handler.activity, true)
                LoginBiReporter.reportCloseAndBackDefault("关闭", "-999")
                handler.activity.cancelLogin()
                return
            }
            1 -> {
                val dialog = target as ConfirmDialog
                // The optional close listener gets the clicked view before the dialog goes away;
                // with no listener the dialog is still dismissed, and dismissAllowingStateLoss
                // does not throw if the fragment state has already been saved.
                dialog.closeListener?.onClick(view)
                dialog.dismissAllowingStateLoss()
                return
            }
            2 -> {
                val fragment = target as DynamicAccountLoginFragment
                StatisticsReporter.reportClick(fragment, "b_group_hmh0nkga_mc", "c_ph4yzc83")
                return
            }
            3 -> {
                val activity = target as YumAddRestaurantActivity
                // The name field is cleared first so that the placeholder, submit button, name
                // count and clear button all refresh from the now-empty text.
                activity.nameEditText.text?.clear()
                activity.updatePlaceholders()
                activity.updateSubmitButton()
                activity.updateNameCount()
                activity.updateNameClearButton()
                return
            }
            4 -> {
                val holder = target as MessageViewHolder
                val item = holder.messageItem
                // Nothing happens unless both a listener and a current message item exist.
                holder.listener?.let {
                    if (item != null) it.onUserClick(item)
                }
                return
            }
            else -> {
                (target as GuestPageActivity).finish()
                return
            }
        }
    }
}
