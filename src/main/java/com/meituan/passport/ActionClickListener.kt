/*
 * Handles a view click by casting target to the screen, dialog or view that kind selects and
 * running that screen's action, from closing login and answering dialogs to validating and
 * submitting a new restaurant. Kind 13 and any unknown kind are handled as the search screen. A
 * target of the wrong type throws ClassCastException, and the clicked view itself is passed on
 * only by kind 1, to the positive listener.
 */
package com.meituan.passport

import android.content.Intent
import android.net.Uri
import android.view.View
import com.meituan.passport.dialogs.ConfirmDialog
import com.meituan.passport.exception.babel.LoginBiReporter
import com.meituan.passport.utils.LoginUtils
import com.sankuai.android.share.common.SharePermissionDialog
import com.sankuai.android.share.util.ShareLog
import com.meituan.passport.utils.LoginTypeUtils
import com.fenrevik.aiyum.feature.media.ImageUploader
import com.fenrevik.aiyum.feature.share.ShareChannel
import com.fenrevik.aiyum.feature.share.ShareDialog
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.ToastHelper
import com.fenrevik.aiyum.page.addrestaurant.AddRestaurantHandler
import com.fenrevik.aiyum.page.publish.FunctionConsumer
import com.fenrevik.aiyum.page.addrestaurant.YumAddRestaurantActivity
import com.fenrevik.aiyum.page.album.RestaurantSearchDialog
import com.fenrevik.aiyum.page.album.create.component.AlbumCreateHeaderView
import com.fenrevik.aiyum.page.edituserinfo.EditInfoView
import com.fenrevik.aiyum.page.home.view.CityChangeAlertView
import com.fenrevik.aiyum.page.map.component.MapPoiCardView
import com.fenrevik.aiyum.page.message.MessageListActivity
import com.fenrevik.aiyum.page.personalranking.PersonalRankingTitleBar
import com.fenrevik.aiyum.page.poi.PoiActivity
import com.fenrevik.aiyum.page.search.SearchActivity
import java.util.HashMap

