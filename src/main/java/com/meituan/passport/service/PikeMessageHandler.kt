/*
 * Serves three callbacks from one object whose methods each cast target to their own receiver.
 * createCall supplies the suggested-feed paged call, onMessageReceived turns Pike payloads into
 * KnowYouDownstreamMessages and sends them into a coroutine ProducerScope, and call builds a
 * loginv7 password-login request.
 */
package com.meituan.passport.service

import android.util.Log
import com.dianping.sdk.pike.message.PikeMessage
import com.fenrevik.aiyum.foundation.network.IPagedResponse
import com.dianping.sdk.pike.message.PikeMessageListener
import com.meituan.passport.pojo.request.PasswordLoginParams
import com.meituan.passport.utils.ApiFactories
import com.sankuai.meituan.retrofit2.Call
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.page.feed.FeedService
import com.fenrevik.aiyum.page.knowyou.KnowYouDownstreamMessage
import com.fenrevik.aiyum.page.knowyou.KnowYouService
import rx.functions.Func2

/** Shared callback object; each interface method casts [target] to the receiver it was created for. */
class PikeMessageHandler(@JvmField val target: Any?) : Func2<Any?, Any?, Any?>, PagedRequestManager.CallProvider<IPagedResponse>,
    PikeMessageListener {

    @Suppress("UNCHECKED_CAST")
    override fun createCall(map: Map<String, String>?): Call<IPagedResponse> {
        // Unlike the other createCall adapters, the map is passed on without a null check.
        return ((target as FeedService).getSuggestFeedList(map)) as Call<IPagedResponse>
    }

    // Decodes each Pike payload and forwards it to the channel
    override fun onMessageReceived(list: List<PikeMessage>) {
        val channel = target as kotlinx.coroutines.channels.ProducerScope<KnowYouDownstreamMessage>
        var index = 0
        for (pikeMessage in list) {
            // The counter rises for every message, including ones with null data, so each log
            // shows the message's position in the batch.
            index += 1
            val bytes = pikeMessage.data
            if (bytes != null) {
                val text = String(bytes, Charsets.UTF_8)
                // A payload that fails to parse is logged and skipped; the rest of the batch still
                // goes through.
                try {
                    val message: KnowYouDownstreamMessage =
                        KnowYouService.gson.fromJson(text, KnowYouDownstreamMessage::class.java)
                    // The result of trySend is not checked, and the success log is written either
                    // way.
                    channel.trySend(message)
                    LogHelper.log("KnowYouService",
                        "Pike received message(" + index + "/" + list.size + "): " + message + ", with sequenceId: "
                                + pikeMessage.sequenceId)
                } catch (e: Exception) {
                    Log.e("KnowYouService", "Pike parse message error: " + e.message,
                        e)
                }
            }
        }
    }

    override fun call(t1: Any?, t2: Any?): Any? {
        val service = target as PasswordLoginService
        // Two empty strings come first, then t1 and t2 in that order; both must be Strings.
        return ApiFactories.getAccountApi()
            .loginv7((service.request as PasswordLoginParams).buildParams(), "", "", t1 as String, t2 as String)
    }
}
