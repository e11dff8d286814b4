/*
 * Dispatches clicks for twelve target types through one listener class, with the constructor's
 * index picking the branch. Indexes 0 to 11 have branches, and index 11 treats target as a
 * nullable lambda rather than a view. Every other value falls to the TagCollectionHelper branch.
 * The casts throw when target does not match its index.
 */
package com.fenrevik.aiyum.app

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter
import com.fenrevik.aiyum.foundation.ui.ToastHelper
import com.fenrevik.aiyum.page.album.component.AlbumItemView
import com.fenrevik.aiyum.page.album.model.AlbumMode
import com.fenrevik.aiyum.page.finduser.FindUserAdapter
import com.fenrevik.aiyum.page.finduser.TargetedInvoker
import com.fenrevik.aiyum.page.home.HomeAdapterListener
import com.fenrevik.aiyum.page.home.adapter.HomeFeedAdapter
import com.fenrevik.aiyum.page.knowyou.KnowYouDialog
import com.fenrevik.aiyum.page.knowyou.KnowYouView
import com.fenrevik.aiyum.page.map.component.WantToGoPanel
import com.fenrevik.aiyum.page.mapv3.component.ProfileHeaderView
import com.fenrevik.aiyum.page.note.NoteDetailActivity
import com.fenrevik.aiyum.page.note.NoteDetailFragment
import com.fenrevik.aiyum.page.poi.PoiFoldedFeedActivity
import com.fenrevik.aiyum.page.register.HometownRegisterActivity
import com.fenrevik.aiyum.page.register.updateHometown
import com.fenrevik.aiyum.page.tagcollection.TagCollectionHelper
import kotlinx.coroutines.launch

// Shared click listener; actionIndex selects which target action runs.
class ViewActionClickListener(val target: Any, val actionIndex: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionIndex) {
            0 -> {
                val fp = target as FilterPopup
                fp.getStatisticsFragment()?.let { pageRef ->
                    StatisticsReporter.reportPageEvent(pageRef, "b_yum_u8fyd2jf_mc", hashMapOf<String, Any?>("type" to fp.getLocationType()), false)
                }
                val cb = fp.resultCallback
                // The loading flag is read before dismissAll, so the callback receives the value
                // from before dismissal.
                val locationChanged = fp.mTabLocationStillLoading
                fp.dismissAll()
                cb?.onVisibilityChanged(locationChanged)
            }

            1 -> {
                val aiv = target as AlbumItemView
                // In editing mode, author taps are ignored.
                if (aiv.mode != AlbumMode.EDITING) {
                    aiv.onAuthorClickListener?.invoke()
                }
            }

            2 -> {
                val fua = target as FindUserAdapter
                fua.actionListener?.onRefresh()
            }

            3 -> {
                val hvh = target as HomeFeedAdapter.HeaderViewHolder
                hvh.callback?.let { cb ->
                    (cb as HomeAdapterListener).onSpoonLevelClick(2)
                }
            }

            4 -> {
                val kyd = target as KnowYouDialog
                // The view is built only when a progression exists. Its close event forwards the
                // argument to a TargetedInvoker bound to this dialog with index 1.
                kyd.progression?.let { progression ->
                    KnowYouView(kyd.context, progression).also { view ->
                        view.onClose = { TargetedInvoker(kyd, 1).invoke(it) }
                    }.show2()
                }
            }

            5 -> {
                val wtgp = target as WantToGoPanel
                wtgp.onNavigationClickListener?.invoke()
            }

            6 -> {
                val phv = target as ProfileHeaderView
                phv.profilePageClickListener?.invoke()
            }

            7 -> {
                val nda = target as NoteDetailActivity
                nda.clickAction?.invoke()
            }

            8 -> {
                val ndf = target as NoteDetailFragment
                ndf.oneKeyLoginController?.startLogin(ndf.requireActivity())
            }

            9 -> {
                val pffa = target as PoiFoldedFeedActivity
                pffa.loadFeed(true)
            }

            10 -> {
                val hra = target as HometownRegisterActivity
                val hometown = hra.selectedHometown
                // Without a hometown a toast is shown. While a submit is in flight, further taps
                // do nothing.
                if (hometown == null) {
                    ToastHelper.showShortToast(hra, "请选择家乡")
                } else if (!hra.isSubmitting) {
                    // The flag and the disabled button are set before the coroutine launches, so a
                    // second tap cannot start another update. lifecycleScope cancels the update if
                    // the activity is destroyed.
                    hra.isSubmitting = true
                    hra.nextButton.isEnabled = false
                    hra.nextButton.alpha = 0.6f
                    hra.lifecycleScope.launch {
                        hra.updateHometown(hometown)
                    }
                }
            }

            11 -> {
                // The cast is unchecked; a null target makes the tap a no-op.
                val action = target as (() -> Unit)?
                action?.invoke()
            }

            else -> {
                val trh = target as TagCollectionHelper
                // The helper is passed to the static handleClick rather than handling the click
                // itself.
                TagCollectionHelper.handleClick(trh)
            }
        }
    }
}
