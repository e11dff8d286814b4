package com.fenrevik.aiyum.page.finduser

/**
 * What a category page of the find-people tab shows: its list, a full-page loading or error
 * state, the empty state, or the server's error message.
 */
enum class LoadState {
    Normal,
    FullLoading,
    FullError,
    Empty,
    ServerError
}
