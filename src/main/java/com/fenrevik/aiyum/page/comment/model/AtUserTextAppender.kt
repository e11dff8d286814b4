package com.fenrevik.aiyum.page.comment.model

import com.fenrevik.aiyum.data.AtUserInfoDTO
import com.fenrevik.aiyum.foundation.richtext.AtUserText
import com.fenrevik.aiyum.foundation.richtext.RichTextParser
import kotlin.jvm.internal.Ref

/**
 * Replaces each secret placeholder in the shared text with the markup of the user it names, so
 * RichTextParser renders it as an @mention.
 */
class AtUserTextAppender(private val text: Ref.ObjectRef<String>) {
    fun append(secret: String, user: AtUserInfoDTO) {
        val current = text.element ?: return
        val mention = AtUserText()
        mention.userId = user.yumUserId
        mention.userName = user.name
        val markup = RichTextParser.toMarkup(mention) ?: return
        text.element = current.replace(secret, markup)
    }
}
