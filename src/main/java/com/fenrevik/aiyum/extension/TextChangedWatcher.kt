package com.fenrevik.aiyum.extension

import android.text.Editable
import android.text.TextWatcher

/**
 * Hands the final text of every edit to [onChanged]; the other two callbacks do nothing.
 */
class TextChangedWatcher(private val onChanged: (Editable?) -> Unit) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        onChanged(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
