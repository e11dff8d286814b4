/*
 * Chooses which text to show for an interaction source and flattens it to one trimmed line. Self
 * interactions prefer authorDescription and target interactions prefer menuRecoInfo, each falling
 * back to description. The result is null when nothing non-empty is left.
 */
package com.fenrevik.aiyum.page.mapv3.component

/**
 * Covers CR, LF, vertical tab, form feed, NEL and the Unicode line and paragraph separators.
 */
private val lineBreakPattern = Regex("[\\r\\n\\u000B\\u000C\\u0085\\u2028\\u2029]")

internal fun pickSourceText(
    source: InteractionSource,
    authorDescription: String?,
    menuRecoInfo: String?,
    description: String?,
): String? {
    val picked = when (source) {
        InteractionSource.SELF_INTERACTION -> trimToNull(authorDescription)
            ?: trimToNull(description)

        InteractionSource.TARGET_INTERACTION -> trimToNull(menuRecoInfo) ?: trimToNull(description)
        InteractionSource.DEFAULT -> trimToNull(description)
    } ?: return null
    return normalizeSingleLine(picked).ifEmpty { null }
}

fun normalizeSingleLine(text: String): String {
    return text.replace(lineBreakPattern, " ").trim()
}
