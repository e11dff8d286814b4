/*
 * Wraps a list as an index lookup that gives null when out of range.
 */
package com.fenrevik.aiyum.page.photopicker

internal class GetOrNullRef(private val list: List<PhotoPickerItem>) : (Int) -> PhotoPickerItem? {
    override fun invoke(idx: Int): PhotoPickerItem? = list.getOrNull(idx)
}
