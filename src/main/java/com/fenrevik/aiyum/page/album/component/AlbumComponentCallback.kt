/*
 * Runs one of four handlers chosen by the integer type fixed at construction, and each handler
 * casts commonObject and both arguments to the types it expects. A wrong pairing of type and
 * arguments therefore fails with a ClassCastException only when the callback is invoked. Type 0
 * records a reply target on an AlbumReplyView. Type 1 rebinds a map marker, type 2 rewrites a
 * string held in a Ref, and any other value opens a POI page from a tag collection.
 */
package com.fenrevik.aiyum.page.album.component

import com.fenrevik.aiyum.data.AtUserInfoDTO
import com.fenrevik.aiyum.data.PoiBriefDTO
import com.fenrevik.aiyum.data.PoiCardVO
import com.fenrevik.aiyum.data.PoiRecommendationVO
import com.fenrevik.aiyum.foundation.richtext.AtUserText
import com.fenrevik.aiyum.foundation.richtext.RichTextParser
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.model.UserProfile
import com.fenrevik.aiyum.page.category.map.CategoryMapController
import com.fenrevik.aiyum.page.category.map.CategoryMarkerView
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder
import com.fenrevik.aiyum.page.poi.PageName
import com.fenrevik.aiyum.page.poi.PoiActivity
import com.fenrevik.aiyum.page.tagcollection.TagCollectionActivity
import kotlin.jvm.internal.Ref

/**
 * Two-argument callback shared by several screens; [type] selects which handler runs on [commonObject].
 */
class AlbumComponentCallback(@JvmField val commonObject: Any, @JvmField val type: Int) : (Any?, Any?) -> Unit {
	override fun invoke(item1: Any?, item2: Any?) {
		when (type) {
			0 -> {
				val view = commonObject as AlbumReplyView
				val id = item1 as String
				val user = item2 as UserProfile
				// Both fields are set before onReplyListener runs, and the listener receives only
				// the user's name. If the listener is null, only the stored fields change.
				view.replyTargetId = id
				view.replyUser = user
				view.onReplyListener?.invoke(user.name)
			}
			1 -> {
				val controller = commonObject as CategoryMapController
				val poiId = item1 as String
				// A poiId with no entry in pinMarkers is ignored. A holder whose owner is not a
				// CategoryMarkerView is skipped without any error.
				val holder: PinMarkerHolder? = controller.pinMarkers[poiId]
				if (holder != null) {
					(holder.owner as? CategoryMarkerView)?.bindModel(holder.model)
				}
			}
			2 -> {
				@Suppress("UNCHECKED_CAST")
				val textRef = commonObject as Ref.ObjectRef<String>
				// item1 is cast as nullable and then forced with !!, so a null placeholder throws
				// NullPointerException. replace swaps every occurrence and writes the result back
				// into the shared Ref.
				val placeholder = item1 as String?
				val user = item2 as AtUserInfoDTO
				// Replace the placeholder with the composed mention of the picked user
				textRef.element = textRef.element.replace(placeholder!!, RichTextParser.toMarkup(AtUserText().apply {
					userName = user.name
					userId = user.yumUserId
				}))
			}
			else -> {
				val activity = commonObject as TagCollectionActivity
				val poiCard = item1 as PoiCardVO
				val position = item2 as Int
				// The page opens only if the card has a poi and a recommendation, the
				// recommendation has a recommender and the poi has an id. If any of these is
				// missing, the click does nothing, and no statistics event is sent either.
				if (poiCard.poi != null && poiCard.recommendation != null) {
					val recommendation: PoiRecommendationVO? = poiCard.recommendation
					if (recommendation?.recommender != null) {
						val poi: PoiBriefDTO? = poiCard.poi
						val id = poi?.id
						if (id != null) {
							// The event is reported before navigation, using parameters built from
							// the card and its list position.
							StatisticsReporter.reportPageEvent(activity, "b_yum_a45oazl5_mc",
								activity.buildStatisticsParams(poiCard, position), true)
							PoiActivity.start(activity, id, poiCard.poi?.imageUrl, PageName("tagCollection"))
						}
					}
				}
			}
		}
	}
}
