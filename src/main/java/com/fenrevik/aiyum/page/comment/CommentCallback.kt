/*
 * Two-argument callback whose action depends on kind, with owner cast to match it (a mismatch
 * throws on the cast). Kind 0 forwards a String id and a UserProfile to a CommentAdapter's
 * onUserClickListener. Any other kind treats p1 as a dish name on a FeedDishBinder.
 */
package com.fenrevik.aiyum.page.comment

import com.fenrevik.aiyum.data.MediaDTO
import com.fenrevik.aiyum.model.UserProfile
import com.fenrevik.aiyum.page.feed.FeedDishBinder
import com.fenrevik.aiyum.page.feed.ImagePreviewActivity

class CommentCallback(
    private val owner: Any,
    private val kind: Int
) : (Any?, Any?) -> Any {

    override fun invoke(p1: Any?, p2: Any?): Any {
        when (kind) {
        0 -> {
            (this.owner as CommentAdapter).onUserClickListener?.invoke(p1 as String, p2 as UserProfile)
        }
        else -> {
            val binder = this.owner as FeedDishBinder
            val p1Str = p1 as String

            // 从菜品列表中查找匹配的菜品
            val matchedDish = binder.dishes.find { it.dishName == p1Str }
            // If no dish has exactly that name, nothing happens; a match opens the preview on a
            // single image, titled with the dish name and subtitled with its price, starting at
            // index 0.
            if (matchedDish != null) {
                val imageList = ArrayList<MediaDTO>()
                val mediaDTO = MediaDTO().apply {
                    mediaType = 1
                    originMedia = matchedDish.dishFirstPic
                    title = matchedDish.dishName
                    this._localSubtitle = matchedDish.dishPrice
                }
                imageList.add(mediaDTO)
                ImagePreviewActivity.launch(
                    binder.host.context,
                    imageList,
                    0,
                    showImageTitle = true
                )
            }
        }
        }
        return Unit
    }
}
