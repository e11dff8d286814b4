/*
 * Copies an edit box's text into an AlbumTextField after every change and passes it to that
 * field's listener. Only afterTextChanged does any work.
 */
package com.fenrevik.aiyum.page.album.create.component

import android.text.Editable
import android.text.TextWatcher

public class AlbumTitleTextWatcher(private val editor: AlbumTextField) : TextWatcher {
  override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
  }

  override fun onTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
  }

  override fun afterTextChanged(editable: Editable?) {
            // A null editable is treated as empty text.
            val text = editable?.toString() ?: ""
            if (editor.text != text) {
                editor.text = text
            }
            // The listener runs on every change, even when the text was already equal.
            editor.onTextChangedListener?.invoke(text)

  }

}
