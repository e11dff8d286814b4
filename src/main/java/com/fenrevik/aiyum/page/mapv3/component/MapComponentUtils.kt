/*
 * Map component helpers for blank-string trimming, travel-mode icon sizes, GONE-based visibility,
 * and turning a pin's spoon counts into a SpoonPresentation. For that presentation, self or target
 * interaction data is chosen by source, with the poi's own count as the fallback.
 */
package com.fenrevik.aiyum.page.mapv3.component

import android.view.View
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.map.model.MapPinState

/**
 * "  " and null both give null, and " a " gives "a".
 */
fun trimToNull(s: String?): String? = s?.trim()?.takeIf { it.isNotEmpty() }

/**
 * The pair is (mode-dependent, fixed 28dp), so "walking" gives (24dp, 28dp) and unknown or null
 * modes get 26dp first.
 */
fun getIconSizes(travelMode: String?): Pair<Int, Int> {
    val sizeLarge  = SizeUtils.dp(28)
    val sizeMedium = when (travelMode) {
        "walking"         -> SizeUtils.dp(24)
        "driving"         -> SizeUtils.dp(32)
        else              -> SizeUtils.dp(26)
    }
    return Pair(sizeMedium, sizeLarge)
}

fun MapPinState.toSpoonModel(source: ImageLoadHolder.PoiSourceInfo): SpoonPresentation =
    when (source.source) {
        ImageLoadHolder.SpoonSource.NONE,
        ImageLoadHolder.SpoonSource.MYSELF -> {
            // If notes exist but selfInteractionSpoonCount is null, the let yields null and the
            // default presentation below is used.
            if (visibleNoteCount > 0 || selfInteractionSpoonCount != null) {
                selfInteractionSpoonCount?.let { spoonCount ->
                    SpoonPresentation(
                        spoonCount    = spoonCount.coerceIn(0, 3),
                        avatarUrl     = source.selfQuote?.takeIf { it.isNotBlank() },
                        showAvatar = true,
                        quoteSource        = InteractionSource.SELF_INTERACTION
                    )
                }
            } else {
                null
            }
        }

        ImageLoadHolder.SpoonSource.OTHER -> {
            // The avatar prefers a non-blank targetQuote and falls back to spoonAvatarUrl.
            targetInteractionSpoonCount?.let { spoonCount ->
                SpoonPresentation(
                    spoonCount    = spoonCount.coerceIn(0, 3),
                    avatarUrl     = source.targetQuote?.takeIf { it.isNotBlank() }
                        ?: spoonAvatarUrl?.takeIf { it.isNotBlank() },
                    showAvatar = true,
                    quoteSource        = InteractionSource.TARGET_INTERACTION
                )
            }
        }
    } ?: SpoonPresentation(
        spoonCount    = poiSpoonCount?.coerceIn(0, 3),
        avatarUrl     = null,
        showAvatar = false,
        quoteSource        = InteractionSource.DEFAULT
    )

/** 以可见性控制扩展 */
fun View.setVisible(visible: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view takes no layout space.
    visibility = if (visible) View.VISIBLE else View.GONE
}
