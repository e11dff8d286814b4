package com.fenrevik.aiyum.page.album.model

/**
 * Whether an album page is being viewed or edited by its owner.
 */
enum class AlbumMode {
    VIEWING,
    EDITING
}
