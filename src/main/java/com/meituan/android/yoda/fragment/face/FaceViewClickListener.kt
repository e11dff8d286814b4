/*
 * Dispatches one click to one of eleven branches, picked by the action code chosen at
 * construction; each branch casts target to its expected type and calls into it. Most branches are
 * one-step forwards. Code 7 is the only branch with logic of its own: it turns the certificate
 * image into a bitmap on the click thread, then hands it with code 6 to a FaceActionRunnable on
 * the dialog's executor. Codes 0 to 9 are explicit, other values reach the mates-view branch, and
 * a target of the wrong type throws ClassCastException on click.
 */
package com.meituan.android.yoda.fragment.face

import android.util.Log
import android.view.View
import com.fenrevik.aiyum.foundation.ui.ToastHelper

class FaceViewClickListener(@JvmField val target: Any, @JvmField val action: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val fragment = target as FaceVerifyFragment
                fragment.timer.stop()
                fragment.loading = false
                fragment.host.cancelVerify()
            }
            1 -> {
                val handler = target as com.meituan.passport.handler.resume.recommend.BindNewPhoneErrorResumeHandler<*>
                // Signals completion on the handler's subject.
                handler.subject.onCompleted()
            }
            2 -> {
                val dialog = target as com.fenrevik.aiyum.feature.push.PushAlertDialog
                // The close event is reported with params built for code 2 before dismissing, and
                // onClose runs after dismiss.
                com.fenrevik.aiyum.foundation.statistics.StatisticsReporter.reportPageEvent(dialog, "b_yum_b7v0uuf5_mc", dialog.buildStatParams(2), false)
                dialog.dismiss()
                dialog.onClose()
            }
            3 -> {
                val activity = target as com.fenrevik.aiyum.page.edituserinfo.EditPersonalInfoActivity
                com.fenrevik.aiyum.foundation.log.LogHelper.log("YumEditPersonalInfo", "\u70b9\u51fb\u5934\u50cf")
                // Opens the portrait image screen with the edit activity as context, passing no
                // extras.
                val intent = android.content.Intent(activity, com.fenrevik.aiyum.page.changeavatarimage.PortraitImageActivity::class.java)
                activity.startActivity(intent)
            }
            4 -> {
                val adapter = target as com.fenrevik.aiyum.page.finduser.FindUserAdapter
                adapter.loadListener?.onAction()
            }
            5 -> {
                val dialog = target as com.fenrevik.aiyum.page.knowyou.KnowYouDialog
                dialog.showPreferencePanel()
            }
            6 -> {
                val levelProgressView = target as com.fenrevik.aiyum.page.knowyou.LevelProgressView
                levelProgressView.onLevelDotTapped(levelProgressView.nextLabel)
            }
            7 -> {
                val epicureCertificateDialog = target as com.fenrevik.aiyum.page.me.CertificateDialog
                // The click is tracked before the image is checked, so it is recorded even when no
                // bitmap is available and only a toast follows.
                epicureCertificateDialog.trackEvent("b_yum_1n7fv4wp_mc")
                val drawable = epicureCertificateDialog.certificateImageView.drawable
                var bitmap: android.graphics.Bitmap? = null
                if (drawable != null) {
                    // Render the drawable into a new bitmap when it is not backed by one
                    bitmap = (drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap ?: run extract@{
                        if (epicureCertificateDialog.imageLoaded) {
                            // Size falls back from intrinsic size to view size. For example, a
                            // drawable reporting intrinsicWidth -1 in a view 300 px wide renders
                            // 300 wide. If both are 0 or less, extraction returns null.
                            val w = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else {
                                if (epicureCertificateDialog.certificateImageView.width > 0) epicureCertificateDialog.certificateImageView.width else return@extract null
                            }
                            val h = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else {
                                if (epicureCertificateDialog.certificateImageView.height > 0) epicureCertificateDialog.certificateImageView.height else return@extract null
                            }
                            // Failures in createBitmap or draw are logged and yield null instead
                            // of propagating.
                            try {
                                val bmp = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888)
                                val canvas2 = android.graphics.Canvas(bmp)
                                // Bounds are set to the full canvas so the drawable fills the
                                // bitmap, which also changes the drawable's own bounds.
                                drawable.setBounds(0, 0, canvas2.width, canvas2.height)
                                drawable.draw(canvas2)
                                bmp
                            } catch (e: Exception) {
                                Log.d("EpicureCertificateDialog", "\u63d0\u53d6\u8058\u4e66\u56fe\u7247\u5931\u8d25: ${e.message}")
                                null
                            }
                        } else {
                            null
                        }
                    }
                }
                // Null covers a missing drawable, an unloaded image, no usable size or a failed
                // render, and all of these show the same toast and stop.
                if (bitmap == null) {
                    ToastHelper.showShortToast(epicureCertificateDialog.context, "\u56fe\u7247\u672a\u52a0\u8f7d\u5b8c\u6210\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5")
                    return
                }
                // Handing the bitmap to the executor lets the later work run off the click thread.
                epicureCertificateDialog.executor.execute(FaceActionRunnable(epicureCertificateDialog, bitmap, 6))
            }
            8 -> {
                val viewHolder = target as com.fenrevik.aiyum.page.me.AlbumSimilarityViewHolder
                // Expansion is one-way: once isExpanded is true, later clicks do nothing.
                if (!viewHolder.isExpanded) {
                    viewHolder.isExpanded = true
                    viewHolder.noexpandContainer.setVisibility(View.GONE)
                    viewHolder.expandedContentView.setVisibility(View.VISIBLE)
                    // Layout is requested after the visibility swap so the bottom view is measured
                    // again.
                    viewHolder.similarityBottomView.requestLayout()
                }
            }
            9 -> {
                val fragment = target as com.fenrevik.aiyum.page.note.NoteDetailFragment
                // Opens the comment input aimed at the note itself, with both optional arguments
                // null.
                fragment.showCommentInput(com.fenrevik.aiyum.page.note.NoteDetailFragment.NoteActionType.COMMENT_TO_NOTE, null, null)
            }
            else -> {
                // Fallback for any code other than 0 to 9: it logs, then dismisses.
                val mateListDialog = target as com.fenrevik.aiyum.page.publish.PickedMatesView
                com.fenrevik.aiyum.foundation.log.LogHelper.log("MateListDialog", "user closed selected mates")
                mateListDialog.dismiss()
            }
        }
    }
}
