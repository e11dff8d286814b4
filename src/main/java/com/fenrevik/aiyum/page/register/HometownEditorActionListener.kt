/*
 * Handles the search key on the hometown field: it hides the keyboard and, only while no hometown
 * is selected, searches with the typed text (empty if null). Other actions return false,
 * unhandled.
 */
package com.fenrevik.aiyum.page.register

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class HometownEditorActionListener(private val activity: HometownRegisterActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.hideKeyboard()
            if (activity.selectedHometown == null) {
                val query = activity.hometownInput.text?.toString() ?: ""
                activity.hometownSelectView.search(query)
            }
            return true
        }
        return false
    }
}
