/*
 * Dispatches on caseId like CategoryMapBinder, but returns nothing. Case 0 reloads rank data when
 * a fast filter changes, and cases 1 and 2 lay out views through a FlexLayoutBuilder. The
 * remaining cases add a tag to a TasteTagFragment. The casts depend on the case, so a wrong target
 * or argument type throws when invoked.
 */
package com.fenrevik.aiyum.page.category.map

import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.album.model.FilterItem
import com.fenrevik.aiyum.page.knowyou.MessageBubbleView
import com.fenrevik.aiyum.page.knowyou.MessageItemView
import com.fenrevik.aiyum.page.search.adapter.SearchAdapterConstants
import com.fenrevik.aiyum.page.tastetag.TasteTagFragment
import android.widget.FrameLayout

/**
 * 按 caseId 分派的回调集合
 */
class CategoryMapInvoker(private val target: Any, private val caseId: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (caseId) {
            0 -> {
                // CategoryMapController: 筛选更新回调
                val controller = target as CategoryMapController
                val filter = arg as FilterItem?
                
                // 跳过首次回调
                if (controller.isFirstLoad) {
                    controller.isFirstLoad = false
                    return
                }
                
                // Without a rankId no request is made and only a log line is written.
                if (controller.rankId.isEmpty()) {
                    LogHelper.log("CategoryMapController", "rankId 为空，无法刷新数据")
                    return
                }
                
                // 个性化榜单使用单独的加载方式
                if (controller.fromPersonalRanking) {
                    controller.loadPersonalRanking()
                    return
                }
                
                // 普通榜单接口
                val params = mutableMapOf<String, String>().apply {
                    put("rankId", controller.rankId)
                    filter?.let { put("filterKeys", it.key) }
                }
                
                // The reply goes through RankInfoCallback, which passes it to RankInfoLoadAction
                // or RankInfoErrorAction.
                controller.service.getRecommendPoiList(params).enqueue(RankInfoCallback(controller))
            }
            1 -> {
                // MessageBubbleView: 消息行布局
                val view = target as MessageBubbleView
                val layout = arg as FlexLayoutBuilder
                val size = MessageItemView.SPACING_XLARGE
                // Both indicators have width size, grow 1 and shrink 0, while the bubble has grow
                // 0 and shrink 1. So spare width goes to the indicators, and only the bubble gives
                // way when the row is tight.
                layout.addViewChild(view.sendIndicator)
                    .setWidth(size)
                    .setFlexGrow(1f)
                    .setFlexShrinkInt(0)
                // 内容气泡
                val bubble = layout.addFlexChild(view.bubble)
                bubble.view.setPadding(MessageItemView.PADDING_SMALL, MessageItemView.PADDING_SMALL, MessageItemView.PADDING_SMALL, MessageItemView.PADDING_SMALL)
                bubble.withFlexGrowInt(0)
                bubble.withFlexShrinkInt(1)
                // Reuses CategoryMapBinder case 1 to place the content text inside the bubble.
                CategoryMapBinder(view, 1).invoke(bubble)
                layout.addViewChild(view.receiveIndicator)
                    .setWidth(size)
                    .setFlexGrow(1f)
                    .setFlexShrinkInt(0)
            }
            2 -> {
                // FrameLayout 的 flex 布局
                val panel = target as FrameLayout
                val layout = arg as FlexLayoutBuilder
                layout.withRowDirection()
                    .withHorizontalPadding(SearchAdapterConstants.HORIZONTAL_PADDING)
                    .withTopPadding(SearchAdapterConstants.dpToPx(14))
                    .withBottomPadding(SizeUtils.dpToPx(30))
                
                layout.addViewChild(panel)
                    .setWidth(-1)
                    .setHeight(-2)
            }
            else -> {
                // Every caseId above 2 ends here.
                val fragment = target as TasteTagFragment
                val tag = arg as String
                fragment.addTag(tag)
            }
        }
    }
}
