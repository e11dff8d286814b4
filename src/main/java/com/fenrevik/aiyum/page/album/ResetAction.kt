/*
 * A no-argument function whose kind selects the action. Kind 0 calls the AlbumAdapter's
 * onCloseClick if it is set, and any other kind clears the MapComponent model's selectedResult; it
 * always returns Unit.
 */
package com.fenrevik.aiyum.page.album

import com.fenrevik.aiyum.page.map.component.MapComponent

internal class ResetAction(private val target: Any, private val kind: Int) : Function0<Any> {
    override fun invoke(): Any {
        when (kind) {
            0 -> (target as AlbumAdapter).onCloseClick?.invoke()
            else -> (target as MapComponent).model.selectedResult.setValue(null)
        }
        return Unit
    }
}
