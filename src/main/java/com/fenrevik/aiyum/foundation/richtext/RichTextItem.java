/*
 * Base for rich-text items: subclasses render through buildText, and applySpans wraps a string so
 * every span covers it whole.
 */
package com.fenrevik.aiyum.foundation.richtext;

import android.text.SpannableString;

import java.util.Collection;

public abstract class RichTextItem {

    public final SpannableString applySpans(String text, Collection<Object> spans) {
        if (text == null) {
            return null;
        }
        SpannableString spannableString = new SpannableString(text);
        for (Object span : spans) {
            // INCLUSIVE_EXCLUSIVE makes text inserted at the start, but not at the end, take on
            // the style.
            spannableString.setSpan(span, 0, text.length(),
                    SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public abstract SpannableString buildText(Collection<Object> spans);
}
