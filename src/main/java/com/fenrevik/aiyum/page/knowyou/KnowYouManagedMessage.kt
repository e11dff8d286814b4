package com.fenrevik.aiyum.page.knowyou

/**
 * 流式消息聚合消息感知对象
 */
data class KnowYouManagedMessage(
    val type: KnowYouMessageType,
    val title: String?,
    val content: String,
    val finished: Boolean
)
