/*
 * Caps the KnowYouView input text after each edit and then refreshes its layout. Only
 * afterTextChanged does work: it trims the text to 500 characters, or to 520 while the IME still
 * holds composing text. It then updates line spacing, layout, input size and placeholder, in that
 * order.
 */
package com.fenrevik.aiyum.page.knowyou;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;

import kotlin.text.StringsKt;

public final class InputLengthWatcher implements TextWatcher {
    public final KnowYouView knowYouView;

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public InputLengthWatcher(KnowYouView knowYouView) {
        this.knowYouView = knowYouView;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        KnowYouView view = this.knowYouView;
        Editable text = view.getInputField().getText();
        String str;
        // A null Editable counts as empty text, giving length 0.
        if (text == null || (str = text.toString()) == null) {
            str = "";
        }
        int length = str.length();
        int limit = 500;
        Editable current = view.getInputField().getText();
        int composingStart = BaseInputConnection.getComposingSpanStart(current);
        int composingEnd = BaseInputConnection.getComposingSpanEnd(current);
        boolean hasComposingText = composingStart >= 0 && composingEnd >= 0;
        // Text still being composed by the IME gets some extra room
        if (hasComposingText) {
            limit = 520;
        }
        if (length > limit) {
            // For example, 530 characters with no composing span are cut to the first 500.
            view.getInputField().setText(StringsKt.take(str, limit));
            EditText editText = view.getInputField();
            CharSequence newText = editText.getText();
            int newLength = newText != null ? newText.length() : 0;
            // Puts the cursor at the end of the trimmed text, clamped to the field's actual length
            // in case it holds fewer characters than the limit.
            editText.setSelection(limit > newLength ? newLength : limit);
        }
        this.knowYouView.updateLineSpacing();
        this.knowYouView.updateLayout();
        this.knowYouView.resizeInput();
        this.knowYouView.updatePlaceholder();
    }
}
