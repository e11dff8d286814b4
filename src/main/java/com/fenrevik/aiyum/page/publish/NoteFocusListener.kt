package com.fenrevik.aiyum.page.publish

import android.view.View

/**
 * The note body's focus: focusing it enters edit mode and clears the placeholder text; leaving it
 * empty puts the placeholder back.
 */
class NoteFocusListener(private val fragment: NoteEditFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val editor = fragment.noteEditText
        val context = editor.context
        if (hasFocus) {
            if (editor.text?.toString() == NoteEditFragment.NOTE_BODY_HINT) {
                editor.setText("")
                editor.setTextColor(context.getColor(com.fenrevik.aiyum.R.color.primary_text))
            }
        } else if (editor.text.isNullOrEmpty()) {
            editor.setText(NoteEditFragment.NOTE_BODY_HINT)
            editor.setTextColor(context.getColor(com.fenrevik.aiyum.R.color.secondary_text))
        }
        fragment.setEditMode(hasFocus)
        fragment.updateCharCount()
    }
}
