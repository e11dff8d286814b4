package com.fenrevik.aiyum.page.knowyou

import java.util.UUID

/**
 * One row of the KnowYou chat: a message the user sent, or a (possibly still streaming) reply.
 * `pending` is true while a received reply is still streaming; `time` is the "HH:mm" badge.
 */
data class ChatMessage(
    val id: UUID,
    val type: KnowYouMessageType,
    val direction: MessageDirection,
    val title: String? = null,
    val content: String = "",
    val payload: Any? = null,
    val pending: Boolean = false,
    val time: String? = null
) {
    enum class MessageDirection {
        SEND,
        RECEIVE
    }
}
