package com.fenrevik.aiyum.page.finduser

import android.view.View
import com.fenrevik.aiyum.data.finduser.EpicureRankUserCardDTO

/** Hands a card tap to the adapter's card listener with the card and its position. */
class UserCardClickListener(
    private val adapter: FindUserAdapter,
    private val item: EpicureRankUserCardDTO,
    private val position: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.clickListener?.onUserCardClick(item, position)
    }
}
