package com.fenrevik.aiyum.page.note

import android.content.Context
import android.widget.FrameLayout
import com.meituan.passport.DispatchClickListener

/**
 * An overlay of the note page that plays an animation; [onAnimationEnd] runs when it ends, and a
 * tap ends it at once (DispatchClickListener case 13).
 */
class NoteAnimationView(context: Context) : FrameLayout(context) {
    var onAnimationEnd: (() -> Unit)? = null

    init {
        setOnClickListener(DispatchClickListener(this, 13))
    }
}
