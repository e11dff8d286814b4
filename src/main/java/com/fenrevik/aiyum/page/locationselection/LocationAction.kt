/*
 * Action chosen by kind: 0 finishes the location selection activity, and any other kind returns a
 * hidden dish suggestion bar wired to the note edit fragment target.
 */
package com.fenrevik.aiyum.page.locationselection

import android.view.View
import com.fenrevik.aiyum.page.publish.NoteEditFragment
import com.fenrevik.aiyum.page.publish.DishSuggestBar

class LocationAction(private val target: Any, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> { val b = target as LocationSelectionActivity; b.finish() }
            else -> { val b = target as NoteEditFragment; DishSuggestBar(b.requireContext()).apply { listener = NoteEditFragment.DishSuggestionListener(b); visibility = View.GONE } }
        }
    }
}
