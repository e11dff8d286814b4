package com.fenrevik.aiyum.page.album.create

/**
 * Whether the album editor creates a new album or edits an existing one.
 */
enum class AlbumCreateMode {
    CREATING,
    EDITING
}
