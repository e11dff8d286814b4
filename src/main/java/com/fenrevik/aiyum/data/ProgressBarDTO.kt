/*
 * Pairs nullable feed info with an Int noteStatus; neither has a default, so callers must pass
 * both.
 */
package com.fenrevik.aiyum.data

data class ProgressBarDTO(
    var feedInfo: FeedInfoDTO?,
    var noteStatus: Int
)
