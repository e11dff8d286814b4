/*
 * Groups a POI's brief data with optional spoon, tag, statistic, interaction and recommendation
 * parts. Extension functions read these parts for display. Each reader follows a nullable chain
 * and falls back to 0, an empty string, false or null when a link is missing.
 */
package com.fenrevik.aiyum.data

data class PoiCardVO(
    var poi: PoiBriefDTO? = null,
    var spoon: SpoonInfoDTO? = null,
    var tagList: List<PoiTagVO>? = null,
    var statistic: PoiStatisticVO? = null,
    var interaction: PoiInteractionVO? = null,
    var recommendation: PoiRecommendationVO? = null,
    var telemetryContext: String? = null
)


/**
 * Gives 1 when the spoon count is positive or the recommender's identityType is exactly "EPIC",
 * otherwise 2; a missing spoon counts as 0.
 */
fun PoiCardVO.recommendType(): Int {
    val spoonCount = this.spoon?.count ?: 0
    val isEpic = this.recommendation?.recommender?.identityType == "EPIC"
    return if (spoonCount > 0 || isEpic) 1 else 2
}

fun PoiCardVO.recommenderId(): String {
    return this.recommendation?.recommender?.yumUserId ?: ""
}

/**
 * relationType is lowercased first, so "MUTUAL" matches too; any other or missing value yields no
 * label.
 */
fun PoiCardVO.followLabelText(): String? {
    return when (this.recommendation?.recommender?.relationType?.lowercase()) {
        "mutual" -> "互相关注"
        "followed", "following" -> "已关注"
        else -> null
    }
}

fun PoiCardVO.isEpicRecommender(): Boolean {
    return this.recommendation?.recommender?.identityType == "EPIC"
}

/** statistic.epicurePositiveCount, or 0 when absent */
fun PoiCardVO.epicureCount(): Int {
    return this.statistic?.epicurePositiveCount ?: 0
}

/** statistic.totalPositiveCount, or 0 when absent */
fun PoiCardVO.userCount(): Int {
    return this.statistic?.totalPositiveCount ?: 0
}

/** statistic.wishCount, or 0 when absent */
fun PoiCardVO.poiWishlistCount(): Int {
    return this.statistic?.wishCount ?: 0
}

/** interaction.wished: 1 when wished, else 0 */
fun PoiCardVO.wishStatus(): Int {
    return if (this.interaction?.wished == true) 1 else 0
}

/** interaction.notedCount, or 0 when absent */
fun PoiCardVO.noteStatus(): Int {
    return this.interaction?.notedCount ?: 0
}

/** recommendation.content */
fun PoiCardVO.recommendReason(): String {
    return this.recommendation?.content ?: ""
}

/** display category: categoryName -> first CUISINE tag's text with HTML stripped */
fun PoiCardVO.displayCategory(): String? {
    // A non-empty categoryName wins; an empty one falls through to the tags.
    this.poi?.categoryName?.takeIf { it.isNotEmpty() }?.let { return it }

    // Only the first CUISINE tag is used; if stripping leaves nothing, e.g. "<b></b>", the result
    // is null.
    val tag = tagList?.firstOrNull { it.type == "CUISINE" }?.text
    return tag?.let { stripHtmlTags(it) }?.takeIf { it.isNotEmpty() }
}

fun PoiCardVO.recContext(): String {
    return this.telemetryContext.orEmpty()
}

private fun stripHtmlTags(text: String): String {
    return text.replace(Regex("<[^>]+>"), "")
}
