/*
 * Adapts several unrelated targets to one function type, with the behaviour chosen by the caseId
 * fixed at construction. Each case casts the target and the argument to the types it expects, so a
 * mismatched pair throws ClassCastException when invoked. Most cases return Unit. Case 3 returns a
 * Boolean and is the only case whose result carries meaning. CategoryMapInvoker reuses case 1 to
 * fill a message bubble.
 */
package com.fenrevik.aiyum.page.category.map

import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.page.category.recommender.RecommenderClickListener
import com.fenrevik.aiyum.page.knowyou.MessageBubbleView
import com.fenrevik.aiyum.page.map.component.HistoryPanel
import com.fenrevik.aiyum.page.map.component.WantToGoButton
import com.fenrevik.aiyum.page.map.model.MapPinState
import com.fenrevik.aiyum.page.mapv3.MapV3Activity
import com.fenrevik.aiyum.page.me.map.PersonalFoodMapActivity
import com.fenrevik.aiyum.page.poi.PoiCardComponent
import com.fenrevik.aiyum.page.tastetag.TasteTagFragment

/**
 * 按 caseId 分派的回调集合
 */
class CategoryMapBinder(private val target: Any, private val caseId: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (caseId) {
            0 -> {
                // CategoryMapController: 选中对应的标记
                val controller = target as CategoryMapController
                // A null state ends the call with Unit and leaves the selection unchanged.
                val state = arg as MapPinState?
                
                if (state == null) return Unit
                
                // 通过 ID 查找对应的泡泡视图进行选中
                controller.pinMarkers[state.poi.id]?.let {
                    controller.selectPin(it, false, false)
                }
            }
            1 -> {
                // MessageBubbleView: 内容文字绑定logic
                val view = target as MessageBubbleView
                val msgBuilder = arg as FlexLayoutBuilder
                msgBuilder.addViewChild(view.contentText)
                    .setFlexGrow(0f)
                    .setFlexShrinkInt(1)
            }
            2 -> {
                // HistoryPanel: 历史标签绑定logic
                val panel = target as HistoryPanel
                val historyList = arg as List<String>
                // An empty list hides the whole panel, and the old tags are still cleared below.
                panel.visibility = if (historyList.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
                // Clearing first keeps repeated binds from stacking duplicate tags.
                panel.historyTags.removeAllViews()
                // 添加历史标签
                for (tag in historyList) {
                    val tagTextView = WantToGoButton(panel.context)
                    tagTextView.wantToGoText.text = tag
                    tagTextView.isClickable = true
                    // Each tag gets its own listener that carries its text.
                    tagTextView.setOnClickListener(
                        RecommenderClickListener(panel, tag, 3))
                    panel.historyTags.addView(tagTextView)
                }
            }
            3 -> {
                // MapV3Activity: 过滤 pin
                val activity = target as MapV3Activity
                val state = arg as MapPinState
                
                // 排除自身标记，只保留选中的标记
                return !(state.poi.id == activity.selfPinId || state.selected.value != true)
            }
            4 -> {
                // PersonalFoodMapActivity: 搜索输入变化
                val activity = target as PersonalFoodMapActivity
                val input = arg as String
                
                // Any non-empty input drops the extra filters, while clearing the input resets the
                // tabs instead.
                if (input.isNotEmpty()) {
                    activity.extraFilters = null
                } else {
                    activity.resetTabs()
                }
            }
            5 -> {
                // PoiCardComponent: 绑定组件Poi卡片视图
                val component = target as PoiCardComponent
                val builder = arg as FlexLayoutBuilder
                builder.addViewChild(component.firstChild)
                    .setSize(PoiCardComponent.Dimens.FIRST_CHILD_SIZE)
                builder.addViewChild(component.secondChild)
                    .setSize(PoiCardComponent.Dimens.SECOND_CHILD_SIZE)
            }
            else -> {
                // Every caseId outside 0 to 5 lands here and expects a TasteTagFragment and a
                // String.
                val fragment = target as TasteTagFragment
                val text = arg as String
                fragment.addTag(text)
            }
        }
        return Unit
    }
}
