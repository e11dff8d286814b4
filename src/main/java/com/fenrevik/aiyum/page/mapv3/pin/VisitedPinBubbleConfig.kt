package com.fenrevik.aiyum.page.mapv3.pin

import com.fenrevik.aiyum.page.mapv3.component.ImageLoadHolder

/**
 * 用户已经探索过得区域打桩
 */
data class VisitedPinBubbleConfig(
    val showBubble : Boolean,
    val spoonContext: ImageLoadHolder.PoiSourceInfo // 渲染饭匙上下文
)
