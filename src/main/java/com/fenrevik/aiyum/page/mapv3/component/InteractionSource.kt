package com.fenrevik.aiyum.page.mapv3.component

/**
 * Where the quote shown on a POI card comes from: the POI's own recommendation, the viewer's
 * note, or the target user's note.
 */
enum class InteractionSource {
    DEFAULT,
    SELF_INTERACTION,
    TARGET_INTERACTION
}
