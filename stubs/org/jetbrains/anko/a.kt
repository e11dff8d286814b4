/** Stand-in for Anko's view factories as the shrinker named them (the callers use this name): a_4 = View, c_4 = ImageView, e_4 = TextView. */
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

object a {
    @JvmField val a_4: (Context) -> View = { View(it) }
    @JvmField val c_4: (Context) -> View = { ImageView(it) }
    @JvmField val e_4: (Context) -> View = { TextView(it) }
}
