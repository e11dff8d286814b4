/*
 * Dispatches clicks for eleven target types through one listener class, with the
 * constructor-supplied index choosing the branch. Indexes 0 to 8 and 12 have their own branches.
 * Indexes 9, 10 and 11, and any other value, fall to the final branch, which casts target to
 * ActionPanelView. A cast that does not match the index throws when the click arrives.
 */
package com.fenrevik.aiyum.app

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import com.fenrevik.aiyum.data.MediaDTO
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.page.changeavatarimage.CropImageActivity
import com.fenrevik.aiyum.page.edituserinfo.EditInfoType
import com.fenrevik.aiyum.page.edituserinfo.EditPersonalInfoActivity
import com.fenrevik.aiyum.page.feed.ImagePreviewActivity
import com.fenrevik.aiyum.page.finduser.FindUserHeaderView
import com.fenrevik.aiyum.page.home.adapter.HomeFeedAdapter
import com.fenrevik.aiyum.page.map.component.MapComponent
import com.fenrevik.aiyum.page.me.CertificateDialog
import com.fenrevik.aiyum.page.personalranking.RankingItemView
import com.fenrevik.aiyum.page.publish.DishPickerView
import com.fenrevik.aiyum.page.publish.ActionPanelView
import com.fenrevik.aiyum.page.setting.LogoutClickListener
import com.fenrevik.aiyum.page.setting.SettingActivity

// Shared click listener; actionIndex selects which target action runs.
class DialogClickListener(val target: Any, val actionIndex: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionIndex) {
            0 -> {
                val fp = target as FilterPopup
                fp.getStatisticsFragment()?.let { pageRef ->
                    StatisticsReporter.reportEvent(pageRef, "b_yum_u5b758s2_mc")
                }
                // The event is reported before the selection is cleared. Clearing all keys and
                // then notifying the grid redraws every cell as unselected.
                fp.selectedKeys.clear()
                fp.gridAdapter.notifyDataSetChanged()
            }

            1 -> {
                val cia = target as CropImageActivity
                cia.finish()
            }

            2 -> {
                // v must be non-null and carry an Int tag. A tag outside 1 to 3 does nothing, and
                // a non-Int tag throws.
                val epia = target as EditPersonalInfoActivity
                // The row's tag identifies which field to edit
                when (v!!.tag as Int) {
                    1 -> {
                        LogHelper.log("YumEditPersonalInfo", "点击昵称行")
                        epia.startEdit(EditInfoType.NICKNAME)
                    }

                    2 -> {
                        LogHelper.log("YumEditPersonalInfo", "点击简介行")
                        epia.startEdit(EditInfoType.BIO)
                    }

                    3 -> {
                        LogHelper.log("YumEditPersonalInfo", "点击家乡行")
                        epia.startEdit(EditInfoType.HOMETOWN)
                    }
                }
            }

            3 -> {
                val fuhv = target as FindUserHeaderView
                fuhv.onQuestionClickListener?.invoke()
            }

            4 -> {
                val hvh = target as HomeFeedAdapter.HeaderViewHolder
                // The header's album row; a header without a callback ignores the tap.
                hvh.callback?.onAlbumClick()
            }

            5 -> {
                val msv = target as MapComponent
                // The query is read from the LiveData's current value. A null or empty query
                // ignores the tap and leaves the keyboard open.
                val keyword = msv.searchModel.queryLive.value
                keyword?.takeIf { it.isNotEmpty() }?.let { text ->
                    msv.hideKeyboard()
                    msv.search(text)
                }
            }

            6 -> {
                val mph = target as CertificateDialog
                // The event is tracked before the URL check, so it is logged even when there is no
                // image to show.
                mph.trackEvent("b_yum_5l79cylk_mc")
                mph.imageUrl?.takeIf { it.isNotEmpty() }?.let { url ->
                    val media = MediaDTO()
                    media.originMedia = url
                    media.mediaType = 1
                    // A one-item list with mediaType 1 opens the preview at index 0.
                    ImagePreviewActivity.open(mph.activity, arrayListOf(media), 0)
                }
            }

            7 -> {
                val priv = target as RankingItemView
                // follow_status is 1 when the marker value is true and 2 when it is false or the
                // marker is null. It is read before toggleWish, so it records the state before
                // this tap.
                priv.model?.let { item ->
                    val params = mapOf(
                        "poi_id" to item.getPoiId(),
                        "module_index" to priv.index.toString(),
                        "match_score" to item.matchScore,
                        "follow_status" to if (item.marker?.getValue() == true) 1 else 2
                    )
                    val ctx = priv.context
                    // The as? cast passes null when the context is not a StatisticsPage, but the
                    // Activity cast below throws in that case.
                    StatisticsReporter.reportPageEvent(ctx as? StatisticsPage, "b_yum_2tc2i8bp_mc", params, true)
                    item.marker?.toggleWish(priv.context as Activity)
                }
            }

            8 -> {
                val dsd = target as DishPickerView
                // The filter keeps dishList order, not the order of selection. Selected ids
                // missing from the list are dropped, and an empty selection still passes an empty
                // list and dismisses.
                val selected = dsd.dishList.filter { dsd.selectedDishIds.contains(it.dishId) }
                LogHelper.log("DishSelectDialog", "user confirmed dishes, count=${selected.size}")
                dsd.onDishesSelected?.invoke(selected)
                dsd.dismiss()
            }

            12 -> {
                // The settings page's logout button asks first; LogoutClickListener logs out.
                val sa = target as SettingActivity
                AlertDialog.Builder(sa)
                    .setTitle("确定退出登录吗？")
                    .setPositiveButton("退出登录", LogoutClickListener(sa))
                    .setNegativeButton("取消", null)
                    .show()
            }

            else -> {
                // This branch catches every index without its own branch.
                val qdv = target as ActionPanelView
                LogHelper.log("NoteEditQuitDialogView", "user saved draft and quit")
                // The callback runs before the panel is hidden.
                qdv.onSaveAction?.invoke()
                qdv.hide()
            }
        }
    }
}
