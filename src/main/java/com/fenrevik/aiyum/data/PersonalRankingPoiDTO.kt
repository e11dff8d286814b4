/*
 * Pairs one place's brief info with optional interaction data, an order value and match-score
 * details.
 */
package com.fenrevik.aiyum.data

data class PersonalRankingPoiDTO(
    var poiInfo: PoiBriefDTO,
    var poiInteraction: PoiInteractionLiteDTO? = null,
    var order: Int = 0,
    /**
     * 匹配占比
     */
    var matchScore: Double = 0.0,
    /**
     * 匹配占比展示文案
     */
    var matchScoreDesc: String = "",
    /**
     * 匹配分析介绍
     */
    var matchIntro: String = ""
)
