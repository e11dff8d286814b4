/*
 * Streams one reply for an input. A callback flow's producer is KnowYouMessageSender, and
 * KnowYouMessageCollector turns each downstream message into a chat message in the KnowYouView.
 * The view's pendingMessageId links the chunks of one reply: the first chunk creates a message and
 * stores its id, later chunks overwrite that message, and a finished chunk clears the id. Typing
 * is switched off after each handled chunk, after the flow ends and after any exception.
 */
package com.fenrevik.aiyum.page.knowyou

import com.fenrevik.aiyum.foundation.log.LogHelper
import java.util.UUID
import com.fenrevik.aiyum.feature.AccountManager
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.FlowCollector

class StreamKnowYouContinuation(
    private val alias: String,
    private val input: String,
    private val dialog: KnowYouView,
    private val reasoningEnabled: Boolean
) {
    /**
     * 启动流式对话
     */
    suspend operator fun invoke() {
        // Any exception from the sender or the collector is logged with its message and ends the
        // stream.
        try {
            LogHelper.log("KnowYouTuningDialog", "start streaming with alias: $alias, input: $input")
            // The reply streams over Pike: KnowYouMessageSender sends the input and feeds the channel.
            val flow = callbackFlow {
                KnowYouMessageSender(dialog.context, AccountManager.INSTANCE.getUserId(), input, reasoningEnabled).sender(this)
            }
            val collector = KnowYouMessageCollector(dialog)
            // Collection suspends here until the flow closes, so the lines after it run only once
            // the stream has ended.
            coroutineScope {
                flow.collect(collector)
            }
            dialog.setTyping(false)
        } catch (e: Exception) {
            LogHelper.log("KnowYouTuningDialog", "streaming error: ${e.message}")
            dialog.setTyping(false)
        }
    }


    /**
     * 流式消息收集器，聚合消息
     */
    class KnowYouMessageCollector(private val view: KnowYouView) : FlowCollector<KnowYouDownstreamMessage> {
        override suspend fun emit(message: KnowYouDownstreamMessage) {
            // 转换为项目内部消息格式
            val managed = when (val data = message.parseData()) {
                null -> null
                is KnowYouDownstreamMessage.Data.Text -> {
                    val text = data.data
                    KnowYouManagedMessage(KnowYouMessageType.TEXT, null, text.content, text.finished)
                }
                is KnowYouDownstreamMessage.Data.Card -> {
                    val card = data.data
                    KnowYouManagedMessage(KnowYouMessageType.CARD, card.title, card.descContent, card.finished)
                }
                is KnowYouDownstreamMessage.Data.Error -> {
                    val error = data.data
                    KnowYouManagedMessage(KnowYouMessageType.TEXT, "Error", error.message, true)
                }
            }

            managed?.let {
                val streaming = !it.finished

                val existedMessages = view.messages

                // The ?: branch runs only when the id is null. If the id is set but no longer in
                // the list, the chunk is dropped. Each chunk's type, title and content replace the
                // stored ones instead of being appended.
                view.pendingMessageId?.let { t ->
                    val existedMessageIndex = existedMessages.indexOfFirst { message -> message.id == t }
                    if (existedMessageIndex >= 0) {
                        val existedMessage = existedMessages[existedMessageIndex]
                        // 更新现有消息
                        existedMessages[existedMessageIndex] = existedMessage.copy(
                            type = it.type,
                            title = it.title,
                            content = it.content,
                            pending = streaming,
                        )
                    }
                } ?: run {
                    // 创建新消息
                    val newMessage = ChatMessage(
                        id = UUID.randomUUID(),
                        direction = ChatMessage.MessageDirection.RECEIVE,
                        type = it.type,
                        title = it.title,
                        content = it.content,
                        pending = streaming,
                    )
                    // 记录新消息ID
                    view.pendingMessageId = newMessage.id
                    existedMessages.add(newMessage)
                }

                // Only CARD chunks change loading, and only to true.
                if (it.type == KnowYouMessageType.CARD) {
                    view.loading = true
                }

                // Clearing the id after the update makes the next chunk start a new message. For
                // example, a finished text followed by a card gives two messages.
                if (it.finished) {
                    // 消息接收完整，清空消息ID
                    view.pendingMessageId = null
                }

                // 更新消息列表
                KnowYouView.submitMessages(view, existedMessages)
                // Typing is turned off as soon as any chunk is handled, even mid-stream.
                view.setTyping(false)
            }
        }

    }
}
