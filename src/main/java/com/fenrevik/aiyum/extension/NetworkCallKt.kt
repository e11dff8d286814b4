/*
 * Turns callback-based and future-based network calls into suspend functions. awaitCall waits on
 * YumNetworkService's future for a Call, and awaitNextPage waits on PagedRequestManager's
 * next-page callback. The Safely variants turn any Exception into null.
 */
package com.fenrevik.aiyum.extension

import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Response
import com.sankuai.meituan.retrofit2.h
import com.fenrevik.aiyum.foundation.network.IPagedResponse
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun <T> Call<T>.awaitCall(): T = suspendCancellableCoroutine { cont ->
    cont.invokeOnCancellation {
        // Cancelling the coroutine cancels the call only while the call has not yet been executed.
        if (!isExecuted) cancel()
    }
    YumNetworkService.futureForCall(this).whenComplete { res, err ->
        if (err != null) cont.resumeWithException(err) else cont.resume(res)
    }
}

suspend fun <T : IPagedResponse> PagedRequestManager.awaitNextPage(call: PagedRequestManager.CallProvider<T>): T =
    suspendCancellableCoroutine { cont ->
        loadNextPage(call, object : h<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                cont.resumeWithException(t)
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                // A null body resumes with an exception.
                val body = response.body()
                if (body != null) cont.resume(body) else cont.resumeWithException(NullPointerException("Response body is null"))
            }
        })
    }

suspend fun <T : IPagedResponse> PagedRequestManager.awaitNextPageSafely(call: PagedRequestManager.CallProvider<T>): T? =
    try {
        awaitNextPage(call)
    } catch (_: Exception) {
        null
    }

/**
 * Applies the same null-on-Exception rule as awaitNextPageSafely to awaitCall.
 */
suspend fun <T> Call<T>.awaitCallSafely(): T? = try {
    awaitCall()
} catch (_: Exception) {
    null
}
