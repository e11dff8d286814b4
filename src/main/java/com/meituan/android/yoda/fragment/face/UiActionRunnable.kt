/*
 * Runs a third set of deferred UI actions, chosen by caseIndex on an untyped target. The branches
 * start the face-verify camera preview and report launch status, re-attach a keyboard layout
 * listener, show an upload-failure toast, open the note publisher, and focus a tag input with the
 * keyboard shown. A target that does not match its branch type throws ClassCastException. Any
 * index from 4 upward is handled as a TagInputPopup.
 */
package com.meituan.android.yoda.fragment.face

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.meituan.android.yoda.activity.YodaConfirmActivity
import com.meituan.android.yoda.monitor.log.YodaLog
import com.meituan.passport.utils.KeyboardAdjuster
import com.fenrevik.aiyum.feature.note.NoteSource
import com.fenrevik.aiyum.page.changeavatarimage.PortraitImageActivity
import com.fenrevik.aiyum.page.knowyou.KnowYouDialog
import com.fenrevik.aiyum.page.publish.NotePublishActivity
import com.fenrevik.aiyum.page.tastetag.TagInputPopup

/** Runs one of several deferred actions on [target], chosen by [caseIndex]. */
class UiActionRunnable(
    private val target: Any,
    private val caseIndex: Int
) : Runnable {

    override fun run() {
        when (caseIndex) {
            0 -> {
                val callback = this.target as FaceVerifyFragment.FaceVerifyCallback
                // Any exception here, including a null yodaFragment or an activity that is not a
                // YodaConfirmActivity, is caught and reported as launch status with the extra
                // arguments true and 707. The preview is then not started.
                try {
                    YodaLog.warn("FaceSubFrag2", "info.onSuccess, start preview.")
                    // The preview starts only while the hosting activity is resumed; otherwise
                    // only a warning with the requestCode is logged.
                    if ((callback.fragment.yodaFragment!!.activity as YodaConfirmActivity).isActivityResumed) {
                        callback.fragment.cameraPreview.startPreview()
                    } else {
                        YodaLog.warn("FaceSubFrag2", "info.onSuccess, prepare start preview, but activity paused. requestCode = ${callback.fragment.requestCode}")
                    }
                } catch (e: Exception) {
                    callback.fragment.yodaFragment?.reportLaunchStatus("yoda_face_verify_launch_status", "face_fragment2", true, 707)
                }
                // lastStartTime is set whether the preview started, was skipped or failed. After a
                // caught failure, the plain launch status below is still reported as well.
                callback.fragment.lastStartTime = System.currentTimeMillis()
                // The launch status report is skipped when yodaFragment is null.
                val yodaFragment = callback.fragment.yodaFragment ?: return
                yodaFragment.reportLaunchStatus("yoda_face_verify_launch_status", "face_fragment2")
            }
            1 -> {
                val adjuster = this.target as KeyboardAdjuster
                // When no layout listener exists there is nothing to attach, so the branch ends
                // here.
                val layoutListener = adjuster.layoutListener ?: return
                adjuster.scrollView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }
            2 -> {
                val self = this.target as PortraitImageActivity
                Toast.makeText(self, "上传头像失败，请稍后再试", Toast.LENGTH_SHORT).show()
            }
            3 -> {
                val self = this.target as KnowYouDialog
                // Opens the publish screen from the dialog's context with the LEVELING_GUIDE
                // source and no further arguments.
                NotePublishActivity.Companion.start(self.context, NoteSource.LEVELING_GUIDE, null, null, null)
            }
            else -> {
                val self = this.target as TagInputPopup
                // With a null inputField nothing happens. Otherwise the field is focused, the
                // caret is moved to the end, and the keyboard is requested with flag 1.
                self.inputField?.apply {
                    requestFocus()
                    setSelection(text.length)
                    (self.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, 1)
                }
            }
        }
    }
}
