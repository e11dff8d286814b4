package com.fenrevik.aiyum.page.album.model

/**
 * Who made an album: the editors or a user.
 */
enum class AlbumSource(val value: Int) {
    EDITOR(1),
    USER(2);

    companion object {
        /** An unknown value is treated as an editor album. */
        fun fromValue(value: Int): AlbumSource = values().firstOrNull { it.value == value } ?: EDITOR
    }
}
