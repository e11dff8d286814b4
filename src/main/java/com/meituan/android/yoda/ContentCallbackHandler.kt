/*
 * Adapts one owner object to several unrelated callback interfaces, with each method casting owner
 * to the single type it serves and forwarding the event there. Only the methods matching the
 * owner's actual type can run, and any other throws ClassCastException.
 */
package com.meituan.android.yoda

import android.app.AlertDialog
import com.fenrevik.aiyum.foundation.network.IPagedResponse
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import com.fenrevik.aiyum.foundation.log.LogHelper
import com.meituan.android.yoda.fragment.face.FaceActionRunnable
import com.meituan.passport.login.fragment.AccountLoginFragment
import com.meituan.passport.utils.PassportLog
import com.meituan.passport.view.PassportEditText
import com.sankuai.meituan.retrofit2.Call
import com.fenrevik.aiyum.feature.media.MediaPicker
import com.fenrevik.aiyum.feature.note.NoteSource
import com.fenrevik.aiyum.feature.share.ShareChannel
import com.fenrevik.aiyum.feature.share.ShareManager
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.foundation.network.PagedRequestManager
import com.fenrevik.aiyum.page.album.create.AlbumCreateActivity
import com.fenrevik.aiyum.page.edituserinfo.HometownSelectView
import com.fenrevik.aiyum.page.finduser.FindUserViewModel
import com.fenrevik.aiyum.page.note.DismissListener
import com.fenrevik.aiyum.page.note.DraftDeleteListener
import com.fenrevik.aiyum.page.note.NoteDetailActivity
import com.fenrevik.aiyum.page.poi.PoiContentAdapter
import com.fenrevik.aiyum.page.publish.NotePublishActivity
import rx.functions.Action1

class ContentCallbackHandler(
  val owner: Any
) : Action1<Any?>,
    PassportEditText.TextChangeListener,
    MediaPicker.ResultCallback,
    HometownSelectView.OnScrollListener,
    PagedRequestManager.CallProvider<IPagedResponse>,
    ShareManager.ShareListener,
    PoiContentAdapter.OnSectionListener {

  override fun call(result: Any?) {
    // The confirmation result is passed on unchanged to the YodaConfirm handler.
    YodaConfirm.onConfirmResult(owner as YodaConfirm, result)
  }

  override fun afterTextChanged(editable: Editable?) {
    val fragment = owner as AccountLoginFragment
    // Any edit clears the error tip, and the log records only whether the account field is empty,
    // never its text.
    fragment.updateErrorTip("")
    PassportLog.logMessage(
        "AccountLoginFragment.afterTextChanged", "",
        "text: " + (if (TextUtils.isEmpty(fragment.accountEditText.text)) "null" else "not null"))
  }

  override fun onPicked(list: List<String>?) {
    val activity = owner as AlbumCreateActivity
    // A null or empty pick is ignored; only the first path is used, and it is processed off the
    // calling thread.
    if (!(list == null || list.isEmpty())) {
      val path = list[0]
      ThreadUtil.runInBackground(FaceActionRunnable(path, activity, 1))
    }
  }

  @Suppress("UNCHECKED_CAST")
  override fun createCall(map: Map<String, String>?): Call<IPagedResponse> {
    val service = (owner as FindUserViewModel).service
    // A null map throws here, and the cast is unchecked, so a mismatched response type surfaces
    // only when the body is used.
    return (service.getEpicureRank(map!!)) as Call<IPagedResponse>
  }

  override fun onChannelPicked(channel: ShareChannel) {
    val activity = owner as NoteDetailActivity
    when (channel) {
      ShareChannel.EDITNOTE -> {
        val noteId = activity.noteInfo?.noteId
        // Editing needs both a non-empty noteId and poiId; if either is missing nothing happens,
        // while a missing poiName becomes an empty string.
        if (noteId.isNullOrEmpty()) {
          return
        }
        val noteInfo = activity.noteInfo
        val poiId = noteInfo?.poiInfo?.poiId
        val poiName = noteInfo?.poiInfo?.poiName ?: ""
        if (poiId.isNullOrEmpty()) {
          return
        }
        LogHelper.log("NoteDetailActivity", "\u7f16\u8f91\u8bc4\u4ef7: noteId=" + noteId)
        NotePublishActivity.start(activity, NoteSource.CONTENT_DETAIL, poiId, poiName, noteId)
      }
      ShareChannel.DELETENOTE -> {
        val noteInfo = activity.noteInfo
        if (noteInfo != null) {
          // With no noteId the delete dialog is not shown.
          val noteId = noteInfo.noteId ?: return
          val builder = AlertDialog.Builder(activity)
          builder.setTitle("\u5220\u9664\u8fd9\u6761\u8bc4\u4ef7")
          builder.setPositiveButton("\u5220\u9664", DraftDeleteListener(activity, noteId))
          builder.setNegativeButton("\u53d6\u6d88", DismissListener.INSTANCE)
          val dialog = builder.create()
          dialog.show()
          // Button colors are set after show() because getButton returns the buttons only once the
          // dialog has been shown.
          dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FF3B30"))
          dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#010626"))
        }
      }
      else -> {
      }
    }
  }
}
