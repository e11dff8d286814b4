/*
 * Handles a click on a ranked user card by reporting a statistics event with the card's
 * parameters, then opening that user's portal link.
 */
package com.fenrevik.aiyum.page.finduser

import com.fenrevik.aiyum.data.finduser.EpicureRankUserCardDTO
import com.fenrevik.aiyum.foundation.portal.PortalLinks
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter

internal class UserCardPortalClickListener(
    private val viewModel: FindUserFragment,
    private val position: Int,
) : UserCardListener {
    override fun onUserCardClick(
        userCard: EpicureRankUserCardDTO,
        epicureRank: Int,
    ) {
        val viewModel = viewModel
        val position = position
        // The position given to the listener goes into the reported parameters together with the
        // card and its rank.
        val params = viewModel.buildCardParams(userCard, epicureRank, position)
        StatisticsReporter.reportPageEvent(
            viewModel,
            "b_yum_cvczeb6t_mc",
            params,
            true,
        )
        // Cards without a user id are reported but open nothing.
        if (userCard.yumUserId.isNotEmpty()) {
            val cityId = viewModel.viewModel.state.value.cityId
            val cityName =
                viewModel.viewModel.state.value.cityName
                    .takeIf { it.isNotEmpty() && it != "全部城市" }
            PortalLinks
                .guestOrMe(
                    userCard.yumUserId,
                    cityId.takeIf { it > 0 },
                    cityName,
                ).toUri()
                .let { uri ->
                    YumPortal.dispatch(viewModel.requireContext(), uri)
                }
        }
    }
}
