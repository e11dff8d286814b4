package com.fenrevik.aiyum.page.poi

import com.fenrevik.aiyum.data.PoiCardVO
import com.fenrevik.aiyum.data.PoiCombinedInfoDTO
import com.fenrevik.aiyum.data.PoiInteractionVO
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Callback
import com.sankuai.meituan.retrofit2.Response

/**
 * Kind 0: a related card's details arrived; its wish and note state and spoons follow them and the
 * card is bound again. A failure leaves the card as it was.
 */
class PoiCardLoadCallback(
    private val activity: PoiActivity,
    private val card: PoiCardVO,
    private val cardIndex: Int,
    private val kind: Int
) : Callback<PoiCombinedInfoDTO> {

    override fun onResponse(call: Call<PoiCombinedInfoDTO>, response: Response<PoiCombinedInfoDTO>) {
        val info = response.body() ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        when (kind) {
            else -> {
                info.poiInteractionInfo?.let {
                    val interaction = card.interaction ?: PoiInteractionVO()
                    interaction.wished = it.wishStatus == 1
                    interaction.notedCount = it.historyNoteCount ?: it.noteStatus
                    card.interaction = interaction
                }
                info.spoonInfo?.let { card.spoon = it }
                val adapter = activity.views?.feedAdapter ?: return
                // The card's row is one past the section title, as the adapter binds it.
                if (cardIndex < adapter.poiCardList.size && adapter.poiCardList[cardIndex] === card) {
                    adapter.notifyItemChanged(adapter.getCardStartPosition() + 1 + cardIndex)
                }
            }
        }
    }

    override fun onFailure(call: Call<PoiCombinedInfoDTO>, t: Throwable) = Unit
}
