/*
 * Bundles four unrelated deferred UI actions into one Runnable, picking by kind how owner is cast:
 * kind 0 forwards owner as a Runnable to the UI thread, 1 dismisses a dialog, 2 shows the push
 * guide on the message page, and any other value resizes a note view. An owner of the wrong type
 * for its kind throws ClassCastException.
 */
package com.fenrevik.aiyum.feature.note

import android.app.Dialog
import com.fenrevik.aiyum.feature.push.PushGuide
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.ui.ToastHelper
import com.fenrevik.aiyum.page.message.MessageListActivity
import com.fenrevik.aiyum.page.note.NoteDetailView

class DeferredRunnable(@JvmField val owner: Any?, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val runnable = owner as Runnable
                ThreadUtil.runOnUiThread(runnable)
            }
            1 -> {
                val dialog = owner as Dialog
                // The dialog is dismissed only while it is still the one ToastHelper tracks and is
                // showing, so a late run cannot close a newer dialog.
                if (ToastHelper.currentDialog === dialog && dialog.isShowing) {
                    dialog.dismiss()
                    ToastHelper.currentDialog = null
                }
            }
            2 -> {
                val messageListActivity = owner as MessageListActivity
                PushGuide.show(messageListActivity, PushGuide.Scene.MESSAGE_PAGE)
            }
            else -> (owner as NoteDetailView).apply {
                // The container takes the golden quote text's current height, for example 120px
                // text makes a 120px container; setLayoutParams applies the change.
                val layoutParams = goldenQuoteContainer.getLayoutParams()
                val layoutParams2 = layoutParams
                val goldenQuoteText = goldenQuoteText
                val height = goldenQuoteText.height
                layoutParams2.height = height
                goldenQuoteContainer.setLayoutParams(layoutParams)
            }
        }
    }
}
