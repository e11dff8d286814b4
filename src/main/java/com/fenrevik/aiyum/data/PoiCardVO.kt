package com.fenrevik.aiyum.data

/**
 * Every part may be null, including poi, so check before mapping.
 */
data class PoiCardVO(
    var poi: PoiBriefDTO? = null,
    var spoon: SpoonInfoDTO? = null,
    var tagList: List<PoiTagVO>? = null,
    var statistic: PoiStatisticVO? = null,
    var interaction: PoiInteractionVO? = null,
    var recommendation: PoiRecommendationVO? = null,
    var telemetryContext: String? = null
)
