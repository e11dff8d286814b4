/*
 * Mention item whose annotated fields are filled from tag parameters by RichTextParser and
 * rendered as "@" plus the user name.
 */
package com.fenrevik.aiyum.foundation.richtext;

import android.text.SpannableString;

import java.util.Collection;

public final class AtUserText extends RichTextItem {

    @RichTextField("yumUserId")
    public String userId;

    @RichTextField("name")
    public String userName;

    @Override
    public SpannableString buildText(Collection<Object> spans) {
        // If either field is missing, the text is empty, so the tag leaves nothing visible.
        if (userName == null || userId == null) {
            return new SpannableString("");
        }
        return applySpans("@" + userName, spans);
    }
}
