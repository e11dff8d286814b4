/*
 * Keep-annotated holder for a gallery's list of type items, empty by default.
 */
package com.fenrevik.aiyum.page.poi.gallery

import androidx.annotation.Keep

@Keep
data class PoiGalleryExtraDTO(
    val poiGalleryTypes: List<PoiGalleryTypeItemDTO> = emptyList()
)
