package com.fenrevik.aiyum.page.mapv3.component

/**
 * Where the quote shown on a POI card comes from.
 */
enum class InteractionSource {
    NONE,
    DEFAULT,
    SELF_INTERACTION,
    TARGET_INTERACTION,
    DISTRIBUTION,
    COMMENT
}
