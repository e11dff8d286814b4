/*
 * One Function1 class serves several unrelated screens. kind picks a branch, target is cast to
 * that branch's owner type and the argument to what the branch expects, so pairing a kind with the
 * wrong target or argument throws ClassCastException. Kind 0 reacts to an album filter choice,
 * kinds 1 and 4 add children to a FlexLayoutBuilder, kind 2 clears search focus, kind 3 opens a
 * POI link, and every other kind removes a taste tag.
 */
package com.fenrevik.aiyum.page.album.map

import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.portal.PortalLinks
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.page.album.model.FilterItem
import com.fenrevik.aiyum.page.knowyou.KnowYouGuideCardView
import com.fenrevik.aiyum.page.map.component.SearchBarView
import com.fenrevik.aiyum.page.mapv3.MapV3Activity
import com.fenrevik.aiyum.page.mapv3.component.ReviewCardView
import com.fenrevik.aiyum.page.poi.PageName
import com.fenrevik.aiyum.page.tastetag.TasteTagFragment

class MapDispatchFunction(val target: Any, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(p0: Any?) {
        when(kind) {
            0 -> {
                val self = target as AlbumMapController
                p0 as FilterItem
                // Only the first value seen while isFirstLoad is true is dropped, and the flag is
                // cleared then; if the flag is already false, even the first value fetches.
                if (self.isFirstLoad) {
                    self.isFirstLoad = false
                    return
                }
                self.fetchAlbumDetail(p0)
            }
            1 -> {
                val self = target as KnowYouGuideCardView
                p0 as FlexLayoutBuilder

                // Children are appended in the order avatar, title, subtitle; the avatar is a
                // square of avatarSize, while title and subtitle get flex shrink 1 with fixed
                // heights of 48dp and 34dp.
                val avatarBuilder = p0.addViewChild(self.avatar)
                val avatarSize: Int = KnowYouGuideCardView.avatarSize
                avatarBuilder.setWidthHeight(avatarSize, avatarSize)
                avatarBuilder.setTopMargin(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(44))

                val titleBuilder = p0.addViewChild(self.title)
                titleBuilder.setHeight(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(48))
                titleBuilder.setTopMargin(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(24))
                titleBuilder.setFlexShrinkInt(1)

                val subtitleBuilder = p0.addViewChild(self.subtitle)
                subtitleBuilder.setHeight(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(34))
                subtitleBuilder.setTopMargin(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(2))
                subtitleBuilder.setFlexShrinkInt(1)

            }
            2 -> {
                val self = target as SearchBarView
                // Any Int triggers the same clearFocus; the value is only cast, never read.
                p0 as Int
                self.searchEdit.clearFocus()
            }
            3 -> {
                val self = target as MapV3Activity
                p0 as String
                // The link is built from the String argument and a page name derived from
                // mapSourceId, and YumPortal.dispatch opens it from this Activity.
                val uri = PortalLinks.poi(
                        p0,
                        PageName.forMap(self.mapSourceId),
                )
                YumPortal.dispatch(self, uri.toUri())
            }
            4 -> {
                val self = target as ReviewCardView
                p0 as FlexLayoutBuilder

                // tagRow gets a fixed 34dp height, spacerRow and highlightRow each sit 8dp below
                // the previous child, highlightRow with a 28dp flex basis, and quoteRow wraps its
                // content.
                p0.addFlexChild(self.tagRow).withHeight(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(34) )

                val spacerRowBuilder = p0.addFlexChild(self.spacerRow)
                spacerRowBuilder.withTopMargin(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(8))

                val highlightRowBuilder = p0.addFlexChild(self.highlightRow)
                highlightRowBuilder.withTopMargin(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(8))
                highlightRowBuilder.withFlexBasis(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(28))

                val quoteRowBuilder = p0.addFlexChild(self.quoteRow)
                quoteRowBuilder.withWrapContent()
                quoteRowBuilder.withTopMargin(com.fenrevik.aiyum.foundation.size.SizeUtils.dp(8))

            }
            else -> {
                val self = target as TasteTagFragment
                p0 as Int
                // Out-of-range indices, negative ones included, return with no change and no
                // refresh; with three selected tags, index 3 is ignored, while index 1 removes the
                // second tag before refreshTags runs.
                if (p0 < 0 || p0 >= self.selectedTags.size) return
                self.selectedTags.removeAt(p0)
                self.refreshTags()
            }
        }
    }

}
