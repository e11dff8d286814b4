/*
 * Length filter that also forces an input notification on its text area whenever an edit would
 * reach or exceed the maximum, then trims the insertion as the standard LengthFilter does.
 */
package com.meituan.msi.api.component.input;

import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public final class MaxLengthFilter extends InputFilter.LengthFilter {
    public final BaseTextArea textArea;

    public MaxLengthFilter(int max, BaseTextArea textArea) {
        super(max);
        this.textArea = textArea;
    }

    @Override
    public final CharSequence filter(final CharSequence source, int start, int end, final Spanned dest, int dstart,
                               int dend) {
        //有新的数据输入的时候，判断能够填充的长度是否达到最大值
        final int keep = getMax() - (dest.length() - (dend - dstart));
        if (keep <= 0) {
            Editable editable = SpannableStringBuilder.valueOf(dest);
            textArea.afterTextChanged(editable);
        }
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
