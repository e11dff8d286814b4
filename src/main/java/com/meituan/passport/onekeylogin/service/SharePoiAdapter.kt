/*
 * Gathers five callbacks on one object whose methods each cast target to their own receiver.
 * reportShareChannels builds and sends the share-panel exposure event from the ShareActivity's
 * beans, accept and updatePoiSelection refresh comment and POI views, verify repeats a China
 * Telecom login with three extra strings, and onPicked hands picked media to the note editor on
 * the main thread. A method called on an instance built for another receiver throws
 * ClassCastException.
 */
package com.meituan.passport.onekeylogin.service

import android.text.TextUtils
import com.meituan.android.common.statistics.Statistics
import com.meituan.android.yoda.util.RunnableDispatcher
import com.meituan.passport.handler.resume.CallbackResumeHandler
import com.meituan.passport.onekeylogin.model.OperatorLoginRequest
import com.meituan.passport.pojo.User
import com.meituan.passport.utils.ApiFactories
import com.meituan.passport.utils.ObservableUtils
import com.sankuai.android.share.ShareActivity
import com.sankuai.android.share.bean.AppBean
import com.sankuai.android.share.interfaces.ShareChannel
import com.sankuai.android.share.keymodule.SharePanel.ShareAdapter
import com.sankuai.android.share.util.ChannelUtils
import com.sankuai.android.share.util.ShareConstants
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
import rx.functions.Func2

/** Shared callback object; each interface method casts [target] to the receiver it was created for. */
class SharePoiAdapter(@JvmField val target: Any?) : CallbackResumeHandler.YodaVerifier<User>,
    ShareAdapter.ReportCallback, Consumer<Any?>, PoiAnimationTarget.PoiDisplayListener,
    MediaPicker.ResultCallback {

    // Reports the share panel exposure with the available channels
    override fun reportShareChannels(channels: List<*>?) {
        val activity = target as ShareActivity
        // When statistics are not initialized, nothing is built or reported.
        if (Statistics.isInitialized()) {
            val map = HashMap<String, Any?>()
            map["bg_name"] = activity.getBgName()
            map["bu_name"] = ShareConstants.getBuName(activity.getShareBean(0))
            val items = ArrayList<Any>()
            // A null or empty channel list still sends the event, with an empty items list.
            if (channels != null && channels.size != 0) {
                for (channel in channels) {
                    // Every channel must be an AppBean; any other element throws and stops the
                    // whole report.
                    val bean = channel as AppBean
                    val item = HashMap<String, Any?>()
                    item["title"] = bean.getTitle()
                    item["title_name"] = bean.getAppName()
                    val icon = bean.getIconUrl()
                    // A null or empty icon URL is stored as the fixed string "-999".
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
            map["cid"] = ShareConstants.getCid(activity.getShareBean(0))
            map["pagenm"] = activity.pageName
            map["type"] = "-999"
            map["mt_aurl"] = "-999"
            map["sort_type"] = "-999"
            map["qr_code_id"] = "-999"
            map["qrcode_url"] = "-999"
            // sub_channel stays "wx" when the current bean is a wx channel or any bean in
            // shareBeans is one, and is "-999" otherwise. For example, a null current bean and a
            // wx bean at index 2 still give "wx".
            val current = activity.currentShareBean
            var subChannel = "wx"
            if (current == null || "wx" != ChannelUtils.getChannelName(current.getShareChannel(), false)) {
                var hasWx = false
                val beans = activity.shareBeans
                if (beans != null) {
                    // shareBeans is walked by index with valueAt, and the scan stops at the first
                    // wx match.
                    for (i in 0 until beans.size()) {
                        val bean = beans.valueAt(i)
                        if (bean != null && "wx" == ChannelUtils.getChannelName(bean.getShareChannel(), false)) {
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
            // is_custom_medium is false when there is no current bean.
            map["is_custom_medium"] = custom != null && custom.isCustomMedium()
            // Share id, trace and cid are all taken from the bean at key 0, as is bu_name above.
            map["share_id"] = ShareConstants.getShareId(activity.baseContext, ShareChannel.NOCHANNELAVAILABLE,
                activity.getShareBean(0))
            val trace = ShareConstants.getTrace(activity.getShareBean(0))
            // A null trace is sent as "-999".
            map["trace"] = trace ?: "-999"
            map["msc_panel_url"] = "-999"
            val event = StatisticsHelper.createModelViewEvent("b_PHDJN", map)
            // The page name is cleared and the cid set explicitly before sending.
            event.pageName = null
            event.val_cid = "c_sxr976a"
            event.report()
        }
    }

    override fun accept(value: Any?) {
        val commentView = target as CommentView
        val state = value as LikeTask.LikeState
        commentView.updateLikeState(state)
    }

    /**
     * As in OneKeyLoginAdapter.verify, the lambda's second argument is sent before its first, and
     * the request fields are read when the lambda runs.
     */
    override fun verify(first: String?, second: String?, third: String?): Observable<User> {
        val service = target as ChinaTelecomLoginService
        // The login of RequestCallbackAdapter again, with the three strings in its trailing fields.
        return ObservableUtils.combineLatestFlatMap(Func2<String, String, Observable<User>> { fingerprint, uuid ->
            val request = service.request as OperatorLoginRequest
            ApiFactories.getUserApi().chinatelecomLogin(request.phoneNumber.getValue(), uuid, fingerprint,
                request.loginToken.getValue(), first, second, third, request.buildParams())
        })
    }

    override fun onPicked(list: List<String>?) {
        val fragment = target as NoteEditFragment
        // A null or empty selection posts nothing. Otherwise the fragment and list go to the main
        // thread inside a RunnableDispatcher with the argument 5.
        if (list != null && !list.isEmpty()) {
            ThreadUtil.postToMainThread(RunnableDispatcher(fragment, list, 5))
        }
    }

    override fun updatePoiSelection(mode: PoiAnimationTarget.PoiDisplayMode?) {
        val activity = target as PoiActivity
        val holder = activity.views
        // Without views nothing happens, and no pre-draw listener is registered.
        if (holder != null) {
            val adapter = holder.feedAdapter
            // The adapter is re-bound only when the mode is a different object, but the scroll
            // below runs on every call that has views.
            if (adapter.displayMode !== mode) {
                adapter.displayMode = mode
                adapter.notifyDataSetChanged()
            }
            activity.scrollToFeedStart()
        }
    }
}
