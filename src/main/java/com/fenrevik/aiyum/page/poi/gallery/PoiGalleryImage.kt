/*
 * One gallery photo. The gallery adapter matches photos by id and shows previewUrl and title.
 */
package com.fenrevik.aiyum.page.poi.gallery

import java.util.UUID

/**
 * POI图集的图片实体类型[PoiGalleryImage]；
 */
data class PoiGalleryImage(
    val id: UUID,
    val url: String,
    val previewUrl: String,
    val title: String) {
    companion object
}