// Runs one of several merged click actions, selected by kind.
class ActionClickListener(val target: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val activity = target as LoginActivity
                val provider = UserCenter.getInstance(activity).getLoginType()
                // The login type is read before cancelLogin runs, so the report names the type
                // that was in use on this screen.
                LoginBiReporter.reportCloseAndBackDefault("返回", LoginTypeUtils.getInstance().getLoginTypeName(provider))
                activity.cancelLogin()
            }
            1 -> {
                val dialog = target as ConfirmDialog
                val listener = dialog.positiveListener
                // The positive listener runs before the dismiss, and the dialog is dismissed even
                // when no listener is set.
                listener?.onClick(v)
                dialog.dismissAllowingStateLoss()
            }
            2 -> {
                val shareDialog = target as SharePermissionDialog
                val stateMachine = shareDialog.state
                if (stateMachine != null) {
                    // With a pending state the permission callback retries its action.
                    shareDialog.listener?.open()
                } else {
                    // Open this app's system settings page
                    val act = shareDialog.activity
                    // Starting the settings activity can throw, for example when no activity
                    // handles the intent; the failure is only logged.
                    try {
                        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                        val packageName = act.packageName
                        intent.setData(Uri.fromParts("package", packageName, null))
                        act.startActivity(intent)
                    } catch (unused: Exception) {
                        ShareLog.log("open app setting failed")
                    }
                    // needsCheck is set whether or not the settings page opened.
                    shareDialog.needsCheck = true
                }
            }
            3 -> {
                val sharePanel = target as ShareDialog
                sharePanel.onItemClick(ShareChannel.WEIXIN_FRIENDS)
            }
            4 -> {
                val activity = target as YumAddRestaurantActivity
                // Focus is cleared before validation; when nothing has focus this step is skipped.
                activity.getCurrentFocus()?.clearFocus()
                val formValid = activity.isFormValid()
                val analyticsParams = HashMap<String, Any>()
                // click_type is "1" for a valid form and "0" otherwise, and the event is reported
                // before any submit starts or any toast is shown.
                analyticsParams.put("click_type", if (formValid) "1" else "0")
                StatisticsReporter.reportPageEvent(activity, "b_yum_070uyre0_mc", analyticsParams, false)
                if (formValid) {
                    // Hiding the submit button with GONE means it cannot be tapped again while the
                    // loading view is shown.
                    activity.submitButton.visibility = View.GONE
                    activity.loadingView?.setLoadingText("添加餐厅中")
                    activity.loadingView?.visibility = View.VISIBLE

                    val photoUrl = activity.photoUrl
                    if (photoUrl != null) {
                        // With a photo, the upload runs first and its result is passed to
                        // AddRestaurantHandler kind 0. Without one, the restaurant is submitted
                        // with null.
                        val fut = ImageUploader(activity, "yumcontentpicture", 1200).uploadAsync(photoUrl)
                        val consumer = AddRestaurantHandler(activity, 0)
                        // The handler is attached to the upload result, so submission waits for
                        // the upload instead of running here.
                        fut.thenAccept(FunctionConsumer(consumer))
                    } else {
                        activity.submitRestaurant(null)
                    }
                } else {
                    val act = activity
                    val name = activity.nameEditText
                    // Null text counts as length 0 for both fields.
                    val nameLen = name.getText()?.length ?: 0
                    val address = activity.addressEditText
                    val addrLen = address.getText()?.length ?: 0
                    var hasLocation = false
                    // A location counts only when both latitude and longitude strings are
                    // non-empty. For example, a set latitude with an empty longitude gives false.
                    if (activity.latitude.length > 0) {
                        hasLocation = activity.longitude.length > 0
                    }
                    when {
                        // Only the first failing rule shows a toast, in this order: empty name,
                        // missing location, name over 45 characters, address over 100. An invalid
                        // form that matches none of these shows no toast.
                        nameLen == 0 -> ToastHelper.showShortToast(act, "请填写餐厅名称")
                        !hasLocation -> ToastHelper.showShortToast(act, "请选择餐厅位置")
                        nameLen > 45 -> ToastHelper.showShortToast(act, "餐厅名称过长，请修改后重试")
                        addrLen > 100 -> ToastHelper.showShortToast(act, "餐厅地址过长，请修改后重试")
                    }
                }
            }
            5 -> {
                val dialog = target as RestaurantSearchDialog
                dialog.clearSearchFocus()
                // Search focus is cleared before the listener runs, and the dismiss comes last.
                // toList passes a new list, so later changes to candidateItems do not alter what
                // the listener received.
                dialog.confirmedListener?.onRestaurantsConfirmed(dialog.candidateItems.toList())
                dialog.dismiss()
            }
            6 -> {
                val interactionComponent = target as AlbumCreateHeaderView
                val actionListener = interactionComponent.onActionButtonClickedListener
                actionListener?.invoke()
            }
            7 -> {
                val dialog = target as EditInfoView
                // The field is emptied and refocused before the counter refresh, so the counter is
                // computed from the empty text.
                dialog.inputField.setText("")
                dialog.inputField.requestFocus()
                dialog.refreshCounter()
            }
            8 -> {
                val dialog = target as CityChangeAlertView
                val newCity = dialog.newCity
                // Nothing happens when no new city is set. Otherwise the change callback is handed
                // to dismiss as a lambda rather than invoked here.
                if (newCity != null) {
                    dialog.logger.log("change button tapped, newCity: " + newCity.cityName)
                    dialog.dismiss { dialog.onChange?.invoke(newCity) }
                }
            }
            9 -> {
                val sheet = target as MapPoiCardView
                sheet.navigateToPoi()
            }
            10 -> {
                (target as MessageListActivity).finish()
            }
            11 -> {
                val component = target as PersonalRankingTitleBar
                component.onBackButtonClickedListener?.invoke()
            }
            12 -> {
                (target as PoiActivity).finish()
            }
            else -> {
                val activity = target as SearchActivity
                // The click is tracked before the search from the input starts.
                activity.trackButtonClick("search")
                activity.searchFromInput()
            }
        }
    }
}
