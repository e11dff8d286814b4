package com.fenrevik.aiyum.page.map.model

import com.fenrevik.aiyum.data.SpoonInfoDTO
import com.fenrevik.aiyum.data.map.MapNoteDTO

/**
 * A note shown on a map POI card, built from its DTO with empty strings for missing text.
 */
class MapNote(
    var noteId: String = "",
    var content: String = "",
    var goldenQuotes: String = "",
    var noteTime: String = "",
    var author: Author = Author(),
    var spoonInfo: SpoonInfoDTO? = null,
    var degree: Int = 0,
    /** The note's first picture; its url is empty when the note has none. */
    var img: Image = Image()
) {
    class Image(var url: String = "")

    class Author(
        var userId: String = "",
        var nickname: String = "",
        var avatarUrl: String = "",
        var verifiedIconUrl: String = ""
    )

    companion object {
        fun fromDto(dto: MapNoteDTO): MapNote = MapNote(
            noteId = dto.noteId ?: "",
            content = dto.content ?: "",
            goldenQuotes = dto.goldenQuotes ?: "",
            noteTime = dto.noteTime ?: "",
            author = Author(
                userId = dto.author?.userId ?: "",
                nickname = dto.author?.userName ?: "",
                avatarUrl = dto.author?.userAvatar ?: "",
                verifiedIconUrl = dto.author?.verificationUrl ?: ""
            ),
            spoonInfo = dto.spoonInfo,
            degree = dto.degree ?: 0
        )
    }
}
