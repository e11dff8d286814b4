package com.fenrevik.aiyum.page.knowyou

import kotlin.jvm.internal.Ref

/**
 * Splits the taste preference text into titled paragraphs ("# title" lines open a paragraph).
 */
object PreferenceContentParser {

    data class Paragraph(val title: String, val content: String)

    /**
     * Closes the running paragraph into [result]: nothing is added when it has neither a title
     * nor body lines.
     */
    @JvmStatic
    fun flushParagraph(
        hasTitle: Ref.BooleanRef,
        bodyLines: List<String>,
        currentTitle: Ref.ObjectRef<String>,
        result: MutableList<Paragraph>
    ) {
        if (!hasTitle.element && bodyLines.isEmpty()) return
        result.add(Paragraph(currentTitle.element ?: "", bodyLines.joinToString("\n").trim()))
    }
}
