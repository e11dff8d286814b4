/*
 * Holds one album entry from search results, including the like count and like flag and a local
 * like state of type LikeTask.LikeState. toString, equals and hashCode are written out by hand,
 * but all three cover the same eleven constructor properties, so they behave like the generated
 * versions. Because _localLikeState takes part in equality, two entries with the same album data
 * but different local like states are not equal.
 */
package com.fenrevik.aiyum.data.search

import com.fenrevik.aiyum.data.AuthorInfoDTO
import com.fenrevik.aiyum.operation.LikeTask.LikeState

data class SearchRelatedAlbumDTO(
    var albumId: String? = null,
    var coverUrl: String? = null,
    var poiCount: Int? = null,
    var title: String? = null,
    var description: String? = null,
    var likeCount: Int? = null,
    var hasLiked: Boolean? = null,
    var authorInfo: AuthorInfoDTO? = null,
    var albumType: Int? = null,
    var jumpUrl: String? = null,
    var _localLikeState: LikeState? = null
) {
    // ✅ 手动重写 toString
    override fun toString(): String {
        // Prints every property in constructor order; authorInfo appears through its own toString.
        return "SearchRelatedAlbumDTO(" +
            "albumId=$albumId, " +
            "coverUrl=$coverUrl, " +
            "poiCount=$poiCount, " +
            "title=$title, " +
            "description=$description, " +
            "likeCount=$likeCount, " +
            "hasLiked=$hasLiked, " +
            "authorInfo=$authorInfo, " +
            "albumType=$albumType, " +
            "jumpUrl=$jumpUrl, " +
            "_localLikeState=$_localLikeState)"
    }

    /**
     * Returns true at once for the same instance, and false for any object of another type.
     * Otherwise it compares each property in turn, and authorInfo is compared through its own
     * equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchRelatedAlbumDTO) return false
        if (albumId != other.albumId) return false
        if (coverUrl != other.coverUrl) return false
        if (poiCount != other.poiCount) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (likeCount != other.likeCount) return false
        if (hasLiked != other.hasLiked) return false
        if (authorInfo != other.authorInfo) return false
        if (albumType != other.albumType) return false
        if (jumpUrl != other.jumpUrl) return false
        if (_localLikeState != other._localLikeState) return false
        return true
    }

    /**
     * Folds each property's hash into the result with the multiplier 31, and a null property adds
     * 0, so an entry with every property null hashes to 0. It reads the same properties that
     * equals compares, so equal entries get equal hashes. Every property is a var, so changing one
     * after the entry is stored in a hash-based collection changes its hash.
     */
    override fun hashCode(): Int {
        var result = albumId?.hashCode() ?: 0
        result = 31 * result + (coverUrl?.hashCode() ?: 0)
        result = 31 * result + (poiCount?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (likeCount?.hashCode() ?: 0)
        result = 31 * result + (hasLiked?.hashCode() ?: 0)
        result = 31 * result + (authorInfo?.hashCode() ?: 0)
        result = 31 * result + (albumType?.hashCode() ?: 0)
        result = 31 * result + (jumpUrl?.hashCode() ?: 0)
        result = 31 * result + (_localLikeState?.hashCode() ?: 0)
        return result
    }
}
