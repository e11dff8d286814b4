/*
 * A two-argument callback whose kind chooses the action. Kind 0 passes a comment id and
 * UserProfile to CommentActionHandler's onUserPicked, and does nothing when that is null. Any
 * other kind adds or removes a DiningMateDTO in a PickedMatesView, copies the list into its
 * adapter and calls refreshList(true).
 */
package com.fenrevik.aiyum.page.comment

import android.widget.FrameLayout
import com.fenrevik.aiyum.data.DiningMateDTO
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.model.UserProfile
import com.fenrevik.aiyum.page.publish.PickedMatesView

// 按 kind 分派的双参数回调
class MateSelectionLambda(target:FrameLayout,id:Int): (Any, Any) -> Unit {
    val kind= id
    val layout = target
    override fun invoke(args1: Any, args2: Any) {
        when(kind){
            0->{
                val presenter=layout as CommentActionHandler
                val commentId=args1 as String
                val user=args2 as UserProfile
                presenter.onUserPicked?.invoke(commentId,user)
            }
            else->{
                // 吃饭搭子选择：点击 add/remove 后更新已选列表
                val pickedMates=layout as PickedMatesView
                val mate=args1 as DiningMateDTO
                val selected=args2 as Boolean
                LogHelper.log("MateListDialog", "user updated selected mates, selected=$selected")
                // update model
                if (selected) {
                    // Mates match by yumUserId, so adding an already picked mate does nothing,
                    // while removal drops every entry with that id.
                    if (pickedMates.pickedMates.none { it.yumUserId == mate.yumUserId }) {
                        pickedMates.pickedMates.add(mate)
                    }
                } else {
                    pickedMates.pickedMates.removeAll { it.yumUserId == mate.yumUserId }
                }
                // update adapter
                pickedMates.adapter.pickedMates = pickedMates.pickedMates
                // update view
                pickedMates.refreshList(true)
            }
        }

    }

}
