/*
 * Handles clicks by running one of four actions chosen by the index. Each action needs a target
 * and an extra argument of the types that index casts to, and a mismatch throws
 * ClassCastException. Any index above 2 reaches the follow-user branch. The clicked view is never
 * read.
 */
package com.meituan.android.yoda.fragment.face

import android.view.View
import com.sankuai.meituan.mapsdk.maps.model.Marker
import com.fenrevik.aiyum.data.RecommendFollowUserDTO
import com.fenrevik.aiyum.page.mapv3.MapV3Activity
import com.fenrevik.aiyum.page.note.NoteCommentAdapter
import com.fenrevik.aiyum.page.recommendfollow.RecommendFollowAdapter

// Shared click listener with an extra argument; the index selects which target action runs.
class MapClickDispatcher(@JvmField val target: Any, @JvmField val arg: Any, @JvmField val index: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            0 -> {
                val fragment = target as FaceVerifyFragment
                val holder =
                    arg as HashMap<*, *>
                // The face action is posted to the fragment's handler, so it runs after this click
                // returns rather than inside it.
                fragment.handler.post(FaceActionRunnable(fragment, holder, 0))
            }
            1 -> {
                val activity = target as MapV3Activity
                val marker = arg as Marker
                // Camera following is turned off before the marker is selected.
                activity.followCamera = false
                activity.selectMarker(marker.id)
            }
            2 -> {
                val holder = target as NoteCommentAdapter.CommentViewHolder
                val adapter = arg as NoteCommentAdapter
                val model = holder.comment
                // The expand-replies callback fires only when the holder has a comment and the
                // adapter has a listener.
                if (model != null) {
                    adapter.listener?.onExpandRepliesClicked(model)
                }
            }
            else -> {
                val holder = target as RecommendFollowAdapter.UserViewHolder
                val model = arg as RecommendFollowUserDTO
                holder.onUserTapped.invoke(model)
            }
        }
    }
}
