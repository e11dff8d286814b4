/*
 * Serves three callbacks from one object whose methods each cast target to their own receiver. As
 * an OnSubscribe it emits the UuidPlugin's cached UUID, fetching it synchronously when the cache
 * is empty and storing the result back on the plugin. The map touch listener clears the album
 * map's selected pin, and accept binds a like state to a comment item.
 */
package com.meituan.passport.plugins

import android.text.TextUtils
import android.view.MotionEvent
import com.meituan.android.singleton.AppContextHolder
import com.meituan.uuid.GetUUID
import com.sankuai.meituan.mapsdk.maps.MTMap
import com.fenrevik.aiyum.operation.LikeTask
import com.fenrevik.aiyum.page.album.map.AlbumMapController
import com.fenrevik.aiyum.page.comment.CommentItemView
import io.reactivex.functions.Consumer
import rx.Observable
import rx.Subscriber

/** Shared callback object; each interface method casts [target] to the receiver it was created for. */
class SyncUuidSubscriber(@JvmField val target: Any?) : Observable.OnSubscribe<String>, MTMap.OnMapTouchListener,
    Consumer<Any?> {

    // Emits the cached UUID, fetching it synchronously on first use
    override fun call(subscriber: Subscriber<in String>) {
        val holder = target as UuidPlugin
        // An already unsubscribed subscriber gets neither a value nor completion.
        if (!subscriber.isUnsubscribed) {
            if (TextUtils.isEmpty(holder.uuid)) {
                val context = AppContextHolder.appContext
                // The synchronous fetch can return null. The cache then ends up as "", so a later
                // subscription finds it empty and fetches again.
                var syncUuid: String? = GetUUID.getInstance().getSyncUUID(context, null)
                holder.uuid = syncUuid
                if (syncUuid == null) {
                    syncUuid = ""
                }
                holder.uuid = syncUuid
                // Each subscription gets exactly one onNext followed by onCompleted, and never
                // onError.
                subscriber.onNext(syncUuid)
                subscriber.onCompleted()
            } else {
                subscriber.onNext(holder.uuid)
                subscriber.onCompleted()
            }
        }
    }

    override fun onTouch(event: MotionEvent) {
        val controller = target as AlbumMapController
        // Only ACTION_DOWN clears the selection; move and up events are ignored.
        if (event.action == MotionEvent.ACTION_DOWN) {
            controller.setSelectedPin(null)
        }
    }

    override fun accept(value: Any?) {
        val itemView = target as CommentItemView
        val state = value as LikeTask.LikeState
        itemView.bindLikeState(state)
    }
}
