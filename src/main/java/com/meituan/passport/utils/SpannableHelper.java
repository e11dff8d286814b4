/*
 * Restyles the URL links in a TextView's Spannable text without changing the text. Each helper
 * finds the URLSpans and sets a PassportCommonSpan over the same range. That span draws without an
 * underline, in either a chosen color or the paint's link color. Text that is not Spannable is
 * left as it is.
 */
package com.meituan.passport.utils;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public final class SpannableHelper {
    public static void applyLinkColor(TextView textView, int color) {
        if (textView.getText() instanceof Spannable) {
            Spannable spannable = (Spannable) textView.getText();
            // The original URLSpan is not removed; the new span is added on top of it with the
            // same start and end.
            URLSpan[] urlSpans = spannable.getSpans(0, textView.getText().length() - 1, URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                urlSpan.getURL();
                int start = ((Spannable) textView.getText()).getSpanStart(urlSpan);
                int end = ((Spannable) textView.getText()).getSpanEnd(urlSpan);
                PassportCommonSpan.SpanOptions options = new PassportCommonSpan.SpanOptions();
                options.noUnderline = true;
                // A color of 0 makes updateDrawState fall back to ds.linkColor.
                options.color = color;
                PassportCommonSpan passportCommonSpan = new PassportCommonSpan(options.noUnderline, options.color);
                ((Spannable) textView.getText()).setSpan(passportCommonSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public static void applyLinkStyle(TextView textView) {
        if (textView.getText() instanceof Spannable) {
            Spannable spannable = (Spannable) textView.getText();
            URLSpan[] urlSpans = spannable.getSpans(0, textView.getText().length() - 1, URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                urlSpan.getURL();
                int start = ((Spannable) textView.getText()).getSpanStart(urlSpan);
                int end = ((Spannable) textView.getText()).getSpanEnd(urlSpan);
                PassportCommonSpan.SpanOptions options = new PassportCommonSpan.SpanOptions();
                options.noUnderline = true;
                // options.color stays 0 here, so links are drawn in the paint's link color.
                PassportCommonSpan passportCommonSpan = new PassportCommonSpan(options.noUnderline, options.color);
                ((Spannable) textView.getText()).setSpan(passportCommonSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Built with a null URL, this span carries only the drawing settings used by updateDrawState.
     */
    public static class PassportCommonSpan extends URLSpan {
        public boolean noUnderline = false;
        public int color;

        public PassportCommonSpan(boolean noUnderline, int color) {
            super((String) null);
            this.noUnderline = noUnderline;
            this.color = color;
        }

        @Override
        public final void updateDrawState(TextPaint ds) {
            if (ds != null) {
                // Zero counts as unset, so a color value of 0 can never be applied and the paint's
                // link color is used instead.
                if (this.color != 0) {
                    ds.setColor(this.color);
                } else {
                    ds.setColor(ds.linkColor);
                }
                // The underline is drawn unless noUnderline is set. Both helpers set it, so their
                // links are never underlined.
                ds.setUnderlineText(!this.noUnderline);
            }
        }

        @Override
        public final void onClick(View widget) {
            super.onClick(widget);
        }

        public static final class SpanOptions {
            public boolean noUnderline;
            public int color;

        }

    }
}
