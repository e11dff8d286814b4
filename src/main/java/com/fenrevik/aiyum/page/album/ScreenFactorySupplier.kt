package com.fenrevik.aiyum.page.album

import com.fenrevik.aiyum.page.publish.MatePickerView
import com.fenrevik.aiyum.page.publish.NoteEditFragment

/**
 * Kind 0 calls handleClick on an AlbumActivity and returns Unit. Any other kind returns a new
 * MatePickerView built from the NoteEditFragment's context.
 */
internal class ScreenFactorySupplier(private val target: Any, private val kind: Int) : Function0<Any> {
    override fun invoke(): Any {
        return if (kind == 0) {
            (target as AlbumActivity).handleClick()
            Unit
        } else {
            val fragment = target as NoteEditFragment
            // requireContext throws if the fragment is not attached to a context.
            MatePickerView(fragment.requireContext())
        }
    }
}
