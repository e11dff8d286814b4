package com.fenrevik.aiyum.page.publish

import android.view.View

/**
 * The recommendation line's focus: the body's character counter hides while it is focused.
 */
class QuoteFocusListener(private val fragment: NoteEditFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        fragment.updateCharCount()
    }
}
