package com.fenrevik.aiyum.page.comment

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.meituan.passport.DispatchClickListener

/**
 * The menu of a comment or reply: its delete button hands the comment id and reply id to
 * [onConfirmListener] (DispatchClickListener case 8); cancel only closes the menu.
 */
class CommentMenuDialog(context: Context, val model: Model) : Dialog(context) {

    /** The comment the menu is about, and the reply when it is about a reply. */
    class Model(val commentId: String, val replyId: String?)

    var onConfirmListener: ((String, String?) -> Unit)? = null

    init {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        root.addView(menuItem("删除", Color.RED).apply {
            setOnClickListener(DispatchClickListener(this@CommentMenuDialog, 8))
        })
        root.addView(menuItem("取消", Color.BLACK).apply { setOnClickListener { dismiss() } })
        setContentView(root)
    }

    private fun menuItem(label: String, color: Int): TextView = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
        setTextColor(color)
        minHeight = SizeUtils.dp(100)
    }
}
