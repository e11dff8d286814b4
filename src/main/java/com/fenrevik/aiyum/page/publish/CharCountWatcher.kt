/*
 * On every edit, shows the text's length over a fixed 36 in the host's title view, then has the
 * host refresh its count and handle a publish request.
 */
package com.fenrevik.aiyum.page.publish

import android.text.Editable
import android.text.TextWatcher

class CharCountWatcher(private val host: NoteEditFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        host.titleView.text = "${s.length}/36"
        host.updateCharCount()
        host.onPublishRequested()
    }

    override fun afterTextChanged(s: Editable) {}
}
