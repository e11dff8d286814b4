/**
 * Stand-in for Anko's padding setters as the shrinker named them (the callers use this name):
 * a = bottom padding, b = horizontal padding, c = top padding, d = vertical padding.
 */
package org.jetbrains.anko

import android.view.View

object g {
    @JvmStatic fun a(view: View, value: Int) { view.bottomPadding = value }
    @JvmStatic fun b(view: View, value: Int) { view.horizontalPadding = value }
    @JvmStatic fun c(view: View, value: Int) { view.topPadding = value }
    @JvmStatic fun d(view: View, value: Int) { view.verticalPadding = value }
}
