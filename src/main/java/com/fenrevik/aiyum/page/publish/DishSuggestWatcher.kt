/*
 * Watches the note body and turns each inserted run of text into a pending dish query; once the
 * input method has committed, it highlights known dish names and sends the suggestion bar every
 * loaded dish name that contains the query. It also counts edits and calls onPublishRequested on
 * every tenth one.
 */
package com.fenrevik.aiyum.page.publish

import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.BaseInputConnection
import com.fenrevik.aiyum.foundation.log.LogHelper

class DishSuggestWatcher(private val host: NoteEditFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (host.isLoadingDishes) return
        host.updateCharCount()
        // lastScrollPosition acts as an edit counter here: the tenth counted edit triggers
        // onPublishRequested and resets it to 0.
        host.lastScrollPosition++
        if (host.lastScrollPosition >= 10) {
            host.onPublishRequested()
            host.lastScrollPosition = 0
        }
        // Only inserted text becomes the query. Typing an exact known dish name, or a pure
        // deletion (count 0), clears it so no suggestions follow.
        if (count > 0) {
            val match = s.subSequence(start, start + count).toString()
            if(host.dishNames.contains(match)){
                LogHelper.log("NoteEditFragment", "textView: input dish name, will skip sugg")
                host.pendingDishQuery = ""
            }else{
                host.pendingDishQuery = match
            }
        } else{
            host.pendingDishQuery = ""
        }
    }

    override fun afterTextChanged(s: Editable) {
        if (host.isLoadingDishes) return
        // While a composing span exists, the input method is still composing, so highlighting and
        // suggestions wait for the committed text.
        if(BaseInputConnection.getComposingSpanStart(s) >= 0){
            return
        }
        // The flag keeps the text change made here from re-entering this watcher
        host.isLoadingDishes = true
        host.noteEditText.highlightKeywords(host.dishNames)
        host.isLoadingDishes = false

        val input = host.pendingDishQuery
        // Example: a one-character query gives an empty list, which clears the bar. A
        // two-character query matches every loaded name containing it.
        val suggestions = if (input.length < 2) {
            emptyList<String>()
        } else {
            host.eventHandler.items.filter { it.contains(input) }
        }
        host.dishSuggestBar.submitList(suggestions)
    }
}
