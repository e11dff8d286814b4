package com.fenrevik.aiyum.page.poi.dish

import com.fenrevik.aiyum.data.PoiDishDTO
import com.fenrevik.aiyum.extension.awaitCallSafely
import com.fenrevik.aiyum.foundation.network.YumNetworkService
import com.fenrevik.aiyum.page.poi.PoiActivity

/**
 * The dishes of one restaurant, read from its combined info (poi/combinedinfo). Empty until
 * loaded, and after a failed load.
 */
class RecommendDishModel(val poiId: String) {
    var dishes: List<PoiDishDTO> = emptyList()
        private set

    suspend fun loadDishes() {
        val info = YumNetworkService.createWithLocation(PoiActivity.PoiService::class.java)
            .getPoiCombinedInfo(mapOf("poiId" to poiId)).awaitCallSafely()
        dishes = info?.dishList.orEmpty()
    }
}
