/**
 * Stand-in for Anko (the Kotlin layout DSL; no registry serves it): the view builders. Each one
 * makes the view with the parent's context, runs the init block on it and adds it to the parent.
 */
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals

inline fun <T : View> ViewManager.addBuilt(factory: (Context) -> T, init: T.() -> Unit): T {
    val view = factory(AnkoInternals.getContext(this))
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

inline fun ViewManager.view(init: View.() -> Unit = {}): View = addBuilt({ View(it) }, init)

inline fun ViewManager.textView(init: TextView.() -> Unit = {}): TextView = addBuilt({ TextView(it) }, init)

inline fun ViewManager.textView(text: CharSequence?, init: TextView.() -> Unit = {}): TextView =
    addBuilt({ TextView(it) }) {
        setText(text)
        init()
    }

inline fun ViewManager.imageView(init: ImageView.() -> Unit = {}): ImageView = addBuilt({ ImageView(it) }, init)

inline fun ViewManager.imageView(imageResource: Int, init: ImageView.() -> Unit = {}): ImageView =
    addBuilt({ ImageView(it) }) {
        setImageResource(imageResource)
        init()
    }

inline fun ViewManager.editText(init: EditText.() -> Unit = {}): EditText = addBuilt({ EditText(it) }, init)

inline fun ViewManager.progressBar(init: ProgressBar.() -> Unit = {}): ProgressBar = addBuilt({ ProgressBar(it) }, init)

inline fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout =
    addBuilt({ _LinearLayout(it) }, init)

inline fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout =
    addBuilt({ _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, init)

inline fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit = {}): android.widget.FrameLayout =
    addBuilt({ _FrameLayout(it) }, init)

inline fun ViewManager.horizontalScrollView(init: _HorizontalScrollView.() -> Unit = {}): android.widget.HorizontalScrollView =
    addBuilt({ _HorizontalScrollView(it) }, init)
