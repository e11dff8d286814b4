package com.fenrevik.aiyum.page.album.create

import java.io.Serializable

/**
 * The album editor's state, handed between the editor and the page that opened it. Besides the
 * texts and cover it carries the audit messages of a rejected album (footerText for the cover,
 * startDate and endDate for the name and the description) and the edit mode.
 */
class AlbumCreateModel(
    var albumId: String = "",
    var description: String = "",
    var coverUrl: String = "",
    var subtitle: String = "",
    var themeColor: String = "",
    var footerText: String = "",
    var startDate: String = "",
    var endDate: String = "",
    var editMode: String = ""
) : Serializable
