/*
 * A function object whose behavior depends on kind. Kind 0 turns a FilterSectionDTO into a copy of
 * its items, or into an empty list when items is null. Any other kind only casts its argument to
 * AlbumCardDTO and yields Unit.
 */
package com.fenrevik.aiyum.page.category.ranking

import com.fenrevik.aiyum.data.AlbumCardDTO
import com.fenrevik.aiyum.data.FilterSectionDTO

class FilterSectionMapper(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(it: Any?): Any? = when (kind) {
        0 -> ((it as FilterSectionDTO).items ?: emptyList()).toList()
        else -> {
            it as AlbumCardDTO
            Unit
        }
    }

    companion object {
        val SECTION_MAPPER = FilterSectionMapper(0)
        val ALBUM_MAPPER = FilterSectionMapper(1)
    }
}
