package com.fenrevik.aiyum.page.me.map

import android.content.Context
import android.widget.HorizontalScrollView
import com.fenrevik.aiyum.data.map.MapTabDTO

/**
 * The food map's row of spoon tabs. A tab click (BindPhoneClickListener2, mode 1) keeps
 * [selectedTabs] and tells [onTabSelected] / [onTabUnselected].
 */
class MapTabBarView(context: Context) : HorizontalScrollView(context) {
    val selectedTabs = mutableListOf<SpoonTabView>()
    var onTabSelected: ((MapTabDTO) -> Unit)? = null
    var onTabUnselected: ((MapTabDTO) -> Unit)? = null

    init {
        isHorizontalScrollBarEnabled = false
    }

    /** Brings a newly selected tab into view. */
    fun handleTabAdded(tab: SpoonTabView) {
        smoothScrollTo(maxOf(0, tab.left - tab.width / 2), 0)
    }
}
