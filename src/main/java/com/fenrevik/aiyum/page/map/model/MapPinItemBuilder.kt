package com.fenrevik.aiyum.page.map.model

import com.fenrevik.aiyum.data.map.MapPoiDTO
import com.fenrevik.aiyum.model.PlaceInfo
import com.fenrevik.aiyum.model.PoiType

/**
 * A POI as the map shows it: the place plus its address parts, category type, image and route
 * guide, built from the map API's POI DTO.
 */
open class MapPinItemBuilder : PlaceInfo() {
    var fullName: String = ""
    var address: String = ""
    var district: String = ""
    var imageUrl: String = ""
    var categoryImageUrl: String = ""
    var radius: Int = 0
    var detailCategory: String = ""
    var polygon: String = ""
    var openingStatus: String = ""
    var openingHours: String = ""
    var avgPrice: String = ""
    var typeInfo: TypeInfo = TypeInfo()
    var travelMode: TravelMode = TravelMode.NONE
    var travelDistance: String = ""
    var travelTime: String = ""
    var distanceText: String = ""
    var walkTime: String = ""
    var title: String = ""
    var displayTitle: String = ""
    var subtitle: String = ""
    var subPoiCount: Int = 0

    /** The POI id; the same value as [id]. */
    var poiId: String
        get() = id
        set(value) {
            id = value
        }

    val poiType: PoiType
        get() = typeInfo.type

    /** Category type of a POI, with the name shown for it. */
    class TypeInfo(
        var type: PoiType = PoiType.NONE,
        var typeLabel: String = ""
    ) {
        val pt: PoiType
            get() = type
    }

    enum class TravelMode {
        NONE,
        WALKING,
        DRIVING;

        companion object {
            fun from(value: String?): TravelMode = when (value?.lowercase()) {
                "walk", "walking" -> WALKING
                "drive", "driving" -> DRIVING
                else -> NONE
            }
        }
    }

    /** Builds map POIs from DTOs. */
    object PoiModelFactory {
        fun build(dto: MapPoiDTO?): MapPinItemBuilder {
            val item = MapPinItemBuilder()
            if (dto == null) return item
            item.id = dto.poiId ?: ""
            item.name = dto.poiName ?: ""
            item.fullName = dto.poiFullName ?: ""
            item.title = item.name
            item.displayTitle = item.fullName
            item.image = dto.poiImage ?: ""
            item.imageUrl = item.image
            item.categoryImageUrl = dto.categoryImage ?: ""
            item.category = dto.categoryName ?: dto.yumCate?.name ?: ""
            item.radius = dto.radius ?: 0
            item.typeInfo = TypeInfo(poiTypeOf(dto.yumCate?.type), dto.yumCate?.name ?: "")
            dto.location?.let { loc ->
                item.latitude = loc.latitude?.toDoubleOrNull() ?: 0.0
                item.longitude = loc.longitude?.toDoubleOrNull() ?: 0.0
                item.city = loc.city ?: ""
                item.region = loc.area ?: ""
                item.district = loc.district ?: ""
                item.address = loc.address ?: ""
                item.polygon = loc.outline ?: ""
                loc.routeGuide?.let { guide ->
                    item.travelMode = TravelMode.from(guide.type)
                    item.travelDistance = guide.distance ?: ""
                    item.travelTime = guide.duration ?: ""
                    item.distanceText = guide.guide ?: ""
                    item.distance = item.travelDistance
                }
            }
            dto.businessInfo?.let { info ->
                item.openingStatus = info.openingStatus ?: ""
                item.openingHours = info.openingHours ?: ""
                item.avgPrice = info.avgPrice ?: ""
                item.price = item.avgPrice
            }
            return item
        }
    }

    companion object {
        @JvmStatic
        fun build(dto: MapPoiDTO?): MapPinItemBuilder = PoiModelFactory.build(dto)

        @JvmStatic
        fun fromDto(dto: MapPoiDTO?): MapPinItemBuilder = PoiModelFactory.build(dto)
    }
}
