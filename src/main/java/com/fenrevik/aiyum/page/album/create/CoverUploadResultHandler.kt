/*
 * Routes a one-argument callback to a different screen object depending on kind, casting both
 * target and argument to the types that branch expects. Kind 0 stores an uploaded cover link on
 * the album-create activity and posts a UI task. Kinds 1 and 2 forward a clicked item. Kind 3 and
 * the fallback add views to a flex layout builder, and kind 4 toggles a dish and syncs the
 * picker's state. A target or argument that does not match the kind throws ClassCastException.
 */
package com.fenrevik.aiyum.page.album.create

import android.widget.TextView
import com.meituan.android.yoda.util.UiTaskRunnable
import com.fenrevik.aiyum.data.AlbumCardDTO
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.feature.media.VenusResponseData
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.album.model.FilterItem
import com.fenrevik.aiyum.page.albumlist.AlbumListActivity
import com.fenrevik.aiyum.page.category.map.AlbumListAdapter
import com.fenrevik.aiyum.page.poi.PoiCardView
import com.fenrevik.aiyum.page.publish.DishPickerView
import com.fenrevik.aiyum.page.publish.DishSelectModel

// One callback class shared by several screens; kind picks the behaviour and target's type.
public class CoverUploadResultHandler(public val target: Any, public val kind: Int): Function1<Any?, Unit> {
  override public final fun invoke(p1: Any?): Unit {
    when (kind) {
      0 -> {
        var actTarget: AlbumCreateActivity = target as AlbumCreateActivity
        // The nullable cast lets a null argument reach the failure branch below instead of
        // throwing.
        var result: VenusResponseData? = p1 as VenusResponseData?
        if (result != null) {
          actTarget.coverPath = result.processedLink()
          LogHelper.log("AlbumCreateActivity", "Image upload success: ${actTarget.coverPath}")
          // coverPath is assigned before the runnable is posted, so the UI task reads the new
          // link.
          ThreadUtil.runOnUiThread(AlbumCreateRunnable(actTarget, 0))
        } else {
          ThreadUtil.runOnUiThread(UiTaskRunnable(actTarget, 2))
        }
      }
      // Kinds 1 and 2 only forward the argument to the target's click handler.
      1 -> {
        var actTarget2: AlbumListActivity = target as AlbumListActivity
        var albumCard: AlbumCardDTO = p1 as AlbumCardDTO
        actTarget2.onAlbumCardClick(albumCard)
      }
      2 -> {
        var actTarget3: AlbumListAdapter = target as AlbumListAdapter
        var result3: FilterItem = p1 as FilterItem
        actTarget3.onItemClick(result3)
      }
      3 -> {
        var actTarget4: PoiCardView = target as PoiCardView
        var result4: FlexLayoutBuilder = p1 as FlexLayoutBuilder
        // The primary view is 32 by 36 before conversion, and the secondary view is 36 square.
        result4.addViewChild(actTarget4.rightPrimaryView).setWidthHeight(SizeUtils.toPx(32), SizeUtils.toPx(36))
        val secondary = result4.addViewChild(actTarget4.rightSecondaryView)
        val size = SizeUtils.toPx(36)
        secondary.setWidthHeight(size, size)
        // The left margin equals the primary view's width of 32.
        secondary.setLeftMargin(SizeUtils.toPx(32))
      }
      4 -> {
        var actTarget5: DishPickerView = target as DishPickerView
        var item: DishSelectModel = p1 as DishSelectModel
        // The keyboard is hidden before the selection set or lists change.
        actTarget5.hideKeyboard()
        // The new state is the inverse of the item's flag. For example, selected=true gives false,
        // and the id is removed from selectedDishIds.
        var nowSelected: Boolean = !item.selected
        if (nowSelected) {
          actTarget5.selectedDishIds.add(item.id)
        } else {
          actTarget5.selectedDishIds.remove(item.id)
        }
        LogHelper.log("DishSelectDialog", "user toggled dish, selected=$nowSelected")
        // A copy carries the new flag and keeps every other field.
        val updated = item.copy(selected = nowSelected)
        // A dish missing from displayedItems is skipped, but the adapter list below is still updated.
        val index = actTarget5.displayedItems.indexOfFirst { it.id == item.id }
        if (index >= 0) {
          actTarget5.displayedItems[index] = updated
        }
        val adapter = actTarget5.dishAdapter
        // Building a new list means submitList receives a different instance from currentList, so
        // the adapter can diff the change.
        val updatedList = adapter.currentList.map { if (it.id == updated.id) updated else it }
        adapter.submitList(updatedList)
        // Runs last, after selectedDishIds, displayedItems and the adapter reflect the toggle.
        actTarget5.updateConfirmButton()
      }
      else -> {
        // Any kind other than 0 to 4, including negative values, lands here.
        var actTarget6: TextView = target as TextView
        var result6: FlexLayoutBuilder = p1 as FlexLayoutBuilder
        result6.withRowDirection()
        result6.withJustifyEnd()
        result6.withAlignItemsCenter()
        val child = result6.addViewChild(actTarget6)
        child.setWidth(-2)
        child.setHeight(-2)
      }
    }
  }

}
