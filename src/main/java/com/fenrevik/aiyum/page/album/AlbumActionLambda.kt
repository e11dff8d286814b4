/*
 * Runs one of five actions on a stored target, choosing the branch by an integer selector and
 * casting the target to the type that branch expects. Two branches run only for their side effects
 * and return Unit: the album activity's action click, and opening a note's POI page through
 * YumPortal. The other three return a value: a pixel height for the personal ranking page, a
 * single-line underlined input view for note editing, and whatever
 * DishSuggestBar.createView(false) builds.
 */
package com.fenrevik.aiyum.page.album

import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.portal.PortalLink
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.foundation.ui.UnderlineTextView
import com.fenrevik.aiyum.page.note.NoteDetailFragment
import com.fenrevik.aiyum.page.personalranking.PersonalRankingActivity
import com.fenrevik.aiyum.page.poi.PageName
import com.fenrevik.aiyum.page.publish.DishSuggestBar
import com.fenrevik.aiyum.page.publish.NoteEditFragment

/**
 * The caller must pair selector and target correctly, because a mismatched target throws
 * ClassCastException when invoked, and every selector outside 0 to 3 falls into the final
 * DishSuggestBar branch.
 */
class AlbumActionLambda(
  private val target: Any,
  private val selector: Int
) : () -> Any {
  override operator fun invoke(): Any =
      when (selector) {
      0 -> {
        val activity = target as AlbumActivity
        activity.handleActionClick()
        Unit
      }
      1 -> {
        val fragment = target as NoteDetailFragment
        val currentNote = fragment.noteInfo
        // With no note loaded or no POI id on the note, the click does nothing and shows no
        // message.
        if (currentNote != null) {
          val poiId = currentNote.poiInfo?.poiId

          if (poiId != null) {
            // The refer value is built from the page name "note" and this note's id, and it is
            // sent as a query parameter with the POI id.
            val referSource = PageName.buildName("note", currentNote.noteId)

            val link = PortalLink(PortalLink.Route.POI)
            link.addParam(PortalLink.QueryKey.POI_ID, poiId)
            link.addParam(PortalLink.QueryKey.REFER, referSource)
            YumPortal.dispatch(fragment.context, link.toUri())
          }
        }
        Unit
      }
      2 -> {
        val activity = target as PersonalRankingActivity
        // The result is SizeUtils.toPx(88) plus this activity's status bar height, so it grows on
        // devices with a taller status bar.
        SizeUtils.toPx(88) + SystemBarUtils.getStatusBarHeight(activity)
      }
      3 -> {
        val fragment = target as NoteEditFragment
        val view = UnderlineTextView(fragment.requireContext(),
            fragment.requireContext().toContextColors().primaryTextColor(), SizeUtils.toPx(50),
            TextStyleUtil.TextStyle(36, 500), TextStyleUtil.TextStyle(36, 500))
        // Color 0 is fully transparent in ARGB, so the parent's background shows through.
        view.setBackgroundColor(0)
        view.setHint("\u6dfb\u52a0\u4e00\u53e5\u63a8\u8350\u7406\u7531")
        view.setHintTextColor(view.context.toContextColors().hintTextColor())
        view.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        view.isSingleLine = true
        view.maxLines = 1
        view.ellipsize = TextUtils.TruncateAt.END

        // Assigning a new array drops any filters the view already had, leaving only the quote
        // length filter, which is bound to this same view.
        view.filters = arrayOf<InputFilter>(NoteEditFragment.QuoteLengthFilter(view))

        view.hasHighlight = true

        view.isClickable = true
        view.isFocusable = true
        view.setTextIsSelectable(true)
        view
      }
      else -> {
        val view = target as DishSuggestBar
        view.createView(false)
      }
      }
}
