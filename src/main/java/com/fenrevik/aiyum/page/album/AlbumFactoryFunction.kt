/*
 * Produces a value on demand chosen by kind, casting target to the type that branch needs. Kind 0
 * switches the album page into edit mode and returns Unit. The other kinds return something for
 * the caller to use: a FindUserViewModel, the KnowYouDialog content view, a vertical container,
 * or, for any other kind, a centred text view.
 */
package com.fenrevik.aiyum.page.album

import android.view.ViewGroup
import android.widget.LinearLayout
import android.view.Gravity
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.finduser.FindUserFragment
import com.fenrevik.aiyum.page.finduser.FindUserViewModel
import com.fenrevik.aiyum.page.knowyou.KnowYouDialog
import com.fenrevik.aiyum.page.publish.DishSuggestBar
import com.fenrevik.aiyum.page.publish.NoteEditFragment

/**
 * 无参工厂回调，根据 kind 创建视图、ViewModel 或执行操作
 */
class AlbumFactoryFunction(private val target: Any, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            0 -> { val b = target as AlbumActivity
                LogHelper.log(null, "handleEditButtonClick")
                b.enterEditMode()
                Unit
            }
            1 -> { val b = target as FindUserFragment
                // Resolving through the fragment's own ViewModelStore returns the same
                // FindUserViewModel instance on repeated calls while that store lives.
                ViewModelProvider(b.viewModelStore, b.defaultViewModelProviderFactory, CreationExtras.Empty)[FindUserViewModel::class.java]
            }
            2 -> { val dialog = target as KnowYouDialog
                KnowYouDialog.createContentView(dialog)
            }
            3 -> { val b = target as NoteEditFragment
                // requireContext throws if the fragment is not attached when this branch runs.
                LinearLayout(b.requireContext()).apply {
                    // -1 is MATCH_PARENT for both dimensions.
                    layoutParams = ViewGroup.LayoutParams(-1, -1)
                    orientation = LinearLayout.VERTICAL
                }
            }
            else -> { val b = target as DishSuggestBar
                // A new view is built on each call; nothing is cached between invocations.
                TextView(b.context).apply {
                    text = "完成"
                    setTextColor(context.toContextColors().primary())
                    TextStyleUtil.applyTextStyle(this, 30, 500)
                    gravity = Gravity.CENTER
                }
            }
        }
}
