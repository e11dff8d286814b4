/*
 * Stores the newly saved recommendation text on one AlbumPoiModel, then redraws the album list
 * through the activity's adapter.
 */
package com.fenrevik.aiyum.page.album

import com.fenrevik.aiyum.page.album.model.AlbumPoiModel

class PoiReasonChangeListener(
    private val poiModel: AlbumPoiModel,
    private val activity: AlbumActivity
) : RecommendationEditDialog.OnRecommendationSavedListener {
    override fun onRecommendationSaved(recommendation: String) {
        // 替换当前的推荐理由
        poiModel.recommendation = recommendation
        // notifyDataSetChanged rebinds every row, so the changed reason shows wherever it appears.
        activity.adapter.notifyDataSetChanged()
    }
}
