/*
 * Runs one of several unrelated actions, chosen by the kind number fixed at construction, on the
 * target and the single argument. Each branch casts both to the types it expects, so a mismatched
 * pair throws ClassCastException. Kind 0 drops a deleted comment from CommentActionHandler's list.
 * Kind 1 adds the category row to FindUserCategoryTabs, and kind 2 scales and layers a map
 * marker's callout on selection. Kind 3 forwards a MapItem to MapComponent, kind 4 lays out
 * PoiIndicatorHost's indicator rows, and any other kind builds TasteLoadingActivity's loading
 * column.
 */
package com.fenrevik.aiyum.page.comment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.extension.elevateView
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.finduser.FindUserCategoryTabs
import com.fenrevik.aiyum.page.map.component.MapComponent
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder
import com.fenrevik.aiyum.page.map.component.ViewBinder
import com.fenrevik.aiyum.page.map.model.MapItem
import com.fenrevik.aiyum.page.poi.PoiIndicatorHost
import com.fenrevik.aiyum.page.taste.TasteLoadingActivity
import com.fenrevik.aiyum.R

// 按 kind 分派的单参数回调
class CommentMultiLambda(target:Any,id:Int): (Any) -> Unit {
    val kind= id
    val layout = target
    override fun invoke(args1: Any) {
        when(kind){
            0->{
                // 评论列表：从列表中移除已删除评论
                val presenter=layout as CommentActionHandler
                val commentId=args1 as String
                // If no loaded comment has this id, the branch returns before the total or the
                // list is touched.
                val comment = presenter.adapter.comments.firstOrNull { it.commentId == commentId } ?: return
                // The total drops by one for the comment plus the number held in
                // likeCountLiveData, which CommentRemoveLambda lowers by one for each removed
                // reply; a comment holding 3 lowers the total by 4.
                presenter.commentState.increment(-((comment.likeCountLiveData.value ?: 0) + 1))
                val index = presenter.adapter.comments.indexOfFirst { it.commentId == commentId }
                if (index >= 0) {
                    presenter.adapter.comments.removeAt(index)
                    // The list is changed before the notify call, so the RecyclerView removes
                    // exactly one row and later rows keep positions that match the list.
                    presenter.adapter.notifyItemRangeRemoved(index, 1)
                }
            }
            1->{
                val indicatorHost=layout as FindUserCategoryTabs
                val column=args1 as FlexLayoutBuilder
                // add categoryRow (with margin-top and height)
                val categoryRow = column.addViewChild(indicatorHost.container)
                // Top margin and height come from the shared TabDimens values.
                categoryRow.setTopMargin(FindUserCategoryTabs.TabDimens.barPadding)
                categoryRow.setHeight(FindUserCategoryTabs.TabDimens.tabHeight)
            }

            2->{
                val holder=layout as PinMarkerHolder
                // True when the marker becomes selected, false when it is deselected.
                val active = args1 as Boolean
                // 选中时放大，取消选中恢复原状
                val markerComp = holder.owner ?: return
                val calloutView = markerComp.callout
                // 统一锚点：下中心，保证放大后底部位置贴住标点
                calloutView.pivotX = (calloutView.measuredWidth / 2).toFloat()
                // If the callout has not been measured yet, both sizes are 0 and the pivot sits at
                // its top-left corner; a 120 by 40 callout gets pivot (60, 40).
                calloutView.pivotY = calloutView.measuredHeight.toFloat()
                val targetScale = if (active) 1.5f else 1.0f

                // 调整标记视图本身的 translationZ
                val ownerView = holder.owner as? View
                if (ownerView != null) {
                    if (holder.animated) {
                        val targetZ = when {
                            // 选中：最高层级，保证盖住所有非选中标记
                            active -> 20000f
                            // In animated mode a marker with an offset of 5 gets Z 10005 and its
                            // label 9005; a highlighted one drops to 0; a selected one gets 20000.
                            holder.highlighted -> 0f
                            else -> holder.offset + 10000f
                        }
                        elevateView(ownerView, targetZ)
                        // 标题文本层级比气泡低 1000
                        holder.labelView?.let { elevateView(it, targetZ - 1000f) }
                    } else {
                        // 未开启动画：改为立即设置/恢复 translationZ。
                        // 选中：记录当前值（首次选中时）后抬高层级；取消：
                        // 通过预存的 lastZoom 恢复
                        if (active) {
                            // Only the first selection records the value, so a repeated selection
                            // does not replace the pre-selection Z with 10000.
                            if (holder.lastZoom == null) {
                                holder.lastZoom = ownerView.translationZ
                            }
                            ownerView.translationZ = 10000f
                        } else {
                            // 取消时通过预存的 lastZoom 恢复被选中前的层级；
                            // 未记录过则回退到 offset
                            ownerView.translationZ = holder.lastZoom ?: holder.offset
                            // 恢复后清空预存值，下次选中重新记录当前层级
                            holder.lastZoom = null
                        }
                    }
                }
                // 选中时抬高信息窗层级，避免被其它气泡盖住
                if (active) {
                    // The info window's z-index follows the marker's Z from above: 20000 or 10000
                    // when selected, and back to offset when deselected.
                    if (holder.animated) {
                        holder.clusterMarker?.setInfoWindowZIndex(20000f)
                    } else {
                        holder.clusterMarker?.setInfoWindowZIndex(10000f)
                    }
                }
                else {
                    holder.clusterMarker?.setInfoWindowZIndex(holder.offset)
                }
                // A hidden callout skips the 200 ms animation and is reset straight to scale 1,
                // whatever the selection state.
                if (holder.owner!!.isCalloutVisible()) {
                    calloutView.animate()
                        .scaleX(targetScale)
                        .scaleY(targetScale)
                        .setDuration(200)
                        .start()
                } else {
                    calloutView.scaleX = 1f
                    calloutView.scaleY = 1f
                }
            }

            3->{
                // Selecting an item on the map is left entirely to MapComponent.selectResult.
                val mapComponent=layout as MapComponent
                val item=args1 as MapItem
                mapComponent.selectResult(item)
            }
            4->{
                val holder=layout as PoiIndicatorHost.ViewHolder
                val column=args1 as FlexLayoutBuilder
                // indicator row
                val indicatorRow = column.addNewFlexChild()
                indicatorRow.withRowDirection()
                indicatorRow.withAlignItemsCenter()
                ViewBinder(holder,2).invoke(indicatorRow)
                // add indicator container
                val indicatorContainer = column.addViewChild(holder.indicatorContainer)
                indicatorContainer.setTopMargin(SizeUtils.toPx(10))
                indicatorContainer.setBottomMargin(SizeUtils.toPx(86))
            }

            else->{
                val activity=layout as TasteLoadingActivity
                val column = args1 as FlexLayoutBuilder
                // Loading image
                val progressView = ImageView(activity).apply {
                    setImageResource(R.drawable.taste_loading)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }
                // The loading image is a square of SizeUtils.toPx(380) on both sides, scaled with
                // FIT_CENTER to fit inside.
                val progressSize = SizeUtils.toPx(380)
                column.addViewChild(progressView).setWidthHeight(progressSize, progressSize)

                // Percentage label
                val percentLabel = TextView(activity).apply {
                    text = "0%"
                    TextStyleUtil.applyTextStyle(this, 72, 700)
                    setTextColor(activity.toContextColors().textColor())
                }
                // The activity keeps this label so the percentage text can be changed after
                // layout.
                activity.progressLabel = percentLabel
                column.addViewChild(percentLabel)

                // Status text
                val statusLabel = TextView(activity).apply {
                    text = "正在分析你的口味"
                    TextStyleUtil.applyTextStyle(this, 36, 500)
                    setTextColor(activity.toContextColors().textColor())
                }
                column.addViewChild(statusLabel).apply {
                    setTopMargin(SizeUtils.toPx(6))
                }

            }
        }

    }

}
