/*
 * Forwards three unrelated callbacks to target, casting it per callback. Password edits go to a
 * RecommendLoginFragment, comment counts to an AlbumActionBar and pull-to-refresh to a
 * BaseSearchFragment.
 */
package com.meituan.passport.login.fragment

import android.text.Editable
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.meituan.passport.view.PassportEditText
import com.fenrevik.aiyum.page.album.component.AlbumActionBar
import com.fenrevik.aiyum.page.search.BaseSearchFragment
import io.reactivex.functions.Consumer
import java.util.Objects

class RecommendLoginListener(@JvmField val target: Any?) : PassportEditText.TextChangeListener, Consumer<Any?>,
    SwipeRefreshLayout.OnRefreshListener {

    override fun afterTextChanged(editable: Editable) {
        val fragment = target as RecommendLoginFragment
        Objects.requireNonNull(fragment)
        fragment.password = editable.toString()
        val tipsView = fragment.inputErrorHintView
        // Each edit clears and hides any error hint shown, so a stale message does not stay while
        // the password is retyped.
        if (tipsView != null) {
            tipsView.text = ""
            fragment.inputErrorHintView!!.visibility = View.GONE
        }
    }

    /**
     * t must be a non-null Int, and anything else throws in the cast.
     */
    override fun accept(t: Any?) {
        (target as AlbumActionBar).setCommentCount(t as Int)
    }

    override fun onRefresh() {
        (target as BaseSearchFragment).refresh()
    }
}
