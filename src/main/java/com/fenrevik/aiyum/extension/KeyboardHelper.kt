/*
 * Registers a KeyboardVisibilityListener on an Activity's decor view at construction and hides the
 * soft keyboard through an anchor view's window token. The listener stays on the decor view's tree
 * observer until removeLayoutListener runs.
 */
package com.fenrevik.aiyum.extension

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

class KeyboardHelper(context: Context, val anchorView: View) {
    val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    /**
     * The context must be an Activity; any other Context throws ClassCastException during
     * construction.
     */
    var decorView: View = (context as Activity).window.decorView
    var keyboardVisible = false

    var onKeyboardShown: ((Int) -> Unit)? = null
    var onKeyboardHidden: ((Int) -> Unit)? = null

    var layoutListener: KeyboardVisibilityListener? = KeyboardVisibilityListener(this)

    init {
        decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun removeLayoutListener() {
        layoutListener?.let { decorView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        // Nulling the field makes later calls do nothing instead of removing the listener again.
        layoutListener = null
    }

    fun hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(anchorView.windowToken, 0)
    }

}
