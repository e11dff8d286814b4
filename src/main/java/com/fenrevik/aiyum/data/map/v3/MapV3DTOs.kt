/*
 * Converts v3 map API response objects into the older map DTO types used by the rest of the app.
 * Conversion starts at a top-level result and works downward: frames produce tabs and suggestions,
 * search and recommend results produce understandings, pins and POIs, and each POI produces its
 * location, route guide and business info. Every step reads nullable fields and fills defaults.
 * The private helpers at the bottom turn null strings into empty ones, treat blank strings as
 * absent, and reduce free-form type codes to a fixed legacy set.
 */
package com.fenrevik.aiyum.data.map.v3

import com.fenrevik.aiyum.data.YumCategoryDTO
import com.fenrevik.aiyum.data.map.MapFrameDTO
import com.fenrevik.aiyum.data.map.MapPinDTO
import com.fenrevik.aiyum.data.map.MapPoiDTO
import com.fenrevik.aiyum.data.map.MapRecommendResultDTO
import com.fenrevik.aiyum.data.map.MapSearchResultDTO
import com.fenrevik.aiyum.data.map.MapSuggestionDTO
import com.fenrevik.aiyum.data.map.MapTabDTO
import com.fenrevik.aiyum.data.map.MapUnderstandingDTO

object MapV3DTOs {

    class FrameDTO {
        var sourceKey: String? = null
        var searchPlaceholder: String? = null
        var searchDiscoveryList: List<DiscoveryDTO>? = null
        var tabList: List<TabDTO>? = null
        var defaultZoom: ZoomVO? = null

        /**
         * The legacy lists are created empty before anything is added, so they exist even when the
         * source lists are null. Null elements are skipped, recommendChannels stays empty, and
         * sourceKey and defaultZoom are not carried over. For example, a tabList of [a tab, null]
         * produces one tab.
         */
        fun toLegacyFrame(): MapFrameDTO {
            return MapFrameDTO().apply {
                tabs = mutableListOf()
                searchSuggestions = mutableListOf()
                searchPlaceholder = safe(this@FrameDTO.searchPlaceholder)
                recommendChannels = mutableListOf()
                (this@FrameDTO.tabList ?: emptyList()).forEach { dto ->
                    if (dto != null) tabs.add(dto.toLegacyTab())
                }
                (this@FrameDTO.searchDiscoveryList ?: emptyList()).forEach { dto ->
                    if (dto != null) searchSuggestions.add(dto.toLegacySuggestion())
                }
            }
        }
    }

    class SearchResultDTO {
        var suggestionList: List<SearchSuggestionDTO>? = null

        /**
         * Each suggestion lands in at most one list, and the understanding conversion is tried
         * first. Because the two conversions need different type values, anything that is neither
         * "understanding" nor "poi" is dropped. An understanding with a blank name is also
         * dropped, since the POI conversion then rejects its type.
         */
        fun toLegacySearchResult(): MapSearchResultDTO {
            val out = MapSearchResultDTO().apply {
                understandings = mutableListOf()
                pois = mutableListOf()
            }
            (suggestionList ?: emptyList()).forEach { suggestion ->
                val understanding = suggestion?.toLegacyUnderstandingOrNull()
                if (understanding != null) {
                    out.understandings.add(understanding)
                    // Skips the POI attempt for this suggestion, acting as a continue.
                    return@forEach
                }
                val poi = suggestion?.toLegacyPoiOrNull()
                if (poi != null) out.pois.add(poi)
            }
            return out
        }
    }

    class NearbySearchResultDTO {
        var suggestionList: List<NearbySearchSuggestionDTO>? = null
    }

    class RecommendResultDTO {
        var summary: String? = null
        var pinList: List<PinDTO>? = null

        fun toLegacyRecommend(): MapRecommendResultDTO {
            val out = MapRecommendResultDTO().apply {
                pins = mutableListOf()
                summary = this@RecommendResultDTO.summary
                // This counts the raw list, null entries included, so it can be larger than pins.
                // For example, [pin, null] gives a totalPinCount of 2 but only one pin.
                // totalUserCount is always 0.
                totalPinCount = (this@RecommendResultDTO.pinList ?: emptyList()).size
                totalUserCount = 0
            }
            (pinList ?: emptyList()).forEach { pinDTO ->
                if (pinDTO != null) out.pins.add(pinDTO.toLegacyPin())
            }
            return out
        }
    }

