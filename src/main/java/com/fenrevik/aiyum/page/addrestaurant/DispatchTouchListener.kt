/*
 * A touch listener shared by two screens, with tag choosing the behaviour. With tag 0, data is the
 * add-restaurant activity, and a press hides the keyboard and clears focus. With any other tag,
 * data is a tab bar, and each touch is reported as user interaction. It always returns false, so
 * the touched view still handles the event itself.
 */
package com.fenrevik.aiyum.page.addrestaurant

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.fenrevik.aiyum.page.mapv3.component.SpoonTabBar

class DispatchTouchListener(
    private val data: Any,
    private val tag: Int
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when(tag) {
            0 -> {
                // The cast throws at runtime if data does not match the tag.
                val activity = data as YumAddRestaurantActivity
                if (event.action == MotionEvent.ACTION_DOWN) {
                    val view = activity.currentFocus
                    if (view != null) {
                        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                        view.clearFocus()
                    }
                    v.performClick()
                }
            }
            else -> {
                val view = data as SpoonTabBar
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN,
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_MOVE,
                    MotionEvent.ACTION_CANCEL -> view.onUserInteractionListener?.invoke()
                }
            }
        }
        return false
    }
}
