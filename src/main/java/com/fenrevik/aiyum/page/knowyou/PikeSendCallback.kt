/*
 * Reports the result of a Pike send. Success is only logged. Failure is logged and closes the
 * producer channel with no cause, which ends the sender's awaitClose and runs its close block.
 */
package com.fenrevik.aiyum.page.knowyou

import com.dianping.sdk.pike.SendCallback
import com.fenrevik.aiyum.foundation.log.LogHelper
import kotlinx.coroutines.channels.ProducerScope

class PikeSendCallback(private val channel: ProducerScope<KnowYouDownstreamMessage>) : SendCallback {
    override fun onFailed(errorCode: Int, errorMessage: String) {
        LogHelper.log(
            "KnowYouService",
            "Pike sendMsg failed, errorCode: $errorCode, error: $errorMessage"
        )
        // 发送失败时关闭 channel
        this.channel.close(null)
    }

    override fun onSuccess(result: String) {
        LogHelper.log(
            "KnowYouService",
            "Pike sendMsg success: $result"
        )
    }
}