    class EnumerateResultDTO {
        var cursor: String? = null
        var cursorValidSeconds: Int? = null
        var pageSize: String? = null
        var pageNo: String? = null
        var total: Int? = null
        var count: Int? = null
        var defaultZoom: ZoomVO? = null
        var list: List<PoiDTO>? = null
    }

    class PinResultDTO {
        var pin: PinDTO? = null

        /**
         * Gives null when the wrapper has no pin. Otherwise the result is the same as toLegacyPin.
         */
        fun toLegacyPinOrNull(): MapPinDTO? = pin?.toLegacyPin()
    }

    class PinDTO {
        var score: Double? = null
        var poi: PoiDTO? = null

        /**
         * A missing poi becomes an empty MapPoiDTO, so pin.poi is never null. An absent score
         * falls back to the POI's spoonCount. For example, a null score with spoonCount 12 gives a
         * score of 12.0.
         */
        fun toLegacyPin(): MapPinDTO {
            val inner = poi
            return MapPinDTO().apply {
                poi = inner?.toLegacyPoi() ?: MapPoiDTO()
                score = this@PinDTO.score ?: inner?.spoonCount?.toDouble()

                val self = inner?.selfInteraction
                val target = inner?.targetInteraction
                // The raw counts of both sides are kept separately here, before the merged
                // fallbacks below are computed.
                selfInteractionSpoonCount = self?.spoonCount
                targetInteractionSpoonCount = target?.spoonCount
                // 优先使用自己的互动数据，缺失时回退到 target 的互动数据
                selfWished = self?.wished
                // The fallback order is the POI's own count, then self, then target. It is null
                // only if all three are missing.
                poiSpoonCount = inner?.spoonCount ?: self?.spoonCount ?: target?.spoonCount
                wished = self?.wished ?: target?.wished
                noteCount = self?.notedCount ?: target?.notedCount
                // v3 pin.poi 不暴露 visited：语义改为“是否有吐槽/笔记”
                visited = noteCount?.let { it > 0 }
                // Without a POI, these text fields keep whatever defaults MapPinDTO has.
                if (inner != null) {
                    recommendation = inner.recommendation
                    selfNoteContent = self?.noteContent
                    targetNoteContent = target?.noteContent
                    // quoteText always mirrors recommendation.
                    quoteText = inner.recommendation
                }
            }
        }
    }

    class SearchSuggestionDTO {
        var type: String? = null
        var name: String? = null
        var icon: String? = null
        var understanding: SearchUnderstandingDTO? = null
        var pin: SearchSuggestionPinDTO? = null

        /**
         * This returns null unless type is exactly "understanding" (case-sensitive) and name is
         * non-blank. recommendFilters is set only for a non-blank filterKey. location is null when
         * the understanding or its location is missing.
         */
        fun toLegacyUnderstandingOrNull(): MapUnderstandingDTO? {
            if (type != "understanding") return null
            if (isBlank(name)) return null

            return MapUnderstandingDTO().apply {
                suggestion = safe(this@SearchSuggestionDTO.name)
                this@SearchSuggestionDTO.understanding?.let { u ->
                    u.filterKey?.let { key ->
                        if (!isBlank(key)) recommendFilters = mapOf("filterKey" to key)
                    }
                }
                location = this@SearchSuggestionDTO.understanding?.location?.toLegacyLocation()
            }
        }

        /**
         * This converts only entries of type "poi". It is null when the pin or its poi is missing.
         */
        fun toLegacyPoiOrNull(): MapPoiDTO? {
            if (type != "poi") return null
            return pin?.poi?.toLegacyPoi()
        }
    }

    class SearchSuggestionPinDTO {
        var pinId: String? = null
        var score: Double? = null
        var poi: PoiDTO? = null
    }

    class SearchUnderstandingDTO {
        var filterKey: String? = null
        var withCategory: Boolean? = null
        var location: SearchUnderstandingLocationDTO? = null
    }

    class SearchUnderstandingLocationDTO {
        var latitude: Double? = null
        var longitude: Double? = null
        var poiId: String? = null
        var radius: Int? = null

