/*
 * Routes one value to one of two handlers by kind, casting both target and value to the types that
 * branch expects. Kind 0 takes a keyword String, puts the map search into SELECTING and shows that
 * keyword as the query and in the bar. Any other kind opens the tapped album's page through
 * YumPortal.
 */
package com.fenrevik.aiyum.page.map.component

import com.fenrevik.aiyum.data.AlbumCardDTO
import com.fenrevik.aiyum.foundation.portal.PortalLinks
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.page.map.model.SearchState
import com.fenrevik.aiyum.page.search.SearchResultAlbumFragment

class DispatchCallback(private val target: Any, private val kind: Int) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (kind) {
            0 -> {
                val component = target as MapComponent
                val s = value as String
                component.searchModel.status.value = SearchState.SELECTING
                component.searchModel.queryLive.value = s
                component.searchBar.fillKeyword(s)
            }
            else -> {
                val fragment = target as SearchResultAlbumFragment
                val dto = value as AlbumCardDTO
                // Cards with a null albumId are ignored and nothing is dispatched.
                dto.albumId?.also {
                    YumPortal.dispatch(fragment.context, PortalLinks.album(it).toUri())
                }
            }
        }
    }
}
