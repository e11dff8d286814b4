/*
 * Loads the recommended authors for the intro screen, by tag when tagName is non-empty and by
 * rankId otherwise, then hands them to both the activity and its adapter and sets the title; any
 * exception is logged and only the title is filled in.
 */
package com.fenrevik.aiyum.page.category.recommender

import android.util.Log
import com.fenrevik.aiyum.extension.awaitCall

suspend fun CategoryRecommenderIntroActivity.loadEpicureData() {
    try {
        val dto = if (tagName.isNotEmpty()) {
            lazyService.getEndorsement(mapOf("tagName" to tagName)).awaitCall()
        } else {
            lazyService.getRankEpicure(mapOf("rankId" to rankId)).awaitCall()
        }
        val authors = dto.authorInfoList.orEmpty()
        this.authors = authors
        // A null title from the response falls back to buildTitleText().
        categoryRecommenderTitleLabel.text = dto.title ?: buildTitleText()
        adapter.authors = authors
        adapter.notifyDataSetChanged()
        // The relayout is posted so it runs after the adapter change has been queued.
        collectionView.post { collectionView.requestLayout() }
    } catch (error: Exception) {
        Log.d("CategoryRecommenderIntroActivity", "Failed to load epicure data: $error")
        updateTitleIfEmpty()
    }
}