        /**
         * Only poiId is defaulted, to an empty string. Coordinates and radius are copied as they
         * are and may be null.
         */
        fun toLegacyLocation(): MapUnderstandingDTO.Location {
            return MapUnderstandingDTO.Location().apply {
                this.poiId = safe(this@SearchUnderstandingLocationDTO.poiId)
                latitude = this@SearchUnderstandingLocationDTO.latitude
                longitude = this@SearchUnderstandingLocationDTO.longitude
                radius = this@SearchUnderstandingLocationDTO.radius
            }
        }
    }

    class NearbySearchSuggestionDTO {
        var name: String? = null
        var detail: String? = null
        var type: String? = null
        var pinId: String? = null
        var longitude: Double? = null
        var latitude: Double? = null
        var pin: NearbySearchSuggestionPinDTO? = null
    }

    class NearbySearchSuggestionPinDTO {
        var score: Double? = null
        var poi: PoiDTO? = null
    }

    class PoiDTO {
        var poiId: String? = null
        var poiName: String? = null
        var poiFullName: String? = null
        var poiImage: String? = null
        var categoryName: String? = null

        var spoonCount: Int? = null
        var yumCate: YumCategoryDTO? = null
        var location: PoiLocationDTO? = null
        var recommendation: String? = null

        var selfInteraction: PoiInteractionDTO? = null
        var targetInteraction: PoiInteractionDTO? = null

        var businessInfo: PoiBusinessInfoDTO? = null

        /**
         * The identity strings default to empty strings and location defaults to an empty
         * Location, so neither is ever null. businessInfo stays null when absent. radius is lifted
         * from the nested location.
         */
        fun toLegacyPoi(): MapPoiDTO {
            return MapPoiDTO().apply {
                poiId = safe(this@PoiDTO.poiId)
                poiName = safe(this@PoiDTO.poiName)
                poiFullName = safe(this@PoiDTO.poiFullName)
                poiImage = this@PoiDTO.poiImage
                categoryName = this@PoiDTO.categoryName
                // v3 不再返回 categoryImage；保留字段但置空
                categoryImage = null
                // A missing yumCate is derived from the outline. For example, a POI with a
                // non-blank outline gets type "area", and one without an outline gets "shop".
                yumCate = this@PoiDTO.yumCate ?: resolveDefaultYumCate(this@PoiDTO)
                location = this@PoiDTO.location?.toLegacyLocation() ?: MapPoiDTO.Location()
                businessInfo = this@PoiDTO.businessInfo?.toLegacyBusinessInfo()
                radius = this@PoiDTO.location?.radius
            }
        }
    }

    class PoiLocationDTO {
        var longitude: String? = null
        var latitude: String? = null
        var address: String? = null
        var country: String? = null
        var region: String? = null
        var city: String? = null
        var district: String? = null
        var outline: String? = null
        var radius: Int? = null

        var routeGuide: PoiRouteGuideDTO? = null

        /**
         * Latitude and longitude stay strings, with null turned into an empty string. region is
         * used only as the fallback for area. A whitespace-only district counts as blank, so
         * region is used then.
         */
        fun toLegacyLocation(): MapPoiDTO.Location {
            return MapPoiDTO.Location().apply {
                latitude = safe(this@PoiLocationDTO.latitude)
                longitude = safe(this@PoiLocationDTO.longitude)
                address = this@PoiLocationDTO.address
                country = this@PoiLocationDTO.country
                city = this@PoiLocationDTO.city
                district = this@PoiLocationDTO.district
                // 优先用 district 作为区级信息，为空时回退到 region
                area = if (!isBlank(district)) district else this@PoiLocationDTO.region
                outline = this@PoiLocationDTO.outline
                routeGuide = this@PoiLocationDTO.routeGuide?.toLegacyRouteGuide()
            }
        }
    }

    class PoiRouteGuideDTO {
        var type: String? = null
        var guide: String? = null
        var distance: String? = null
        var duration: String? = null

        /**
         * A field-for-field copy with no defaults applied.
         */
        fun toLegacyRouteGuide(): MapPoiDTO.RouteGuide {
            return MapPoiDTO.RouteGuide().apply {
                type = this@PoiRouteGuideDTO.type
                guide = this@PoiRouteGuideDTO.guide
                distance = this@PoiRouteGuideDTO.distance
                duration = this@PoiRouteGuideDTO.duration
            }
        }
    }

