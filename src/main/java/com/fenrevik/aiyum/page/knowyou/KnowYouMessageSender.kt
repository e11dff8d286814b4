/*
 * Sends one KnowYou request over a new Pike client and keeps the caller's producer channel open
 * for replies. sender builds and starts the client with a handler that writes downstream messages
 * into the channel. It then serialises content and cardEnabled into an upstream message, sends it,
 * and suspends in awaitClose. When the channel closes, either because the collector cancels or
 * because PikeSendCallback closes it on failure, the awaitClose block runs AlbumMapAction with the
 * client and kind 1.
 */
package com.fenrevik.aiyum.page.knowyou

import android.content.Context
import com.dianping.sdk.pike.PikeConfig
import com.dianping.sdk.pike.PikeContext
import com.dianping.sdk.pike.message.PikeMessage
import com.meituan.passport.service.PikeMessageHandler
import com.fenrevik.aiyum.page.album.map.AlbumMapAction
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

// 通过 Pike 发送 KnowYou 上行消息，下行消息写入 channel
class KnowYouMessageSender(
    private val context: Context,
    private val userId: String?,
    private val content: String,
    private val cardEnabled: Boolean
) {
    /**
     * 发送消息主逻辑
     * @param channel 下行消息的 Flow 渠道
     */
    suspend fun sender(channel: ProducerScope<KnowYouDownstreamMessage>) {
        // 1. 构建 Pike 客户端
        val pike =
            PikeContext.newClient(
                context,
                PikeConfig.Builder().apply {
                    bzId = "yum"
                    // 仅非空时设置 passUid
                    userId?.let { extraInfo["passUid"] = it }
                }.build()
            )

        // 2. 设置 Pike 消息处理器并启动
        pike.messageHandler = PikeMessageHandler(channel)
        pike.start()

        // 3. 构建上游消息
        val upstreamMessage = KnowYouUpstreamMessage(
            KnowYouUpstreamMessage.gson.toJson(
                KnowYouUpstreamMessage.Data(content, cardEnabled)
            ),
            mapOf(
                "text" to 1,
                "card" to 1
            )
        )

        // 4. Pike 消息对象
        val pikeMessage = PikeMessage().apply {
            data = KnowYouService.gson.toJson(upstreamMessage).toByteArray()  // 转为字节数组
            uid = userId
        }

        // 5. 发送消息
        pike.sendMessage(pikeMessage, PikeSendCallback(channel))

        // 6. 挂起直到 channel 关闭
        channel.awaitClose { AlbumMapAction(pike, 1).invoke() }
    }
}
