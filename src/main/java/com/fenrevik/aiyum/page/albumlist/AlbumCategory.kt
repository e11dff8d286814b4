package com.fenrevik.aiyum.page.albumlist

import com.fenrevik.aiyum.R

/**
 * An album category tab of the album list, identified by the server's category type, with the
 * icons its tab shows when idle and when selected.
 */
data class AlbumCategory(val type: Int) {
    val icon: Int
        get() = R.drawable.albumlist_category

    val selectedIcon: Int
        get() = R.drawable.albumlist_category_selected

    companion object {
        @JvmStatic
        fun fromType(type: Int): AlbumCategory = AlbumCategory(type)
    }
}
