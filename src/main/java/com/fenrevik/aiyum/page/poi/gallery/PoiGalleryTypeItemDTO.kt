/*
 * One gallery category from the server: its request code and its display name.
 */
package com.fenrevik.aiyum.page.poi.gallery

import androidx.annotation.Keep

@Keep
data class PoiGalleryTypeItemDTO(
    val cate: String,
    val desc: String
)