    /**
     * toLegacyPin reads a self instance and a target instance of this class, preferring self for
     * each merged value.
     */
    class PoiInteractionDTO {
        var spoonCount: Int? = null
        var noteContent: String? = null
        var notedCount: Int? = null
        var wished: Boolean? = null
    }

    class PoiBusinessInfoDTO {
        var openingStatus: String? = null
        var openingHours: String? = null
        var avgPrice: String? = null

        fun toLegacyBusinessInfo(): MapPoiDTO.BusinessInfo {
            return MapPoiDTO.BusinessInfo().apply {
                openingStatus = this@PoiBusinessInfoDTO.openingStatus
                openingHours = this@PoiBusinessInfoDTO.openingHours
                avgPrice = this@PoiBusinessInfoDTO.avgPrice
            }
        }
    }

    class TabDTO {
        var type: String? = null
        var filterKey: String? = null
        var icon: String? = null
        var name: String? = null

        /**
         * An unrecognized type becomes "other", and a null filterKey becomes an empty key. The !!
         * cannot throw because isBlank has already rejected null.
         */
        fun toLegacyTab(): MapTabDTO {
            return MapTabDTO().apply {
                type = mapLegacyTabType(this@TabDTO.type)
                key = safe(this@TabDTO.filterKey)
                icon = safe(this@TabDTO.icon)
                name = safe(this@TabDTO.name)
                if (!isBlank(this@TabDTO.filterKey)) {
                    recommendFilters = mapOf("filterKey" to this@TabDTO.filterKey!!)
                }
            }
        }
    }

    class DiscoveryDTO {
        var type: String? = null
        var filterKey: String? = null
        var icon: String? = null
        var name: String? = null
        var place: DiscoveryPlaceDTO? = null

        fun toLegacySuggestion(): MapSuggestionDTO {
            return MapSuggestionDTO().apply {
                type = mapLegacySuggestionType(this@DiscoveryDTO.type)
                icon = this@DiscoveryDTO.icon
                name = safe(this@DiscoveryDTO.name)
                // When filterKey is blank, the name is used as the key and no filter map is set.
                // For example, filterKey "" with name "Tea" gives key "Tea".
                key = if (!isBlank(this@DiscoveryDTO.filterKey)) this@DiscoveryDTO.filterKey else safe(this@DiscoveryDTO.name)
                if (!isBlank(this@DiscoveryDTO.filterKey)) {
                    recommendFilters = mapOf("filterKey" to this@DiscoveryDTO.filterKey!!)
                }
                // The place's pinId is passed on unchanged, and it is null when there is no place.
                placePoiId = this@DiscoveryDTO.place?.pinId
            }
        }
    }

    class DiscoveryPlaceDTO {
        var pinId: String? = null
    }

    /**
     * FrameDTO and EnumerateResultDTO carry this class, but no conversion here reads it.
     */
    class ZoomVO {
        var centerLng: Double? = null
        var centerLat: Double? = null
        var radius: Double? = null
    }

    /**
     * Matching is exact and case-sensitive. For example, "Category" or null maps to "other".
     */
    private fun mapLegacyTabType(type: String?): String {
        return when (type) {
            "category" -> "category"
            "relation" -> "relation"
            else -> "other"
        }
    }

    /**
     * Anything other than the two exact values, null included, maps to "unknown".
     */
    private fun mapLegacySuggestionType(type: String?): String {
        return when (type) {
            "category" -> "category"
            "place" -> "place"
            else -> "unknown"
        }
    }

    /**
     * Used only when the POI has no yumCate of its own. The name is copied from categoryName and
     * may be null.
     */
    private fun resolveDefaultYumCate(poi: PoiDTO): YumCategoryDTO {
        return YumCategoryDTO().apply {
            // 有轮廓的视为区域，否则视为店铺
            type = if (!isBlank(poi.location?.outline)) "area" else "shop"
            name = poi.categoryName
        }
    }

    /**
     * Only null is replaced. Blank strings pass through unchanged.
     */
    private fun safe(value: String?): String = value ?: ""

    /**
     * Null, empty and whitespace-only strings all count as blank.
     */
    private fun isBlank(value: String?): Boolean = value.isNullOrBlank()
}
