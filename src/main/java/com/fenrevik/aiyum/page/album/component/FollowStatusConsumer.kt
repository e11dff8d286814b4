package com.fenrevik.aiyum.page.album.component

/**
 * The action a follow-status button runs when it is tapped; ActionClickListener type 0 invokes it.
 */
class FollowStatusConsumer {
    var onActionClick: (() -> Unit)? = null
}
