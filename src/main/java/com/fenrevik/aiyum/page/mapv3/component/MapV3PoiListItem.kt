package com.fenrevik.aiyum.page.mapv3.component

/**
 * POI 列表项展示模型。
 */
data class MapV3PoiListItem(
    val poiId: String,
    val poiName: String,
    val poiImage: String?,
    val openingStatusText: String?,
    val priceText: String?,
    val locationFallbackText: String?,
    val distanceText: String?,
    val spoonCount: Int?,
    val spoonAvatarURL: String?,
    val showSpoonAvatar: Boolean,
    val categoryText: String?,
    val quoteText: String?,
    var wished: Boolean,
    var visited: Boolean,
    var visitedCount: Int,
    val showsStatusAccessory: Boolean,
    val showsMoreButton: Boolean = false,
    val showsQuoteEditIcon: Boolean = false,
    val noteStatus: Int = 0
) {
    /** Card marks the map keeps in step with the pins: a flag and a badge with its count. */
    var flagged: Boolean = false
    var hasBadge: Boolean = false
    var badgeCount: Int = 0

    /**
     * 去过次数文案：>1 次时展示 `N刷`，否则统一展示 `去过`。
     */
    val visitedCountText: String
        get() = if (visitedCount > 1) "${visitedCount}刷" else "去过"

    /** 入参清洗方法集合。 */
    companion object Sanitizer {
        /**
         * 清洗勺子数入参，钳制到 [0,3]。
         */
        fun clampSpoonCount(spoonCount: Int?): Int? {
            // Null stays null rather than becoming 0, so callers can tell a missing spoon count
            // from zero. For example, 5 becomes 3 and -1 becomes 0.
            return spoonCount?.coerceIn(0, 3)
        }

        /**
         * 清洗可选文本入参：去掉首尾空白，空串统一归一为 null。
         */
        fun trimOrNull(value: String?): String? {
            // Null and whitespace-only input both end up as an empty string here, so the next line
            // maps either one to null.
            val trimmed = value?.trim().orEmpty()
            return trimmed.ifEmpty { null }
        }
    }
}
