package com.fenrevik.aiyum.page.album.model

/**
 * Audit status of an album, by the code the server sends.
 */
enum class AlbumStatus(val code: Int) {
    NORMAL(0),
    AUDITING(1),
    AUDIT_FAILED(5)
}
