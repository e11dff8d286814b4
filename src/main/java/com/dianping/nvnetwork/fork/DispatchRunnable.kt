/*
 * Runs one of several UI or service actions on an untyped target, picking the action by caseType
 * and casting the target to the type that action needs. Cases 0 to 3 each map to a fixed type, and
 * any other value treats the target as a NoteDetailFragment.
 */
package com.dianping.nvnetwork.fork

import android.widget.Toast
import com.fenrevik.aiyum.feature.dialog.DialogRunnable
import com.fenrevik.aiyum.feature.share.ShareDialog
import com.fenrevik.aiyum.page.album.AlbumActivity
import com.fenrevik.aiyum.page.note.NoteDetailFragment

class DispatchRunnable(
  val target: Any,
  val caseType: Int
) : Runnable {

  override fun run() {
    when (caseType) {
      // A target whose type does not match its caseType throws ClassCastException, and every cast
      // sits outside the try block.
      0 -> (target as ForkHttpService).processNextRequest()
      1 -> {
        val dialog = target as ShareDialog
        Toast.makeText(
            dialog.context,
            "\u56fe\u7247\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5",
            Toast.LENGTH_SHORT).show()
      }
      2 -> {
        val activity = target as AlbumActivity
        activity.recycler.smoothScrollToPosition(0)
        activity.recycler.postDelayed(DialogRunnable(activity, 2), 100L)
      }
      3 -> (target as Function0<*>).invoke()
      else -> {
        val fragment = target as NoteDetailFragment
        try {
          val contentHeight = fragment.nestedScrollView.getChildAt(0).height
          val viewportHeight = fragment.nestedScrollView.height
          if (contentHeight > viewportHeight) {
            // Keep the scroll position within the scrollable range
            val maxScrollY = contentHeight - viewportHeight
            val scrollView = fragment.nestedScrollView
            // For example, 1500 px of content in a 1000 px viewport gives maxScrollY 500, so a
            // scrollY of 700 becomes 500.
            scrollView.scrollY = Math.min(scrollView.scrollY, maxScrollY)
          }
        } catch (e: Exception) {
        }
      }
    }
  }
}
