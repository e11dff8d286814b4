package com.fenrevik.aiyum.page.poi

/**
 * Reports the exposure of a POI card module with its statistics fields. Kind 0 is a tag.
 */
class PoiTagExposureLambda(
    private val card: PoiCardView,
    private val params: Map<String, Any>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            else -> PoiCardView.ModuleType.TAG.send(card.statisticsPage, params)
        }
    }
}
