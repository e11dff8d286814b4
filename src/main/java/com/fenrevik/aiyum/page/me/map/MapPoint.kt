package com.fenrevik.aiyum.page.me.map

/**
 * Spoon filter options of the personal food map, in the order FoodFilterPopup lists them.
 * spoonCount is the spoon level the option filters on; ALL and NOT_RECOMMENDED carry 0.
 */
enum class MapPoint(val label: String, val spoonCount: Int) {
    ALL("全部", 0),
    SPECIAL_TRIP("专程去吃", 3),
    DETOUR("绕路去吃", 2),
    ON_THE_WAY("顺路去吃", 1),
    NOT_RECOMMENDED("不推荐", 0);

    val title: String
        get() = label

    companion object {
        @JvmField
        val OPTIONS: List<MapPoint> = values().toList()
    }
}
