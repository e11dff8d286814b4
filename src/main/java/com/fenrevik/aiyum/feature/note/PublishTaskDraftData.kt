/*
 * Holds a draft note's content for one POI; the quote, optional lists, live resources and update
 * time stay null unless set.
 */
package com.fenrevik.aiyum.feature.note

import androidx.annotation.Keep
import com.fenrevik.aiyum.data.DiningMateDTO
import java.util.Date

/**
 * Six fields have no default and must be passed on every construction: poiId, poiName, noteSource,
 * spoonCount, noteBody and mediaResources.
 */
@Keep
data class PublishTaskDraftData(
    val poiId: String,
    val poiName: String,
    val noteSource: NoteSource,
    val noteId: String? = null,
    val spoonCount: Int,
    val noteBody: String,
    val goldenQuote: String? = null,
    val mediaResources: List<String>,
    val mentionedDishes: List<String>? = null,
    val scenes: List<String>? = null,
    val mates: List<DiningMateDTO>? = null,
    val liveResources: List<DraftLiveResource>? = null,
    val updateTime: Date? = null
)
