package com.fenrevik.aiyum.page.album.model

/**
 * Audit status of an album, by the code the server sends. The header binding reads the ordinal:
 * 0 is under review and 4 is rejected (code 5, the one that carries the audit failure texts).
 */
enum class AlbumStatus(val code: Int) {
    AUDITING(0),
    NORMAL(1),
    OFFLINE(2),
    DELETED(3),
    AUDIT_FAILED(5)
}
