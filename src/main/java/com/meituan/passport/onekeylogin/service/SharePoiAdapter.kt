package com.meituan.passport.onekeylogin.service

import android.text.TextUtils
import com.meituan.android.common.statistics.Statistics
import com.meituan.android.yoda.util.RunnableDispatcher
import com.meituan.passport.handler.resume.CallbackResumeHandler
import com.meituan.passport.utils.ObservableUtils
import com.sankuai.android.share.ShareActivity
import com.sankuai.android.share.bean.AppBean
import com.sankuai.android.share.interfaces.ShareChannel
import com.sankuai.android.share.keymodule.SharePanel
import com.sankuai.android.share.util.ShareParamsUtil
import com.sankuai.android.share.util.StatisticsHelper
import com.fenrevik.aiyum.feature.media.MediaPicker
import com.fenrevik.aiyum.foundation.executor.ThreadUtil
import com.fenrevik.aiyum.operation.LikeTask
import com.fenrevik.aiyum.page.comment.CommentView
import com.fenrevik.aiyum.page.poi.PoiActivity
import com.fenrevik.aiyum.page.poi.PoiAnimationTarget
import com.fenrevik.aiyum.page.publish.NoteEditFragment
import io.reactivex.functions.Consumer
import rx.Observable

/** Shared callback object; each interface method casts [target] to the receiver it was created for. */
class SharePoiAdapter(@JvmField val target: Any?) : CallbackResumeHandler.YodaVerifier,
    SharePanel.ShareChannelRequestTask.ReportCallback, Consumer<Any?>, PoiAnimationTarget.PoiDisplayListener,
    MediaPicker.ResultCallback {

    // Reports the share panel exposure with the available channels
    override fun reportShareChannels(channels: List<*>?) {
        val activity = target as ShareActivity
        // Nothing is built or sent while statistics is not initialized.
        if (Statistics.isInitialized()) {
            val map = HashMap<String, Any?>()
            map["bg_name"] = activity.getBgName()
            map["bu_name"] = ShareParamsUtil.getBuName(activity.getShareBean(0))
            val items = ArrayList<Any>()
            // A null or empty channel list still sends the event, with an empty items list.
            if (channels != null && channels.size != 0) {
                for (channel in channels) {
                    val bean = channel as AppBean
                    val item = HashMap<String, Any?>()
                    item["title"] = bean.getTitle()
                    item["title_name"] = bean.getTitleName()
                    val icon = bean.getIconUrl()
                    // "-999" fills every field that has no value. Here that is an icon URL that is
                    // null or empty.
                    if (!TextUtils.isEmpty(icon)) {
                        item["haveicon"] = icon
                    } else {
                        item["haveicon"] = "-999"
                    }
                    items.add(item)
                }
            }
            map["items"] = items
            map["wxapp"] = activity.getWxAppInfo()
            map["cid"] = ShareParamsUtil.getCid(activity.getShareBean(0))
            map["pagenm"] = activity.pageName
            // These fields are always sent as the "-999" placeholder.
            map["type"] = "-999"
            map["mt_aurl"] = "-999"
            map["sort_type"] = "-999"
            map["qr_code_id"] = "-999"
            map["qrcode_url"] = "-999"
            val current = activity.currentShareBean
            // sub_channel is "wx" when the current bean or any bean in shareBeans is on "wx", and
            // "-999" otherwise. For example, the current bean is on another channel and one of
            // three beans is on "wx", giving "wx".
            var subChannel = "wx"
            if (current == null || "wx" != current.getChannelName()) {
                var hasWx = false
                val beans = activity.shareBeans
                if (beans != null) {
                    // Iterates by position with valueAt. Null entries are skipped, and the loop
                    // stops at the first "wx" match.
                    for (i in 0 until beans.size()) {
                        val bean = beans.valueAt(i)
                        if (bean != null && "wx" == bean.getChannelName()) {
                            hasWx = true
                            break
                        }
                    }
                }
                if (!hasWx) {
                    subChannel = "-999"
                }
            }
            map["sub_channel"] = subChannel
            val custom = activity.currentShareBean
            // A missing current bean counts as not custom.
            map["is_custom_medium"] = custom != null && custom.isCustomMedium()
            map["share_id"] = ShareParamsUtil.getShareId(activity.baseContext, ShareChannel.NOCHANNELAVAILABLE,
                activity.getShareBean(0))
            val trace = ShareParamsUtil.getTrace(activity.getShareBean(0))
            // A null trace is sent as "-999".
            map["trace"] = trace ?: "-999"
            map["msc_panel_url"] = "-999"
            val event = StatisticsHelper.newEvent("b_PHDJN", map)
            // The label is cleared and the cid set explicitly before sending.
            event.label = null
            event.val_cid = "c_sxr976a"
            event.send()
        }
    }

    override fun accept(value: Any?) {
        val commentView = target as CommentView
        val state = value as LikeTask.LikeState
        commentView.onLikeStateChanged(state)
    }

    override fun verify(first: String, second: String, third: String): Observable<*> {
        val service = target as ChinaTelecomLoginService
        return ObservableUtils.wrap(ChinaTelecomLoginRequest(service, first, second, third))
    }

    override fun onPicked(list: List<*>?) {
        val fragment = target as NoteEditFragment
        // A null or empty pick posts nothing. Otherwise the fragment and list are posted through
        // ThreadUtil rather than handled inline.
        if (list != null && !list.isEmpty()) {
            ThreadUtil.post(RunnableDispatcher(fragment, list, 5))
        }
    }

    override fun updatePoiSelection(mode: PoiAnimationTarget.PoiDisplayMode?) {
        val activity = target as PoiActivity
        val holder = activity.contentHolder
        // Without a contentHolder nothing happens, and no pre-draw listener is registered.
        if (holder != null) {
            val adapter = holder.adapter
            // This is a reference comparison, so the adapter refreshes only when the mode object
            // changes. The pre-draw listener is registered either way.
            if (adapter.displayMode !== mode) {
                adapter.displayMode = mode
                adapter.notifyDataSetChanged()
            }
            activity.registerPreDrawListener()
        }
    }
}
