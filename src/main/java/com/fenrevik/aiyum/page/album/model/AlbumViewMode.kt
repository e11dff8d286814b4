package com.fenrevik.aiyum.page.album.model

/**
 * Whether an album card shows its viewing or its editing controls.
 */
enum class AlbumViewMode {
    VIEWING,
    EDITING
}
