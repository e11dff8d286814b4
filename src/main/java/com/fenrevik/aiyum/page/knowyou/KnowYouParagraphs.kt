/*
 * Builds titled paragraphs from string lists joined with newlines, e.g. [a, b] gives "a\nb". An
 * empty list yields a paragraph only when forced.
 */
package com.fenrevik.aiyum.page.knowyou

object KnowYouParagraphs {
        // 添加一个段落，如果强制添加或内容不为空
        fun addParagraph(force: Boolean, list: List<String>, title: String, result: MutableList<Paragraph>) {
            if (force || list.isNotEmpty()) {
                result.add(Paragraph(title, list.joinToString("\n")))
            }
        }

        data class Paragraph(val title: String, val content: String)
}
