/*
 * Bundles recommendation content, string-typed score and count fields, a PoiRecommenderVO and a
 * PoiInteractionVO, all defaulting to null.
 */
package com.fenrevik.aiyum.data

data class PoiRecommendationVO(
    var id: String? = null,
    var content: String? = null,
    var matchScore: String? = null,
    var groupCount: String? = null,
    var highlight: String? = null,
    var recommender: PoiRecommenderVO? = null,
    var recommenderInteraction: PoiInteractionVO? = null
)
