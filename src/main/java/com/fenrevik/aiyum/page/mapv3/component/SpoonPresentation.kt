package com.fenrevik.aiyum.page.mapv3.component

/**
 * 金勺 UI 表现层参数。
 */
data class SpoonPresentation(
    val spoonCount: Int?,
    val avatarUrl: String?,
    val showAvatar: Boolean,
    val quoteSource: InteractionSource
)
