/*
 * Turns one recommended place from an album response into a display model. fromPoiDto copies the
 * place fields, then attaches a wish-state holder keyed by the place and album ids. It then copies
 * the recommender's details and takes the album type and audit message from the album-level DTO.
 * Equality and hashing use only the place id and recommender id, so the same place recommended by
 * two users gives two distinct models.
 */
package com.fenrevik.aiyum.page.album.model

import com.fenrevik.aiyum.data.RecommendPoiDTO
import com.fenrevik.aiyum.data.album.AlbumDTO
import com.fenrevik.aiyum.model.PlaceInfo
import com.fenrevik.aiyum.operation.WishStateHolder

class AlbumPoiModel(
    var poi: PlaceInfo = PlaceInfo(),
    var editorTag: String = "",

    var recommenderId: String = "",
    var recommenderName: String = "",
    var recommenderAvatar: String = "",
    var recommenderVerifyUrl: String = "",
    var recommenderTag: String = "",

    var recommendation: String = "",
    var auditMessage: String = "",
    var albumTypeEnum: AlbumSource = AlbumSource.EDITOR
) {
    /**
     * Only poi.id and recommenderId are compared; text, tags and audit fields never affect
     * equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AlbumPoiModel

        if (poi.id != other.poi.id) return false
        if (recommenderId != other.recommenderId) return false

        return true
    }

    /**
     * Built from the same two fields as equals, so models that are equal always hash alike.
     */
    override fun hashCode(): Int {
        var result = poi.id.hashCode()
        result = 31 * result + recommenderId.hashCode()
        return result
    }

    companion object {
        fun fromPoiDto(source: RecommendPoiDTO, album: AlbumDTO): AlbumPoiModel {
            val poi = AlbumPoiModel()
            // Nullable text fields become empty strings. score falls back to 0 when spoonInfo or
            // its count is null.
            poi.poi = PlaceInfo(
                id = source.poiInfo.poiId,
                name = source.poiInfo.poiName,
                image = source.poiInfo.poiImg,
                category = source.poiInfo.category ?: "",

                city = source.poiInfo.city ?: "",
                region = source.poiInfo.region ?: "",

                distance = source.poiInfo.poiDistanceText ?: "",
                price = source.poiInfo.avgPrice ?: "",

                score = source.spoonInfo?.count ?: 0,
                reviewCount = source.historyNoteCount
            )

            // The holder receives the place id, the album id, the constant 4 and the current wish
            // state from source.wished().
            val itemStateTask = WishStateHolder(
                source.poiInfo.poiId,
                album.albumId,
                4,
                source.wished()
            )
            poi.poi.tagInfo = itemStateTask

            // Only the first tag is kept; editorTag stays empty when poiTags is null or empty.
            source.poiTags?.firstOrNull()?.let { tag ->
                poi.editorTag = tag
            }

            poi.recommenderId = source.userInfo.yumUserId
            poi.recommenderName = source.userInfo.name
            poi.recommenderAvatar = source.userInfo.avatarUrl
            poi.recommenderVerifyUrl = source.userInfo.certificationUrl ?: ""
            // Only the first user tag is used, or an empty string when there is none.
            poi.recommenderTag = source.userInfo.userTags?.firstOrNull()?.tag ?: ""

            poi.recommendation = source.recommendReason ?: ""

            // Without an album type, albumTypeEnum keeps its EDITOR default.
            album.albumType?.apply { poi.albumTypeEnum = AlbumSource.fromValue(this) }

            // The message is looked up by place id only when the album status code is 5 and the
            // map exists; otherwise auditMessage stays empty.
            if (album.status == 5) {
                album.poiAuditResultFailMap?.let {
                    poi.auditMessage = it[source.poiInfo.poiId] ?: ""
                }
            }

            return poi
        }
    }
}
