/** Stand-in for Anko's layout factories as the shrinker named them (the callers use this name): a_4 = FrameLayout, c_4 = LinearLayout. */
package org.jetbrains.anko

import android.content.Context
import android.view.View

object b_2 {
    @JvmField val a_4: (Context) -> View = { _FrameLayout(it) }
    @JvmField val c_4: (Context) -> View = { _LinearLayout(it) }
}
