/*
 * Applies the result of a like or login operation to its target when used as an RxJava Consumer,
 * with kind choosing how target, payload and the emitted value are cast. Kind 0 expects a card
 * view, its album and a LikeState; any other kind expects a POI DTO, a PoiActivity and a
 * LoginState. If kind does not match the objects passed, accept throws ClassCastException.
 */
package com.fenrevik.aiyum.page.albumlist

import com.fenrevik.aiyum.data.AlbumCardDTO
import com.fenrevik.aiyum.data.PoiInteractionDTO
import com.fenrevik.aiyum.operation.LikeTask
import com.fenrevik.aiyum.operation.OneKeyLoginController
import com.fenrevik.aiyum.page.poi.PoiActivity
import io.reactivex.functions.Consumer

class InteractionConsumer(val target: Any, val payload: Any, val kind: Int) : Consumer<Any> {
    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                val status = t as LikeTask.LikeState
                val cardView = target as AlbumCardView
                val album = payload as AlbumCardDTO
                cardView.updateLikeState(status)
                // The view is updated first; then the delegate, when one is set, copies the state
                // into the album.
                cardView.delegate?.onLikeStateChanged(cardView, album, status)
            }
            else -> {
                val status = t as OneKeyLoginController.LoginState
                val dto = target as PoiInteractionDTO
                val pActivity = payload as PoiActivity
                // Keeps the DTO and the bottom bar in step by giving both the same 1/0 wish
                // status and count.
                dto.wishStatus = if (status.active) 1 else 0
                dto.poiWishlistCount = status.count
                pActivity.views?.bottomBar?.wishCount = status.count
                pActivity.views?.bottomBar?.updateWishStatus(if (status.active) 1 else 0)
            }
        }
    }
}
