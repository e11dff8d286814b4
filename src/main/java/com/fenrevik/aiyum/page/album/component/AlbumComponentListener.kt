package com.fenrevik.aiyum.page.album.component

/**
 * No-argument callback of an album component, chosen by [kind]: 0 closes the comment sheet
 * ([AlbumReplyView]) when its list is dragged down from the top.
 */
class AlbumComponentListener(private val target: Any, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> (target as AlbumReplyView).onCloseListener?.invoke()
        }
    }
}
