/*
 * Topic item with no annotated fields; it always renders empty text and ignores the spans.
 */
package com.fenrevik.aiyum.foundation.richtext;

import android.text.SpannableString;

import java.util.Collection;

public final class TopicText extends RichTextItem {

    @Override
    public SpannableString buildText(Collection<Object> spans) {
        return new SpannableString("");
    }
}
