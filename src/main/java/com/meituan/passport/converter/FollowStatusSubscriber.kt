package com.meituan.passport.converter

import com.fenrevik.aiyum.data.FollowStatusType
import com.fenrevik.aiyum.data.search.SearchRelatedUserDTO
import com.fenrevik.aiyum.page.search.adapter.SearchAdapterConstants
import io.reactivex.functions.Consumer
import rx.Observable
import rx.Subscriber

/**
 * Which role applies depends on the interface called. accept needs a SearchAdapterItem and
 * SearchRelatedUserDTO; call needs an ErrorConverter and Observable.
 */
class FollowStatusSubscriber(val owner: Any, val source: Any) :
    Consumer<Any>, Observable.OnSubscribe<Any> {
    override fun accept(followStatusType: Any) {
        val item = owner as SearchAdapterConstants.SearchAdapterItem
        val relatedUser = source as SearchRelatedUserDTO
        val status = followStatusType as FollowStatusType

        // The item and the DTO are updated for every emitted status, reported or not.
        item.updateFollowStatus(item.adapter.position, status.value)
        relatedUser.followStatus = status.value

        // Only the user whose follow button was clicked last is reported
        if (item.pendingUserId == relatedUser.yumUserId) {
            // Cleared before the callback, so a later status for the same user is not reported
            // again.
            item.pendingUserId = null
            item.onFollowStatusChanged?.invoke(relatedUser, status.value)
        }
    }

    override fun call(subscriber: Subscriber<in Any>) {
        val converter = owner as ErrorConverter
        val observable = source as Observable<*>
        val downstream = subscriber

        // An already unsubscribed subscriber is never subscribed to the source.
        if (!downstream.isUnsubscribed) {
            observable.subscribe(
                RequestCallbackAdapter(downstream, 0),
                ConverterErrorAction(converter, downstream),
                { downstream.onCompleted() }
            )
        }
    }
}
