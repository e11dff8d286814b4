package com.fenrevik.aiyum.page.finduser

import com.fenrevik.aiyum.data.finduser.EpicureRankUserCardDTO

/** A ranking card was tapped. */
interface UserCardListener {
    fun onUserCardClick(userCard: EpicureRankUserCardDTO, epicureRank: Int)
}

/** A ranking card came on screen. */
interface UserCardSelectListener {
    fun onUserCardSelected(userCard: EpicureRankUserCardDTO, epicureRank: Int)
}

/** The full-page retry button of a category page. */
interface RefreshListener {
    fun onRefresh()
}

/** The load-more retry footer of a category page. */
interface ActionListener {
    fun onAction()
}

/** A category tab was picked. */
interface PositionListener {
    fun onPositionChanged(position: Int)
}
